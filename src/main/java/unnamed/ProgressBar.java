/*
 * Draws a loading screen with a gradient background, a centred image and a horizontal bar whose
 * fill and percent label follow a static counter. reset sets the maximum and must come before
 * paint, because paint divides by it and a zero maximum makes the integer division throw
 * ArithmeticException. add and complete move the counter, capped at the maximum.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
   private GameScreen2 screen;
   private Vector particles;
   private int maxValue;
   /**
    * Static, so every bar shares one counter; reset starts it at 1, not 0.
    */
   public static int value;

   public ProgressBar(GameScreen2 screen) {
      this.screen = screen;
      this.particles = new Vector();
      new Random();
   }

   public final void reset(int max) {
      this.maxValue = max;
      value = 1;
      this.particles.removeAllElements();
   }

   public final void add(int amount) {
      value += amount;
      if (value > this.maxValue) {
         value = this.maxValue;
      }

   }

   public final void complete() {
      value = this.maxValue;
   }

   public final void paint(Graphics g) {
      int width = this.screen.screenWidth;
      int height = this.screen.screenHeight;
      int barWidth = width - 20;
      int barY = height - 20;
      // Width per unit in 8-bit fixed point: a 240 pixel screen gives barWidth 220, and with max
      // 50 the step is 1126, so value 25 fills 1126 * 25 >> 8 = 109 pixels.
      int step = (barWidth << 8) / this.maxValue;
      int filled = step * value >> 8;
      if (filled > barWidth) {
         filled = barWidth;
      }

      if (value >= this.maxValue) {
         filled = barWidth;
      }

      // Same scheme for the label: max 50 gives 512, and value 25 gives 50 percent.
      int percentStep = 25600 / this.maxValue;
      int percent = percentStep * value >> 8;
      String label = new StringBuffer().append(percent).append("%").toString();
      int labelWidth = GameScreen.font.stringWidth(label);
      int[] from = new int[]{253, 92, 30};
      int[] to = new int[]{227, 183, 101};
      int[] color;
      int i;
      // background gradient is painted only on the first frame
      if (percent == 1) {
         for(i = 0; i <= height; ++i) {
            color = lerpColor(from, to, height, i);
            g.setColor(color[0], color[1], color[2]);
            g.fillRect(0, i - 1, width, 1);
         }

         g.drawImage(GameScreen.barImage, (this.screen.screenWidth >> 1) - (GameScreen.barImage.getWidth() >> 1), 20, 0);
      }

      g.setColor(16777215);
      GameScreen.drawPanel(g, (width >> 1) - (labelWidth >> 1) - 3, barY, labelWidth + 4, 9);
      g.setColor(0);
      g.fillRect(8, barY + 3, barWidth + 4, 3);
      g.setColor(16777215);
      GameScreen.drawPanel(g, 8, barY + 2, barWidth + 4, 4);
      g.setColor(0);
      g.fillRect((width >> 1) - (labelWidth >> 1) - 2, barY + 1, labelWidth + 3, 8);
      g.setColor(16777215);
      g.fillRect((width >> 1) - (labelWidth >> 1), barY, labelWidth, 8);
      from = new int[]{255, 100, 0};
      to = new int[]{246, 215, 4};

      for(i = 0; i < filled; ++i) {
         color = GameScreen.lerpColor(from, to, barWidth, i);
         g.setColor(color[0], color[1], color[2]);
         // Columns under the label get a 7 pixel line, the rest a one pixel line on the bar's
         // centre row.
         if (10 + i >= (width >> 1) - (labelWidth >> 1) && 10 + i < (width >> 1) + (labelWidth >> 1)) {
            g.drawLine(10 + i, barY + 1, 10 + i, barY + 7);
         } else {
            g.drawLine(10 + i, barY + 4, 10 + i, barY + 4);
         }

         if (percent > 40 && percent < 60) {
            GameScreen.font.draw(g, label, (width >> 1) - (labelWidth >> 1), barY + 1);
         }
      }

      GameScreen.font.draw(g, label, (width >> 1) - (labelWidth >> 1), barY + 1);
      g.setColor(0);
      g.drawLine((width >> 1) - (labelWidth >> 1) - 1, barY + 1, (width >> 1) - (labelWidth >> 1) - 1, barY + 7);
      g.setColor(16777215);
      g.drawLine((width >> 1) - (labelWidth >> 1) - 1, barY + 9, (width >> 1) + (labelWidth >> 1), barY + 9);
   }

   /**
    * Per channel, the step is (to - from) / steps in 8-bit fixed point; from 253 to 227 over 320
    * steps gives -20, so index 160 yields 253 - 13 = 240. Zero steps throws ArithmeticException.
    */
   private static int[] lerpColor(int[] from, int[] to, int steps, int index) {
      int[] result = new int[3];
      int delta = 0;
      int offset = 0;

      for(int i = 0; i < 3; ++i) {
         delta = (to[i] - from[i] << 8) / steps;
         offset = delta * index >> 8;
         result[i] = from[i] + offset;
      }

      return result;
   }
}
