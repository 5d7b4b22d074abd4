/*
 * Draws pieces of an image loaded from /res/ in one of two modes. In grid mode the image is cut
 * into equal columns × rows cells, drawn either through a Sprite (drawFrame) or by clipping
 * (drawTile). In glyph mode, set by setLayout, each cell has its own width and position, and
 * drawString and textWidth map each character through MainMenuScreen.texts[127] to a glyph.
 * setLayout must be called before either text method, because both read the glyph table it builds.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteStrip {
	public Image image;
	public int cellWidth, cellHeight;
	/**
	 * Per-glyph x, y and width, each stored minus 128 so values 0–255 fit in a byte.
	 */
	private byte glyphs[][];
	public int columns, rows;
	private GameCanvas canvas;
	Sprite sprite;
	private MainMenuScreen charset;
	private boolean gridMode;
	public int spacing;

	static {
		// Colour table that is built but never used
		int[] colors = { 16711935, -16086518, -5206237, -7745192, -5831932, -15512813, -13059039, -7236714, -14987852,
				-5780828, -15691542, -2436677, -2911342, -11319130, -3608646, -11760083, -7252946, -11841769, -3696104,
				-7488884, -9598808, -2994650, -16487942, -3036373, -2627590, -3618082, -11688375, -7032863, -5708136,
				-16049786, -2854906, -11045085, -15357170, -15569132, -1119009, -11033364, -13341760, -1256440,
				-11703660, -14696717, -3033426, -1125169, -16362011, -15620879, -3164321, -7038750, -5059085, -9524135,
				-5327132, -4935404, -6070917, -14455981, -11825424, -10747132, -11765778, -394504, -3117208, -2826508,
				-11637679, -2455190, -13208600, -13667025, -1133406, -197114, -9467170, -8125820, -9160060, -720123,
				-10042835, -8597876, -16777216, -13949151, -16106583, -11128305, -7213503, -7375573, -2543837, -9641913,
				-5949145, -7309954, -9709320, -15788950, -7303327, -14398108, -11449001, -798616, -7228310, -14142369,
				-11715997, -5451916, -13685014, -11692468, -5184521, -13267147, -8609573, -1075546, -5485254, -5804747,
				-9125527, -13261008, -896961, -11645470, -332168, -13392161, -9189646, -5868870, -12876299, -16118545,
				-1279990, -13676514, -5598562, -14396487, -994145, -198762, -9285849, -487926, -5131600, -611565,
				-9081308, -9277295, -14393910, -1001903, -10126632, -822677, -9342867, -815520, -839390, -5466552 };
	}

	public SpriteStrip() {
	}

	public SpriteStrip(GameCanvas canvas, MainMenuScreen charset, String src, int columns, int rows) {
		this.canvas = canvas;
		this.charset = charset;

		try {
			image = Image.createImage("/res/" + src);
		} catch (Exception e) {
		}

		gridMode = true;
		cellWidth = image.getWidth() / columns;
		cellHeight = image.getHeight() / rows;
		this.columns = columns;
		this.rows = rows;

		try {
			// Frames are cut from the same cells as the grid, and the reference pixel is placed at
			// the cell centre.
			sprite = new Sprite(image, cellWidth, cellHeight);
			sprite.setRefPixelPosition(cellWidth >> 1, cellHeight >> 1);
		} catch (Exception e) {
		}
	}

	public final void drawFrame(Graphics g, int frame, int x, int y, byte dir) {
		if (dir == 0) {
			sprite.setTransform(Sprite.TRANS_NONE);
		} else {
			sprite.setTransform(Sprite.TRANS_MIRROR);
		}

		sprite.setPosition(x, y);
		// A frame number outside the first row leaves the sprite on the frame it already showed.
		if (frame < columns) {
			sprite.setFrame(frame);
		}

		sprite.paint(g);

	}

	public SpriteStrip(GameCanvas canvas, MainMenuScreen charset, String src) {
		this.canvas = canvas;
		this.charset = charset;

		try {
			image = Image.createImage("/res/" + src);
		} catch (Exception e) {
		}
		gridMode = false;
	}

	public final void setLayout(byte[] widths, int height) {
		glyphs = new byte[widths.length][3];

		int x = 0, y = 0;
		cellHeight = height;
		// Glyphs are laid out left to right; a glyph whose right edge would pass the image width
		// starts a new row at x 0. Example: widths {5, 6} on an 8-pixel image put glyph 0 at (0,0)
		// and glyph 1 at (0,height).
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i][0] = (byte) (x - 128);
			glyphs[i][1] = (byte) (y - 128);
			glyphs[i][2] = (byte) (widths[i] - 128);

			x += widths[i];
			if (x > image.getWidth()) {
				y += height;
				glyphs[i][1] = (byte) (y - 128);
				glyphs[i][0] = (byte) (-128);
				x = 0 + widths[i];
			}
		}
		gridMode = false;
	}

	public final void setGrid(int columns, int rows) {
		cellWidth = image.getWidth() / columns;
		cellHeight = image.getHeight() / rows;
		this.columns = columns;
		this.rows = rows;
		gridMode = true;
	}

	public final void drawTile(Graphics g, int cell, int x, int y) {
		if (gridMode) {
			// Example: cell 7 with 3 columns is row 2, column 1, so the image is shifted left by
			// one cell width and up by two cell heights.
			int rowNum = cell / columns;
			int colNum = cell - (rowNum * columns);

			int cx = colNum * cellWidth;
			int cy = rowNum * cellHeight;

			// The clip leaves only the chosen cell visible while the whole image is drawn offset
			// behind it.
			g.setClip(x, y, cellWidth, cellHeight);
			g.drawImage(image, x - cx, y - cy, Graphics.TOP | Graphics.LEFT);
		} else {
			int cx = glyphs[cell][0] + 128;
			int cy = glyphs[cell][1] + 128;
			g.setClip(x, y, glyphs[cell][2] + 128, cellHeight);
			g.drawImage(image, x - cx, y - cy, Graphics.TOP | Graphics.LEFT);

		}
		// Resets the clip to the full screen so later drawing is not limited to this cell.
		g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
	}

	public final void drawImage(Graphics g, int x, int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final int textWidth(String text) {
		int length = text.length();
		int width = 0;
		for (int index = 0; index < length; index++) {
			// A character missing from the table gives -1, so after the increment it uses glyph 0;
			// every other character uses the glyph one past its index.
			int ch = MainMenuScreen.texts[127].indexOf(text.charAt(index));
			ch++;

			int gwidth = glyphs[ch][2];
			gwidth += 128;
			// spacing is added after every glyph, including the last, so the result matches the
			// advance used by drawString.
			gwidth += spacing;

			width += gwidth;
		}
		return width;
	}

	public final void drawString(Graphics g, String text, int x, int y) {
		int length = text.length();

		int offsX = 0;
		for (int index = 0; index < length; index++) {
			int ch = MainMenuScreen.texts[127].indexOf(text.charAt(index));
			ch++;

			// drawTile is used in glyph mode here, so the strip must not have been switched back
			// to grid mode by setGrid.
			drawTile(g, ch, x + offsX, y);

			int gwidth = glyphs[ch][2];
			gwidth += 128;
			gwidth += spacing;

			offsX += gwidth;
		}
	}
}
