import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Plays the game through its own key handlers, advancing it one paint call a frame. */
class PushoverTest
{
	Pushover game;
	Map map = Pushover.mymap;
	Player player = map.myplayer;
	Graphics g = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics();

	@BeforeEach
	void title()
	{
		map.highscore = 0;
		game = new Pushover();
	}

	void frames(int n) { for(int i=0; i<n; i++) game.paint(g); }

	/** One press and release, then the frames until the player stands still. */
	void key(int code, char c)
	{
		hold(code, c, () -> true);
	}

	void hold(int code, char c, BooleanSupplier until)
	{
		game.keyPressed(new KeyEvent(game, KEY_PRESSED, 0, 0, code, c));
		if(c!=CHAR_UNDEFINED) game.keyTyped(new KeyEvent(game, KEY_TYPED, 0, 0, VK_UNDEFINED, c));
		for(int i=0; i<2000 && (i==0 || !until.getAsBoolean()); i++) frames(1);
		game.keyReleased(new KeyEvent(game, KEY_RELEASED, 0, 0, code, c));
		for(int i=0; i<20 && player.moving; i++) frames(1);
	}

	void space() { key(VK_SPACE, ' '); }

	/** A route as "R13 S L7 >": walk to x, climb to y, Space, one press of Right. */
	void route(String steps)
	{
		for(String s : steps.split(" "))
		{
			int n = s.length()>1 ? Integer.parseInt(s.substring(1)) : 0;
			switch(s.charAt(0))
			{
				case 'R': hold(VK_RIGHT, CHAR_UNDEFINED, () -> player.x==n); break;
				case 'L': hold(VK_LEFT,  CHAR_UNDEFINED, () -> player.x==n); break;
				case 'U': hold(VK_UP,    CHAR_UNDEFINED, () -> player.y==n); break;
				case 'D': hold(VK_DOWN,  CHAR_UNDEFINED, () -> player.y==n); break;
				case '>': key(VK_RIGHT, CHAR_UNDEFINED); break;
				default:  space();
			}
		}
	}

	/** From the title into PLAY on the given level, skipping the ones before with 'c'. */
	void play(int level)
	{
		space();
		space();
		for(int i=1; i<level; i++) next();
		assertEquals(Pushover.GameState.PLAY, game.state);
	}

	/** From PLAY, completes the level with 'c' and plays the next one. */
	void next() { key(VK_C, 'c'); space(); space(); }

	/** Runs frames while the game stays in the given state and returns the state it goes to. */
	Pushover.GameState after(Pushover.GameState state)
	{
		for(int i=0; i<2000 && game.state==state; i++) frames(1);
		return game.state;
	}

	@Test
	void spaceOnTitleStartsLevelOne()
	{
		frames(1);
		space();
		assertEquals(Pushover.GameState.READY, game.state);
		assertEquals(1, game.currentlevel);
		assertEquals(3, player.lives);
		assertEquals(0, player.score);
		assertArrayEquals(new String[] { "-", "-", "-" }, game.hud_value);
		space();
		assertEquals(Pushover.GameState.PLAY, game.state);
	}

	@Test
	void walkTurnClimbAndFall()
	{
		play(1);
		key(VK_LEFT, CHAR_UNDEFINED);
		int x = player.x;
		key(VK_RIGHT, CHAR_UNDEFINED);
		assertEquals(x, player.x);			// only turns
		key(VK_RIGHT, CHAR_UNDEFINED);
		assertEquals(x+1, player.x);
		next();
		route("L1 D13");					// level 2's ladder
		key(VK_DOWN, CHAR_UNDEFINED);
		assertEquals(13, player.y);			// the block below stops it
		route("U8 R10");
		frames(100);
		assertEquals(10, player.x);
		assertEquals(13, player.y);			// walked off the ledge and fell to the floor
		assertEquals(Pushover.GameState.PLAY, game.state);

		title();
		play(1);
		map.set(1, 14, 0);					// a gap in the bottom row
		route("L1");
		assertEquals(Pushover.GameState.FAIL, after(Pushover.GameState.PLAY));
		assertEquals(2, player.lives);		// fell off the bottom
	}

	@Test
	void carryPutAndBreak()
	{
		play(1);
		route("R13 S");
		assertEquals(3, player.carry);
		assertEquals(0, map.get(13, 13));
		route("L7 S");
		assertEquals(-1, player.carry);
		assertEquals(3, map.get(7, 13));
		next();
		route("R5 S R10");
		frames(100);
		assertEquals(10, player.carry);
		assertEquals(Pushover.GameState.FAIL, game.state);
		assertEquals(2, player.lives);
	}

	@Test
	void pushingTheFullChainWinsTheLevel()
	{
		play(1);
		route("R13 S L7 S L4 > S");
		assertEquals(Pushover.GameState.LEVELDONE, after(Pushover.GameState.PUSH));
		assertTrue(map.bonus > 0);
		assertEquals(map.bonus, player.score);
	}

	@Test
	void failRetryAndGameOver()
	{
		play(1);
		route("R4 S");
		assertEquals(Pushover.GameState.FAIL, after(Pushover.GameState.PUSH));
		assertEquals(2, player.lives);
		space();
		assertEquals(Pushover.GameState.READY, game.state);
		for(int lives=1; lives>=0; lives--)
		{
			space();
			key(VK_T, 't');
			assertEquals(lives>0 ? Pushover.GameState.FAIL : Pushover.GameState.OVER, after(Pushover.GameState.PLAY));
			assertEquals(lives, player.lives);
			space();
		}
		assertEquals(Pushover.GameState.TITLE, game.state);
	}

	@Test
	void allSixLevelsCompleteTheGame()
	{
		space();
		for(int level=1; level<=6; level++)
		{
			assertEquals(level, game.currentlevel);
			assertEquals(level==2 || level==4, game.lbl_help.length()>0);
			space();
			key(VK_C, 'c');
			space();
		}
		assertEquals(Pushover.GameState.COMPLETED, game.state);
		assertEquals(42, map.highscore);
		space();
		assertEquals(Pushover.GameState.TITLE, game.state);
	}

	@Test
	void escapeQuitsToTitle()
	{
		play(1);
		key(VK_ESCAPE, (char) 27);
		assertEquals(Pushover.GameState.OVER, game.state);
		key(VK_ESCAPE, (char) 27);
		assertEquals(Pushover.GameState.TITLE, game.state);
	}

	@Test
	void chainFallsOffLedgesBouncesOffRedAndBreaksOnStandingDomino()
	{
		play(2);
		route("R5 S L1 D13 R12 S L1 U8 R6 S");
		assertEquals(Pushover.GameState.LEVELDONE, after(Pushover.GameState.PUSH));
		space(); space(); next();
		route("R5 S L1 D13 R8 S L1 U8 R8 S");
		assertEquals(Pushover.GameState.LEVELDONE, after(Pushover.GameState.PUSH));

		title();
		play(2);
		route("R5 S L1 D13 R10 S L1 U8 R6 S");
		assertEquals(Pushover.GameState.FAIL, after(Pushover.GameState.PUSH));
		assertEquals(10, map.get(10, 13));

		title();
		play(1);
		map.set(7, 14, 0);
		route("R4 S");
		assertEquals(Pushover.GameState.FAIL, after(Pushover.GameState.PUSH));
		assertEquals(0, map.get(7, 14));		// dropped out of the level through the gap
	}

	@Test
	void loadReadsEveryLevel()
	{
		int[][] starts = { {2,13}, {3,8}, {2,13}, {3,8}, {1,13}, {16,8} };
		int[] dominoes = { 5, 7, 5, 5, 5, 6 };
		for(int level=1; level<=6; level++)
		{
			assertTrue(map.load(level));
			assertEquals(starts[level-1][0], player.x);
			assertEquals(starts[level-1][1], player.y);
			assertEquals(0, map.get(player.x, player.y));
			assertEquals(dominoes[level-1], map.up);
		}
		assertFalse(map.load(7));
	}
}
