/*
 * Steps the game screen by hand instead of by its timer. Each test builds a TrafficCanvas as the
 * menu does, cancels its timer, and paints it onto an off-screen 640x360 image, one paint per
 * frame. Private fields such as cars, spawnQueue, score and totalCars are read and set by
 * reflection to place trains or jump to a level's end, and single pixels confirm warning marks and
 * backgrounds. Key code -6 is the left soft key, -7 the right, and -5 resumes from pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.TrafficControl.MainCanvas;
import com.sensiblemobiles.TrafficControl.Phone;

import java.lang.reflect.Field;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The game, played on a game canvas made as the main menu makes it. Its timer is stopped,
 * so that each test steps the game itself: a paint off screen is one frame.
 */
public class TrafficCanvasTest {

    /**
     * Copies of TrafficCanvas's state numbers; they must change if those do.
     */
    private static final int GAME = 0, GAMEOVER = 3, LEVELCOMPLETE = 4, GAMECOMPLETE = 6, INTRO = 7;
    /**
     * Indexed by track number, with 0 unused: 120 is 360/4 + 360/12, 180 is 360/2 and 240 is 180 +
     * 360/6, as DragOffset draws them.
     */
    private static final int[] LANES = {0, 120, 180, 240}; // lane heights at 640x360
    private TrafficCanvas canvas;
    private Image screen;
    private Graphics g;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        canvas = newCanvas();
        screen = Image.createImage(640, 360);
        g = screen.getGraphics();
        // upDown is static and outlives each canvas, so a drag direction left by an earlier test
        // is cleared here.
        TrafficCanvas.upDown = 0;
    }

    private static TrafficCanvas newCanvas() throws Exception {
        TrafficCanvas made = new TrafficCanvas();
        ((Timer) get(made, "timer")).cancel();
        return made;
    }

    @Test
    public void instructionsShowUntilRightSoftKeyOrSkipTap() throws Exception {
        assertEquals(INTRO, canvas.state);
        canvas.paint(g);
        canvas.keyPressed(-7);
        assertEquals(GAME, canvas.state);

        TrafficCanvas tapped = newCanvas();
        tapped.pointerPressed(630, 350);
        assertEquals(GAME, tapped.state);
    }

    @Test
    public void queuedTrainShowsAWarningThenEntersOnThatLane() throws Exception {
        canvas.state = GAME;
        canvas.queueSpawn();
        int kind = ((Integer) get(canvas, "spawnKind")).intValue();
        // Kinds 1-3 and 4-6 share the lanes: kind 5 gives (5 - 1) % 3 + 1 = 2, lane 180.
        int lane = LANES[(kind - 1) % 3 + 1];
        canvas.paint(g);
        // The red mark sits at the left edge for kinds 1-3 and at the right edge for kinds 4-6.
        assertEquals(0xFF0000, pixel(kind <= 3 ? 2 : 637, lane));
        for (int i = 1; i < 40; i++) {
            canvas.paint(g);
        }
        Train train = cars()[0];
        assertNotNull(train);
        assertEquals(kind, train.getStage());
        assertEquals(lane, train.getY());
        assertTrue(train.getTrackIndex() >= 1 && train.getTrackIndex() <= 3);

        // Two queued at once: each train comes in as its own slot was queued.
        Object[] queue = (Object[]) get(canvas, "spawnQueue");
        int first, second;
        do {
            // Clearing both slots lets the loop queue again until the two kinds differ, so the
            // stages can tell the trains apart.
            queue[0] = queue[1] = null;
            canvas.queueSpawn();
            first = ((Integer) get(canvas, "spawnKind")).intValue();
            canvas.queueSpawn();
            second = ((Integer) get(canvas, "spawnKind")).intValue();
        } while (first == second);
        paint(60);
        // cars[0] still holds the first train, so the pair goes into slots 1 and 2.
        assertEquals(second, cars()[1].getStage());
        assertEquals(first, cars()[2].getStage());
    }

    @Test
    public void shortDragMovesATrainOneTrackLongDragTwo() throws Exception {
        canvas.state = GAME;
        Train left = place(0, 1, 1);
        Train right = place(1, 4, 1);
        paint(40);
        drag(left, 50);
        assertNotNull(crossTracks()[0]);
        // A long drag moves two tracks: the stage rises by the number of tracks moved, 4 to 6,
        // just as the short drag takes 1 to 2.
        drag(right, 100);
        paint(60);
        assertEquals(LANES[2], left.getY());
        assertEquals(2, left.getStage());
        assertEquals(LANES[3], right.getY());
        assertEquals(6, right.getStage());
        // One frame after both moves end, the cross piece is gone.
        canvas.paint(g);
        assertNull(crossTracks()[0]);

        // 70 to 80 pixels is neither move, and the bottom track has none downwards.
        drag(left, 75);
        drag(right, 50);
        paint(60);
        assertEquals(LANES[2], left.getY());
        assertEquals(LANES[3], right.getY());

        // An upward drag that moves nothing does not turn the next downward drag into an upward one.
        drag(left, -75);
        // The -75 drag moved nothing, so this 50 must take the left train from lane 180 down to
        // 240.
        drag(left, 50);
        paint(60);
        assertEquals(LANES[3], left.getY());
    }

    @Test
    public void ownTrackScoresAndTheTenthTrainEndsTheLevel() throws Exception {
        canvas.state = GAME;
        set(canvas, "totalCars", new Integer(9));
        // Stage 2 with number 2 leaves on its own track and scores; stage 3 with number 1 does
        // not, so the score ends at 100.
        place(0, 2, 2);
        place(1, 3, 1);
        for (int i = 0; i < 400 && canvas.state == GAME; i++) {
            canvas.paint(g);
        }
        assertEquals(100, get(canvas, "score"));
        assertEquals(LEVELCOMPLETE, canvas.state);
        assertEquals(2, canvas.level);

        // The level-complete screen gives way to play by itself after enough frames.
        paintUntil(GAME);
        canvas.paint(g);
        // Point 320,60 lies above every track, so it shows only the background.
        assertEquals(0x4A2A5A, pixel(320, 60)); // level 2's background
        assertEquals(0, get(canvas, "totalCars"));

        // Two trains that leave together past the target still end the level.
        set(canvas, "totalCars", new Integer(19));
        place(0, 1, 1);
        place(1, 2, 2);
        paintUntil(LEVELCOMPLETE);
        assertEquals(3, canvas.level);
    }

    @Test
    public void touchingTrainsExplodeAndTheGameOverScreenSavesTheHighScore() throws Exception {
        // This is one hundred above the stored best, so the game-over screen has to write it.
        int best = MainCanvas.getHighScore() + 100;
        canvas.state = GAME;
        set(canvas, "score", new Integer(best));
        place(0, 1, 1);
        place(1, 4, 1);
        // Collisions are checked only on a tick, so the loop ticks as well as paints.
        GameTickTask tick = new GameTickTask(canvas);
        for (int i = 0; i < 400 && canvas.state == GAME; i++) {
            canvas.paint(g);
            tick.run();
        }
        assertNull(cars()[0]);
        assertNull(cars()[1]);
        paintUntil(GAMEOVER);
        canvas.paint(g);
        assertEquals(best, MainCanvas.getHighScore());
    }

    @Test
    public void gameOverLeftSoftKeyRestartsRightSoftKeyGoesToTheMenu() throws Exception {
        canvas.state = GAMEOVER;
        set(canvas, "score", new Integer(300));
        canvas.keyPressed(-6);
        assertEquals(GAME, canvas.state);
        assertEquals(0, get(canvas, "score"));

        canvas.state = GAMEOVER;
        Display.getDisplay(Phone.start()).setCurrent(canvas);
        Phone.waitForScreen(TrafficCanvas.class);
        canvas.keyPressed(-7);
        assertTrue(Phone.waitForScreen(MainCanvas.class) instanceof MainCanvas);
        // Leaving for the menu resets the level to 1.
        assertEquals(1, canvas.level);
    }

    @Test
    public void pauseFromLevelTwoResumesWithScoreAndTrainsKept() throws Exception {
        canvas.state = GAME;
        set(canvas, "totalCars", new Integer(10));
        canvas.paint(g);
        paintUntil(GAME);
        assertEquals(2, canvas.level);

        set(canvas, "score", new Integer(300));
        Train train = place(0, 2, 2);
        canvas.paint(g);
        canvas.keyPressed(-6);
        canvas.paint(g);
        canvas.keyPressed(-5);
        paintUntil(GAME);
        assertEquals(300, get(canvas, "score"));
        assertSame(train, cars()[0]);
    }

    @Test
    public void finishingLevelEightCompletesTheGame() throws Exception {
        canvas.state = GAME;
        // 80 is level 8's target, so the game ends there instead of going on to a ninth level,
        // with level and score kept.
        canvas.level = 8;
        set(canvas, "totalCars", new Integer(80));
        set(canvas, "score", new Integer(8000));
        paintUntil(GAMECOMPLETE);
        assertEquals(GAMECOMPLETE, canvas.state);
        assertEquals(8, canvas.level);
        assertEquals(8000, get(canvas, "score"));
    }

    @Test
    public void tickQueuesATrainOnlyInPlay() throws Exception {
        GameTickTask tick = new GameTickTask(canvas);
        // The canvas starts in INTRO and ticks count only in GAME, so this loop queues nothing and
        // the next loop's 200th tick queues the first train.
        for (int i = 0; i < GameTickTask.SPAWN_TICKS; i++) {
            tick.run();
        }
        assertNull(((Object[]) get(canvas, "spawnQueue"))[0]);
        canvas.state = GAME;
        for (int i = 0; i < GameTickTask.SPAWN_TICKS; i++) {
            tick.run();
        }
        assertNotNull(((Object[]) get(canvas, "spawnQueue"))[0]);
    }

    @Test
    public void highScoreItemShowsTheBoardUntilTheRightSoftKey() throws Exception {
        Phone.tapMenu(1);
        // assertSame shows that the menu reused the canvas made last in setUp instead of making
        // another.
        assertSame(canvas, Phone.waitForScreen(TrafficCanvas.class));
        canvas.paint(g);
        int[] before = pixels();
        // The board reads the store on every paint, so a new best score changes the pixels.
        MainCanvas.saveHighScore(MainCanvas.getHighScore() + 1234);
        canvas.paint(g);
        assertTrue(!java.util.Arrays.equals(before, pixels()));
        canvas.keyPressed(-7);
        assertTrue(Phone.waitForScreen(MainCanvas.class) instanceof MainCanvas);
    }

    private Train place(int slot, int stage, int number) throws Exception {
        // Puts a train straight into a slot, past the spawn queue and its warning.
        Train train = new Train(stage);
        train.setTrackIndex(number);
        cars()[slot] = train;
        return train;
    }

    /** Presses on the train, then drags by dy (up when negative) and lets go. */
    private void drag(Train train, int dy) {
        int x = train.getX() + train.getFrameWidth() / 2;
        canvas.pointerPressed(x, train.getY());
        canvas.pointerDragged(x, train.getY() + dy);
        canvas.pointerReleased(x, train.getY() + dy);
    }

    private void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.paint(g);
        }
    }

    private void paintUntil(int state) {
        // The 400-frame cap means a state that is never reached fails an assert instead of hanging
        // the test.
        for (int i = 0; i < 400 && canvas.state != state; i++) {
            canvas.paint(g);
        }
    }

    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private int[] pixels() {
        int[] rgb = new int[640 * 360];
        screen.getRGB(rgb, 0, 640, 0, 0, 640, 360);
        return rgb;
    }

    private Train[] cars() throws Exception {
        return (Train[]) get(canvas, "cars");
    }

    private Object[] crossTracks() throws Exception {
        return (Object[]) get(canvas, "crossTracks");
    }

    private static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so each named field must be
        // declared in TrafficCanvas itself.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
