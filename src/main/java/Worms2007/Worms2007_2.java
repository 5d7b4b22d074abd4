/*
 * Creates the game canvas on the first start, initialises it, shows it and starts its loop.
 * pauseApp only yields the game thread. quitApp shuts down through destroyApp.
 */
package Worms2007;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.af;

public class Worms2007_2 extends MIDlet {
   private Worms2007_2 app;
   private af game;

   public Worms2007_2() {
      app = null;
      game = null;
      app = this;
   }

   public final void startApp() {
      // startApp can run again after pauseApp; the null check stops a resumed MIDlet from building
      // a second game.
      if(game == null) {
         game = new af(app);
         game.init(app);
         game.initResources();
         Display.getDisplay(this).setCurrent(game);
         Display.getDisplay(this).numColors();
         game.start();
      }

   }

   public final void destroyApp(boolean unconditional) {
      game = null;
      System.gc();
      this.notifyDestroyed();
   }

   public final void pauseApp() {
      game.yieldThread();
   }

   public final void quitApp() {
      app.destroyApp(false);
      app.notifyDestroyed();
      app = null;
   }
}
