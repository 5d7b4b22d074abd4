/*
 * Draws the five-icon main menu, moves the selection on key events, and on a confirm key plays a
 * starburst particle animation whose end sets game.state to 0. handleInput only sets the shared
 * static selection, cursor and started flag. paint reads them, and it also drives the animation
 * from wall-clock time since startTime, so the animation advances only while paint keeps being
 * called. The selected entry is kept in GameScreen.menuSelection, a value in 0..4 that indexes
 * every position table here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainMenu
{
	private GameScreen2 game;
	private GameScreen gameScreen;

	private static int selectedX, selectedY;
	/**
	 * Selector position for each menu entry, indexed by GameScreen.menuSelection.
	 */
	private static final int[] selectorXs = { 60, 116, 131, 116, 60 };
	private static final int[] yPositions = { 27, 48, 96, 144, 166 };

	/**
	 * Top-left corner of each of the five menu icons.
	 */
	private static final int[] 
		imageXs = { 47, 102, 118, 102, 47 },
		imageYs = { 17, 38, 86, 134, 155 };

	private static byte cursorIndex;
	private static boolean started;
	private static long startTime;

	/**
	 * One row per particle: x, y, horizontal drift, and accumulated ticks used to pick the sprite
	 * frame.
	 */
	private static int[][] particles;
	private static byte particleIndex;
	private static int frameCounter;

	public MainMenu(GameScreen2 game, GameScreen gameScreen)
	{
		this.game = game;
		this.gameScreen = gameScreen;

		// paint recomputes these each frame, so a later change to menuSelection still takes
		// effect.
		selectedX = selectorXs[GameScreen.menuSelection];
		selectedY = yPositions[GameScreen.menuSelection];
		cursorIndex = 0;
		started = false;
		startTime = 0;

		particles = new int[10][4];
		particleIndex = 0;
		frameCounter = 0;
	}

	public final void release()
	{
		unloadImages();
	}

	private void unloadImages()
	{
		// Release some images not used anymore.
		if (GameScreen.extraImage != null)
			GameScreen.extraImage = null;

		// These icons are static on GameScreen, so clearing them here drops them for every screen
		// that draws them.
		if (GameScreen.noteIcon != null)
			GameScreen.noteIcon = null;

		if (GameScreen.soundIcon != null)
			GameScreen.soundIcon = null;
	}

	public final void paint(Graphics g)
	{
		// Draw background.
		g.setColor(0x445684);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);

		// Draw title logo in background.
		g.drawImage(GameScreen.titleImage,
			(game.screenWidth >> 1) - (GameScreen.titleImage.getWidth() >> 1),
			(game.screenHeight >> 1) - (GameScreen.titleImage.getHeight() >> 1),
			Graphics.TOP | Graphics.LEFT
		);

		// Display the menu icons.
		for (int i = 0; i < 5; i++)
		{
			// Do not display the currently selected.
			if (started && System.currentTimeMillis() - startTime >= 1200)
			{
				// Once 1200 ms have passed, the selected icon is hidden and only the particles
				// mark it.
				if (i != GameScreen.menuSelection)
				{
					g.drawImage(GameScreen.menuIcons[i], imageXs[i], imageYs[i],
						Graphics.TOP | Graphics.LEFT
					);
				}
			}
			else // Display all 5.
			{
				g.drawImage(GameScreen.menuIcons[i], imageXs[i], imageYs[i],
					Graphics.TOP | Graphics.LEFT
				);
			}
		}
		selectedX = selectorXs[GameScreen.menuSelection];
		selectedY = yPositions[GameScreen.menuSelection];

		// Draw the selection image.
		g.drawImage(gameScreen.backdrop.image, selectedX, selectedY,
			Graphics.TOP | Graphics.LEFT
		);

		gameScreen.paint(g);

		// Draw label and cursor.
		GameScreen.label.draw(g, 0, imageXs[0] + 14, (game.screenHeight >> 1) - 14);
		GameScreen.cursorFrames.draw(g, cursorIndex, imageXs[0] + 14, (game.screenHeight >> 1) - 9);

		// Launch starburst animation.
		if (started)
		{
			// Starburst animation logic.
			if (startTime == 0)
			{
				// On the first paint after started, the start time is captured. Up to 1200 ms is
				// the transition, up to 3200 ms the explosion, and after that the menu hands
				// control back.
				startTime = System.currentTimeMillis();
				frameCounter = 0;

				// Plot all the particles.
				for (int i = 0; i < particles.length; i++)
				{
					// Horizontal offset.
					if (gameScreen.nextRandom(0, 1) == 1)
						particles[i][0] = selectedX - gameScreen.nextRandom(0, 8);
					else
						particles[i][0] = selectedX + gameScreen.nextRandom(0, 8);

					// Vertical offset.
					if (gameScreen.nextRandom(0, 1) == 1)
						particles[i][1] = selectedY - gameScreen.nextRandom(0, 8);
					else
						particles[i][1] = selectedY + gameScreen.nextRandom(0, 8);

					// Column 2 is the horizontal drift.
					particles[i][2] = gameScreen.nextRandom(0, 2);
					particles[i][3] = 0; // number of ticks for each particle
				}

				// Start of starburst sound.
				if (GameScreen.soundOn)
					gameScreen.effects.playEvent(3);
			}
			// Starburst transition.
			else if (System.currentTimeMillis() - startTime <= 1200)
			{
				// elapsedTime comes from Flags.sensorValue. For example, at 1170 ms with 35
				// elapsed, 1205 > 1200, so the end sound plays.
				if (System.currentTimeMillis() - startTime + game.elapsedTime > 1200)
				{
					// End of starburst sound.
					if (GameScreen.soundOn)
						gameScreen.effects.playEvent(4);
					return;
				}
			}
			// Explode starburst animation.
			else if (System.currentTimeMillis() - startTime <= 3200)
			{
				// The counter must exceed 80 to move particles. With 35 ms frames it reaches 35,
				// 70, then 105, so particles step every third frame.
				frameCounter += game.elapsedTime;

				// Move particles every 80 ms.
				if (frameCounter > 80)
				{
					frameCounter = 0;

					for (int i = 0; i < particles.length; i++)
					{
						if (gameScreen.nextRandom(0, 1) == 1)
						{
							// Randomize horizontal movement.
							particles[i][2] += gameScreen.nextRandom(0, 1);
							// Drift stays within -4..4. Each step adds it to x and lifts y by 2,
							// so particles rise while wandering sideways.
							if (particles[i][2] > 4)
								particles[i][2] = 4;
						}
						else
						{
							particles[i][2] -= gameScreen.nextRandom(0, 1);

							// Force minimum.
							if (particles[i][2] < -4)
								particles[i][2] = -4;
						}

						particles[i][0] += particles[i][2];
						particles[i][1] -= 2;
						particles[i][3] += game.elapsedTime;
					}
				}

				for (int i = 0; i < particles.length; i++)
				{
					// 655/65536 is about 1/100, so the frame is about ticks divided by 100. For
					// example, 500 ticks gives frame 4.
					int frame = (655 * particles[particleIndex][3]) >> 16;
					GameScreen.particleSprite.draw(g, frame, particles[i][0], particles[i][1]);
				}
			}
			else
			{
				// End of starburst animation.
				startTime = 0;
				// State 0 in GameScreen2 releases this menu when the stage is 1, then moves to
				// state 1.
				game.state = 0;
			}
		}
	}

	public final void handleInput()
	{
		// Handle a new key event.
		if (!started && Flags.keyEvent == 1)
		{
			// Key bits 1 or 4 step back, with 0 wrapping to 4. The cursor steps the same way.
			if ((Flags.keys & 1) == 1 ||
				(Flags.keys & 4) == 4 ||
				(Flags.keys & 1) == 1 ||
				(Flags.keys & 4) == 4)
			{
				GameScreen.menuSelection--;
				if (GameScreen.menuSelection < 0)
					GameScreen.menuSelection = 4;

				cursorIndex--;
				if (cursorIndex < 0)
					cursorIndex = 4;
			}

			if ((Flags.keys & 2) == 2 ||
				(Flags.keys & 8) == 8 ||
				(Flags.keys & 2) == 2 ||
				(Flags.keys & 8) == 8)
			{
				GameScreen.menuSelection++;
				if (GameScreen.menuSelection > 4)
					GameScreen.menuSelection = 0;

				cursorIndex++;
				if (cursorIndex > 4)
					cursorIndex = 0;
			}

			// Bit 0x10 or 0x200 starts the animation. started is not cleared here, so later key
			// events are ignored.
			if ((Flags.keys & 0x10) == 16 ||
				(Flags.keys & 0x200) == 512 ||
				(Flags.keys & 0x10) == 16)
				started = true;

			// Consumes the key event so one press moves the selection once.
			Flags.keyEvent = 0;
		}
	}
}
