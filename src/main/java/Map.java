/*
 * Loads a level grid from an 8-bit BMP resource into a flat tile array, draws it, and runs the
 * domino chain reaction. Pushover calls load when a level starts and reset on every retry. Each
 * PLAY frame it calls move, draw and check, and it calls startpush once move has latched push. It
 * then calls updatepush every few frames until push_start turns false, and compares down against
 * up to decide the outcome. The map array is shared with Player.update, which reads it and also
 * takes and places dominoes in it.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class Map
{
	/**
	 * Best score seen so far; check, check_domino and is_highscore raise it when the player's
	 * score is higher.
	 */
	public int highscore = 0;
	public boolean push = false;
	
	private int width ;
	private int height;
	private int depth;
	int fc;

	int bonus;

	/**
	 * Index is the tile value; draw only paints values 1 to 10, so tile 0 is empty space.
	 */
	private static Image[] sprite = new Image[11];		// Map sprites, indexed by tile value
	private static boolean gfxloaded = false;

	/**
	 * Row-major grid read with index y*width + x; map_copy keeps the layout as loaded so reset can
	 * restore it after a failed attempt.
	 */
	int[] map		= new int[300];
	int[] map_copy	= new int[300];
	Player myplayer = new Player();
	
	private static Rectangle dest = new Rectangle(0,0,32,32);
	private static Rectangle src  = new Rectangle(0,0,32,32);

	// Pushing
	int push_x;
	int push_y;
	int push_xdir;
	/**
	 * Two-step toggle used by updatepush when a toppled domino meets tile 7 ahead of it.
	 */
	int stage;
	/**
	 * up is the number of tiles with value 3 or 5 counted at reset; down counts dominoes toppled
	 * during the push, and the level is won when they are equal.
	 */
	public int up;
	public int down;
	
	public Map()
	{
		/// Load resources
		if(!gfxloaded)
		{
			try 
			{
				// Position in this array sets the tile value each image stands for, so the order
				// must match the level data.
				String[] fnames = { "block.gif",
									"block.gif",		// 1
									"ladder.gif",
									"domino1.gif",
									"domino2.gif",
									"domino-final.gif",
									"domino-final2.gif",
									"domino-red.gif",
									"domino3.gif",
									"domino-final3.gif",
									"broken.gif" };

				int i = 0;
				for(String fname : fnames)
				{
					URL url = getClass().getResource("gfx/" + fname);
					sprite[i] = ImageIO.read(url);
					i++;
				}
			}
			catch (Exception e) { System.out.println("Problem loading the MAP sprites"); }
		}		
	}
	
	/**
	 * Returns true only for an 8-bit image that fits the 300-cell buffer; any exception while
	 * reading or parsing is caught, reported, and gives false.
	 */
	public boolean load(int level)
	{
		boolean result = false;

		try
		{
			// GET FILE CONTENTS
			InputStream is = getClass().getResourceAsStream("map/level" + level + ".bmp");
			byte[] bmp = is.readAllBytes();
			is.close();

			// PARSE BMP HEADER -----------------------------------
			int offset = bmp[10] + (bmp[11] << 8);
			width  = bmp[18] + (bmp[19] << 8);
			height = bmp[22] + (bmp[23] << 8);
			depth  = bmp[28] + (bmp[29] << 8);

			// A 20 by 15 level gives 300 cells, which exactly fills the buffer.
			if(width*height > map.length)
				{ System.out.println("Level is too big for map buffer! " + bmp.length + " > " + map.length); }
			else
			{
				if(depth==8)						// ONLY supporting 8 bit bitmaps!!!
				{
					int i=0;
					for(int y=height-1; y>-1; y--) 	// Bitmaps start at bottom left, not top left!
					{
						for(int x=0; x<width; x++) 
						{
							map[i]      = bmp[offset + (y*width + x)];
							map_copy[i] = map[i];
							i++;
						}
					}
				
					// Must come after the copy into map_copy, since reset rebuilds map from it and
					// places the player.
					reset();						// Resets the level
				
					// Score and lives are only set on level 1, so later levels carry them forward.
					if(level==1)
					{
						myplayer.score = 0;
						myplayer.lives  = 3;
					}
				
					result = true;
				}
				else 
					{ System.out.println("Depth should be 8 not " + depth); }
				
			}
		} 
		catch(Exception e) 
			{ System.out.println("Problem loading the map..."); }
		
		return result;

	}
	
	/**
	 * Restores the loaded layout, counts up again, moves the player to the tile 0xF marker and
	 * restarts the bonus at 100 with push cleared.
	 */
	public void reset()
	{
		int idx = 0;
		up = 0;
		for(int value : map_copy) 
		{
			map[idx] = value;
			idx++;
			
			if( value == 3 || value == 5)
				up++;
		}
		
		for(int y=0; y<height; y++) 
		{
			for(int x=0; x<width; x++) 
			{
				switch(get(x,y)) 
				{
					case 0xF:
						myplayer.set(x,y);
						set(x,y,0); // Remove 'position!'
						break;
				}
			}
		}
			
		bonus= 100;
		push = false;
		fc   = 0;
	}
	
	/**
	 * Also counts down the bonus: it drops by one every 60 calls, whichever game state is drawing.
	 */
	public void draw(Graphics g)
	{
		for(int y=0; y<height; y++)
		{
			for(int x=0; x<width; x++) 
			{
				int sprite_idx = get(x,y);
				
				if(sprite_idx>0 && sprite_idx<sprite.length) 
					{ g.drawImage(sprite[sprite_idx], x*32, y*32, null); }
			}
		}
			
		myplayer.draw(g);
		if(myplayer.carry!=-1)
		{
			int xx = (myplayer.x)*32 + myplayer.ox;
			// A carried domino is drawn 16 pixels above the player, following the player's pixel
			// offset while walking.
			int yy = (myplayer.y)*32 + myplayer.oy - 16;

			if(myplayer.carry == 10)
				yy += 16;			// Broken dominoes appear lower down...
			
			g.drawImage(sprite[myplayer.carry], xx, yy, null);
		}
			
		// Bonus count DOWN
		fc++;
		if(fc==60)
		{
			fc = 0;
			bonus--;
		}
	} 
	/**
	 * Latches push once the player reports one; only reset clears it again.
	 */
	public void move(int dx, int dy, boolean push)
	{
		myplayer.update(map, dx, dy, push);
		if(myplayer.push)
			this.push = true;
	}
	/**
	 * Returns 0 to continue, 1 when a life is lost with lives remaining, or 2 for game over.
	 * Several causes can apply in one call, but only one life is taken.
	 */
	public int check()
	{
		int result = 0;
	
		// Fell off the bottom?
		if(myplayer.y==16)
			result = 1;

		// Fallen and lost domino?
		if(myplayer.fall>1 && myplayer.y+1<height && get(myplayer.x, myplayer.y+1)==1 && myplayer.carry!=-1)
		{
			// Broken!
			myplayer.carry = 10;
			result = 1;
		}

		// Ran out of time?
		if(bonus<=0)
		{
			if(myplayer.score>highscore) highscore=myplayer.score;
			result = 1;
		}

		// End result?
		if(result==1)
		{
			// Discount life
			myplayer.lives--;
			if(myplayer.lives>0) result=1;
			else
			{
				if(myplayer.score>highscore) highscore=myplayer.score;
				result=2;
			}
		}
	
		return result;
	}
	/**
	 * Same 0, 1 or 2 result as check, but a life is lost only when the toppled count differs from
	 * up.
	 */
	public int check_domino(int up, int down)
	{
		int result = 0;

		// Fallen?
		if(down!=up)
		{
			// Discount life
			myplayer.lives--;
			if(myplayer.lives>0) result=1;
			else
			{
				// Check high score!
				if(myplayer.score>highscore) highscore=myplayer.score;
				result=2;
			}
		}

		return result;
	}
	public boolean is_highscore()
	{
		boolean is=false;
		if(myplayer.score>highscore) { is=true; highscore=myplayer.score; }
		return is;
	}
	
	/**
	 * Callers must keep x and y inside the grid; no bounds check is done here.
	 */
	int get(int x, int y) { return map[y*width + x]; }
	void set(int x, int y, int t) { map[y*width + x] = t; }
	
	public void  set_bonus(int t) { bonus = t; }
	public void add_bonus() { myplayer.score += bonus; }
	
	// DEBUG....
	public void cheat() { myplayer.score+=7; down = up; }
	
	// Automatic dominoes
	public boolean push_start = false;	
	/**
	 * The chain starts at the tile in front of the player, one step in the facing direction, and
	 * down restarts from zero.
	 */
	public void startpush()
	{
		push_x = myplayer.x;
		push_y = myplayer.y;
		push_xdir = myplayer.facing;
		push_x += push_xdir;
	
		push_start = true;
		down = 0;
	}
	/**
	 * Moves the chain one step per call. An upright domino (tile 3) drops if nothing is below it
	 * and breaks (tile 10) if it lands on another. Otherwise it slides diagonally into an empty
	 * tile ahead and below, or topples (4 right, 8 left) and passes the chain on. Against tile 7
	 * it toggles through stage and comes back upright facing the other way. The chain stops on any
	 * other case.
	 */
	public void updatepush()
	{
		// Domino?
		if(get(push_x,push_y)==3)
		{			
			// Check below/ahead
			if(push_y+1>=height || get(push_x, push_y+1)==0)
			{
				// Fall down; from the bottom row the domino drops out of the level and the chain stops
				set(push_x,   push_y,   0);
				if(push_y+1<height) set(push_x,   push_y+1, 3);
				else push_start = false;
				push_y++;
				return;
			}
			else if(get(push_x, push_y+1)==3)
			{
				// On top of another domino; insta-break
				set(push_x,   push_y,   0);
				set(push_x,   push_y+1, 10);
				push_start = false;
				return;
			}
			// Check ahead-below
			else if(get(push_x+push_xdir, push_y+1)==0)
			{
				// Fall down
				set(push_x,            push_y,   0);
				set(push_x+push_xdir,  push_y+1, 3);
				push_x += push_xdir;
				push_y++;
				return;
			}
			// Check ahead
			else if(get(push_x+push_xdir, push_y)==3 || get(push_x+push_xdir, push_y)==5)
			{
				// Fall ahead
				if(push_xdir==1) set(push_x, push_y, 4);
				else set(push_x, push_y, 8);
				down++;
				push_x += push_xdir;
				return;
			}
			else if(get(push_x+push_xdir, push_y)==7)
			{
				// Fall ahead / revert
				if(push_xdir==1) set(push_x, push_y, 4);
				else set(push_x, push_y, 8);
			}
		
			// Try to fall?
			if(get(push_x+push_xdir, push_y)==0)
			{
				if(get(push_x,push_y)==3)
				{
					if(push_xdir==1) set(push_x, push_y, 4);
					else set(push_x, push_y, 8);
					down++;
				}
				if(get(push_x,push_y)==5)
				{
					set(push_x, push_y, 6);
					down++;
				}
			}
			
		}
	
		// Domino falling
		if( (get(push_x,push_y)==4 || get(push_x,push_y)==8)	&&
				get(push_x+push_xdir, push_y)==7)				// Another domino ahead?
		{
			switch(stage)
			{
				case 0:
					if(push_xdir==1) set(push_x, push_y, 4);
					else set(push_x, push_y, 8);
					stage++;
					break;
				case 1:
					set(push_x, push_y, 3);
					push_xdir *= -1;
					stage = 0;
					break;
			}
		}
		else
		{
			// Stop
			boolean outcome=false;
			// Reaching tile 5 (domino-final.gif) ends the chain by marking it as toppled. Any
			// other stopping point leaves a broken domino.
			if(get(push_x,push_y)==5) 
			{ 
				if(push_xdir==1)
					set(push_x, push_y, 6);
				else
					set(push_x, push_y, 9);
				down++;
				outcome = true;
			}
			push_start = false;
			
			if(push_start==false && outcome==false)
				set(push_x, push_y, 10);
		}
	} 
}
