/*
 * Shows a full-screen splash with an hourglass image, and starts a thread that requests a repaint
 * and then calls the midlet's startGame.
 */
package Worms2007;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
   Worms2007_2 midlet;
   public Image splashImage = null;
   Thread loaderThread = null;

   public SplashCanvas(Worms2007_2 app) {
      this.midlet = app;
      super.setFullScreenMode(true);

      try {
         this.splashImage = Image.createImage("/res/Hglass.png");
         // The canvas is its own Runnable; if the image load throws, no thread starts.
         this.loaderThread = new Thread(this);
         this.loaderThread.start();
      } catch (Exception ignored) {
      }

      this.loaderThread = null;
   }

   @Override
   public final void paint(Graphics graphics) {
      graphics.setColor(6051458);
      graphics.fillRect(0, 0, 240, 260);
      // Anchor 20 is TOP|LEFT, so the image's top-left corner sits at (70, 80).
      graphics.drawImage(this.splashImage, 70, 80, 20);
      this.repaint();
   }

   public final void run() {
      this.repaint();
      this.midlet.startGame();
   }
}
