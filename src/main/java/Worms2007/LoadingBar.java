/*
 * Tracks loading progress in a static counter shared by every instance and paints a loading screen
 * from it. start sets the target and zeroes the counter, advance moves it forward, and paint turns
 * it into a bar width and a percentage using 8-bit fixed-point scaling. paint divides by total, so
 * start must be called with a nonzero total before the first paint.
 */
package Worms2007;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class LoadingBar {
    public LoadingBar(GameCanvas gameCanvas) {
        canvas = gameCanvas;
        new Random();
    }
    public final void start(int i) {
        total = i;
        progress = 0;
    }
    /**
     * Each call adds 3 and clamps at total, so a total of 10 fills after four calls (3, 6, 9, 10).
     * The 100 ms sleep runs on the caller's thread.
     */
    public final void advance() {
        progress=progress+3;
        try {
            Thread.sleep(100);
        } catch (Exception exception) {
        }
        if (progress > total) {
            progress = total;
        }
    }
    public final void paint(Graphics g) {
        // The 156-pixel width is scaled by 256 before dividing so fractions survive. With total 60
        // the factor is 665, and progress 30 gives (665*30)>>8 = 77 pixels.
        int total_pixels = 156*256/total;
        int drawlen = (total_pixels * progress) >> 8;
        if (drawlen > 156) {
            drawlen = 156;
        }
        if (progress >= total) {
            drawlen = 156;
        }
        int pcomp = 100*256/total;
        // The same scaling truncates the percentage: 25600/60 = 426, and (426*30)>>8 = 49, not 50.
        int percent = (pcomp * progress) >> 8;
        String str = percent + "%";
        int str_width = WormsGame.menuSprite.textWidth(str);

        int[] from = {0xFD, 0x5C, 0x1E};
        int[] to = {0xE3, 0xB7, 0x65};
        int[] dg = null;
        // 206 one-pixel rows shade the background. Each row is placed at i-1, so rows -1 through
        // 204 are filled.
        for (int i=0; i<=205;i++) {
            dg = lerpColor(from, to, 205, i);
            g.setColor(dg[0], dg[1], dg[2]);
            g.fillRect(0, i-1, 176, 1);
        }
        g.drawImage(WormsGame.flagImage, 88-(WormsGame.flagImage.getWidth() >> 1), 20, 0);
        g.setColor(0xFFFFFF);
        System.gc();
        Runtime rt = Runtime.getRuntime();
        rt.freeMemory();
        int mheight = 9;
        int y = 185;
        WormsGame.drawBar(g, 88 - (str_width >> 1)-3, y, str_width+4, mheight);

        g.setColor(0x000000);
        g.fillRect(8, 188, 160, 3);
        g.setColor(0xFFFFFF);
        WormsGame.drawBar(g, 8, 187, 160, 3+1);
        g.setColor(0x000000);
        g.fillRect(88 - (str_width >> 1)-2, y+1, str_width+3, mheight-1);
        g.setColor(0xFFFFFF);
        g.fillRect(88 - (str_width >> 1), 185, str_width, mheight-1);
        int[] f = {0xFF, 100, 0};
        int[] t = {0xF6, 0xD7, 0x04};
        int[] da = null;
        for(int c = 0; c < drawlen;c++) {
            da = WormsGame.lerpColor(f, t, 156, c);
            g.setColor(da[0], da[1], da[2]);
            if ((10+c >= (88 - (str_width >> 1))) && (10+c < (88+(str_width >> 1)))) {
                g.drawLine(10+c, y+1, 10+c, y+mheight-2);
            } else {
                g.drawLine(10+c, y+4, 10+c, y+4);
            }
            if ((percent > 40) && (percent < 60)) {
                WormsGame.menuSprite.drawText(g, str, 88 - (str_width >> 1), y+1);
            }
        }
        WormsGame.menuSprite.drawText(g, str, 88 - (str_width >> 1), y+1);
        g.setColor(0x000000);
        g.drawLine(88 - (str_width >> 1)-1, y+1, 88 - (str_width >> 1)-1, y+mheight-2);
        g.setColor(0xFFFFFF);
        g.drawLine(88 - (str_width >> 1)-1, y+9, 88 + (str_width >> 1), y+9);

    }

    /**
     * Each channel's step is (difference<<8)/steps, so index 0 gives from and index steps gives
     * roughly to. steps must be nonzero.
     */
    private static int[] lerpColor(int[] from, int[] to, int steps, int index) {
        int[] c = new int[3];
        int v = 0;
        int t = 0;
        for (int i=0; i<3; i++) {
            v = to[i]-from[i];
            t = (v << 8)/steps;
            c[i] = from[i]+((t*index) >> 8);
        }
        return c;
    }

    private GameCanvas canvas;
    private int total;
    public static int progress;
}
