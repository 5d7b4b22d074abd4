/*
 * Starts the game. startApp builds, initialises, shows and starts one GameCanvas, but only on the
 * first call, since canvas stays set afterwards. destroyApp drops the canvas and signals
 * destruction, and exit runs destroyApp, signals again and clears midlet.
 */
package Worms2007;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    public final void pauseApp()
	{
    }

    protected final void startApp()
    {
	    if ( canvas == null ) {
		    canvas = new GameCanvas( midlet );
		    canvas.setMidlet(midlet);
		    canvas.initGame();
		    Display.getDisplay( this ).setCurrent( canvas );
		    Display display = Display.getDisplay(this);
		    int numColors = display.numColors();

		    canvas.start();
	    }
    }

    public final void destroyApp(boolean unconditional)
    {
	    canvas = null;
	    System.gc();
	    notifyDestroyed();
    }


    /**
     * midlet must be set here because startApp hands it to the canvas.
     */
    public MainMidlet() {
	    midlet = this;
    }


    public final void exit() {
		midlet.destroyApp(false);
		midlet.notifyDestroyed();
	    midlet = null;
    }
    private MainMidlet midlet = null;

    private GameCanvas canvas = null;
}
