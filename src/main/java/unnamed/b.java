package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class b {

	private af Code;
	private d Code_2;
	public long Code_3;
	public int Code_4;
	public static int Exceptions;
	private static Font Code_5;
	public static int InnerClasses;
	private static byte StackMap = 0;
	private static int d_2;
	public static int StackMap_2;
	public static ax Code_6;
	public static int V;
	public static int I;
	public static int Z;
	public static int B;
	private static byte V_2;
	public static boolean Code_7;
	public static boolean Exceptions_2;
	private static boolean Z_2;
	private static boolean B_2;
	public static int C;
	public static boolean InnerClasses_2;
	public static byte Code_8;
	public int S;
	private static int e;
	private static boolean C_2;
	private static boolean S_2;
	private static byte I_2;
	private static boolean L;
	private static byte Z_3;
	private static int f;
	public static int L_2;
	private static boolean a;
	private static String Code_9;
	private static byte B_3;
	public static boolean StackMap_3;
	public static int a_2;
	public static int b;
	public static boolean V_3;
	public w Code_10;
	public byte Exceptions_3;
	public byte InnerClasses_3;
	private long Exceptions_4;
	private static int g;
	private static int h;
	private static int i;
	private static long InnerClasses_4;
	private static int j;
	public static int c;
	public static boolean I_3;
	public int[][] Code_11;
	private static final byte[] Code_12 = { 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0E,
	0x0F, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B,
	0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28,
	0x29 };
	private static final byte[] Exceptions_5 = { 0, 1, 2, 3, 4, 2, 44, 0 };

	/**
	 * Resets the shared statics as well as this instance's fields, so building a new b restarts
	 * state for all code reading them. StackMap_2 returns to group 0, and B_2 is set so the first
	 * state-1 pass takes its opening branch. c starts at 1800, which state 15 counts against.
	 */
	public b(af canvas, d renderer) {
		Code = canvas;
		Code_2 = renderer;
		g = 3000;
		h = 0;
		StackMap_2 = 0;
		B_2 = true;
		Exceptions_4 = 0L;
		Code_4 = 0;
		i = 0;
		ao.Exceptions_3 = 0;
		c = 1800;
		Code_3 = System.currentTimeMillis();
	}

	public static void Code() {
		Code_5 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Drawn in place of the whole state machine while af.Exceptions_4 is set. It clears the area
	 * and draws three strings, with af.V_3 picking which entries of d.InnerClasses_7 are used. The
	 * right-hand string is placed at the width minus its measured width minus a 5 px margin.
	 */
	private void Exceptions(Graphics graphics) {
		StackMap();
		StackMap(graphics);
		if (!af.V_3) {
			Code_2.Code(graphics, Code.Exceptions_3 >> 1, Code.Code_10 >> 1, d.InnerClasses_7[119], 0xFFFFFF, true);
			Code_2.Code(graphics, Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[120]) - 5, Code.Code_10 - 14, d.InnerClasses_7[120], 0xFFFFFF, false);
			Code_2.Code(graphics, 4, Code.Code_10 - 14, d.InnerClasses_7[8].toUpperCase(), 0xFFFFFF, false);
		} else {
			Code_2.Code(graphics, Code.Exceptions_3 >> 1, Code.Code_10 >> 1, d.InnerClasses_7[124], 0xFFFFFF, true);
			Code_2.Code(graphics, Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[5]) - 5, Code.Code_10 - 14, d.InnerClasses_7[5], 0xFFFFFF, false);
			Code_2.Code(graphics, 2, Code.Code_10 - 14, d.InnerClasses_7[6], 0xFFFFFF, false);
		}
	}

	public final void Code(Graphics graphics) {
		try {
			if (!af.Exceptions_4) {
				switch (Exceptions_3) {
				case 1:
					// State 1 acts only while Code_10.Code_3() holds and no InnerClasses_2
					// hand-off is pending. On the first pass (B_2 set), a group whose Code_7 is
					// false goes straight to state 16 with the value display shown as "--".
					if (Code_10.Code_3() && !InnerClasses_2) {
						if (B_2) {
							if (d.Code_12[StackMap_2].Code_7) {
								a();
								B_2 = false;
							} else {
								a = true;
								Exceptions_3 = 16;
								B_2 = false;
							}
						} else if (!d.StackMap_2) {
							S();
						} else {
							C();
						}
						if (!d.StackMap_2) {
							Code(new StringBuffer().append(d.Code_12[StackMap_2].Code_3).append(" ").append(d.InnerClasses_7[106]).toString(), (byte) 3);
						}
						// V_2 takes the group's own Code_9 only when its Code_8 count at that
						// index is positive; otherwise it falls back to d.Exceptions.
						V_2 = d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9] > 0
								? d.Code_12[StackMap_2].Code_9 : d.Exceptions;
						InnerClasses = 0;
						Code_6 = d.Code_12[StackMap_2].Code_6;
						g = 3000;
					} else if (!InnerClasses_2) {
						// Resetting C along with raising InnerClasses_2 happens once, because the
						// branch is skipped while the flag stays set.
						C = 0;
						InnerClasses_2 = true;
					}
					V(graphics);
					Code(graphics, 0);
					break;

				case 2:
					V(graphics);
					B(graphics);
					Code(graphics, 1);
					break;

				case 3:
					V(graphics);
					Z(graphics);
					break;

				// These states only redraw the scene and the overlay with the value shown; they
				// change nothing and wait for other code to move the state on.
				case 4:
				case 5:
				case 16:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 33:
				case 34:
				case 35:
				case 36:
					V(graphics);
					Code(graphics, 1);
					break;

				case 6:
					V(graphics);
					Code(graphics, 1);
					break;

				case 7:
					StackMap = 0;
					V(graphics);
					// Code_4 adds Code.Exceptions_2 each frame. If that adds 50 per frame, 61
					// frames give 3050, which passes 3000. The break then skips this frame's
					// overlay.
					Code_4 += Code.Exceptions_2;
					if (Code_4 > 3000 || d.L_6) {
						Exceptions_3 = 8;
						break;
					}
					// Bit value 8 in Code_6.g ends the wait early and also raises InnerClasses_2,
					// so state 8 will not act until that flag is cleared.
					if ((Code_6.g & 8) == 8) {
						Exceptions_3 = 8;
						C = 0;
						InnerClasses_2 = true;
					}
					Code(graphics, 1);
					break;

				case 8:
					V(graphics);
					if (!InnerClasses_2) {
						// When Exceptions() is true, state 15 is chosen at once; otherwise the
						// group's Code_9 picks the wait. Kinds 0 and 1 wait indefinitely, timed
						// kinds wait for Code_4 past 3000 (kind 19 waits for 5000), and kinds 26
						// and 45 retry Code_5(graphics) while Code_8 is below 2 or 5.
						if (Exceptions()) {
							if (d.Code_12[StackMap_2].Code_9 == 40) {
								d.Code_12[StackMap_2].Code();
							}
							Exceptions_3 = 15;
						} else {
							switch (d.Code_12[StackMap_2].Code_9) {
							case 0:
							case 1:
								break;
							case 6:
							case 7:
							case 8:
							case 9:
							case 15:
							case 17:
							case 18:
							case 19:
							case 21:
							case 39:
								Code_4 += Code.Exceptions_2;
								if (d.Code_12[StackMap_2].Code_9 == 19) {
									if (Code_4 > 5000) {
										d.Code_12[StackMap_2].Code();
										Exceptions_3 = 15;
									}
									break;
								}
								if (Code_4 > 3000) {
									d.Code_12[StackMap_2].Code();
									Exceptions_3 = 15;
								}
								break;
							case 26:
								if (Code_8 < 2) {
									if (Code_5(graphics)) {
										Exceptions_3 = 9;
										Code_6 = d.Code_12[StackMap_2].Code_6;
									}
									break;
								}
								d.Code_12[StackMap_2].Code();
								Exceptions_3 = 15;
								break;
							case 40:
								Code_4 += Code.Exceptions_2;
								if (Code_4 > 3000) {
									d.Code_12[StackMap_2].Code();
									Exceptions_3 = 15;
								}
								break;
							case 45:
								if (Code_8 < 5) {
									if (Code_5(graphics)) {
										Exceptions_3 = 14;
										// Shifting the coordinates right by 12 drops 12 fractional
										// bits, turning the 12-bit fixed-point position into whole
										// pixels.
										Code_6 = new ax(Code, Code_2, 5,
												d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12,
												d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12, 0,
												(byte) 0);
									}
									break;
								}
								d.Code_12[StackMap_2].Code();
								d.Code_12[StackMap_2].Exceptions();
								Exceptions_3 = 15;
								break;
							default:
								d.Code_12[StackMap_2].Code();
								Exceptions_3 = 15;
								break;
							}
						}
						// This runs on every state-8 frame that reaches here, including frames
						// that are still waiting.
						switch (d.Code_12[StackMap_2].Code_9) {
						case 2:
						case 43:
							d.Code_12[StackMap_2].Exceptions();
							break;
						default:
							break;
						}
						// A true InnerClasses() overrides whatever state was chosen above and
						// sends the machine to 10.
						if (InnerClasses()) {
							Exceptions_3 = 10;
						}
					}
					Code(graphics, 1);
					break;

				case 9:
					V(graphics);
					B(graphics);
					Code(graphics, 1);
					break;

				case 10:
					// In "demo" mode, state 10 only sets Code.Code_9 to 14 and draws nothing this
					// frame.
					if (af.Code.equals("demo")) {
						Code.Code_9 = 14;
						break;
					}
					switch (InnerClasses_3) {
					case 1:
						Exceptions_3 = 11;
						break;
					case 2:
						for (int group = 0; group < d.B_5; group++) {
							boolean firstSelected = true;
							for (int slot = 0; slot < d.Code_12[group].Code_5.size(); slot++) {
								// Tests bit slot of the group's InnerClasses mask. A mask of 5
								// selects slots 0 and 2.
								if ((d.Code_12[group].InnerClasses & 1 << slot) == 1 << slot) {
									ax unit;
									Code_6 = unit = (ax) d.Code_12[group].Code_5.elementAt(slot);
									unit.Code_5.Exceptions.Code = 0;
									// When this condition holds, the unit gets Code(99) and bit 1
									// in g.
									if (!d.Code_3 && !d.Exceptions_2
											|| group >= 1 && d.Code_12[0].Exceptions <= 0
											|| group == 0 && !d.Exceptions_2) {
										unit.Code(99);
										unit.g |= 1;
									}
									// StackMap_2 ends on the last group that had a selected slot.
									// A group's Code_6 is set only on its first selected slot,
									// so it holds that group's first selected slot.
									if (firstSelected) {
										firstSelected = false;
										StackMap_2 = group;
										d.Code_12[group].Code_6 = (ax) d.Code_12[group].Code_5.elementAt(slot);
									}
								}
							}
						}
						Exceptions_3 = 11;
						break;
					case 3:
						Exceptions_3 = 11;
						break;
					default:
						// Any other InnerClasses_3 value leaves the state at 10, so the choice is
						// made again on the next frame.
						break;
					}
					V(graphics);
					// Setting Code_7 makes the overlay draw the d.Exceptions_4 image from now on.
					Code_7 = true;
					break;

				case 11:
					V(graphics);
					I(graphics);
					break;

				case 14:
					V(graphics);
					// Positions Code_6 relative to its Code_5.Code_3 point in whole pixels, minus
					// its own offsets and the ao values, before updating and drawing it at screen
					// size.
					Code_6.b_2 = (Code_6.Code_5.Code_3.Code >> 12) - Code_6.d_2 - ao.InnerClasses();
					Code_6.c = (Code_6.Code_5.Code_3.Exceptions >> 12) - Code_6.e - ao.StackMap();
					Code_6.Code(null);
					Code_6.Code(graphics, Code.Exceptions_3, Code.Code_10);
					Code(graphics, 1);
					break;

				case 15:
					V(graphics);
					Code(graphics, 0);
					if (Code_10.Code_3()) {
						if (Code_5(graphics)) {
							// c starts at 1800, so demo mode ends once it has dropped by 120.
							if (af.Code.equals("demo") && c <= 1680) {
								Code.Code_9 = 14;
							} else if (!I_3) {
								// The I_3 latch makes this block run only once. A selected unit
								// with C greater than 1 gets m = -(C - 1), so C = 4 gives m = -3.
								if (c <= 0) {
									I_3 = true;
									for (int group = 0; group < d.B_5; group++) {
										for (int slot = 0; slot < d.Code_12[group].Code_5.size(); slot++) {
											ax unit;
											if ((d.Code_12[group].InnerClasses & 1 << slot) == 1 << slot
													&& (unit = (ax) d.Code_12[group].Code_5.elementAt(slot)).C > 1) {
												unit.m = -(unit.C - 1);
											}
										}
									}
									if (d.Z_6) {
										Code_2.Code_15.Exceptions(12);
									}
									Code(d.InnerClasses_7[107], (byte) 5);
								} else {
									V_3 = false;
									Exceptions_3 = 1;
								}
							} else if (Code_2.Code_13.Code_4()) {
								V_3 = false;
								Exceptions_3 = 1;
							}
						}
						break;
					}
					// When Code_10.Code_3() is false, I() runs every frame, and the InnerClasses_2
					// hand-off is raised only once.
					I();
					if (!InnerClasses_2) {
						C = 0;
						InnerClasses_2 = true;
					}
					break;

				case 17:
					V(graphics);
					Code(graphics, 0);
					if (L_2 == 3) {
						b();
					}
					break;

				case 18:
					d();
					V(graphics);
					Code(graphics, 0);
					break;

				// Works like state 7 but leads to 32 and does not check d.L_6.
				case 31:
					V(graphics);
					Code_4 += Code.Exceptions_2;
					if (Code_4 > 3000) {
						Exceptions_3 = 32;
						break;
					}
					if ((Code_6.g & 8) == 8) {
						Exceptions_3 = 32;
						C = 0;
						InnerClasses_2 = true;
					}
					Code(graphics, 1);
					break;

				case 32:
					Code_4 += Code.Exceptions_2;
					// Past the 3000 mark, Code_6 returns to the group's Code_6 before drawing.
					if (Code_4 > 3000) {
						Code_6 = d.Code_12[StackMap_2].Code_6;
					}
					V(graphics);
					if (!InnerClasses_2) {
						if (!Exceptions()) {
							switch (d.Code_12[StackMap_2].Code_9) {
							case 26:
								if (Code_8 < 2) {
									Exceptions_3 = 33;
								} else {
									d.Code_12[StackMap_2].Code();
									Exceptions_3 = 15;
								}
								break;
							default:
								d.Code_12[StackMap_2].Code();
								Exceptions_3 = 15;
								break;
							}
						} else {
							Exceptions_3 = 15;
						}
						// Unlike state 8, kind 45 also calls Exceptions() here.
						switch (d.Code_12[StackMap_2].Code_9) {
						case 2:
						case 43:
						case 45:
							d.Code_12[StackMap_2].Exceptions();
							break;
						default:
							break;
						}
						if (InnerClasses()) {
							Exceptions_3 = 10;
						}
					}
					Code(graphics, 1);
					break;

				default:
					break;
				}
				// Runs after the dispatch, so it sees a state changed in this same frame.
				InnerClasses(graphics);
			} else {
				Exceptions(graphics);
			}
		} catch (Exception ignored) { }
		Z();
	}

	/**
	 * Draws only in state 6; any other state resets f to 0, so the trail starts empty next time.
	 * Dots run from radius f-1 down in steps of 8, and nothing is drawn while f is 1 or less.
	 */
	private void InnerClasses(Graphics graphics) {
		if (Exceptions_3 == 6) {
			int[] start = { 170, 0, 0 };
			int[] end = { 232, 191, 90 };
			int[] colors = null;
			int angleFixed = InnerClasses_2() << 12;
			int angle = z.Code(angleFixed / 360 * 2, d.i_3);
			// Addition binds tighter than the shift, so this is (b_2 + 10) << 12.
			int offsetX = d.Code_12[StackMap_2].Code_6.b_2 + 10 << 12;
			int offsetY = d.Code_12[StackMap_2].Code_6.c + 16 << 12;
			int xPos = 0, yPos = 0;
			// dots along the current angle, coloured and sized by their distance
			for (int r = f - 1; r > 0; r -= 8) {
				colors = d.Code(start, end, 400, r);
				graphics.setColor(colors[0], colors[1], colors[2]);
				int radius = z.Exceptions(r << 12, 20480);
				xPos = z.Code(radius, z.I(angle));
				yPos = z.Code(radius, -z.V(angle));
				// Each dot is r/20 px wide and shifted by r/40 so it stays centred. For r = 401
				// that gives a 20 px dot moved back 10 px.
				graphics.fillArc((xPos + offsetX >> 12) - r / 40, (yPos + offsetY >> 12) - r / 40, r / 20, r / 20, 0, 360);
			}
		} else {
			f = 0;
		}
	}

	/**
	 * Fills the whole area with one solid colour, so the next draws start on a clean background.
	 */
	private void StackMap(Graphics graphics) {
		graphics.setColor(0x384261);
		graphics.fillRect(0, 0, Code.Exceptions_3, Code.Code_10);
	}

	public static void Code(String text, byte duration) {
		Code_9 = text.toUpperCase();
		// The tenfold value is cast to a byte, so a duration of 3 gives 30. Durations above 12
		// overflow: 13 gives 130, which wraps to -126.
		B_3 = (byte) (duration * 10);
	}

	private void Code(Graphics graphics, int showValue) {
		if (Exceptions_3 == 17 || Exceptions_3 == 18) {
			// States 17 and 18 clip a 24 by 25 window over a strip image, shifted by L_2 * 24 so
			// frame L_2 shows. The clip is then restored to the full area.
			graphics.setClip(Code_6.b_2 + 10, Code_6.c - 16, 24, 25);
			graphics.drawImage(d.e, Code_6.b_2 + 10 - L_2 * 24, Code_6.c - 16, 0);
			graphics.setClip(0, 0, Code.Exceptions_3, Code.Code_10);
		}
		if (Code_7) {
			graphics.drawImage(d.Exceptions_4, 2, Code.Code_10 - 41, Graphics.TOP | Graphics.LEFT);
		}
		switch (Exceptions_3) {
		case 2:
		case 9:
		case 14:
			// Picks a 16 px icon from a 7-column grid with 15 px spacing. The column is Code_9 mod
			// 7 and the row is Code_9 / 7, so Code_9 = 26 gives column 5, row 3.
			graphics.setClip(Code.Exceptions_3 - 18, Code.Code_10 - 41, 16, 16);
			graphics.drawImage(d.Code_8,
					Code.Exceptions_3 - 20
					- 15 * (d.Code_12[StackMap_2].Code_9 - d.Code_12[StackMap_2].Code_9 / 7 * 7),
					Code.Code_10 - 43 - 15 * (d.Code_12[StackMap_2].Code_9 / 7), 0);
			graphics.setClip(0, 0, Code.Exceptions_3, Code.Code_10);
			break;
		default:
			break;
		}
		if (Code_9 != null) {
			Code_2.Code(graphics, Code.Exceptions_3 >> 1, 4, Code_9, 0xFFFFFF, true);
		}
		if (d.Code_17 != null) {
			Code_2.Code(graphics, Code.Exceptions_3 >> 1, Code.Code_10 >> 1, d.Code_17, 0xFFFFFF, true);
		}
		if (showValue == 1) {
			if (a) {
				Code_2.Code(graphics, 3, Code.Code_10 - 13, "--", 0xFFFFFF, false);
			} else {
				Code_2.Code(graphics, 3, Code.Code_10 - 13, new StringBuffer().append("").append(e).toString(), 0xFFFFFF, false);
			}
		}
		// The gauge sits 52 px in from the right edge.
		Code(graphics, Code.Exceptions_3 - 52, Code.Code_10 - 14, 40, 10);
		// Only entries with a positive first value take part, and both arrays are sized to that
		// count.
		int count = 0;
		for (int k = 0; k < Code_11.length; k++) {
			if (Code_11[k][0] > 0) {
				count++;
			}
		}
		int[][] ranked = new int[count][2];
		int[][] pending = new int[count][2];
		int index = 0;
		for (int k = 0; k < Code_11.length; k++) {
			if (Code_11[k][0] > 0) {
				pending[index][0] = Code_11[k][0];
				pending[index][1] = Code_11[k][1];
				index++;
			}
		}
		// order the active entries by their first value
		int[] swap = new int[2];
		// ranked starts as all zeros. Each pending pair swaps into the first ranked slot it
		// exceeds, and the displaced pair carries on in pending.
		for (int p = 0; p < pending.length; p++) {
			for (int q = 0; q < pending.length; q++) {
				if (pending[p][0] > ranked[q][0]) {
					swap[0] = ranked[q][0];
					swap[1] = ranked[q][1];
					ranked[q][0] = pending[p][0];
					ranked[q][1] = pending[p][1];
					pending[p][0] = swap[0];
					pending[p][1] = swap[1];
					q = 0;
				}
			}
		}
		int row = 1;
		// Draws from the last ranked entry, starting 12 px above the bottom and moving up 12 px
		// per row.
		for (int k = ranked.length - 1; k >= 0; k--) {
			Code(graphics, (Code.Exceptions_3 >> 1) - 25, Code.Code_10 - 12 * row, 50, d.InnerClasses_9[ranked[k][1]],
					ranked[k][0], h);
			row++;
		}
		// A set C_2 forces state 15 after the overlay is drawn.
		if (C_2) {
			Exceptions_3 = 15;
		}
	}

	/**
	 * Draws a white frame with a black interior, then a blue bar from the centre whose length
	 * follows w.Exceptions_2.Code in whole pixels. Half of the bar goes right for positive values
	 * and left for negative ones.
	 */
	private void Code(Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(0xFFFFFF);
		d.Code(graphics, x, y, width, height);
		graphics.setColor(0);
		graphics.fillRect(x + 1, y + 1, width - 1, height - 1);
		graphics.setColor(0x0FA3FF);
		int tilt = w.Exceptions_2.Code >> 12;
		// Computes width * tilt / 280 in 8-bit fixed point. Width 40 and tilt 140 give 10240 / 280
		// = 36, then 36 * 140 = 5040, and 5040 >> 8 = 19, so 9 px are drawn right of centre.
		int fill = (width << 8) / 280 * tilt >> 8;
		if (tilt < 0) {
			fill = -fill;
			graphics.fillRect(x + (width >> 1) - (fill >> 1), y + 1, fill >> 1, height - 1);
		}
		if (tilt > 0) {
			graphics.fillRect(x + (width >> 1), y + 1, fill >> 1, height - 1);
		}
		graphics.setColor(0xFFFFFF);
		// The centre line marks zero, which is where the bar starts.
		graphics.drawLine(x + (width >> 1), y + 1, x + (width >> 1), y + height - 1);
	}
}
