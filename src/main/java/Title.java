/*
 * Draws the game's text screens onto a caller-supplied Graphics sized 640 by 480. welcome paints a
 * bordered intro page with instructions and the high score. gameover, leveldone, gamedone, ready
 * and fail each pass one or two message strings to window, which overlays a small centred box with
 * a "Press Space" prompt. The first constructor loads the border sprite into static fields that
 * every instance then shares. Each drawing method sets its own font and colour and refreshes
 * fontMetrics before measuring, so the calls may come in any order.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.imageio.ImageIO;

/**
 Title handles all the title screens for Pushover.

 <pre>

 Features:
 ---------
 Welcome 	Showing instructions, controls, etc. Intro screen
 Gameover	Game over, with the final score
 Fail		Level failed
 Leveldone	This level is done, about the next one?
 Gamedone	Congratulations!	
 Ready		Level n starts now!
 </pre>
 */
class Title {
    /**
     * Twenty columns by fifteen rows of 32-pixel tiles exactly fill the 640 by 480 screen held in
     * swidth and sheight.
     */
    private final int width = 20, height = 15;    // tiles
    private static Image block;
    /**
     * Stays false if loading fails, so a later constructor tries again.
     */
    private static boolean gfxloaded = false;
    private final String title = "Pushover";
    private final String url = "http://jdoe.example";
    private final String version = "v0.1 (" + "06/06/20" + ")";
    private final int swidth = 640, sheight = 480;
    /**
     * Reset from the current font before every centring calculation.
     */
    private FontMetrics fontMetrics;
    private final Font tinyFont = new Font("Arial", Font.PLAIN, 18);
    private final Font smlFont = new Font("Arial", Font.PLAIN, 20);
    private final Font bigFont = new Font("Arial", Font.PLAIN, 30);

    public Title() {
        if (!gfxloaded) {
            try {
                block = ImageIO.read(this.getClass().getResource("gfx/block.gif"));
                gfxloaded = true;
            } catch (Exception e) {
                System.out.println("Problem loading the TITLE sprite");
            }
        }
    }

    /**
     * Entries starting with '*' are cyan headings, plain entries are white, and empty entries
     * leave a blank line. Index 12 is rewritten with the score on every call.
     */
    private String[] welcome_text = {
            "by jdoe",
            "",
            "*Instructions",
            "Arrange the dominoes so that when",
            "pushed, all of the yellow ones and",
            "the finish domino fall down!",
            "",
            "*Controls",
            "Arrows - Move",
            "Space - Carry/Push",
            "Escape - Quit",
            "",
            "*High Score : ",
            "",
            "*Press Space to Start"
    };

    public void welcome(Graphics graphic, int score) {
        int x = 0, y = 88;
        int lineheight = 24, idx = 0;

        // outline the screen
        for (int row = 0; row < height; row++) {
            // The side columns sit at x 0 and at 608, which is 640 minus one tile.
            graphic.drawImage(block, 0, row * 32, null);
            graphic.drawImage(block, 608, row * 32, null);
        }
        // Only columns 1 to 18 are drawn here, because the side columns already drew the corner
        // tiles. The rows sit at y 0 and 448.
        for (int col = 1; col < 19; col++) {
            graphic.drawImage(block, col * 32, 0, 32, 32, null);
            graphic.drawImage(block, col * 32, 448, 32, 32, null);
        }

        //draw text
        graphic.setFont(smlFont);
        fontMetrics = graphic.getFontMetrics(smlFont);
        // Built from the fixed prefix each time, so a new score replaces the old one instead of
        // being appended.
        welcome_text[12] = "*High Score : " + score;
        for (String line : welcome_text) {
            if (line != "") {
                if (line.charAt(0) == '*') {
                    // The marker is stripped before measuring so that it does not shift the
                    // centring, where x = (640 - text width) / 2.
                    line = line.substring(1);
                    x = (swidth - fontMetrics.stringWidth(line)) / 2;
                    graphic.setColor(Color.cyan);
                    // idx also advances for blank entries, so the last of the 15 entries lands at
                    // 88 + 14*24 = 424, above the bottom border at 448.
                    graphic.drawString(line, x, y + idx++ * lineheight);
                } else {
                    x = (swidth - fontMetrics.stringWidth(line)) / 2;
                    graphic.setColor(Color.white);
                    graphic.drawString(line, x, y + idx++ * lineheight);
                }
            } else idx++;
        }
        graphic.setColor(Color.yellow);
        graphic.setFont(smlFont);
        fontMetrics = graphic.getFontMetrics(smlFont);
        // Right-aligns the version against the screen edge, on a baseline at 478.
        x = swidth - fontMetrics.stringWidth(version);
        y = sheight - 2;
        graphic.drawString(version, x, y);
        graphic.drawString(url, 2, y);
        graphic.setFont(bigFont);
        fontMetrics = graphic.getFontMetrics(bigFont);
        graphic.drawString(title, (swidth - fontMetrics.stringWidth(title)) / 2, 64);
    }


    /**
     * Show a message in a central black window with double border
     **/
    private void window(Graphics graphic, String str1, String str2) {
        int barwidth = 180;
        int barheight = 70;
        if (str2 != "") {
            barheight += 20;
        }
        // Example with a second message: the left edge is (640-180)/2 = 230 and the top is
        // (480-90)>>1 = 195, so the box spans y 195 to 285.
        int barleft = (swidth - barwidth) / 2;
        int bartop = (sheight - barheight) >> 1;
        //clear bar
        graphic.setColor(Color.black);
        graphic.fillRect(barleft, bartop, barwidth, barheight);
        //draw box
        graphic.setColor(Color.cyan);
        graphic.drawRect(barleft, bartop, barwidth, barheight);
        graphic.setColor(Color.blue);
        // Insetting the blue rectangle by one pixel inside the cyan one forms the double border.
        graphic.drawRect(barleft + 1, bartop + 1, barwidth - 2, barheight - 2);
        //add message
        int line = 0;
        graphic.setColor(Color.yellow);
        graphic.setFont(tinyFont);
        fontMetrics = graphic.getFontMetrics(tinyFont);
        String str;
        // The baselines are fixed. With one message, the 70-pixel box spans y 205 to 275, with the
        // text at 230 and the prompt at 260. With two messages, the text sits at 220 and 245 and
        // the prompt at 270.
        if (str2 == "") {
            str = str1;
            graphic.drawString(str, (swidth - fontMetrics.stringWidth(str)) / 2, 230);
            str = "Press Space";
            graphic.drawString(str, (swidth - fontMetrics.stringWidth(str)) / 2, 260);
        } else {
            str = str1;
            graphic.drawString(str, (swidth - fontMetrics.stringWidth(str)) / 2, 220);
            str = str2;
            graphic.drawString(str, (swidth - fontMetrics.stringWidth(str)) / 2, 245);
            str = "Press Space";
            graphic.drawString(str, (swidth - fontMetrics.stringWidth(str)) / 2, 270);
        }
    }


    public void gameover(Graphics graphic, String score) {
        window(graphic, "Game Over!", "Final Score: " + score);
    }

    public void leveldone(Graphics graphic) {
        window(graphic, "Level Completed!", "");
    }

    public void gamedone(Graphics graphic, String score) {
        window(graphic, "All Levels Completed!", "Final Score: " + score);
    }

    public void ready(Graphics graphic, int level) {
        window(graphic, "Level " + level, "");
    }

    public void fail(Graphics graphic) {
        window(graphic, "Level Failed!", "");
    }
}
