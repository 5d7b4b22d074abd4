package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/** A font drawn from a bitmap (image), either as a grid
 * of equal-sized cells or with a width per glyph
 */
public final class BitmapFont
{
    // colour table, not used by this class
    private static final int[] COLOURS = {16711935, -16086518, -5206237, -7745192, -5831932, -15512813, -13059039,
            -7236714, -14987852, -5780828, -15691542, -2436677, -2911342, -11319130, -3608646, -11760083, -7252946,
            -11841769, -3696104, -7488884, -9598808, -2994650, -16487942, -3036373, -2627590, -3618082, -11688375,
            -7032863, -5708136, -16049786, -2854906, -11045085, -15357170, -15569132, -1119009, -11033364, -13341760,
            -1256440, -11703660, -14696717, -3033426, -1125169, -16362011, -15620879, -3164321, -7038750, -5059085,
            -9524135, -5327132, -4935404, -6070917, -14455981, -11825424, -10747132, -11765778, -394504, -3117208,
            -2826508, -11637679, -2455190, -13208600, -13667025, -1133406, -197114, -9467170, -8125820, -9160060,
            -720123, -10042835, -8597876, -16777216, -13949151, -16106583, -11128305, -7213503, -7375573, -2543837,
            -9641913, -5949145, -7309954, -9709320, -15788950, -7303327, -14398108, -11449001, -798616, -7228310,
            -14142369, -11715997, -5451916, -13685014, -11692468, -5184521, -13267147, -8609573, -1075546, -5485254,
            -5804747, -9125527, -13261008, -896961, -11645470, -332168, -13392161, -9189646, -5868870, -12876299,
            -16118545, -1279990, -13676514, -5598562, -14396487, -994145, -198762, -9285849, -487926, -5131600,
            -611565, -9081308, -9277295, -14393910, -1001903, -10126632, -822677, -9342867, -815520, -839390,
            -5466552};

    /** sprite over the grid, only if fixed */
    public Sprite sprite;
    /** font image */
    public Image image;
    public int cellWidth, cellHeight; // cell size; cellHeight is also the line height of variable-width fonts
    public int columns, rows; // only if fixed
    private boolean fixed;
    private byte glyphs[][]; // x, y and width of each glyph, offset by -0x80; only if variable-width

    public int spacing; // added to the width of each character (can be negative)
    
    // private
    private af screen;
 
    /** Loads a fixed-width font from an image split into a grid */
    public BitmapFont(af screen, d o, String imageName, int columns, int rows)
    {
    	this.screen = screen;
	    try {
    		image = Image.createImage("/res/" + imageName);
        } catch (Exception e) {
        }
        fixed = true;
        cellWidth = image.getWidth()/columns;
        cellHeight = image.getHeight()/rows;
        this.columns = columns;
        this.rows = rows;
        try {
            sprite = new Sprite(image, cellWidth, cellHeight);
            sprite.setRefPixelPosition(cellWidth >> 1, cellHeight >> 1);
        } catch (Exception e) {
            ;
        }
    }

    public final void paintSprite(Graphics g, int code, int comX, int comY, byte flip) {
        sprite.setTransform(flip == 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
        ((Layer) sprite).setPosition(comX, comY);
        if (code < columns) {
            sprite.setFrame(code);
        }
        sprite.paint(g);
    }

    public BitmapFont(af screen, d o, String imageName)
    {
        this.screen = screen;
    	try {
            image = Image.createImage("/res/" + imageName);
        } catch (Exception e) {
        }
        fixed = false;
    }

    public final void setGlyphWidths(byte widths[], int height) {
        glyphs = new byte[widths.length][3];
        int x = 0, y = 0;
        cellHeight = height;
        for (int i = 0; i < widths.length; i ++) {
            glyphs[i][0] = (byte) (x - 0x80);
            glyphs[i][1] = (byte) (y - 0x80);
            glyphs[i][2] = (byte) (widths[i] - 0x80);
            x += widths[i];
            // glyph runs past the image edge: it starts the next line
            if (x > image.getWidth()) {
                x = widths[i];
                y += height;
                glyphs[i][0] = (byte) (0 - 0x80);
                glyphs[i][1] = (byte) (y - 0x80);
            }
        }
        fixed = false;
    }
    
    public final void setGrid(int columns, int rows) {
        cellWidth = image.getWidth()/columns;
        cellHeight = image.getHeight()/rows;
        this.columns = columns;
        this.rows = rows;
        fixed = true;
    }
    
    /** draws char number ch at x,y */
    public final void drawGlyph(Graphics g, int ch, int x, int y) {
        int charX, charY, width, height;
        if (fixed) {
            charX =  (ch % columns) * cellWidth;
            charY =  (ch / columns) * cellHeight;
            width = cellWidth;
            height = cellHeight;
        } else {
            charX = glyphs[ch][0] + 0x80;
            charY = glyphs[ch][1] + 0x80;
            width = glyphs[ch][2] + 0x80;
            height = cellHeight;
        }
        g.setClip(x, y, width, height); // clip to the character only
        g.drawImage(image, x - charX, y - charY, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, screen.Exceptions_3, screen.Code_10);
    }
    
    public final void drawImage(Graphics g, int comX, int comY) {
        g.drawImage(image, comX, comY, Graphics.LEFT | Graphics.TOP);
    }

    public final void drawString(Graphics g, String text, int comX, int comY) {
        int textX = 0;
        for (int i = 0, n = text.length(); i < n; i ++) {
            int ch = text.charAt(i);
            // pound and euro signs are the left and right halves of d.g_2
            if (ch == 163) {
                int w = d.g_2.getWidth()/2;
                g.setClip(comX + textX, comY, w, d.g_2.getHeight());
                g.drawImage(d.g_2, comX + textX - w, comY, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, screen.Exceptions_3, screen.Code_10);
                textX += w + spacing;
                continue;
            } else if (ch == 8364) {
                int w = d.g_2.getWidth()/2;
                g.setClip(comX + textX, comY, w, d.g_2.getHeight());
                g.drawImage(d.g_2, comX + textX, comY, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, screen.Exceptions_3, screen.Code_10);
                textX += w + spacing;
                continue;
            }
            if (ch == '|') {
            	continue;
            }
            ch -= 0x20; // offset to make the space character glyph 0
            drawGlyph(g, ch, comX + textX, comY);
            textX += (fixed ? cellWidth : glyphs[ch][2] + 0x80) + spacing;
        }
    }

    public final int stringWidth(String s) {
        int w = 0;
        for (int i = 0, n = s.length(); i < n; i ++) {
            int ch = s.charAt(i);
            if (ch == '|') {
            	continue;
            }
            if (ch == 163 || ch == 8364) {
                w += d.g_2.getWidth()/2 + spacing;
                continue;
            }
            ch -= 0x20; // offset to make the space character glyph 0
        	w += (fixed ? cellWidth : glyphs[ch][2] + 0x80) + spacing;
        }
        return w;
    }
}
