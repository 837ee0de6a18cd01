package com.sensiblemobiles.TrafficControl;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the game once in a headless MicroEmulator at 640x360, as the phone would, for every
 * test in this JVM.
 */
public final class Phone {

    private static boolean started;

    public static synchronized TrafficControlMidlet start() throws InterruptedException {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "640", "360",
                    "--propertiesjad", "src/main/manifest/MANIFEST.MF", TrafficControlMidlet.class.getName()});
        }
        waitForScreen(MainCanvas.class);
        return TrafficControlMidlet.midlet;
    }

    /** Waits up to five seconds for a screen of that class to be shown; returns the screen shown. */
    public static Displayable waitForScreen(Class screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    public static Displayable current() {
        return TrafficControlMidlet.midlet == null ? null : Display.getDisplay(TrafficControlMidlet.midlet).getCurrent();
    }

    /** Taps the main menu's item: 0 Play, 1 High Score, 2 More Games, 3 Exit. */
    public static void tapMenu(int item) {
        MainCanvas.instance.pointerPressed(320, MainCanvas.instance.itemTop(item) + 1);
    }
}
