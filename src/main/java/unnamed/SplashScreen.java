/*
 * Shows three full-screen splash images in turn, each centred on its own fill colour. Each paint
 * call first advances the timer, so the phase moves on after every three whole seconds of
 * painting. A key press in handleInput also moves to the next image. Stepping past the last image
 * sets the owning screen's screenState to 0. phase and secondCounter are static and are reset by
 * the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen {
    
    private GameScreen2 screen;
    private GameScreen gameScreen;
   
    private static int secondCounter;
    
    private static int phase;

    public long lastTime;
    
    public SplashScreen(GameScreen2 screen, GameScreen gameScreen) {
        this.screen = screen;
        this.gameScreen = gameScreen;
        secondCounter = 0;
        phase = 0;
        lastTime = System.currentTimeMillis();
    }
    
    public final void paint(final Graphics g) {
        final int SCREEN_WIDTH = screen.screenWidth;
        final int SCREEN_HEIGHT = screen.screenHeight;
        
        // Timing only advances while paint keeps being called.
        this.updatePhase();
        
        try {
            switch (phase) {
                case 0:
                    {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    // The image is centred as half the screen minus half the image; for example a
                    // width of 240 and an image 100 wide gives 120 - 50 = 70.
                    g.drawImage(GameScreen.splashFrame0, (SCREEN_WIDTH >> 1)-(GameScreen.splashFrame0.getWidth() >> 1), (SCREEN_HEIGHT >> 1)-(GameScreen.splashFrame0.getHeight() >> 1), 0);
                    break;
                    }
                case 1:
                    {
                    g.setColor(0x2f63b3);
                    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    g.drawImage(GameScreen.splashFrame1, (SCREEN_WIDTH >> 1)-(GameScreen.splashFrame1.getWidth() >> 1), (SCREEN_HEIGHT >> 1)-(GameScreen.splashFrame1.getHeight() >> 1), 0);
                    break;
                    }
                case 2:
                    {
                    g.setColor(0x7c87a9);
                    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    g.drawImage(GameScreen.splashFrame2, (SCREEN_WIDTH >> 1)-(GameScreen.splashFrame2.getWidth() >> 1), (SCREEN_HEIGHT >> 1)-(GameScreen.splashFrame2.getHeight() >> 1), 0);
                    break;
                    }
            }
        } catch(Exception ex) {
            
        }
    }
    
    public final void handleInput() {
        if (Flags.changed == 1) {
            // Either the 0x10 or the 0x200 bit in keyState skips to the next image.
            if (((Flags.keyState & 0x10) == 16) || 
                    ((Flags.keyState & 0x200) == 512) || 
                    (( Flags.keyState & 0x10) == 16)) {
                phase++;
                if (phase > 2) {
                    // phase is stepped back to 2 so that paint still has a matching case after the
                    // state change.
                    phase--;
                    screen.screenState = 0;
                }
            }
            // The flag is cleared so one key event advances at most one phase.
            Flags.changed = 0;
        }
    }
    
    // advances to the next splash image every three seconds
    private void updatePhase() {
        
        long time = System.currentTimeMillis() - lastTime;
        
        if (time >= 1000L) {
            // lastTime is reset to now rather than moved forward by 1000, so any extra
            // milliseconds are dropped; 1300 ms elapsed counts as one second.
            lastTime = System.currentTimeMillis();
            
            if (++secondCounter == 3) {
                secondCounter = 0;
                phase++;
                // Here phase stays at 3, which matches no case in paint, so nothing is drawn.
                if (phase > 2) {
                    screen.screenState = 0;
                }
            }
            
        }
    }
}
