/*
 * Creates the window and runs the game as a state machine. A background thread repaints every
 * fpsdelay milliseconds, and each paint call is one game tick. In PLAY it turns held keys into a
 * Map.move, checks for failure and starts the push. In PUSH it steps the chain and then judges the
 * level. keyTyped moves between screens on space or Escape, and keyPressed and keyReleased keep
 * the direction and fire flags only during PLAY.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class Pushover extends JPanel implements KeyListener
{
	private static final String title = "Pushover";
	private static final int swidth  = 640; 
	private static final int sheight = 480; 
	private static final int fps = 60;
	/**
	 * Set by setstate: 16 ms for PLAY and PUSH, 100 ms for the static screens.
	 */
	private static int fpsdelay = 16;
	
	static Map   mymap   = new Map();
	static Title mytitle = new Title();

	int xd = 0;
	int yd = 0;
	 
	int currentlevel = 1;
	int tick;
	
	/**
	 * Frame counter in PLAY; every 50 frames it clears the help text once the bonus has fallen
	 * below 90.
	 */
	int tc=0;

	// Game states
	public enum GameState 
	{
	    TITLE, 
	    PLAY, 
	    PUSH,
	    FAIL,
	    OVER,
	    LEVELDONE,
	    COMPLETED,
	    READY
	}
	GameState state = GameState.TITLE;
	
	boolean up		   = false;
	boolean down 	   = false;
	boolean left 	   = false;
	boolean right	   = false;
	boolean fire	   = false;
	boolean spacedown  = false;
	boolean escapedown = false;
	
	FontMetrics fmetric;
	final Font smlFont = new Font("Arial", Font.PLAIN, 18);
	final Font bigFont = new Font("Arial", Font.PLAIN, 20);
	String lbl_help = "";
	final Color bgcol = new Color(0, 128, 192);
	
	public Pushover()
	{
		// Allows keyboard
        setFocusable(true);
        requestFocus();

		// Set canvas size and update thread
        setPreferredSize(new Dimension(swidth, sheight));
  		addKeyListener(this);

		// Runs for the life of the program; an interrupted sleep is ignored and the loop
		// continues.
		new Thread()
		{
			@Override
			public void run()
			{
				while(true)
				{
					Pushover.this.repaint();
					try
					{
						Thread.sleep(fpsdelay);
					}
					catch(InterruptedException ex)
					{
					}
				}
			}
		}.start();
		
		setstate(GameState.TITLE);
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame(Pushover.title);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setContentPane(new Pushover());
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * The default branch covers PLAY and PUSH.
	 */
	void setstate(GameState newstate)
	{
		switch(newstate)
		{
			case TITLE: 
			case FAIL:
			case OVER:
			case LEVELDONE:
			case COMPLETED:
				fpsdelay = 100; 
				break;
			case READY:
				lbl_help = "";
				if(currentlevel==2) lbl_help = "Dominoes can be pushed off the edge but you cannot fall holding one!";
				if(currentlevel==4) lbl_help = "Yellow dominoes bounce off Red ones!";
				fpsdelay = 100; 
				break;
			default: 
				fpsdelay = 16;
		}
		
		state=newstate;
	}
	
	// HUD:
	final String[] hud_text = { "Score", "Time", "Lives" };
	String[]       hud_value = { "0",     "1",   "2" };	
	
	void show_hud(Graphics g)
	{
		g.setFont(smlFont);
		fmetric = g.getFontMetrics(smlFont);
		int tx;
		
		// Text
		g.setColor(Color.blue);
		for(int i=0; i<3; i++) 
		{
			// For example, the column is 640/3 = 213 pixels, so a 40-pixel label gets tx = 86 and
			// is drawn at i*213 + 86.
			tx= (swidth/3 - fmetric.stringWidth(hud_text[i])) >> 1; // Centre in column
			g.drawString(hud_text[i], (i*(swidth/3))+tx, 16);
		}

		// Value
		g.setColor(Color.yellow);
		for(int i=0; i<3; i++) 
		{
			tx= (swidth/3 - fmetric.stringWidth(hud_value[i])) >> 1; // Centre in column
			g.drawString(hud_value[i], (i*(swidth/3))+tx, 32);
		}
		
		// Help (if any)
		if(lbl_help != "")
		{
			g.setColor(Color.green);
			tx= (swidth - fmetric.stringWidth(lbl_help)) >> 1; // Centre on screen
			g.drawString(lbl_help, tx, 60);
		}
	}
	public void update_hud()
	{
		hud_value[0] = String.valueOf(mymap.myplayer.score);
		hud_value[1] = String.valueOf(mymap.bonus);
		hud_value[2] = String.valueOf(mymap.myplayer.lives);
	}
	public void reset_hud()
	{
		// Dashes are shown until update_hud first runs.
		hud_value[0] = "-";
		hud_value[1] = "-";
		hud_value[2] = "-";
	}
	
	void draw_bg(Graphics g)
	{
		// BACKGROUND
		g.setColor(bgcol);
		g.fillRect( 0, 0, swidth, sheight);
	}
	
	@Override
    public void paint(Graphics g)
    {
		switch(state) 
		{
			// Basic screens -----------------------------
			case TITLE:
				draw_bg(g);
				mytitle.welcome(g, mymap.highscore);
				break;
				
			case FAIL:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
				mytitle.fail(g);
				break;
				
			case OVER:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
				mytitle.gameover(g, hud_value[0]);
				break;
				
			case LEVELDONE:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
				mytitle.leveldone(g);
				break;
				
			case COMPLETED:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
				mytitle.gamedone(g, hud_value[0]);
				break;
				
			case READY:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
				mytitle.ready(g, currentlevel);
				break;
			
			// Game screens -----------------------------
			case PLAY:
				// With opposite keys held, right and down win because they are assigned last.
				xd = 0;
				yd = 0;        	
				if(left)  xd = -1;
				if(right) xd =  1;
				if(up)    yd = -1;
				if(down)  yd =  1;
				mymap.move(xd, yd, fire);
				// Cleared after use so one key press gives one action; the key's auto-repeat can
				// set it again.
				fire = false;
			
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);				
				update_hud();

				int outcome = mymap.check();
				if(outcome==1) setstate(GameState.FAIL);
				if(outcome==2) setstate(GameState.OVER);
				
				// Starting tick at 10 makes the first chain step happen on the first PUSH frame.
				if(mymap.push)
				{
					mymap.startpush();
					setstate(GameState.PUSH);
					tick=10;	// Push speed
				}
				
				tc++;
				if(tc==50)
				{
					tc=0;
					if(mymap.bonus<90)
						lbl_help = "";
				}
				
				break;

			case PUSH:
				draw_bg(g);
				mymap.draw(g);
				show_hud(g);
			
				if(mymap.push_start)
				{
					tick++;
					// One chain step every 5 frames, about 80 ms at the 16 ms delay.
					if(tick>=5)
					{
						tick = 0;
						mymap.updatepush();
					}
				}
				else
				{
					// The chain has stopped; the level is won only if every counted domino
					// toppled, and then the remaining bonus is added to the score.
					if(mymap.down==mymap.up)
					{ 
						setstate(GameState.LEVELDONE);
						mymap.add_bonus();
					}
					else
					{
						// Dropped dominoes?
						int domino_outcome = mymap.check_domino(mymap.up, mymap.down);
						if(domino_outcome==1) setstate(GameState.FAIL);
						if(domino_outcome==2) setstate(GameState.OVER);
					}
				}
				break;
				
			default:
				break;
		}
    }
	
	@Override
    public void keyTyped(KeyEvent e)
    {
		// Space and character 27 (Escape) are matched as typed characters.
		char c = e.getKeyChar();  // Need ASCII 
		switch(state)
		{
			case TITLE:
				if(c==' ')	
				{	currentlevel=1;
					tc=0;
					mymap.load(currentlevel);
					reset_hud();
					setstate(GameState.READY);
				}				
				break;				
			case LEVELDONE:
				if(c==' ')
				{
					update_hud();
					// Six levels; finishing level 6 goes to the completed screen.
					if(currentlevel<6) 
					{
						currentlevel++;
						mymap.load(currentlevel);
						setstate(GameState.READY);
					}
					else
					{
						mymap.is_highscore();
						setstate(GameState.COMPLETED);
					}
					tc=0;
				}
				break;				
			case OVER:
				if( (c==' ') || (c==27) )
					setstate(GameState.TITLE);
				break;			
			case FAIL:
				if(c==' ')
				{
					// The life was already deducted by check or check_domino; reset only rebuilds
					// the level.
					mymap.reset();
					update_hud();
					setstate(GameState.READY);
				}
				break;				
			case COMPLETED:
				if(c==' ')
				{
					setstate(GameState.TITLE);
				}
				break;				
			case READY:
				if(c==' ')
				{
					mymap.reset();
					setstate(GameState.PLAY);
					
					// Clears held-key flags, since presses and releases are ignored outside PLAY.
					up = down = left = right = fire = false;
				}
				break;
			case PLAY:
				if(c==27)
				{
					mymap.is_highscore();
					setstate(GameState.OVER);
				}
				// 'c' skips to the level-done screen and 't' sets the bonus to 3.
				if(c=='c')
				{
					mymap.cheat();
					setstate(GameState.LEVELDONE);
				}
				if(c=='t')
					mymap.set_bonus(3);
				break;
			default:
				break;
			}
	}
	@Override
    public void keyReleased(KeyEvent e)
	{
		// Releases outside PLAY are dropped; READY clears the flags before play resumes.
		if(state==GameState.PLAY)
		{
			switch(e.getKeyCode())
			{				
				case KeyEvent.VK_LEFT :
					left = false;
					break;
		
				case KeyEvent.VK_RIGHT :
					right = false;
					break;
					
				case KeyEvent.VK_UP :
					up = false;
					break;

				case KeyEvent.VK_DOWN :
					down = false;
					break;

				case KeyEvent.VK_SPACE:
					fire = false;
					break;
		
				default:
					break;
			}
		}
	}
	@Override
    public void keyPressed(KeyEvent e)
	{
		if(state==GameState.PLAY)
		{
			switch(e.getKeyCode())
			{				
				case KeyEvent.VK_LEFT :
					left = true;
					break;
		
				case KeyEvent.VK_RIGHT :
					right = true;
					break;
					
				case KeyEvent.VK_UP :
					up = true;
					break;

				case KeyEvent.VK_DOWN :
					down = true;
					break;
					
				case KeyEvent.VK_SPACE:
					fire = true;
					break;

				default:
					break;
			}
		}
	}
}
