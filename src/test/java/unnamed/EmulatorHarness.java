/*
 * Test harness: runs a MIDlet inside MicroEmulator 2.0.4 in this JVM, headless (what
 * org.microemu.app.Headless does), with a 240x320 device and in-memory record stores.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

public final class EmulatorHarness {
    /** Device key codes (MicroEmulator's defaults): the Canvas game actions and the soft keys. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5,
            SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = '*', POUND = '#';

    private static RecordStoreManager lastStores;

    /** Every URL the MIDlet passed to platformRequest, in order. */
    public final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Throwables that escaped any thread while this harness was running. */
    public final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    /** How long press() holds a key down, and how long it waits after the release (ms). */
    public long holdMs = 120, gapMs = 150;

    private MIDlet midlet;
    private MIDletAccess access;

    private EmulatorHarness() {
    }

    /** Starts the MIDlet class with empty record stores; returns once its startApp has run and it shows a screen (or 5 s passed). */
    public static EmulatorHarness start(String midletClass) {
        return start(midletClass, false);
    }

    /** keepRecordStores: reuse the record stores of the previous start in this JVM (a restart of the phone program). */
    public static EmulatorHarness start(String midletClass, boolean keepRecordStores) {
        System.setProperty("java.awt.headless", "true");
        final EmulatorHarness h = new EmulatorHarness();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            h.uncaught.add(e);
            e.printStackTrace();
        });
        Common emulator = new Common(h.new Context());
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
                "--appclassloader", "system", midletClass));
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                true, false), J2SEDevice.class);
        if (keepRecordStores && lastStores != null)
            emulator.setRecordStoreManager(lastStores);
        lastStores = emulator.getRecordStoreManager();
        emulator.initMIDlet(true);
        h.midlet = MIDletBridge.getCurrentMIDlet();
        if (h.midlet == null || h.midlet instanceof Launcher)
            throw new IllegalStateException("MIDlet " + midletClass + " did not start");
        h.access = MIDletBridge.getMIDletAccess(h.midlet);
        h.waitFor(() -> h.current() != null, 5000);
        return h;
    }

    public MIDlet midlet() {
        return midlet;
    }

    /** True while the MIDlet has not called notifyDestroyed (nor been stopped). */
    public boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    private DisplayAccess display() {
        return access.getDisplayAccess();
    }

    /** The Displayable the MIDlet shows now. */
    public Displayable current() {
        return display().getCurrent();
    }

    /** Presses a key, holds it holdMs, releases it, waits gapMs. Keys go through the emulator's event thread. */
    public void press(int keyCode) {
        hold(keyCode, holdMs);
    }

    public void press(int keyCode, int times) {
        for (int i = 0; i < times; i++)
            press(keyCode);
    }

    public void hold(int keyCode, long ms) {
        DisplayAccess d = display();
        d.keyPressed(keyCode);
        sleep(ms);
        d.keyReleased(keyCode);
        sleep(gapMs);
    }

    /** Fires the command with this label on the current screen (a soft-key menu entry of a Form/TextBox). */
    public void command(String label) {
        Displayable d = current();
        for (Object o : display().getCurrentUI().getCommandsUI()) {
            Command c = ((org.microemu.device.ui.CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                sleep(gapMs);
                return;
            }
        }
        throw new IllegalStateException("no command '" + label + "' on " + d);
    }

    /** Puts text into the current TextBox, or into the first TextField of the current Form. */
    public void type(String text) {
        Displayable d = current();
        if (d instanceof TextBox) {
            ((TextBox) d).setString(text);
            return;
        }
        if (d instanceof Form) {
            Form f = (Form) d;
            for (int i = 0; i < f.size(); i++)
                if (f.get(i) instanceof TextField) {
                    ((TextField) f.get(i)).setString(text);
                    return;
                }
        }
        throw new IllegalStateException("no text entry on " + d);
    }

    /** The emulator's window was minimised / restored (MicroEmulator calls pauseApp / startApp). */
    public void pause() {
        access.pauseApp();
    }

    public void resume() throws Exception {
        access.startApp();
    }

    /** Polls cond every 20 ms until it holds or timeoutMs passes; returns its last value. */
    public boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            sleep(20);
        }
        return true;
    }

    /** A copy of the last painted screen (240x320). */
    public BufferedImage screen() {
        J2SEMutableImage img = (J2SEMutableImage) org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage();
        BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(img.getImage(), 0, 0, null);
        return copy;
    }

    public void saveScreen(File png) throws IOException {
        ImageIO.write(screen(), "png", png);
    }

    /** Ends the MIDlet as the emulator does (destroyApp(true), then back to the launcher). */
    public void stop() {
        if (!running())
            return;
        try {
            access.destroyApp(true);
        } catch (Exception e) {
            uncaught.add(e);
        }
        MIDletBridge.notifyDestroyed();
    }

    /**
     * Starts the stand-in server (stubs/GameServerStub.java, fresh data) on a free local port in a child JVM,
     * waits until it answers, and sets -Dcommunity.server to it: call it before the first start() of a JVM.
     * The child's output goes to target/stub-server.log; it is killed when this JVM exits.
     */
    public static String startServer() throws IOException {
        return startServer(null);
    }

    /** The same with the stand-in's data file (e.g. a test's own, written under target/); null = its default. */
    public static String startServer(String dataFile) throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        File log = new File("target/stub-server.log");
        log.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/GameServerStub.java", String.valueOf(port)));
        if (dataFile != null)
            cmd.add(dataFile);
        final Process server = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroyForcibly));
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException notYet) {
                if (!server.isAlive() || System.currentTimeMillis() > end)
                    throw new IOException("stand-in server did not start, see " + log);
                sleep(100);
            }
        }
        String url = "http://127.0.0.1:" + port;
        System.setProperty("community.server", url);
        return url;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What org.microemu.app.Headless wires up, with platformRequest recorded. */
    private final class Context implements EmulatorContext {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return displayComponent;
        }

        public InputMethod getDeviceInputMethod() {
            return inputMethod;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fontManager;
        }

        public InputStream getResourceAsStream(String name) {
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            platformRequests.add(url);
            return false;
        }
    }
}
