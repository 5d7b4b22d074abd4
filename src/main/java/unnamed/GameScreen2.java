package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;

/**
 * Top-level screen controller: a byte state machine advanced once per frame by runFrame, with
 * paint choosing what to draw from the same state value.
 */
public final class GameScreen2 extends Flags
{
	public long pauseTime = 0;

	/**
	 * Launch properties read once in the constructor; static, so every instance shares the last
	 * values read.
	 */
	public static String gameSelect, gameLinkBrowser, gameLinkNameEn, gameLinkNameFr, gameLinkNameIt, gameLinkNameDe, gameLinkNameEs,
			gameUrlEn, gameUrlFr, gameUrlIt, gameUrlDe, gameUrlEs;

	public Worms2007_2 app;
	public boolean quitRequested;
	public long elapsedTime;
	public byte state;
	public int screenHeight, screenWidth, halfScreenWidth, halfScreenHeight;

	/**
	 * Zoom bounds in FixedMath units, parsed once at class load; minZoom must stay below maxZoom
	 * for the clamp in state 13 to hold.
	 */
	private static final int
		defaultZoom = FixedMath.parse("0.09"),
		minZoom     = FixedMath.parse("0.04"),
		maxZoom     = FixedMath.parse("0.25");

	// Screens.
	private SplashScreen splashScreen;
	public GameView gameView;
	public GameScreen gameScreen;
	private MainMenu mainMenu;
	public ProgressBar progressBar;
	public Effects effects;

	// Other flags / counters.
	public static boolean paused, soundWasOn, levelReady, timerActive;

	public GameScreen2(Worms2007_2 app)
	{
		Runtime.getRuntime().freeMemory();

		this.app = app;
		quitRequested = false;
		splashScreen = null;
		gameScreen = null;
		gameView = null;
		mainMenu = null;
		progressBar = null;
		paused = false;
		levelReady = false;
		// Frame interval in milliseconds that the base class is assumed to use between frames.
		frameTime = 35;

		// Read the game link properties.
		try
		{
			// GameSelect is stored raw and later compared with equals(), so a missing property
			// leaves it null and init() throws there.
			gameSelect        = app.getAppProperty("GameSelect");
			gameLinkBrowser   = decodeUnicodeEscapes(app.getAppProperty("GameLinkBrowser"));
			gameLinkNameEn    = decodeUnicodeEscapes(app.getAppProperty("GameLinkName-en"));
			gameLinkNameFr    = decodeUnicodeEscapes(app.getAppProperty("GameLinkName-fr"));
			gameLinkNameIt    = decodeUnicodeEscapes(app.getAppProperty("GameLinkName-it"));
			gameLinkNameDe    = decodeUnicodeEscapes(app.getAppProperty("GameLinkName-de"));
			gameLinkNameEs    = decodeUnicodeEscapes(app.getAppProperty("GameLinkName-es"));
			gameUrlEn         = decodeUnicodeEscapes(app.getAppProperty("GameUrl-en"));
			gameUrlFr         = decodeUnicodeEscapes(app.getAppProperty("GameUrl-fr"));
			gameUrlIt         = decodeUnicodeEscapes(app.getAppProperty("GameUrl-it"));
			gameUrlDe         = decodeUnicodeEscapes(app.getAppProperty("GameUrl-de"));
			gameUrlEs         = decodeUnicodeEscapes(app.getAppProperty("GameUrl-es"));
		}
		catch (Exception ex)
		{
			// Any failure while reading properties ends the app, since gameScreen is still null
			// and only the app is asked to quit.
			exitGame();
		}
	}

	// Decode unicode escape sequences (e.g. '\u0020' turns into a space).
	private static String decodeUnicodeEscapes(String s)
	{
		StringBuffer result = new StringBuffer();
		result.setLength(0);

		// Process input string for unicode escape sequences.
		if (s != null)
		{
			// previousIndex starts at -2 to mark "no escape seen yet", which is distinct from any
			// real index and tells the tail step to copy the whole string.
			int previousIndex = -2, index = s.indexOf("\\u");
			while (index < s.length() && index >= 0)
			{
				// The first escape copies from 0, later ones from the end of the previous
				// six-character escape; an escape at index 0 copies nothing.
				if (index > 0)
				{
					// Append text between unicode escapes.
					result.append(s.substring(
						previousIndex >= 0 ? previousIndex + 6 : 0, index));
				}
				// Assumes four hex digits follow; a short tail throws
				// StringIndexOutOfBoundsException and bad digits throw NumberFormatException, both
				// reaching the constructor's catch.
				result.append(parseHexChar(s.substring(index + 2, index + 6)));

				// Move to next escape sequence.
				previousIndex = index;
				index = s.indexOf("\\u", index + 1);
			}

			// Append text that occurs after the last escape sequence.
			if (previousIndex >= 0)
			{
				result.append(s.substring(previousIndex + 6));
			}
			else if (previousIndex == -2)
			{
				// With no escapes the input is returned unchanged; a null input gives an empty
				// string.
				result.append(s); // didn't find any escapes; return original string
			}
		}

		return result.toString();
	}

	private static String parseHexChar(String hexCode)
	{
		// Parsed as an int so that code points 8000 to FFFF decode as well.
		int num = Integer.parseInt(hexCode.trim(), 16);
		return String.valueOf((char)num);
	}

	public final void init()
	{
		screenHeight     = Flags.screenHeight;
		screenWidth      = Flags.screenWidth;
		// Example: a 176-wide screen gives halfScreenWidth 88.
		halfScreenWidth  = screenWidth >> 1;
		halfScreenHeight = screenHeight >> 1;

		// Loading data.
		progressBar = new ProgressBar(this);
		gameScreen = new GameScreen(this, "rpWoRmS2RMS_049");

		// Set up sound icon.
		GameScreen.soundIcon = new BitmapFont(this, gameScreen, "sound_onoff.png");
		GameScreen.soundIcon.setFrame(2, 1);

		// Set up music note icon.
		GameScreen.noteIcon = new BitmapFont(this, gameScreen, "sound_note.png");
		GameScreen.noteIcon.setFrame(1, 1);

		// Splash and main menu screens.
		splashScreen = new SplashScreen(this, gameScreen);
		mainMenu = new MainMenu(this, gameScreen);
		// Starts the menu cursor on the second icon for this GameSelect value.
		if (gameSelect.equals("gmgwo"))
			GameScreen.menuSelection = 1;

		// Set up GameView.
		gameView = new GameView(this, gameScreen);

		// Set display state.
		state = 16;
	}

	private void update()
	{
		updateState();        // Update program state
	}

	private void updateState()
	{
		switch (state)
		{
			// 0. First start
			case 0:
			{
				// Release the screen that is no longer needed.
				switch (gameScreen.stage)
				{
					// Stage 1 no longer needs the menu, and release clears the shared icons, so
					// state 16 must not be painted afterwards.
					case 1:
						mainMenu.release();
						mainMenu = null;
						break;

					case 2:
						splashScreen = null;
						break;
				}

				// Move on with initialization.
				progressBar.setValue(100);
				gameScreen.fadeAlpha = 0;
				state = 1;
				break;
			}

			// 1. Update game screen.
			case 1:
				gameScreen.update();
				repaint(0, 0, screenWidth, screenHeight);
				break;

			// 2. Stage selection/loading.
			case 2:
			{
				// Each stage moves to a setup state exactly once and then bumps stage, so repeat
				// visits to state 2 take the next branch.
				switch (gameScreen.stage)
				{
					case 0:
						state = 6;
						gameScreen.stage++;
						break;

					case 1:
						state = 3;
						gameScreen.stage++;
						break;

					case 2:
						state = 9;
						gameScreen.stage++;
						break;
				}
				break;
			}

			// 3. Setup splash screen.
			case 3:
				state = 4;
				break;

			// 4. Run splash screen.
			case 4:
				repaint(0, 0, screenWidth, screenHeight);
				break;

			// 6. Setup main menu screen.
			case 6:
				state = 7;
				break;

			// 7. Run main menu screen.
			case 7:
				repaint(0, 0, screenWidth, screenHeight);
				break;

			// 9. Setup (playable levels).
			case 9:
				state = 10;
				levelReady = false;
				break;

			// 10. Loop (playable levels).
			case 10:
				// Start gameplay sound.
				if (GameScreen.soundOn && !paused)
					gameScreen.effects.playEvent(SoundManager.SND_BATTLEPHASE);

				repaint(0, 0, screenWidth, screenHeight);
				break;

			// 11. Load level (playable levels).
			case 11:
				// Level is not ready yet.
				gameScreen.level = null;
				// Set right before the test, so the branch below always runs on the first visit.
				levelReady = true;

				// Level is loaded.
				if (levelReady)
				{
					progressBar.setValue(100);
					gameScreen.level = new Level(this, gameScreen);

					// Stop sounds while loading.
					if (GameScreen.soundOn)
						gameScreen.effects.release();

					effects = new Effects(this, gameScreen);
					Effects.init();

					state = 12;
				}
				break;

			// 12. Setup effects (playable levels).
			case 12:
				// Wait until effects are loaded.
				if (effects.isFinished())
				{
					progressBar.finish();
					state = 13;
				}
				else
					progressBar.add(1);
				break;

			// 13. Loop effects (playable levels).
			case 13:
				if (GameScreen.worms[Effects.currentWorm].alive)
				{
					if (!paused)
						effects.fadeIn();
				}
				else
				{
					if (!paused)
						effects.fadeOut();
				}

				// Constantly updates sound state.
				if (GameScreen.soundOn)
					gameScreen.effects.tick();

				// Allow effects to be updated.
				if (effects != null)
				{
					effects.zoom = defaultZoom;

					// Derive the zoom level from the sensor value.
					if (Flags.sensorValue != 0)
					{
						// Sensor value converted to fixed point and scaled down; a nonzero reading
						// replaces the default zoom.
						effects.zoom = FixedMath.div(FixedMath.fromInt((int)Flags.sensorValue), 4096000);

						// Hard limit for zooming.
						if (effects.zoom < minZoom)
						{
							effects.zoom = minZoom;
							// Breaking here only leaves the switch, which is the same as reaching
							// the end of the case.
							break;
						}
						else if (effects.zoom > maxZoom)
						{
							effects.zoom = maxZoom;
							break;
						}
					}
				}
				break;

			// 14.
			case 14:
				if (gameSelect.equals("demo"))
					GameView.onKey(127);

				state = 9;
				break;

			// 15. Reset game.
			case 15:
				gameView.reset();
				GameScreen.pendingAction = 0;
				state = 10;
				break;
		}
	}

	private void handleInputState()
	{
		switch (state)
		{
			// Input for effects/gameplay.
			case 13:
				// The key is read and mapped only while effects run; processKeys also clears
				// keyEvent.
				effects.onEvent(processKeys());
				break;

			// Splash screen.
			case 4:
				splashScreen.tick();
				break;

			// Main menu screen.
			case 7:
				mainMenu.handleInput();
				break;

			// Game view.
			case 10:
				gameView.handleInput();
				break;

			case 11:
				break;

			// Sound option.
			case 16:
				// 0x200 picks sound on and 0x100 sound off; if both are held, off wins because it
				// is checked last.
				if ((keys & 0x200) == 512)
				{
					GameScreen.soundOn = true;
					state = 0;
				}

				if ((keys & 0x100) == 256)
				{
					GameScreen.soundOn = false;
					state = 0;
				}
				break;
		}
	}

	private int processKeys()
	{
		int keyAction = -99;

		// Map a new key event to an action.
		if (keyEvent == 1)
		{
			// Later checks overwrite earlier ones, so exact direction values beat bit flags when
			// several keys match.
			if ((keys & 0x200) == 512)
				keyAction = 11;

			if ((keys & 0x100) == 256)
				keyAction = 10;

			if ((keys & 0x10) == 16)
				keyAction = 5;

			if ((keys & 0x20) == 32)
				keyAction = 13;

			if ((keys & 0x40) == 64)
				keyAction = 0;

			if ((keys & 0x80) == 128)
				keyAction = 12;

			if (keys == 5)
				keyAction = 1;

			if (keys == 1)
				keyAction = 2;

			if (keys == 9)
				keyAction = 3;

			if (keys == 4)
				keyAction = 4;

			if (keys == 8)
				keyAction = 6;

			if (keys == 6)
				keyAction = 7;

			if (keys == 2)
				keyAction = 8;

			if (keys == 10)
				keyAction = 9;

			keyEvent = 0;
		}

		// Mode 0: clear the pending action.
		if (touchMode == 0)
		{
			// Touch mode 0 clears the queued action instead of mapping keys; a dead worm under AI
			// mode 1 drops back to mode 0 unless action 36 is running.
			Effects.pendingAction = -99;

			switch (GameScreen.worms[Effects.currentWorm].ai.mode)
			{
				case 1:
					if (!GameScreen.worms[Effects.currentWorm].alive && effects.currentAction != 36)
					{
						GameScreen.worms[Effects.currentWorm].ai.setMode(0);
						GameScreen.worms[Effects.currentWorm].ai.controller.target.x = 0;
					}
					break;
			}
		}
		else
		{
			// The same mapping as above, but written to the shared pending action and done without
			// a new key event.
			if ((keys & 0x200) == 512)
				Effects.pendingAction = 11;

			if ((keys & 0x100) == 256)
				Effects.pendingAction = 10;

			if ((keys & 0x10) == 16)
				Effects.pendingAction = 5;

			if ((keys & 0x20) == 32)
				Effects.pendingAction = 13;

			if ((keys & 0x40) == 64)
				Effects.pendingAction = 0;

			if ((keys & 0x80) == 128)
				Effects.pendingAction = 12;

			if (keys == 5)
				Effects.pendingAction = 1;

			if (keys == 1)
				Effects.pendingAction = 2;

			if (keys == 9)
				Effects.pendingAction = 3;

			if (keys == 4)
				Effects.pendingAction = 4;

			if (keys == 8)
				Effects.pendingAction = 6;

			if (keys == 6)
				Effects.pendingAction = 7;

			if (keys == 2)
				Effects.pendingAction = 8;

			if (keys == 10)
				Effects.pendingAction = 9;
		}

		return keyAction;
	}

	private static void collectGarbage()
	{
		// Collect garbage a couple times, then sleep before continuing.
		try
		{
			System.gc();
			System.gc();
			Thread.sleep(500);
		}
		catch (Exception ex)
		{
			// Ignore interruptions.
		}
	}

	public final synchronized void yieldThread()
	{
		if (super.thread != null)
			Thread.yield();
	}

	public final void pause()
	{
		// Pause game.
		if (!paused)
		{
			// Sound state is recorded before muting so that resume can restore it.
			soundWasOn = GameScreen.soundOn;
			if (soundWasOn)
			{
				GameScreen.soundOn = false;
				// Remembers the player index that was playing; resume restarts music only when
				// this was 5, the MIDI player.
				gameScreen.effects.currentSound = gameScreen.effects.findPlaying();
				gameScreen.effects.release();
				collectGarbage();
			}

			paused = true;
			timerActive = false;
			pauseTime = System.currentTimeMillis();
		}
	}

	public final void resume()
	{
		// Resume game.
		if (paused)
		{
			paused = false;

			// Correct timer.
			pauseTime = System.currentTimeMillis() - pauseTime;
			GameScreen.totalPausedTime += pauseTime;
			timerActive = false;

			// Restore sound if it was on before pausing.
			if (!GameScreen.soundOn && soundWasOn)
			{
				GameScreen.soundOn = true;

				// Restart the music if it was playing.
				if (gameScreen.effects.currentSound == 5)
					gameScreen.effects.playEvent(SoundManager.SND_BATTLEPHASE);
			}
		}
	}

	public final void onHide()
	{
		pause();
	}

	public final void exitGame()
	{
		// Kill sound player.
		if (gameScreen != null)
		{
			if (gameScreen.effects != null)
				gameScreen.effects.release();
		}

		// Quit the midlet.
		app.quitApp();
	}

	/**
	 * Draws only for states that have a screen; other states leave the canvas untouched.
	 */
	public final void paint(Graphics g)
	{
		switch (state)
		{
			// 1. Loading.
			case 1:
				progressBar.paint(g);
				break;

			// 4. Splash screen.
			case 4:
				splashScreen.paint(g);
				break;

			// 7. Main menu.
			case 7:
				mainMenu.paint(g);
				break;

			case 10:
				gameView.paint(g);
				break;

			case 11:
				break;

			case 12:
				progressBar.paint(g);
				break;

			case 13:
				effects.paint(g);
				break;

			// Sound option.
			case 16:
			{
				int[] rgb;
				int[] top = { 253, 92, 30 };
				int[] bottom = { 227, 183, 101 };

				// Draw background gradient.
				for (int i = 0; i <= screenHeight; i++)
				{
					rgb = GameScreen.gradientColor(top, bottom, screenHeight, i);
					g.setColor(rgb[0], rgb[1], rgb[2]);
					// Each 1-pixel band is drawn at i - 1, so the first band lands at y = -1 and
					// the loop runs screenHeight + 1 times.
					g.fillRect(0, i - 1, screenWidth, 1);
				}

				// Draw logo image.
				g.drawImage(GameScreen.logoImage,
					(screenWidth >> 1) - (GameScreen.logoImage.getWidth() >> 1), 20, 0);

				// Render music note icon.
				GameScreen.noteIcon.draw(g, 0, (screenWidth >> 1) - 10, (screenHeight >> 1) - 8);

				// Render all icons.
				GameScreen.soundIcon.draw(g, 1, 5, screenHeight - 30);
				GameScreen.soundIcon.draw(g, 0, screenWidth - (GameScreen.soundIcon.width + 5), screenHeight - 30);
				break;
			}
			default:
				break;
		}
	}

	public final void runFrame()
	{
		handleInputState();
		update();
		saveElapsed();

		// Quitting assumes gameScreen and its effects exist, so a quit before init would throw.
		if (quitRequested)
		{
			GameScreen.soundOn = false;
			gameScreen.effects.release();

			if (gameView != null)
				GameView.release();

			app.destroyApp(false);
		}
	}

	private void saveElapsed()
	{
		// Stores the sensor value as the frame delta that MainMenu adds to its timers.
		elapsedTime = Flags.sensorValue;
	}
}
