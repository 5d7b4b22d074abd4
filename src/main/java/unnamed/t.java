/*
 * Renders a scene into an lcdui Graphics through the M3G Graphics3D singleton; the four-int Code
 * call must run first, since it fetches Graphics3D and sets the viewport size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class t {

    private Graphics3D graphics3D;
    private static int renderHints = 0;
    private static int viewportX;
    private static int viewportY;
    private static int viewportWidth;
    private static int viewportHeight;
    private static boolean depthBuffer = true;
    static {
        new ad();
    }
    public final void Code(int flags) {
        renderHints = 0;
    }

    /**
     * x and y are ignored; the viewport always starts at the origin.
     */
    public final void Code(int x, int y, int width, int height) {
        graphics3D = Graphics3D.getInstance();
        viewportX = 0;
        viewportY = 0;
        viewportWidth = width;
        viewportHeight = height;
    }

    public final void Code(Graphics g, g scene) {
        graphics3D.bindTarget(g, depthBuffer, renderHints);
        graphics3D.setViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        try {
            graphics3D.render(scene);
        } catch (Exception e) {
        } finally {
            // Releasing in finally frees the target even when rendering throws, so the next
            // bindTarget can succeed.
            graphics3D.releaseTarget();
        }
    }
}
