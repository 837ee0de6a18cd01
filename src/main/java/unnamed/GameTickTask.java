package unnamed;

import java.util.TimerTask;

/**
 * The game loop: one tick a timer period, and one paint a tick.
 */
final class GameTickTask extends TimerTask {

    static final int SPAWN_TICKS = 200; // ticks between queued trains
    private TrafficCanvas canvas;
    private int ticks;

    GameTickTask(TrafficCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        if (canvas.state == TrafficCanvas.GAME) {
            canvas.checkCollisions();
            ticks++;
            if (ticks % SPAWN_TICKS == 0) {
                canvas.queueSpawn();
            }
        }
        canvas.refresh();
    }
}
