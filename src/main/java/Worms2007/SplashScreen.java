/*
 * Shows three logo screens in turn, each a centred image on a solid background. A screen advances
 * every three seconds or on key bit 0x10 or 0x200, and after the last one canvas.state is set to 0
 * so the loader moves on. Time only advances inside draw, so the sequence stands still whenever
 * draw is not called.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;

import Coral.KeyState;

public final class SplashScreen {


	public SplashScreen( GameCanvas canvas, MainMenuScreen gameData ) {
		this.canvas = canvas;
		this.gameData = gameData;
		secondCounter = 0;
		stage = 0;
		lastTime = System.currentTimeMillis();
	}


	public final void draw( Graphics g )
	{
		int width = canvas.screenWidth;
		int height = canvas.screenHeight;

		advanceSecond();
		// Drawing errors, such as a missing image, are swallowed, leaving just the background for
		// that frame.
		try {
			switch ( stage )
			{
				case 0:

					g.setColor( 255 << 16 | 255 << 8 | 255 );
					g.fillRect( 0, 0, width, height );
					g.drawImage(MainMenuScreen.thqSplash, ( width >> 1 ) - ( MainMenuScreen.thqSplash.getWidth() >> 1 ), ( height >> 1 ) - ( MainMenuScreen.thqSplash.getHeight() >> 1 ), 0);

					break;

				case 1:
					g.setColor( 47 << 16 | 99 << 8 | 179 );
					g.fillRect( 0, 0, width, height );
					g.drawImage(MainMenuScreen.t17Splash, ( width >> 1 ) - ( MainMenuScreen.t17Splash.getWidth() >> 1 ), ( height >> 1 ) - ( MainMenuScreen.t17Splash.getHeight() >> 1 ), 0);
					break;

				case 2:
					g.setColor( 124 << 16 | 135 << 8 | 169 );
					g.fillRect( 0, 0, width, height );
					g.drawImage(MainMenuScreen.rplogo, ( width >> 1 ) - ( MainMenuScreen.rplogo.getWidth() >> 1 ), ( height >> 1 ) - ( MainMenuScreen.rplogo.getHeight() >> 1 ), 0);
					break;
			}
		}
		catch ( Exception e )
		{
		}


	}


	protected final void tickInput()
	{

		if ( KeyState.eventFlag == 1 )
		{
			if ( ( ( KeyState.keys & 0x10 ) == 16 ) || ( ( KeyState.keys & 0x200 ) == 512 ) || ( ( KeyState.keys & 0x10 ) == 16 ) )
			{
				stage++;

				// stage is stepped back to 2 so draw keeps showing the last logo while state 0
				// takes over.
				if ( stage > 2 )
				{
					stage--;
					canvas.state = 0;
				}
			}

			KeyState.eventFlag = 0;
		}

	}

	// moves to the next screen every three seconds
	private void advanceSecond()
	{
		long elapsed = (System.currentTimeMillis() - lastTime);

		if ( elapsed >= 1000 )
		{
			// lastTime is reset to the current time rather than advanced by 1000, so any time
			// beyond a second is dropped; e.g. 1040 ms elapsed loses 40 ms.
			lastTime = System.currentTimeMillis();
			secondCounter++;
			if ( secondCounter == 3 )
			{
				secondCounter = 0;
				stage++;

				// stage stays at 3 here, which no case in draw matches.
				if ( stage > 2 )
					canvas.state = 0;
			}
		}
	}



	private GameCanvas            canvas;
	private MainMenuScreen gameData;

	private static int            secondCounter;
	private static int            stage;
	long lastTime;

}
