/*
 * Draws a loading-screen progress bar: reset sets the maximum and empties the bar, advance adds
 * progress clamped to the maximum, finish fills it, and draw paints the bar with a percentage
 * label. value and needsBackground are static, so every instance shares them; the gradient
 * background and title image are painted on the first draw after construction or reset, and later
 * draws repaint only the bar.
 */
package Worms2007;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PowerBar {
	private GameCanvas screen;

	public static boolean needsBackground;

	private Vector items;

	private int maxValue;

	public static int value;

	public PowerBar(GameCanvas screen) {
		this.screen = screen;
		items = new Vector();
		Random random = new Random();
		needsBackground = true;
	}

	/**
	 * maxValue must be positive before draw, which divides by it; value restarts at 1, not 0.
	 */
	public final void reset(int maxValue) {
		this.maxValue = maxValue;
		value = 1;
		items.removeAllElements();
		needsBackground = true;
	}

	public final void advance(int value) {
		PowerBar.value += value;
		if (PowerBar.value > maxValue) {
			PowerBar.value = maxValue;
		}
	}

	public final void finish() {
		value = maxValue;
	}

	public final void draw(Graphics g) {
		int w = screen.screenWidth;
		int h = screen.screenHeight;
		int maxFill = w - 10 - 10;
		int y2 = h - 20;
		// Widths use 8 fractional bits. With a 176-pixel screen, maxFill is 156; maxValue 10 gives
		// cellWidth 3993, so value 5 fills 77 pixels, and pstep 2560 gives pcomp 50 and the label
		// "50%".
		int cellWidth = (maxFill << 8) / maxValue;
		int fill = value * cellWidth >> 8;
		if (fill > maxFill) {
			fill = maxFill;
		}
		if (value >= maxValue) {
			fill = maxFill;
		}
		int pstep = (100 << 8) / maxValue;
		int pcomp = value * pstep >> 8;
		String dmg = pcomp + "%";
		int sw = MainMenuScreen.smallFont.textWidth(dmg);
		int[] beg = { 253, 92, 30 };
		int[] end = { 227, 183, 101 };
		int[] cur = null;
		// Clearing the flag first means only this draw paints the gradient, one row per step from
		// beg to end colour.
		if (needsBackground) {
			needsBackground = false;
			for (int j = 0; j <= h; j++) {
				cur = lerpColor(beg, end, h, j);
				g.setColor(cur[0], cur[1], cur[2]);
				g.fillRect(0, j - 1, w, 1);
			}

			g.drawImage(MainMenuScreen.titleImage, (screen.screenWidth >> 1) - (MainMenuScreen.titleImage.getWidth() >> 1), 20, 0);
		}
		g.setColor(16777215);
		MainMenuScreen.drawFrame(g, (w >> 1) - (sw >> 1) - 3, y2, sw + 4, 9);
		g.setColor(0);
		g.fillRect(10 - 2, y2 + 3, maxFill + 4, 3);
		g.setColor(16777215);
		MainMenuScreen.drawFrame(g, 10 - 2, y2 + 2, maxFill + 4, 4);
		g.setColor(0);
		g.fillRect((w >> 1) - (sw >> 1) - 2, y2 + 1, sw + 3, 8);
		g.setColor(16777215);
		g.fillRect((w >> 1) - (sw >> 1), y2, sw, 8);
		int[] beg2 = { 255, 100, 0 };
		int[] end2 = { 246, 215, 4 };
		int[] cur2 = null;
		for (int i = 0; i < fill; i++) {
			cur2 = MainMenuScreen.lerpColor(beg2, end2, maxFill, i);
			g.setColor(cur2[0], cur2[1], cur2[2]);
			// Columns under the label are drawn full height behind the text; the others are one
			// pixel on the middle row of the track.
			if (10 + i >= (w >> 1) - (sw >> 1) && 10 + i < (w >> 1) + (sw >> 1)) {
				g.drawLine(10 + i, y2 + 1, 10 + i, y2 + 6 + 1);
			} else {
				g.drawLine(10 + i, y2 + 4, 10 + i, y2 + 4);
			}
			if (pcomp > 40 && pcomp < 60) {
				MainMenuScreen.smallFont.drawString(g, dmg, (w >> 1) - (sw >> 1), y2 + 1);
			}
		}

		MainMenuScreen.smallFont.drawString(g, dmg, (w >> 1) - (sw >> 1), y2 + 1);
		g.setColor(0);
		g.drawLine((w >> 1) - (sw >> 1) - 1, y2 + 1, (w >> 1) - (sw >> 1) - 1, y2 + 6 + 1);
		g.setColor(16777215);
		g.drawLine((w >> 1) - (sw >> 1) - 1, y2 + 6 + 1 + 1 + 1, (w >> 1) + (sw >> 1), y2 + 6 + 1 + 1 + 1);
	}

	/**
	 * Per channel, the difference is scaled by 256 and divided by steps, then curStep of those
	 * increments are added. For example, 253 to 227 over 200 steps gives step -33, and at row 100
	 * red is 253 - 13 = 240.
	 */
	private static int[] lerpColor(int[] p0, int[] p1, int steps, int curStep) {
		int result[] = new int[3];
		int step[] = new int[3];
		int i = 0;
		int length = 0;
		for (i = 0; i < 3; i++) {
			step[i] = ((p1[i] - p0[i] << 8) / steps);
			result[i] = (p0[i] + (step[i] * curStep >> 8));
		}
		return (result);
	}
}
