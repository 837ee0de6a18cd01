/*
 * Plays a one-shot explosion at a crash point: the constructor cuts a horizontal strip into four
 * equal frames and centres them on that point, and each paint draws the current frame. getFrame
 * lets callers see when the last frame is reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A four-frame explosion centred where two trains crashed.
 */
public final class Explosion {

    private static final int FRAMES = 4;
    private static final int PAINTS_PER_FRAME = 6;
    private Sprite sprite;
    private int paints;

    public Explosion(int x, int y) {
        try {
            Image strip = Image.createImage("/res/game/explosion.png");
            int frameWidth = strip.getWidth() / FRAMES;
            sprite = new Sprite(strip, frameWidth, strip.getHeight());
            sprite.defineReferencePixel(frameWidth / 2, strip.getHeight() / 2);
            sprite.setRefPixelPosition(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        sprite.paint(g);
        paints++;
        // Every sixth paint advances a frame, so frame 3 is reached after 18 paints and then held.
        if (paints % PAINTS_PER_FRAME == 0 && sprite.getFrame() < FRAMES - 1) {
            sprite.nextFrame();
        }
    }

    public int getFrame() {
        return sprite.getFrame();
    }
}
