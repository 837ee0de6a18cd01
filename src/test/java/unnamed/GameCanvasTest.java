/*
 * Runs the More Games promo in the headless emulator. One test opens it from the menu, reads the
 * engine by reflection, waits for the shown frame to change and closes it; the other hides the
 * promo image so that loading fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.TrafficControl.MainCanvas;
import com.sensiblemobiles.TrafficControl.Phone;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameCanvasTest {

    @Test
    public void moreGamesPlaysThePromoUntilItIsClosed() throws Exception {
        Phone.start();
        Phone.tapMenu(2);
        assertTrue(Phone.waitForScreen(GameCanvas.class) instanceof GameCanvas);
        Field field = GameCanvas.class.getDeclaredField("engine");
        field.setAccessible(true);
        GameEngine engine = (GameEngine) field.get(GameCanvas.getInstance());
        assertEquals("http://localhost/more-games", engine.getLink());
        Image first = engine.getScreenImage();
        // Up to 40 waits of 50 ms, two seconds, for the timeline to leave its first frame.
        for (int i = 0; i < 40 && engine.getScreenImage() == first; i++) {
            Thread.sleep(50);
        }
        assertTrue(engine.getScreenImage() != first);

        // A new EXIT command stands for pressing Close.
        GameCanvas.getInstance().commandAction(new Command("Close", Command.EXIT, 1), GameCanvas.getInstance());
        assertTrue(Phone.waitForScreen(MainCanvas.class) instanceof MainCanvas);
    }

    @Test
    public void aMissingPromoImageFailsTheLoad() throws Exception {
        File strip = new File("target/classes/res/game/promo.png");
        File moved = new File("target/promo.png");
        // Renames the built image on disk; the finally puts it back so that later tests still find
        // it.
        assertTrue(strip.renameTo(moved));
        try {
            Vector results = GameCanvas.runGame(Phone.start());
            assertNull(results);
        } finally {
            moved.renameTo(strip);
        }
    }
}
