package Coral;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas base of the game: runs the frame loop on its own thread, keeps the screen size and
 * turns the phone's keys into the bit mask its subclass reads.
 */
public abstract class KeyState extends Canvas implements Runnable {
    /** Held keys: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 0x20 '#', 0x40 '0', 0x80 '*',
     *  0x100 left soft key (back, under the back icon), 0x200 right soft key (confirm, under the
     *  forward icon); keypad 1/3/7/9 hold two direction bits. */
    public static int keys;
    /** Set to 1 by each key press; the readers clear it once they have handled the key. */
    public static int eventFlag;
    /** 0 while no key is held. */
    public static int idle;
    /** Name and version shown on the about page, from the JAD. */
    public static String versionMajor = "";
    public static String versionMinor = "";

    public int canvasWidth;
    public int canvasHeight;
    /** Milliseconds the last frame took. */
    public long elapsedTime;

    /** At most 20 frames a second: the battle clamps shorter frames to its 0.04 s time step
     *  (GameCanvas.minFrameScale), at which a mine at rest bounces on the spot for ever. */
    private static final int FRAME_MILLIS = 50;
    private Thread thread;
    private MIDlet midlet;

    protected KeyState() {
        setFullScreenMode(true);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
    }

    public final void setMidlet(MIDlet midlet) {
        this.midlet = midlet;
        versionMajor = "" + midlet.getAppProperty("MIDlet-Name");
        versionMinor = "" + midlet.getAppProperty("MIDlet-Version");
    }

    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (thread != null && midlet != null) {
            long now = System.currentTimeMillis();
            elapsedTime = now - last;
            last = now;
            runFrame();
            repaint();
            serviceRepaints();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - now);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        render(g);
    }

    protected abstract void runFrame();

    protected abstract void render(Graphics g);

    public abstract void onCallIn();

    public abstract void onCallOut();

    protected void hideNotify() {
        onCallIn();
    }

    protected void showNotify() {
        onCallOut();
    }

    protected void sizeChanged(int w, int h) {
        canvasWidth = w;
        canvasHeight = h;
    }

    protected void keyPressed(int keyCode) {
        keys = bits(keyCode);
        idle = 1;
        eventFlag = 1;
    }

    protected void keyReleased(int keyCode) {
        keys = 0;
        idle = 0;
    }

    private int bits(int keyCode) {
        switch (keyCode) {
            case KEY_NUM1: return 5;
            case KEY_NUM2: return 1;
            case KEY_NUM3: return 9;
            case KEY_NUM4: return 4;
            case KEY_NUM5: return 0x10;
            case KEY_NUM6: return 8;
            case KEY_NUM7: return 6;
            case KEY_NUM8: return 2;
            case KEY_NUM9: return 10;
            case KEY_NUM0: return 0x40;
            case KEY_POUND: return 0x20;
            case KEY_STAR: return 0x80;
            case -6: return 0x100;
            case -7: return 0x200;
        }
        switch (getGameAction(keyCode)) {
            case UP: return 1;
            case DOWN: return 2;
            case LEFT: return 4;
            case RIGHT: return 8;
            case FIRE: return 0x10;
        }
        return 0;
    }
}
