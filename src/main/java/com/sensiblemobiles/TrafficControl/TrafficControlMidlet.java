package com.sensiblemobiles.TrafficControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class TrafficControlMidlet extends MIDlet {

    public static TrafficControlMidlet midlet;
    // read once: the canvases ask isNokiaAsha501 on every frame
    private static final String PLATFORM = System.getProperty("microedition.platform");
    public static boolean isRFWP; // handed to the ad SDK
    public static int shownCanvas; // the canvas painted last: 1 main menu, 2 game
    public MainCanvas mainCanvas;

    public TrafficControlMidlet() {
        midlet = this;
    }

    /**
     * That phone has a BACK command of its own instead of the drawn back buttons.
     */
    public static boolean isNokiaAsha501() {
        return PLATFORM != null && PLATFORM.indexOf("Asha501") >= 0;
    }

    public void callMainCanvas() {
        Display.getDisplay(this).setCurrent(mainCanvas);
    }

    protected void startApp() {
        // A resumed MIDlet keeps the screen it had.
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
            callMainCanvas();
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
