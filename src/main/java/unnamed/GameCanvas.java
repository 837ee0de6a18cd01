/*
 * Runs a GameEngine behind a single shared canvas and shows the engine's screen image centred,
 * stretched to the screen when it is taller than 100 pixels. runGame starts the engine and blocks
 * its caller on a shared lock until wakeUp is called, then returns the results vector or null
 * depending on engine status. A tap inside the drawn image, the OK command, or FIRE after RIGHT
 * opens the engine's link; EXIT, or FIRE after anything else, sends the application to the
 * background. run either repaints every 50 ms with no end, or, when finished is set, plays
 * engine.timeline frame by frame while running stays true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    private GameEngine engine;
    /**
     * The singleton is built when the class loads, and screenWidth and screenHeight are assigned
     * only in its constructor, so they keep the canvas size from that moment.
     */
    private static GameCanvas instance = new GameCanvas();
    /**
     * Used only by runGame and wakeUp for their wait/notify handshake.
     */
    private static Object lock = new Object();
    private static int screenWidth;
    private static int screenHeight;
    private int offsetX;
    private int offsetY;
    private static boolean waiting = false;
    private int pointerX;
    private int pointerY;
    private int imageWidth;
    private int imageHeight;
    protected static MIDlet midlet;
    private int lastKey;
    private Image image;
    protected Vector results;
    static boolean finished = false;
    static boolean running = false;

    private GameCanvas() {
        screenWidth = this.getWidth();

        screenHeight = this.getHeight();

    }

    /**
     * The caller's thread stays blocked until wakeUp runs. Only engine statuses 0 and 3 return the
     * results vector; any other status, or any exception on the way, returns null.
     */
    public static Vector runGame(MIDlet midlet) {



        try {
            GameCanvas.midlet = midlet;
            // A new, empty vector is made on each call, so results from an earlier run are never
            // returned.
            GameCanvas.getInstance().results = new Vector(2);
            finished = false;
            GameCanvas.getInstance().engine = new GameEngine(GameCanvas.midlet, screenWidth, screenHeight);





            // waiting is set before the engine starts so that a wakeUp fired while start is still
            // running clears it and the wait below is skipped.
            waiting = true;
            GameCanvas.getInstance().engine.start(false);


            // Blocks the calling thread until wakeUp calls notify. A notify sent before this wait
            // begins is not remembered, but it has cleared waiting, and then there is no wait.
            synchronized (lock) {
                try {
                    if (waiting) {
                        lock.wait();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (GameCanvas.getInstance().engine.getStatus() == 0 || GameCanvas.getInstance().engine.getStatus() == 3) {
                return GameCanvas.getInstance().results;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }



    }

    /**
     * instance is never set to null in this class, so this returns the object created at class
     * load.
     */
    static GameCanvas getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new GameCanvas();


        return instance;
    }

    /**
     * Command types other than OK and EXIT are ignored.
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd.getCommandType() == Command.OK) {
            launchLink();
            return;
        }
        if (cmd.getCommandType() == Command.EXIT) {
            dismiss();



        }
    }

    /**
     * Clearing running ends the timeline loop in run after its current pass. When platformRequest
     * returns true, the MIDlet has to exit before the request is served, so it destroys itself;
     * otherwise the display is just released.
     */
    private void launchLink() {
        running = false;

        String link = this.engine.getLink();



        try {
            if (midlet.platformRequest(link)) {


                midlet.notifyDestroyed();
            }
            clearDisplay();

        } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * In MIDP, setCurrent(null) asks for the application to be moved to the background.
     */
    private static void dismiss() {
        running = false;
        Display.getDisplay(midlet).setCurrent(null);


    }

    /**
     * Only runGame waits on lock, so one notify is enough; if nobody is waiting yet, clearing
     * waiting keeps runGame from starting the wait at all.
     */
    protected static void wakeUp() {
        synchronized (lock) {



            try {
                lock.notify();
                waiting = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void pointerDragged(int pX, int pY) {
        this.pointerX = pX;
        this.pointerY = pY;
        this.repaint();


    }

    /**
     * The clip is widened to the whole canvas for the background fill, and the caller's clip is
     * restored at the end.
     */
    public void paint(Graphics g) {
        int savedClip[] = new int[4];
        savedClip[0] = g.getClipX();
        savedClip[1] = g.getClipY();
        savedClip[2] = g.getClipWidth();
        savedClip[3] = g.getClipHeight();



        g.setColor(0xf5f5f5);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (null != GameCanvas.getInstance().engine) {
            GameCanvas.getInstance().image = GameCanvas.getInstance().engine.getScreenImage();


            if (null != GameCanvas.getInstance().image) {
                imageWidth = GameCanvas.getInstance().image.getWidth();
                imageHeight = GameCanvas.getInstance().image.getHeight();
                Image image2 = GameCanvas.getInstance().image;

                // Images 100 pixels tall or shorter are drawn at their own size.
                if (imageHeight > 100) {
                    // stretch to the screen size: columns first, then rows
                    Image sourceImage = GameCanvas.getInstance().image;
                    final int sourceImageWidth = sourceImage.getWidth();
                    final int sourceImageHeight = sourceImage.getHeight();

                    Image stretchedImage = Image.createImage(screenWidth, sourceImageHeight);
                    Graphics g2 = stretchedImage.getGraphics();
                    // wS is source pixels per screen column in 16.16 fixed point, and wD starts
                    // half a step in so each sample falls mid-column. With a 120-pixel source on a
                    // 240-pixel screen, wS = 120*65536/240 = 32768, or 0.5.
                    final int wS = (sourceImageWidth << 16) / screenWidth;


                    int wD = wS / 2;
                    for (int x = 0; x < screenWidth; x++) {
                        g2.setClip(x, 0, 1, sourceImageHeight);
                        // The whole source is drawn shifted so that source column wD>>16 lands on
                        // column x, and the one-pixel clip keeps only that column. With wS 32768
                        // and x = 10, wD = 16384+10*32768 = 344064, and 344064>>16 = 5, so source
                        // column 5 fills column 10.
                        g2.drawImage(sourceImage, x - (wD >> 16), 0, Graphics.TOP | Graphics.LEFT);
                        wD += wS;
                    }

                    sourceImage = stretchedImage;
                    Image destImage = Image.createImage(screenWidth, screenHeight);
                    g2 = destImage.getGraphics();

                    final int sourceImageHeight2 = sourceImage.getHeight();
                    // Rows are resampled in the same way from the column-stretched image, which
                    // already has the screen width.
                    final int hS = (sourceImageHeight2 << 16) / screenHeight;


                    int hD = hS / 2;
                    for (int y = 0; y < screenHeight; y++) {
                        g2.setClip(0, y, screenWidth, 1);
                        g2.drawImage(sourceImage, 0, y - (hD >> 16), Graphics.TOP | Graphics.LEFT);
                        hD += hS;
                    }

                    image2 = destImage;

                    imageWidth = image2.getWidth();
                    imageHeight = image2.getHeight();

                }

                // These offsets and sizes record where the image was placed, for the hit test in
                // pointerPressed.
                offsetX = (screenWidth - imageWidth) / 2;
                offsetY = (screenHeight - imageHeight) / 2;

                g.drawImage(image2, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);

            } else {
                // With an engine but no screen image, the application is sent to the background.
                clearDisplay();

            }
        }

        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    protected void pointerPressed(int pX, int pY) {
        this.pointerX = pX;
        this.pointerY = pY;

        // Both edges are inclusive. The bounds come from the last paint that drew an image; before
        // that all four are 0, so only a tap at (0,0) hits.
        if (this.pointerX >= offsetX && this.pointerX <= offsetX + imageWidth) {
            if (this.pointerY >= offsetY && this.pointerY <= offsetY + imageHeight) {

                launchLink();

            }
        }


        this.repaint();

    }

    protected void pointerReleased(int pX, int pY) {
        this.pointerX = pX;
        this.pointerY = pY;
        this.repaint();

    }

    /**
     * LEFT and RIGHT only record a choice: lastKey 2 for LEFT and 1 for RIGHT. FIRE opens the link
     * only when RIGHT was the last choice; with LEFT or no choice (0) it dismisses.
     */
    protected void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case LEFT:
                lastKey = 2;
                break;

            case RIGHT:
                lastKey = 1;
                break;

            case FIRE:
                if (lastKey == 1) {
                    launchLink();
                } else {
                    dismiss();
                }
                break;
        }

        this.repaint();
    }

    protected void keyReleased(int keyCode) {
    }

    private static void clearDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    /**
     * The branch is picked from finished once, when run starts. The first branch has no exit. The
     * second checks running only after a full pass through the timeline.
     */
    public void run() {
        if (!finished) {
            while (true) {
                try {
                    this.repaint();
                    synchronized (this) {
                        // wait(50) on this acts as a 50 ms pause, and it needs this object's
                        // monitor.
                        this.wait(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (engine != null && (GameCanvas.getInstance().engine.getScreenImage() != null)) {



                while (running) {

                    int len = engine.timeline.size();
                    for (int i = 0; i < len; i++) {
                        engine.showFrame(engine.timeline.frameAt(i));
                        int delay = engine.timeline.delayAt(i);


                        this.repaint();
                        // serviceRepaints makes the frame finish painting before the sleep, so
                        // each frame stays on screen for its own delay.
                        this.serviceRepaints();
                        try {
                            Thread.sleep(delay);


                        } catch (Exception e) {
                        }
                    }
                }
            }

        }
    }
}
