/*
 * Draws and runs a five-entry menu whose selection is the shared index d.C_5. handleInput moves
 * the selection and sets animating. paint draws the items, the cursor and, while animating, a
 * sequence timed from animStart. Particles are seeded on the first frame, the chosen entry is
 * hidden until 1200 ms, particles drift until 3200 ms, and then game.I() and display.Code(0) are
 * called. All menu state is static, so every instance shares it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

	private af display;
	private d game;

	private static int cursorX;
	private static int cursorY;
	private static final int[] cursorXs = { 85, 141, 156, 141, 85 };
	private static final int[] cursorYs = { 85, 106, 154, 202, 224 };

	private static final int[] itemXs = { 72, 127, 143, 127, 72 };
	private static final int[] itemYs = { 75, 96, 144, 192, 213 };

	private static byte highlight;

	private static boolean animating;
	private static long animStart;
	/**
	 * Ten rows, each holding x, y, a horizontal step clamped to -4..4, and an accumulated time
	 * that sets the drawn alpha.
	 */
	private static int[][] particles;
	private static byte particleIndex;
	private static int particleTimer;

	public MenuScreen(af display, d game) {
		this.display = display;
		this.game = game;
		cursorX = cursorXs[d.C_5];
		cursorY = cursorYs[d.C_5];
		highlight = 0;
		animating = false;
		animStart = 0;
		particles = new int[10][4];
		particleIndex = 0;
		particleTimer = 0;
	}

	public final void release() {
		if (d.b != null) {
			d.b = null;
		}
		if (d.T != null) {
			d.T = null;
		}
		if (d.R != null) {
			d.R = null;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x445684);
		g.fillRect(0, 0, display.B, display.Z);
		for (int i = 0; i < 5; i++) {
			if (animating) {
				if (System.currentTimeMillis() - animStart < 1200) {
					if (i == d.C_5) {
						continue;
					}
				}
			}
			g.drawImage(d.InnerClasses_6[i], itemXs[i], itemYs[i], 20);
		}
		cursorX = cursorXs[d.C_5];
		cursorY = cursorYs[d.C_5];
		g.drawImage(game.InnerClasses_5.Code_2(), cursorX, cursorY, 20);
		game.Code(g);
		d.B_3.Code(g, 0,
				itemXs[0] + 14, (display.Z >> 1) - 14);
		d.c.Code(g,
				highlight,
				itemXs[0] + 14, (display.Z >> 1) - 9, (byte) 0);
		if (animating) {
			// An animStart of 0 marks the first animated frame. That frame stamps the time,
			// scatters particles by game.Code(0, 8) to either side of the cursor and returns
			// early.
			if (animStart == 0) {
				animStart = System.currentTimeMillis();
				particleTimer = 0;
				for (int i = 0; i < particles.length; i++) {
					if (game.Code(0, 1) == 1) {
						particles[i][0] = cursorX - game.Code(0, 8);
					} else {
						particles[i][0] = cursorX + game.Code(0, 8);
					}
					if (game.Code(0, 1) == 1) {
						particles[i][1] = cursorY - game.Code(0, 8);
					} else {
						particles[i][1] = cursorY + game.Code(0, 8);
					}
					particles[i][2] = game.Code(0, 2);
					particles[i][3] = 0;
				}
				if (d.Z_6) {
					game.Code_16.Code(3);
				}
				return;
			} else if (System.currentTimeMillis() - animStart > 1200) {
				if (System.currentTimeMillis() - animStart <= 800 + 2400) {
					particleTimer += display.InnerClasses_4;
					// Particles step only after more than 80 units of display.InnerClasses_4 build
					// up. Each step raises a particle 2 pixels and nudges its horizontal step by
					// game.Code(0, 1).
					if (particleTimer > 80) {
						particleTimer = 0;
						for (int i = 0; i < particles.length; i++) {
							if (game.Code(0, 1) == 1) {
								particles[i][2] += game.Code(0, 1);
								if (particles[i][2] > 4) {
									particles[i][2] = 4;
								}
							} else {
								particles[i][2] -= game.Code(0, 1);
								if (particles[i][2] < -4) {
									particles[i][2] = -4;
								}
							}
							particles[i][0] += particles[i][2];
							particles[i][1] -= 2;
							particles[i][3] += display.InnerClasses_4;
						}
					}
					for (int i = 0; i < particles.length; i++) {
						// Alpha is time*655>>16, roughly time/100; for example, 1000 gives
						// 655000>>16 = 9.
						int particleAlpha = particles[0][3] * 655 >> 16;
						d.V_4.Code(
								g,
								particleAlpha,
								particles[i][0], particles[i][1]);
					}
					return;
				} else {
					animStart = 0;
					game.I();
					display.Code((byte) 0);
					return;
				}
			} else {
				// Calls game.Code_16.Code(4) when adding display.InnerClasses_4 would pass 1200 ms
				// and d.Z_6 is set.
				if (System.currentTimeMillis() - animStart
						+ display.InnerClasses_4 > 1200) {
					if (d.Z_6) {
						game.Code_16.Code(4);
					}
				}
			}
		}
	}

	protected final void handleInput() {
		if (!animating) {
			// Acts only while u.InnerClasses is 1 and clears it afterwards, so each such value is
			// handled once.
			if (u.InnerClasses == 1) {
				// Bits 1 or 4 step back and bits 2 or 8 step forward. highlight wraps within 0..4
				// together with d.C_5 but starts at 0.
				if ((u.Code_2 & 1) == 1
						|| (u.Code_2 & 4) == 4
						|| (u.Code_2 & 1) == 1
						|| (u.Code_2 & 4) == 4) {
					d.C_5--;
					if (d.C_5 < 0) {
						d.C_5 = 4;
					}
					highlight--;
					if (highlight < 0) {
						highlight = 4;
					}
				}
				if ((u.Code_2 & 2) == 2
						|| (u.Code_2 & 8) == 8
						|| (u.Code_2 & 2) == 2
						|| (u.Code_2 & 8) == 8) {
					d.C_5++;
					if (d.C_5 > 4) {
						d.C_5 = 0;
					}
					highlight++;
					if (highlight > 4)
					{
						highlight = 0;
					}
				}
				// Bits 0x10 or 0x200 start the selection animation.
				if ((u.Code_2 & 0x10) == 16
						|| (u.Code_2 & 0x200) == 512
						|| (u.Code_2 & 0x10) == 16) {
					animating = true;
				}
				u.InnerClasses = 0;
			}
		}
	}

}
