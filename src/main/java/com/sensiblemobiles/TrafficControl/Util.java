package com.sensiblemobiles.TrafficControl;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers; an instance is one queued spawn, whose warning mark shows at the screen edge
 * where the train will come in.
 */
public final class Util {

    private static final Random RANDOM = new Random();
    private static final int MARK = 16; // length of the warning mark, in pixels
    private int x;
    private int y;
    private int kind;

    public Util(int x, int y, int kind) {
        // kind 1-3 comes in at x 0, 4-6 at the screen width; both are given as x already.
        this.x = x;
        this.y = y;
        this.kind = kind;
    }

    /**
     * The train stage that this queued spawn brings in.
     */
    public int getKind() {
        return kind;
    }

    public void paint(Graphics g) {
        // An arrow pointing into the screen from the edge the train enters by.
        int tip = (x == 0) ? MARK : x - MARK;
        g.setColor(0xFF0000);
        g.fillTriangle(x, y - MARK, x, y + MARK, tip, y);
    }

    /**
     * Scales with MIDP calls only, nearest pixel, alpha kept.
     */
    public static Image scaleImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] in = new int[sourceWidth * sourceHeight];
        source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    /**
     * p percent of value, rounded down.
     */
    public static int percentOf(int value, int p) {
        return value * p / 100;
    }

    /**
     * @return min <= r < max
     */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
