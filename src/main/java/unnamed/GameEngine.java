package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads the promo that GameCanvas shows: a bundled image strip and the link in the JAR manifest's
 * Promo-Link attribute.
 */
final class GameEngine implements Runnable {

    private static final String STRIP = "/res/game/promo.png";
    private static final int FRAME_DELAY = 600;
    private static final int LOADING = 1;
    private static final int FAILED = 2;
    // One pair for every run, so that showing the promo again adds no second pair.
    private static final Command OK = new Command("Open", Command.OK, 1);
    private static final Command EXIT = new Command("Close", Command.EXIT, 1);
    private MIDlet midlet;
    private int status = LOADING;
    private String link;
    private Image screenImage;
    private Displayable previous;
    Timeline timeline;

    GameEngine(MIDlet midlet, int width, int height) {
        // GameCanvas stretches each frame to its screen, so the size is not needed here.
        this.midlet = midlet;
    }

    void start(boolean resume) {
        new StartupThread(this, resume).start();
    }

    /**
     * 1 loads the promo; 2, a resume, keeps what is loaded.
     */
    void setPhase(int phase) throws IOException {
        if (phase == 1 || timeline == null) {
            timeline = new Timeline(Image.createImage(STRIP), FRAME_DELAY);
            link = midlet.getAppProperty("Promo-Link");
        }
    }

    void setReady(boolean resume) {
        status = resume ? 3 : 0;
        GameCanvas canvas = GameCanvas.getInstance();
        showFrame(timeline.frameAt(0));
        canvas.results.addElement(link);
        canvas.results.addElement(screenImage);
        canvas.addCommand(OK);
        canvas.addCommand(EXIT);
        canvas.setCommandListener(canvas);
        GameCanvas.finished = true;
        GameCanvas.running = true;
        Display display = Display.getDisplay(midlet);
        previous = display.getCurrent();
        display.setCurrent(canvas);
        new Thread(this).start();
        GameCanvas.wakeUp();
    }

    /**
     * Plays the timeline until the promo is dismissed or its link opened, then shows again the
     * screen it was opened from: MIDP leaves setCurrent(null) to the phone, which may ignore it.
     */
    public void run() {
        GameCanvas.getInstance().run();
        Display.getDisplay(midlet).setCurrent(previous);
    }

    void onLoadFailed() {
        status = FAILED;
    }

    int getStatus() {
        return status;
    }

    String getLink() {
        return link;
    }

    Image getScreenImage() {
        return screenImage;
    }

    void showFrame(Image frame) {
        screenImage = frame;
    }
}
