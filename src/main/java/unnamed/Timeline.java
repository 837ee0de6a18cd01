package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The promo's frames, cut from a strip of square frames side by side, each shown for the same
 * delay.
 */
final class Timeline {

    private Image[] frames;
    private int delay;

    Timeline(Image strip, int delay) {
        int side = strip.getHeight();
        frames = new Image[strip.getWidth() / side];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(strip, i * side, 0, side, side, Sprite.TRANS_NONE);
        }
        this.delay = delay;
    }

    int size() {
        return frames.length;
    }

    Image frameAt(int i) {
        return frames[i];
    }

    /**
     * @return milliseconds that frame i stays on screen
     */
    int delayAt(int i) {
        return delay;
    }
}
