/*
 * Draws a loading screen: a vertical sky gradient, the title image, a bar filled in proportion to
 * progress/maxValue, and a centred percentage label. reset must set a positive maxValue before
 * draw, since draw divides by it. progress is static, so all bars share one value.
 */
package Worms2007;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
	private GameApp app;

	private Vector entries;

	private int maxValue;

	public static int progress;

	public ProgressBar(GameApp app) {
		this.app = app;
		entries = new Vector();
		new Random();

	}

	public final void reset(int maxValue) {
		this.maxValue = maxValue;
		progress = 1;
		entries.removeAllElements();
	}

	public final void advance(int v) {
		progress += v;
		if (progress > maxValue)
			progress = maxValue;
	}

	public final void complete() {
		progress = maxValue;
	}

	public final void draw(Graphics g) {

		int w = app.width, h = app.height;
		int x = 20, y = h - 40;

		int len = w - (x << 1);
		int base = y;
		// Pixels per unit, in 8-bit fixed point: with len 200 and maxValue 50, step is 1024, so
		// progress 25 fills (1024*25)>>8 = 100 pixels. The two checks below force a full bar at
		// the end despite rounding.
		int step = (len << 8) / maxValue;

		int end = (step * progress) >> 8;
		if (end > len)
			end = len;
		if (progress >= maxValue)
			end = len;

		// The label uses the same scaling: maxValue 50 gives m = 512, and progress 25 then gives
		// 50%.
		int m = (100 << 8) / maxValue;
		int per = (m * progress) >> 8;
		String perText = new StringBuffer().append(per).append("%").toString();

		int perTextWidth = Game.font.stringWidth(perText);
		int i, j;
		int[] sky1 = new int[] { 0xfd, 0x5c, 0x1e };
		int[] sky2 = new int[] { 0xe3, 0xb7, 0x65 };
		int[] t = null;
		for (j = 0; j <= h; j++) {
			t = interpolate(sky1, sky2, h, j);
			g.setColor(t[0], t[1], t[2]);
			g.fillRect(0, j - 1, w, 1);

		}
		g.drawImage(Game.titleImage, (app.width >> 1) - ((Game.titleImage
				.getWidth()) >> 1), 20, 0);
		g.setColor(0x00ffffff);
		Game.drawBox(g, (w >> 1) - (perTextWidth >> 1)- 2 - 4, y, perTextWidth + 8, 18);

		g.setColor(0);
		g.fillRect(x - 4, base + 6, len + 8, 6);

		g.setColor(0x00ffffff);
		Game.drawBox(g, x - 4, base + 4, len + 8, 8);
		g.setColor(0);
		g.fillRect((w >> 1) - (perTextWidth >> 1) - 2 - 2, y + 2, perTextWidth + 6, 16);
		g.setColor(0x00ffffff);
		g.fillRect((w >> 1) - (perTextWidth >> 1), y, perTextWidth, 16);

		sky1 = new int[] { 0xff, 100, 0 };
		sky2 = new int[] { 0xf6, 215, 4 };
		t = null;
		for (i = 0; i < end; i++) {
			t = Game.interpolateColor(sky1, sky2,len, i);
			g.setColor(t[0], t[1], t[2]);
			
			// Columns under the label are drawn as a tall stripe from y+2 to y+14, and the rest as
			// a one-pixel line at y+8.
			if (i + x >= (w >> 1) - (perTextWidth >> 1)&& i + x < (w >> 1) + (perTextWidth >> 1))
				g.drawLine( i + x,y+2, i + x ,y+14);
			else
				g.drawLine( i + x,y+8, i + x ,y+8);

			if (per > 40 && per < 60)
				Game.font.drawString(g,perText,(w >> 1) - (perTextWidth >> 1), y + 1);
			
		}
		Game.font.drawString(g, perText, (w >> 1) - (perTextWidth >> 1), y + 1);

		g.setColor(0x00000000);
		g.drawLine((w >> 1) - (perTextWidth >> 1) - 2, y + 2, (w >> 1) - (perTextWidth >> 1) - 2, y + 14);
		g.setColor(0x00ffffff);
		g.drawLine((w >> 1) - (perTextWidth >> 1) - 2, y + 18, (w >> 1) + (perTextWidth >> 1), y + 18);
		
	}

	// Linear colour blend from a to b at step i of r, in 8-bit fixed point
	private static int[] interpolate(int[] a, int[] b, int r, int i) {
		int[] c = new int[3];
		int j = 0, h = 0;
		for (j = 0; j < 3; j++) {

			h = b[j] - a[j];
			h = (h << 8) / r;
			h = h * i;
			h = h >> 8;

			c[j] = a[j] + h;
		}

		return c;
	}
}
