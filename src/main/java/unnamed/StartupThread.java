/*
 * Loads the engine off the calling thread, using phase 1 for a fresh start and 2 for a resume; on
 * failure it tells the engine and wakes the thread blocked in GameCanvas.runGame.
 */
package unnamed;

final class StartupThread extends Thread {

    private final boolean resume;
    private final GameEngine engine;

    StartupThread(GameEngine engine, boolean resume) {
        this.engine = engine;
        this.resume = resume;
    }

    public void run() {
        try {
            if (!resume) {
                engine.setPhase(1);
            } else {
                engine.setPhase(2);
            }
            engine.setReady(resume);
        } catch (Exception e) {
            e.printStackTrace();
            engine.onLoadFailed();
            GameCanvas.wakeUp();
        }
    }
}
