package com.sensiblemobiles.TrafficControl;

import javax.microedition.lcdui.Graphics;

/**
 * The board: the best score and the highest level reached, both read from the record store.
 */
public final class HighScoreScreen {

    private int width;
    private int height;
    private int levels;

    public HighScoreScreen(int width, int height, int levels) {
        this.width = width;
        this.height = height;
        this.levels = levels;
    }

    /**
     * Keeps the highest level reached; paint caps what an older store may hold at levels.
     */
    public static void setLevel(int level) {
        if (level > MainCanvas.readRecord(MainCanvas.LEVEL_RECORD)) {
            MainCanvas.writeRecord(MainCanvas.LEVEL_RECORD, level);
        }
    }

    public void paint(Graphics g) {
        int lineHeight = g.getFont().getHeight() * 2;
        int top = height / 2 - lineHeight;
        int reached = Math.min(MainCanvas.readRecord(MainCanvas.LEVEL_RECORD), levels);
        g.setColor(0xFFFFFF);
        g.drawString("HIGH SCORE", width / 2, top, Graphics.TOP | Graphics.HCENTER);
        g.drawString("best score " + MainCanvas.getHighScore(), width / 2, top + lineHeight, Graphics.TOP | Graphics.HCENTER);
        g.drawString("level reached " + reached + " of " + levels, width / 2, top + 2 * lineHeight, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The board is one page: there is nothing to scroll, and the way back is TrafficCanvas's.
     */
    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
