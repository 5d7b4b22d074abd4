/*
 * Builds one team for a match and keeps its turn state. The constructor takes the team name and
 * worm names from map.teamNames, sets one bit in wormMask per worm, and places each worm.
 * Placement and health depend on the mode: tutorial, mission and challenge use scripted spots,
 * while normal play picks random spots on the terrain bitmap. It then fills weaponCounts for the
 * mode and picks the start weapon. During play, nextWorm walks the bits still set in wormMask,
 * releaseSlot clears a bit, tickWeapon uses up ammo, and updateTotalHealth sums the roster's
 * health.
 */
package Worms2007;

import java.util.Vector;

public final class Team {

	private GameCanvas game;
	private MainMenuScreen map;

	/**
	 * Picks this team's block of names, at teamIndex * 5, and decides isSpecialSide: index 4 or
	 * above is special.
	 */
	private int teamIndex;
	// Team state, roster, and selection data.
	public String teamName;
	public int side;
	public int wormTotal;
	/**
	 * Bit n stays set while worm n can still take a turn. The constructor sets the bits,
	 * releaseSlot clears them, and nextWorm reads them.
	 */
	public int wormMask;
	public Vector worms;
	public Worm currentWorm;// on active team
	public boolean isSpecialSide;
	public int sideIndex;
	public boolean active;
	public boolean ready;
	public boolean firstTurn;
	public int currentIndex;   // index of current worm
	/**
	 * One count per weapon slot, 49 in all. A value of -1 is never decremented by tickWeapon, so
	 * that weapon never runs out.
	 */
	public byte[] weaponCounts;
	public byte currentWeapon;
	public Worm aimDir;
	public int targetDistance;
	public int aimAngle;
	public int aimPower;
	public int shotTime;
	public int landing;
	public boolean shotFlag;
	/**
	 * Starts at -1 in the constructor.
	 */
	public byte aimPhase;
	/**
	 * Holds a stale value until updateTotalHealth is called again.
	 */
	public int totalHealth;

// Preset worm health values used for special levels.
	public static final int[] LEVEL_SIZES = new int[] {
			0x64, 0x64, 30, 0x41, 40, 40, 40, 0x2d, 40, 0x37, 0x50, 0x23
		};

	/**
	 * i is the team index, j the side and k the number of worms to create. MainMenuScreen flags
	 * and level numbers must be set before this runs, because placement, health and weapons all
	 * read them.
	 */
	public Team(GameCanvas game1, MainMenuScreen gmap, Landscape gameLogic, int i, int j, int k) {

		int posX = 0;
		int posY = 0;
		int unusedValue = 0;
		boolean placed = false;
		game = game1;
		map = gmap;
		teamIndex = i;
		// teamNames holds five entries per team: the team name, then the worm names at +1 +
		// wormIndex. For example, team 2 uses entry 10 for its name and entries 11 to 14 for its
		// worms.
		teamName = map.teamNames[teamIndex * 5];
		side = j;
		worms = new Vector();
		wormTotal = k;
		aimPhase = -1;
		totalHealth = 0;
		wormMask = 0;
		// Sets the low k bits. For k = 3 the mask becomes 0b111 = 7.
		for (int i1 = 0; i1 < wormTotal; i1++) {
			wormMask |= 1 << i1;
		}

		if (teamIndex < 4) {
			isSpecialSide = false;
		} else {
			// Special teams count from zero, so team 5 gets sideIndex 1.
			isSpecialSide = true;
			sideIndex = teamIndex - 4;
		}
		sideIndex = sideIndex;
		for (int wormIndex = 0; wormIndex < wormTotal; wormIndex++) {
			int attempts = 0;
			placed = false;
			// Repeats until a spot is accepted. Scripted modes accept on the first pass; random
			// placement may take many passes, and attempts counts them.
			while (!placed) {
				attempts++;
				// The tutorial level is unitsVariant - 1. On that path, worms 0 to 2 of a normal
				// team share spot (64,150). Special-team worms are spread out, and on level 10
				// they stand in a row at y 248, 16 pixels apart.
				if (MainMenuScreen.tutorial) {
					(new StringBuffer()).append("bSP_TUTORIAL_MODE no:").append(MainMenuScreen.unitsVariant - 1);
					switch (wormIndex) {
					case 0:
						if (isSpecialSide) {
							posX = 512;
							posY = 248;
						} else {
							posX = 64;
							posY = 150;
						}
						break;

					case 1:
						if (isSpecialSide) {
							if (MainMenuScreen.unitsVariant - 1 == 10) {
								posX = 528;
								posY = 248;
							} else {
								posX = 640;
								posY = 216;
							}
						} else {
							posX = 64;
							posY = 150;
						}
						break;

					case 2:
						if (isSpecialSide) {
							if (MainMenuScreen.unitsVariant - 1 == 10) {
								posX = 544;
								posY = 248;
							} else {
								posX = 672;
								posY = 184;
							}
						} else {
							posX = 64;
							posY = 150;
						}
						break;

					default:
						// Worms past the third are placed anywhere in 20..748 by 20..364, with no
						// terrain check.
						posX = map.randomRange(20, 748);
						posY = map.randomRange(20, 364);
						break;
					}
				} else if (MainMenuScreen.missionMode) {
					(new StringBuffer()).append("bSP_MISSION_MODE no:").append(MainMenuScreen.musicVolume - 1);
					// The mission level is musicVolume - 1. Each level has position tables only
					// for certain team indices (0, 4, 5, 6). The tables are indexed by wormIndex,
					// so a team's worm count must not exceed its table length. A team with no
					// matching table keeps the previous posX and posY.
					switch (MainMenuScreen.musicVolume - 1) {
					case 0:
						if (i == 0) {
							int xs[] = {
								338, 258, 322
							};
							int ys[] = {
								114, 242, 322
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								450, 530, 610
							};
							int ys[] = {
								258, 178, 66
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 1:
						if (i == 0) {
							int xs[] = {
								130, 386, 466
							};
							int ys[] = {
								242, 306, 82
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								194, 178
							};
							int ys[] = {
								114, 306
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								450, 530
							};
							int ys[] = {
								258, 178
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 2:
						if (i == 0) {
							int xs[] = {
								258, 614, 594
							};
							int ys[] = {
								50, 70, 162
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								242
							};
							int ys[] = {
								178
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								370, 452
							};
							int ys[] = {
								82, 256
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 6) {
							int xs[] = {
								306, 674
							};
							int ys[] = {
								242, 178
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 3:
						if (i == 0) {
							int xs[] = {
								82, 114
							};
							int ys[] = {
								50, 130
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								418, 450
							};
							int ys[] = {
								50, 178
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								562, 690
							};
							int ys[] = {
								130, 66
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 4:
						if (i == 0) {
							int xs[] = {
								66, 146
							};
							int ys[] = {
								306, 338
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								210, 162, 306, 610
							};
							int ys[] = {
								50, 146, 98, 82
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 5:
						if (i == 0) {
							int xs[] = {
								194, 146
							};
							int ys[] = {
								274, 338
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								210, 274
							};
							int ys[] = {
								194, 162
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								370, 498
							};
							int ys[] = {
								258, 242
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 6:
						if (i == 0) {
							int xs[] = {
								66, 690, 594
							};
							int ys[] = {
								242, 82, 258
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								226, 290, 338, 386
							};
							int ys[] = {
								146, 82, 82, 146
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 7:
						if (i == 0) {
							int xs[] = {
								194, 306, 434
							};
							int ys[] = {
								146, 274, 146
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								34, 114
							};
							int ys[] = {
								162, 254
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								258, 338
							};
							int ys[] = {
								338, 274
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 6) {
							int xs[] = {
								546, 610
							};
							int ys[] = {
								226, 82
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 8:
						if (i == 0) {
							int xs[] = {
								50, 50, 194
							};
							int ys[] = {
								82, 194, 242
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								82
							};
							int ys[] = {
								82
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								498, 402
							};
							int ys[] = {
								50, 258
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 6) {
							int xs[] = {
								514, 626, 658
							};
							int ys[] = {
								226, 84, 86
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 9:
						if (i == 0) {
							int xs[] = {
								402, 434
							};
							int ys[] = {
								98, 98
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								114, 146, 194
							};
							int ys[] = {
								306, 306, 338
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								482, 530, 578
							};
							int ys[] = {
								306, 306, 322
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 10:
						if (i == 0) {
							int xs[] = {
								50, 738
							};
							int ys[] = {
								178, 34
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								194, 226, 450
							};
							int ys[] = {
								178, 162, 162
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								482, 658, 658
							};
							int ys[] = {
								178, 130, 242
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;

					case 11:
						if (i == 0) {
							int xs[] = {
								82, 738
							};
							int ys[] = {
								322, 34
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 4) {
							int xs[] = {
								50
							};
							int ys[] = {
								50
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 5) {
							int xs[] = {
								338, 242
							};
							int ys[] = {
								50, 98
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						if (i == 6) {
							int xs[] = {
								450, 514
							};
							int ys[] = {
								98, 178
							};
							posX = xs[wormIndex];
							posY = ys[wormIndex];
						}
						break;
					}
				} else if (MainMenuScreen.challengeMode) {
					(new StringBuffer()).append("bMP_CHALLENGE_MODE no:").append(MainMenuScreen.fontIndex - 1);
					// The challenge number is fontIndex - 1. Every worm of the team gets that
					// challenge's single spot.
					switch (MainMenuScreen.fontIndex - 1) {
					case 0:
						posX = 304;
						posY = 266;
						break;

					case 1:
						posX = 54;
						posY = 246;
						break;

					case 2:
						posX = 180;
						posY = 234;
						break;

					case 3:
						posX = 180;
						posY = 234;
						break;

					case 4:
						posX = 138;
						posY = 202;
						break;
					}
				} else {
					// Normal play picks a random spot. It is checked against the terrain below
					// before it is accepted.
					posX = map.randomRange(20, 728);
					posY = map.randomRange(20, 344);
				}
				// Scripted modes skip the terrain and clearance checks entirely.
				if (MainMenuScreen.tutorial || MainMenuScreen.missionMode || MainMenuScreen.challengeMode) {
					if (MainMenuScreen.missionMode) {
						if (isSpecialSide) {
							// Mission health for special teams rises with the level: 30 for levels
							// 0 to 2, 50 for 3 to 5, 70 for 6 to 8 and 100 for 9 to 11.
							switch (MainMenuScreen.musicVolume - 1) {
							case 0:
							case 1:
							case 2: {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 30, (byte) 0);
								worms.addElement(worm);
								placed = true;
								break;
							}

							case 3:
							case 4:
							case 5: {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 50, (byte) 0);
								worms.addElement(worm);
								placed = true;
								break;
							}

							case 6:
							case 7:
							case 8: {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 70, (byte) 0);
								worms.addElement(worm);
								placed = true;
								break;
							}

							case 9:
							case 10:
							case 11: {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 100, (byte) 0);
								worms.addElement(worm);
								placed = true;
								break;
							}
							}
						} else {
							Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 100, (byte) 0);
							worms.addElement(worm);
							placed = true;
						}
					} else {
						if (isSpecialSide) {
							// This branch covers tutorial and challenge teams. A special team's
							// health comes from LEVEL_SIZES at unitsVariant - 1; for example,
							// unitsVariant 3 gives 30.
							Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, LEVEL_SIZES[MainMenuScreen.unitsVariant - 1], (byte) 0);
							worms.addElement(worm);
						} else {
							Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 100, (byte) 0);
							worms.addElement(worm);
						}
						placed = true;
					}
				} else {
					// Rounds odd coordinates up to even, because the bitmap stores one bit per two
					// pixels. For example, x 131 becomes 132.
					if (posX % 2 == 1) {
						posX++;
					}
					if (posY % 2 == 1) {
						posY++;
					}
					// Board coordinates: one bit per two pixels, 32 bits per word.
					int row = posY >> 1;
					int word = (posX >> 1) / 32;
					int bit = (posX >> 1) - 32 * word;
					// The check is made at row + 1, because the test below also reads the row
					// under the worm.
					if (Landscape.validCell(word, row + 1, bit)) {
						// Spot must be free with solid ground directly below.
						if (((Landscape.solidBits[row][word] & 1 << bit) != 1 << bit) && ((Landscape.solidBits[row + 1][word] & 1 << bit) == 1 << bit)) {
							// After 100 tries the object clearance check is dropped, so any free
							// cell above solid ground ends the search. Health is 100 + 50 *
							// defaultRound; for example, round 2 gives 200.
							if (attempts >= 100) {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 100 + 50 * MainMenuScreen.defaultRound, (byte) 0);
								worms.addElement(worm);
								placed = true;
							} else if (game.gameplay.objects.isClear(posX, posY, 0)) {
								Worm worm = new Worm(game, map, map.teamNames[teamIndex * 5 + 1 + wormIndex], side, posX, posY, 100 + 50 * MainMenuScreen.defaultRound, (byte) 0);
								worms.addElement(worm);
								placed = true;
							}
						}
					}
				}
			}

		}

		// The first nextWorm call starts from worm 0 because firstTurn is set here.
		currentIndex = 0;
		firstTurn = true;
		active = true;
		ready = true;
		// Every slot starts at zero. Each mode below then enables only the slots it uses.
		weaponCounts = new byte[49];
		for (int w = 0; w < 49; w++) {
			weaponCounts[w] = 0;
		}

		// Each tutorial level unlocks one or two slots with -1 (unlimited).
		if (MainMenuScreen.tutorial) {
			switch (MainMenuScreen.unitsVariant - 1) {
			case 0:
				weaponCounts[2] = -1;
				break;

			case 1:
				weaponCounts[43] = -1;
				break;

			case 2:
				weaponCounts[43] = -1;
				weaponCounts[40] = -1;
				break;

			case 3:
				weaponCounts[43] = -1;
				weaponCounts[39] = -1;
				break;

			case 4:
				weaponCounts[7] = -1;
				break;

			case 5:
				weaponCounts[7] = -1;
				break;

			case 6:
				weaponCounts[9] = -1;
				break;

			case 7:
				weaponCounts[26] = -1;
				break;

			case 8:
				weaponCounts[14] = -1;
				weaponCounts[15] = -1;
				break;

			case 9:
				weaponCounts[17] = -1;
				break;

			case 10:
				weaponCounts[18] = -1;
				break;

			case 11:
				weaponCounts[28] = -1;
				break;
			}
			MainMenuScreen.startWeapon = 47;
		} else if (MainMenuScreen.missionMode) {
			// Copies the mission's weapon table for the current level. configFor must return at
			// least 49 entries.
			byte missionWeapons[] = MainMenuScreen.configFor((byte) (MainMenuScreen.musicVolume - 1));
			for (int w = 0; w < 49; w++) {
				weaponCounts[w] = missionWeapons[w];
			}

			MainMenuScreen.startWeapon = 47;
		} else {
			// Normal play reads the first column of teamFlags rows 0 to 25 into fixed slots. The
			// remaining slots are set to zero.
			weaponCounts[14] = MainMenuScreen.teamFlags[0][0];
			weaponCounts[7] = MainMenuScreen.teamFlags[1][0];
			weaponCounts[2] = MainMenuScreen.teamFlags[2][0];
			weaponCounts[9] = MainMenuScreen.teamFlags[3][0];
			weaponCounts[26] = MainMenuScreen.teamFlags[4][0];
			weaponCounts[43] = MainMenuScreen.teamFlags[5][0];
			weaponCounts[15] = MainMenuScreen.teamFlags[6][0];
			weaponCounts[17] = MainMenuScreen.teamFlags[7][0];
			weaponCounts[18] = MainMenuScreen.teamFlags[8][0];
			weaponCounts[28] = MainMenuScreen.teamFlags[9][0];
			weaponCounts[39] = MainMenuScreen.teamFlags[10][0];
			weaponCounts[40] = MainMenuScreen.teamFlags[11][0];
			weaponCounts[21] = MainMenuScreen.teamFlags[12][0];
			weaponCounts[0] = MainMenuScreen.teamFlags[13][0];
			weaponCounts[1] = MainMenuScreen.teamFlags[14][0];
			weaponCounts[4] = MainMenuScreen.teamFlags[15][0];
			weaponCounts[6] = MainMenuScreen.teamFlags[16][0];
			weaponCounts[8] = MainMenuScreen.teamFlags[17][0];
			weaponCounts[19] = MainMenuScreen.teamFlags[18][0];
			weaponCounts[20] = MainMenuScreen.teamFlags[19][0];
			weaponCounts[38] = MainMenuScreen.teamFlags[20][0];
			weaponCounts[44] = MainMenuScreen.teamFlags[21][0];
			weaponCounts[45] = MainMenuScreen.teamFlags[22][0];
			weaponCounts[46] = MainMenuScreen.teamFlags[23][0];
			weaponCounts[47] = MainMenuScreen.teamFlags[24][0];
			weaponCounts[48] = MainMenuScreen.teamFlags[25][0];
			weaponCounts[3] = 0;
			weaponCounts[5] = 0;
			weaponCounts[10] = 0;
			weaponCounts[11] = 0;
			weaponCounts[12] = 0;
			weaponCounts[13] = 0;
			weaponCounts[16] = 0;
			weaponCounts[22] = 0;
			weaponCounts[23] = 0;
			weaponCounts[24] = 0;
			weaponCounts[25] = 0;
			weaponCounts[27] = 0;
			weaponCounts[29] = 0;
			weaponCounts[30] = 0;
			weaponCounts[31] = 0;
			weaponCounts[32] = 0;
			weaponCounts[33] = 0;
			weaponCounts[34] = 0;
			weaponCounts[35] = 0;
			weaponCounts[36] = 0;
			weaponCounts[37] = 0;
			weaponCounts[41] = 0;
			weaponCounts[42] = 0;
			// Hard mode replaces six of the counts set above with exactly one use each.
			if (MainMenuScreen.hardMode) {
				weaponCounts[1] = 1;
				weaponCounts[6] = 1;
				weaponCounts[19] = 1;
				weaponCounts[20] = 1;
				weaponCounts[28] = 1;
				weaponCounts[45] = 1;
			}
			MainMenuScreen.startWeapon = 7;
		}

		// Demo mode discards all earlier choices and sets its own fixed set of weapons.
		if (GameCanvas.mode.equals("demo")) {
			for (int w = 0; w < 49; w++) {
				weaponCounts[w] = 0;
			}

			weaponCounts[14] = -1;
			weaponCounts[7] = -1;
			weaponCounts[2] = 2;
			weaponCounts[15] = 8;
			weaponCounts[0] = 2;
			MainMenuScreen.startWeapon = 7;
		}
		// Applies to every mode: slot 43's count moves to slot 0, and slots 43 and 45 are then
		// emptied. This replaces any earlier slot 0 value; for example, the demo's 2 becomes slot
		// 43's 0.
		weaponCounts[0] = weaponCounts[43];
		weaponCounts[43] = 0;
		weaponCounts[45] = 0;

		// Must run after the mode branches, because each branch sets startWeapon: 47 for tutorial
		// and mission, 7 otherwise.
		selectWeapon();
	}

	/**
	 * Uses up one shot of a limited weapon. When the count reaches zero, the team falls back to
	 * the start weapon. For example, count 1 becomes 0 and the start weapon is selected; a count
	 * of -1 is left unchanged and keeps the weapon.
	 */
	public final void tickWeapon() {
		if (weaponCounts[currentWeapon] > 0) {
			weaponCounts[currentWeapon]--;
		}
		if (weaponCounts[currentWeapon] == 0) {
			selectWeapon();
		}
	}

	/**
	 * startWeapon is static and shared by all teams, so it holds whatever the most recently built
	 * team set.
	 */
	public final void selectWeapon() {
		currentWeapon = MainMenuScreen.startWeapon;
	}

	/**
	 * Counts the teams that still have worms on each side, among the first turnCounter entries of
	 * units. Returns true when this team's side has at most one such team. Sides must lie in 0..3
	 * to fit perSide.
	 */
	public final boolean isSideUnique() {
		int perSide[] = new int[4];
		for (int i = 0; i < MainMenuScreen.turnCounter; i++) {
			if (MainMenuScreen.units[i].wormTotal > 0) {
				perSide[MainMenuScreen.units[i].side]++;
			}
		}

		if (perSide[side] > 1) {
			return false;
		}
		return true;
	}

	/**
	 * On the first call, it activates the worm at currentIndex (0) and returns if bit 0 is still
	 * set; otherwise it falls through to the search. The search steps forward, wrapping after
	 * index 3, and takes the first set bit. For example, with mask 0b1010 and currentIndex 1, it
	 * checks 2 (clear) and then 3 (set), so worm 3 is chosen. After 8 misses it stops and leaves
	 * currentWorm unchanged.
	 */
	public final void nextWorm() {
		boolean done;
		if (firstTurn) {
			currentWorm = (Worm) worms.elementAt(currentIndex);
			// Sets bit 0x4000 on the chosen worm's flags when it becomes current.
			currentWorm.flags |= 0x4000;
			firstTurn = false;
			if ((wormMask & 1) == 1) {
				return;
			}
		}
		int candidate = currentIndex;
		done = false;
		int tries = 0;
		while (!done) {
			if (++candidate >= 4) {
				candidate = 0;
			}
			if ((wormMask & 1 << candidate) == 1 << candidate) {
				currentIndex = candidate;
				currentWorm = (Worm) worms.elementAt(currentIndex);
				currentWorm.flags |= 0x4000;
				done = true;
			}
			tries++;
			if (tries == 8) {
				done = true;
			}
		}
	}

	/**
	 * Clears the worm's bit so nextWorm skips it. For example, mask 7 with index 1 becomes 5; a
	 * bit that is already clear is left alone.
	 */
	public final void releaseSlot(int index) {
		if ((wormMask & 1 << index) == 1 << index) {
			wormMask &= ~(1 << index);
		}
	}

	/**
	 * Sums the health of every worm in the roster, including those whose bit has been cleared.
	 */
	public final void updateTotalHealth() {
		totalHealth = 0;
		for (int i = 0; i < worms.size(); i++) {
			Worm worm = (Worm) worms.elementAt(i);
			totalHealth += worm.health;
		}
	}

}
