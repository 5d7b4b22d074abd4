package harness;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs a MIDlet in MicroEmulator without a window: sends key codes, keeps the last frame. */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** URLs the MIDlet asked the phone to open with platformRequest. */
    public final List<String> requests = new ArrayList<String>();
    private volatile BufferedImage frame;
    private volatile int frames;
    /** Actions to run once the next frame is painted (see betweenFrames). */
    private final List<FutureTask<Void>> betweenFrames = new ArrayList<FutureTask<Void>>();

    private Phone() {
    }

    /** Starts the MIDlet class with the app properties of the JAD file (path from the repo root). */
    public static Phone start(String midlet, String jad) {
        final Phone phone = new Phone();
        final NoUiDisplayComponent display = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                synchronized (phone.requests) {
                    phone.requests.add(url);
                }
                return false;
            }
        };
        display.addDisplayRepaintListener(image -> {
            phone.frame = copy(image);
            phone.frames++;
            synchronized (phone.betweenFrames) {
                phone.betweenFrames.forEach(FutureTask::run);
                phone.betweenFrames.clear();
            }
        });
        Common common = new Common(context);
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320"));
        if (midlet != null) {
            args.addAll(Arrays.asList(midlet, "--propertiesjad", jad));
        }
        common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        return phone;
    }

    private static BufferedImage copy(MutableImage image) {
        BufferedImage source = (BufferedImage) ((J2SEMutableImage) image).getImage();
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(source, 0, 0, null);
        return copy;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    /** The last frame the MIDlet painted, or null before the first. */
    public BufferedImage frame() {
        return frame;
    }

    /**
     * Runs the action between two frames and returns once it has run. The emulator paints on its
     * event thread while the program's frame thread waits for the paint to end (serviceRepaints),
     * so an action run right after a paint never meets the program part-way through a frame.
     */
    public void betweenFrames(Runnable action) {
        FutureTask<Void> task = new FutureTask<Void>(action, null);
        synchronized (betweenFrames) {
            betweenFrames.add(task);
        }
        try {
            task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            task.cancel(false); // not to run later, after the test has gone on
            throw new AssertionError("no frame was painted to run the action between", e);
        }
    }

    /** Presses and holds a key for at least 150 ms and until a whole frame has run with it held, then releases it. */
    public void press(int keyCode) {
        int painted = frames;
        display().keyPressed(keyCode);
        sleep(150);
        waitFor(() -> frames >= painted + 3 || MIDletBridge.getMIDletAccess() == null, 5000);
        if (MIDletBridge.getMIDletAccess() != null) { // the key may have ended the program
            display().keyReleased(keyCode);
        }
        sleep(150);
    }

    public void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Waits up to the given milliseconds for the condition; answers whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // the program is still building what the condition reads
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
