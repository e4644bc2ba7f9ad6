/*
 * Holds the player's tile position, facing and carried item, and applies gravity, walking and
 * domino handling against the map array passed in by Map. update only sets the direction of a
 * step. draw then animates it 4 pixels per call and commits the tile move after 32 pixels. While a
 * step or turn is animating, moving makes update return at once.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

import javax.imageio.ImageIO;

public class Player
{
	/**
	 * Hard-coded grid size that update uses to index the map, so levels must match it.
	 */
	private final int width  = 20;  
	private final int height = 15;  
	
	int score = 0;
	int lives;
	
	/**
	 * Counts consecutive updates spent falling and is zeroed when standing; Map.check treats more
	 * than 1 as a fall that can break a carried domino.
	 */
	int fall;
	
	private static Image img;
	private static boolean gfxloaded = false;

	int x;		// Tile coordinates
	int y;
	/**
	 * Pixel offset within a step, moving from 0 toward ±32 in steps of 4.
	 */
	int ox;
	int oy;
	int facing;
	private int fc;
	private int frame;
	private int xdir; 
	private int ydir;
	private int sprite;
	/**
	 * Frames left in the turn animation; draw counts it down while moving stays true.
	 */
	private int turned;
	int carry = -1;		// -1 is nothing; 3 is domino; 7 is red domino; 10 is broken
	
	boolean push=false;
	Rectangle dest = new Rectangle(0,0,32,32);
	Rectangle src  = new Rectangle(0,0,32,32);

	boolean moving = false;
	
	public Player()
	{
		// LOAD GRAPHICS
		if(!gfxloaded)
		{
			try
			{
				URL url = getClass().getResource("gfx/players2.gif");
				img = ImageIO.read(url);	
				gfxloaded = true;
			}
			catch (Exception e) { System.out.println("Problem loading the PLAYER sprites"); }
		}
		
		reset();
	}

	/**
	 * reset clears carry, the step and the animation, but leaves score, lives and facing as they
	 * were.
	 */
	public void set(int xx, int yy)
	{
		reset();
		
		x = xx;
		y = yy;
		
		dest.x = x*32;
		dest.y = y*32;
		src.x  =  (sprite+frame)*32;

		push = false;
	}

	public void reset()
	{
		x = 0;
		y = 0;
		ox = 0;
		oy = 0;
		fc = 0;
		frame = 0;
		xdir = 0;
		ydir = 0;
		sprite = 0;
		carry = -1;
	}
	
	/**
	 * Works in order: gravity, then movement, then take, put or push on the current tile.
	 */
	public void update(int[] map, int dx, int dy, boolean push)
	{
		int mc;
		
		if(moving)
				return;
		// Check for gravity flow! Below the bottom row there is nothing to stand on.
		if(y+1>=height || map[(y+1)*width + x]==0)
		{
			if(y>=height || map[y*width + x]!=2)
			{
				dy = 1; 
				dx = 0; 
				fall++;
			}
		}
		else
			fall = 0;
		
		// Movement
		if(dx==0)
		{
			// Vertical
			ydir = dy; 
			if(y==0 && dy==-1) ydir=0;
			// A tile 1 block above or below cancels the vertical step.
			if(y+ydir<height && map[(y+ydir)*width + x]==1) ydir = 0;
			if(ydir!=0) sprite = 4;
		}
		else
		{
			// Pressing a new direction first only turns the player; a step needs facing to already
			// match dx.
			if(facing==dx)
			{
				// Horizontal
				xdir = dx;
				if(map[(y)*width + x + xdir]==1) 
					xdir = 0;
				if(x==0  && dx==-1) xdir=0;
				if(x==19 && dx==1)  xdir=0;
			}
			else
			{
				// Turn
				facing = dx;
				turned = 3;
			}
			
			if(facing== 1)  sprite = 2;
			if(facing== -1)  sprite = 0;		
		}

		// Select or release domino etc.
		if(push && y<height)
		{
			mc= y*width + x;
			if(carry==-1)
			{
				if(map[mc]==3 || map[mc]==7)
				{
					// Take!
					carry  = map[mc];
					map[mc]= 0;
				} 
				else
				if(map[mc]==0 && map[mc+(facing)]==3)
				{
					// Push!!!!
					this.push = true;
				}
			}
			else
			{
				if(map[mc]==0)
				{
					// Put
					map[mc] = carry;
					carry = -1;
				}
			}
		}
	}
	
	public void draw(Graphics g)
	{
		if(push)
		{
			if(facing==1) 
			{
				sprite = 7;
				frame = 0;
			}
			if(facing==-1) 
			{
				sprite = 6;
				frame = 0;
			}
		}
		else
		{
			moving = false;
			if((xdir==0) && (ydir==0)) 
			{
				// Turn (visual only)
				if(turned>0)
				{ 
					turned--;
					moving=true;
				}			
			}
			else
			{
				// Play walking animation
				ox+= 4*xdir;
				oy+= 4*ydir;
				// For example, 8 calls of 4 pixels reach 32, then the tile coordinate advances and
				// the step ends.
				if(ox==32 || ox==-32) { ox = 0; x+= xdir; xdir = 0; }
				if(oy==32 || oy==-32) { oy = 0; y+= ydir; ydir = 0; }
				
				moving = true; // Animate checking on...
				fc++;
				if (fc>=5) 
				{ 
					// Alternates between frames 0 and 1 every 5 calls.
					frame = 1-frame; 
					fc = 0;
				}
				dest.x = (x)*32 + ox;
				dest.y = (y)*32 + oy;
			}
		}
	
		// Sheet columns are 32 pixels wide, for example facing right on frame 1 gives (2+1)*32 =
		// 96.
		src.x = (sprite + frame)*32;
	
		g.drawImage(img, dest.x, dest.y, dest.x+32, dest.y+32,
					src.x,  src.y, src.x+32,  src.y+32, null);
	}	
}
