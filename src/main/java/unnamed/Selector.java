package unnamed;

import java.util.Vector;

/**
 * Represents a group of 4 or less selectable 2D objects called Buttons.
 */
public final class Selector
{
	/** Reference to the game. */
	private Game game;

	/** Reference to the game state object. */
	private GameState state;

	/** Zero based index of the selector. */
	private int index;
	
	/** Label taken from the state names table. */
	public String label;

	/** Group of the selector. */
	public int group;

	/** Number of buttons. */
	public int count;
	
	/** Bit mask of the selectable buttons. */
	public int mask;

	/** Buttons added to the selector. */
	public Vector buttons;

	/** Currently selected button. */
	public Button current;

	/** Horizontal/vertical. */
	public boolean wide;

	/** Index relative to the first wide selector. */
	private int offset;
	
	public boolean enabled;

	public boolean ready;

	private boolean first;

	public int selected;

	public byte[] weights;

	public byte pick;

	public Button fallback;

	public int spare;

	public int rows;

	public int cols;

	public int margin;

	public int spacing;

	public boolean flagged;
	
	public byte last;

	public int total;

	private static int[] DURATIONS =
	{
		100, 100, 30, 65, 40, 40, 40, 45, 40, 55, 80, 35
	};

	/**
	 * Constructor.
	 * @param g		reference to the game object
	 * @param s		reference to the game state object
	 * @param m		reference to the map object
	 * @param i		zero based index of the selector
	 * @param gr	group of the selector
	 * @param num	number of buttons
	 */
	public Selector(Game g, GameState s, Map m, int i, int gr, int num)
	{
		// Links to the game.
		game = g;
		state = s;

		// Zero based index.
		index = i;

		// Each selector owns five consecutive name slots: the label at index * 5 and button names
		// at 1 + index * 5 + n, so n must stay below 4.
		label = state.names[index * 5];

		// Link the group.
		group = gr;

		// Init buttons vector.
		buttons = new Vector();

		// Number of buttons.
		count = num;
		
		last = (byte) -1;

		total = 0;

		mask = 0;
		// Sets one bit per button, so count 3 gives mask 0b111 (7); a count above 32 would wrap
		// the shift and repeat bits.
		for (int n2 = 0; n2 < count; ++n2)
		{
			mask |= (1 << n2);
		}

		// Define if layout is horizontal or vertical.
		offset = 0;
		// Indices 0 to 3 are vertical selectors; from 4 upward they are wide, and offset counts
		// from the first wide one (index 6 gives offset 2).
		if (index < 4)
		{
			offset = 0;
			wide = false;
		}
		else
		{
			offset = index - 4;
			wide = true;
		}

		// Create the buttons for the selector.
		for (int n = 0, x = 0, y = 0, weight = 0; n < count; ++n)
		{
			// Placement attempts counter.
			int c = 0;

			// Distribute buttons through the playing field.
			boolean ok = false;
			// Repeats until a position is accepted; fixed-position modes always accept on the
			// first pass, while random placement may retry many times.
			while (ok == false)
			{
				// Placement attempts counter.
				++c;

				// Tutorial mode.
				if (state.tutorial == true)
				{
					String info = "bSP_TUTORIAL_MODE no:" + (state.level - 1);
					// Buttons beyond the third get a random position inside the field, one cell
					// wider than the regular random range.
					switch (n)
					{
						case 0:
							if (wide)
							{
								x = 512; y = 248;
							}
							else
							{
								x = 64; y = 150;
							}
							break;

						case 1:
							if (wide)
							{
								if (state.level - 1 == 10)
								{
									x = 528; y = 248;
								}
								else
								{
									x = 640; y = 216;
								}
							}
							else
							{
								x = 64; y = 150;
							}
							break;

						case 2:
							if (wide)
							{
								if (state.level - 1 == 10)
								{
									x = 544; y = 248;
								}
								else
								{
									x = 672; y = 184;
								}
							}
							else
							{
								x = 64; y = 150;
							}
							break;
				
						default:
							x = state.roll(20, (728 + 20));
							y = state.roll(20, (344 + 20));
							break;
					}
				}
				// Mission mode.
				else if (state.missionMode == true)
				{
					String info = "bSP_MISSION_MODE no:" + (state.mission - 1);
					// Each mission case assigns positions only for the listed selector indices;
					// for any other index, x and y keep the values from the previous button.
					switch (state.mission - 1)
					{
						case 0:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 338, 258, 322 };
								int[] ya = { 114, 242, 322 };
								// The table length must be at least count for this selector, or
								// xa[n] throws an out-of-bounds exception.
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 450, 530, 610 };
								int[] ya = { 258, 178, 66 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 1:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 130, 386, 466 };
								int[] ya = { 242, 306, 82 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 194, 178 };
								int[] ya = { 114, 306 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 450, 530 };
								int[] ya = { 258, 178 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 2:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 258, 614, 594 };
								int[] ya = { 50, 70, 162 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 242 };
								int[] ya = { 178 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 370, 452 };
								int[] ya = { 82, 256 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 6)
							{
								int[] xa = { 306, 674 };
								int[] ya = { 242, 178 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 3:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 82, 114 };
								int[] ya = { 50, 130 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 418, 450 };
								int[] ya = { 50, 178 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 562, 690 };
								int[] ya = { 130, 66 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 4:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 66, 146 };
								int[] ya = { 306, 338 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 210, 162, 306, 610 };
								int[] ya = { 50, 146, 98, 82 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 5:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 194, 146 };
								int[] ya = { 274, 338 };
								x = xa[n];
								y = ya[n];
							}
							
							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 210, 274 };
								int[] ya = { 194, 162 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 370, 498 };
								int[] ya = { 258, 242 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 6:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 66, 690, 594 };
								int[] ya = { 242, 82, 258 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 226, 290, 338, 386 };
								int[] ya = { 146, 82, 82, 146 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 7:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 194, 306, 434 };
								int[] ya = { 146, 274, 146 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 34, 114 };
								int[] ya = { 162, 254 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 258, 338 };
								int[] ya = { 338, 274 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 6)
							{
								int[] xa = { 546, 610 };
								int[] ya = { 226, 82 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 8:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 50, 50, 194 };
								int[] ya = { 82, 194, 242 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 82 };
								int[] ya = { 82 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 498, 402 };
								int[] ya = { 50, 258 };
								x = xa[n];
								y = ya[n];
							}
							// Horizontal side.
							if (index == 6)
							{
								int[] xa = { 514, 626, 658 };
								int[] ya = { 226, 84, 86 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 9:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 402, 434 };
								int[] ya = { 98, 98 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 114, 146, 194 };
								int[] ya = { 306, 306, 338 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 482, 530, 578 };
								int[] ya = { 306, 306, 322 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 10:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 50, 738 };
								int[] ya = { 178, 34 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 194, 226, 450 };
								int[] ya = { 178, 162, 162 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 482, 658, 658 };
								int[] ya = { 178, 130, 242 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;

						case 11:
						{
							// Vertical side.
							if (index == 0)
							{
								int[] xa = { 82, 738 };
								int[] ya = { 322, 34 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 4)
							{
								int[] xa = { 50 };
								int[] ya = { 50 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 5)
							{
								int[] xa = { 338, 242 };
								int[] ya = { 50, 98 };
								x = xa[n];
								y = ya[n];
							}

							// Horizontal side.
							if (index == 6)
							{
								int[] xa = { 450, 514 };
								int[] ya = { 98, 178 };
								x = xa[n];
								y = ya[n];
							}
						}
						break;
					}
				}

				// Challenge mode.
				else if (state.challengeMode == true)
				{
					String info = "bMP_CHALLENGE_MODE no:" + (state.challenge - 1);
					// Every button of a challenge selector gets the same position; challenges
					// outside 1 to 5 leave x and y unchanged.
					switch (state.challenge - 1)
					{
						case 0: x = 304; y = 266; break;
						case 1: x = 54; y = 246; break;
						case 2: x = 180; y = 234; break;
						case 3: x = 180; y = 234; break;
						case 4: x = 138; y = 202; break;
					}
				}

				// Regular (random) mode.
				else
				{
					// Random generated position.
					x = state.roll(20, 728);
					y = state.roll(20, 344);
				}
	
				// Was this a special instantiation?
				if (state.tutorial == true || state.missionMode == true || state.challengeMode == true)
				{
					Button b = null;

					if (state.missionMode == true)
					{
						if (wide == true)
						{
							// Missions outside 1 to 12 create no button and leave ok false, so the
							// placement loop never ends.
							switch (state.mission - 1)
							{
								case 0:
								case 1:
								case 2:
									b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 30, (byte) 0);
									buttons.addElement(b);
									ok = true;
									break;

								case 3:
								case 4:
								case 5:
									b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 50, (byte) 0);
									buttons.addElement(b);
									ok = true;
									break;

								case 6:
								case 7:
								case 8:
									b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 70, (byte) 0);
									buttons.addElement(b);
									ok = true;
									break;

								case 9:
								case 10:
								case 11:
									b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 100, (byte) 0);
									buttons.addElement(b);
									ok = true;
									break;
							}
						}
						else
						{
							b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 100, (byte) 0);
							buttons.addElement(b);
							ok = true;
						}
					}
					else if (wide == true)
					{
						// The wide tutorial duration is indexed by level, so the level must be
						// between 1 and 12 to fit DURATIONS.
						b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, DURATIONS[state.level - 1], (byte) 0);
						buttons.addElement(b);
						ok = true;
					}
					else
					{
						b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 100, (byte) 0);
						buttons.addElement(b);
						ok = true;
					}
				}
				else
				{
					// Button object reference holder.
					Button b = null;

					// Free map cell test.

					// X must be multiple of 2 for map cells.
					if ((x % 2) == 1)
					{
						x += 1;
					}

					// Y must be multiple of 2 for map cells.
					if ((y % 2) == 1)
					{
						y += 1;
					}

					// Y half position.
					int halfY = y >> 1;

					// Word index of the X cell.
					int halfX = (x >> 1) / 32;

					// Bit index within the word.
					int halfXi = (x >> 1) - (halfX << 5);

					// The cell below must pass the map test.
					if (Map.isFree(halfX, halfY + 1, halfXi) == false)
					{
						continue;
					}

					// The cell itself must be empty.
					if ((Map.bits[halfY][halfX] & (1 << halfXi)) == (1 << halfXi))
					{
						continue;
					}

					// The cell below must be occupied.
					if ((Map.bits[halfY + 1][halfX] & (1 << halfXi)) == (1 << halfXi))
					{
						// Skip the collision test after 100 tries.
						if (c < 100)
						{
							// Collision free cell test.
							if (game.scene.collision.isClear(x, y, 000) == false)
							{
								continue;
							}
						}
						else
						{
							b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 100 + (50 * state.bonus), (byte) 0);
							buttons.addElement(b);
							// This break leaves the while loop with ok still false, and the button
							// is already added, so the second add below is skipped.
							break;
						}
					}
					else
					{
						// A position with nothing below it is rejected.
						continue;
					}

					// The weight grows by 50 per bonus level: a bonus of 2 gives 200.
					b = new Button(game, state, state.names[1 + index * 5 + n], group, x, y, 100 + (50 * state.bonus), (byte) 0);
					buttons.addElement(b);
					ok = true;
				}
			}
		}

		selected = 0;

		first = true;

		enabled = true;

		ready = true;

		// The weights are indexed by pick value 0 to 48; -1 marks an entry that is never counted
		// down by tick.
		weights = new byte[49];
		for (int n = 0; n < 49; ++n) weights[n] = 0;
		if (state.tutorial == true)
		{
			switch (state.level - 1)
			{
				case 0: weights[02] = -1; break;

				case 1: weights[43] = -1; break;

				case 2: weights[43] = -1; weights[40] = -1; break;

				case 3: weights[43] = -1; weights[39] = -1; break;

				case 4: weights[07] = -1; break;

				case 5: weights[07] = -1; break;

				case 6: weights[9] = -1; break;

				case 7: weights[26] = -1; break;

				case 8: weights[14] = -1; weights[15] = -1; break;

				case 9: weights[17] = -1; break;

				case 10: weights[18] = -1; break;

				case 11: weights[28] = -1; break;
			}
			// Tutorial and mission modes start picking at 47, while regular and demo modes start
			// at 7.
			state.pickStart = (byte) 47;
		}
		else if (state.missionMode == true)
		{
			byte[] random = state.weightsFor((byte) (state.mission - 1));
			for (int n = 0; n < 49; ++n)
			{
				weights[n] = random[n];
			}
			state.pickStart = (byte) 47;
		}
		else
		{
			// Each row of the state table feeds one fixed weight slot; only column 0 is read.
			weights[14] = state.table[0][0];
			weights[7] = state.table[1][0];
			weights[2] = state.table[2][0];
			weights[9] = state.table[3][0];
			weights[26] = state.table[4][0];
			weights[43] = state.table[5][0];
			weights[15] = state.table[6][0];
			weights[17] = state.table[7][0];
			weights[18] = state.table[8][0];
			weights[28] = state.table[9][0];
			weights[39] = state.table[10][0];
			weights[40] = state.table[11][0];
			weights[21] = state.table[12][0];
	
			weights[00] = state.table[13][0];
			weights[01] = state.table[14][0];
			weights[04] = state.table[15][0];
			weights[06] = state.table[16][0];
			weights[8] = state.table[17][0];
			weights[19] = state.table[18][0];
			weights[20] = state.table[19][0];
			weights[38] = state.table[20][0];
			weights[44] = state.table[21][0];
			weights[45] = state.table[22][0];
			weights[46] = state.table[23][0];
			weights[47] = state.table[24][0];
			weights[48] = state.table[25][0];

			// Clear the remaining entries.
			weights[03] = 0; weights[10] = 0; weights[16] = 0;
			weights[22] = 0; weights[29] = 0;

			weights[5] = 0; weights[11] = 0; weights[12] = 0;
			weights[13] = 0; weights[23] = 0; weights[24] = 0;

			weights[25] = 0; weights[27] = 0; weights[30] = 0;
			weights[31] = 0; weights[32] = 0; weights[33] = 0;
			weights[34] = 0;
			weights[35] = 0; weights[36] = 0; weights[37] = 0;
			weights[41] = 0; weights[42] = 0;

			// Hard mode overrides.
			if (state.hardMode)
			{
				weights[01] = 1; weights[06] = 1; weights[19] = 1;
				weights[20] = 1; weights[28] = 1; weights[45] = 1;
			}

			state.pickStart = (byte) 7;
		}

		// Fixed weights for the demo edition.
		if (Game.edition.equals("demo"))
		{
			for (int n = 0; n < 49; ++n) weights[n] = 0;

			weights[14] = -1; weights[07] = -1; weights[02] = 2; weights[15] = 8; weights[00] = 2;
			state.pickStart = (byte) 7;
		}

		// These steps run last in every mode: slot 0 takes slot 43's value, then slots 43 and 45
		// are cleared, so the demo's weights[00] = 2 is overwritten by 0.
		weights[00] = weights[43];
		weights[43] = 0;
		weights[45] = 0;

		pick = state.pickStart;
	}
	/**
	 * Counts the current pick down; when it reaches zero, pick returns to pickStart. Negative
	 * weights never decrease, so such a pick stays put.
	 */
	public final void tick()
	{
		if (weights[pick]> 0) weights[pick]--;
		if (weights[pick] == 0) pick = state.pickStart;
	}

	public final void resetPick()
	{
		pick = state.pickStart;
	}

	/**
	 * True when no other non-empty selector shares this group; group must be between 0 and 3 or
	 * the counter array overflows.
	 */
	public final boolean isGroupFree()
	{
		int counter[] = new int[4];
		counter[0] = counter[1] = counter[2] = counter[3] = 0;
		// Selectors with zero buttons are ignored, so an empty selector never blocks its group.
		for (int n = 0; n < state.selectorCount; ++n)
		{
			if (state.selectors[n].count > 0)
			{
				++counter[state.selectors[n].group];
			}
		}
		if (counter[group] > 1) return false;
		return true;
	}

	/**
	 * Select next selectable button in the group.
	 */
	public final void selectNext()
	{
		// To be set for the first time.
		if (first == true)
		{
			// Initial selected button.
			current = (Button) buttons.elementAt(selected);
			// Bit 0x4000 is ORed in but never cleared here, so an earlier selection keeps the bit
			// after the selection moves on.
			current.flags |= 0x4000;

			// Clear first time flag.
			first = false;

			// Keep the first button if it is selectable.
			if ((mask & (1 << 0)) == (1 << 0))
			{
				// The first call keeps button 0 when it is selectable; otherwise the search below
				// starts at index 1.
				return;
			}
		}

		// Start from the current selection.
		int n = selected;

		// Tries counter.
		int c = 0;

		// Found the next selectable button.
		boolean selectNext = false;

		// Max 8 tries.
		while (selectNext == false)
		{
			++n;
			// Wraps over four slots whatever count is, so mask must never hold bits for buttons
			// that do not exist.
			if (n >= 4) n = 0;

			// Select the button if it is in the selectables mask.
			if ((mask & (1 << n)) == (1 << n))
			{
				// Exit when next found.
				selected = n;

				// Get current button and flag it.
				current = (Button) buttons.elementAt(selected);
				current.flags |= 0x4000;

				// Found.
				selectNext = true;
			}

			++c;

			// Stop when no selectable button is found.
			if (c == 8) selectNext = true;
		}
	}

	/**
	 * Removes a button from the selectables mask.
	 */
	public final void disable(int n)
	{
		// Clear the bit if set.
		if ((mask & (1 << n)) == (1 << n))
		{
			mask &= ~(1 << n);
		}
	}

	/**
	 * Recomputes total from scratch as the sum of every button's weight, including disabled ones;
	 * with no buttons it is 0.
	 */
	public final void updateTotal()
	{
		total = 0;
		for (int n = 0; n < buttons.size(); ++n)
		{
			Button b = (Button) buttons.elementAt(n);
			total += b.weight;
		}
	}
}
