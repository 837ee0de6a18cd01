/*
 * Stand-in for the smapps ad SDK, an ad service that is not rebuilt here. It shows no ads: the
 * bars take no room, nothing is painted, and since no full-screen ad is shown the caller goes on
 * with its pending work at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

    public static final int DEFAULT_ACTION = 0;

    private AdManager() {
    }

    public static AdManager create(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, boolean rfwp) {
        return new AdManager();
    }

    public int getTopHeight() {
        return 0;
    }

    public int getBottomHeight() {
        return 0;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void paint(Graphics g, int x, int y) {
    }

    /** @return whether an ad was painted; never, here. */
    public boolean paintFullScreen(Graphics g) {
        return false;
    }

    public void select(boolean up, boolean down) {
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
