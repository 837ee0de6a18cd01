/*
 * Draws the four-item main menu and acts on the picked item: keys move the highlight and fire
 * picks it, and a tap picks the item whose band contains it, using the same itemTop layout that
 * paint draws with. It also owns the record store for the best score and the highest level, which
 * every read or write opens and closes again.
 */
package com.sensiblemobiles.TrafficControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameCanvas;
import unnamed.TrafficCanvas;

/**
 * The main menu, and the record store that keeps the best score and the highest level reached.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public static MainCanvas instance;
    /**
     * choose goes by index, so reordering these means changing choose and the item numbers that
     * the tests' tapMenu uses.
     */
    private static final String[] ITEMS = {"Play", "High Score", "More Games", "Exit"};
    private static final String STORE = "TrafficControl";
    static final int SCORE_RECORD = 1;
    static final int LEVEL_RECORD = 2;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private int selected;

    public MainCanvas() {
        this.setFullScreenMode(true);
        instance = this;
    }

    protected void paint(Graphics g) {
        // Marks the menu as the canvas painted last, so TrafficCanvas can tell where to hand ad
        // actions.
        TrafficControlMidlet.shownCanvas = 1;
        g.setColor(0x203040);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setFont(font);
        for (int i = 0; i < ITEMS.length; i++) {
            g.setColor(i == selected ? 0xFFCC00 : 0xFFFFFF);
            g.drawString(ITEMS[i], this.getWidth() / 2, itemTop(i), Graphics.TOP | Graphics.HCENTER);
        }
    }

    int itemTop(int i) {
        int itemHeight = font.getHeight() * 2;
        // With a font 20 pixels high on a 360-pixel screen, each item takes 40 and the four take
        // 160, so item 0 starts at (360 - 160) / 2 = 100 and item 1 at 140.
        return (this.getHeight() - ITEMS.length * itemHeight) / 2 + i * itemHeight;
    }

    protected void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case UP:
                // Adding ITEMS.length keeps the sum non-negative: from 0 it gives 3, wrapping to
                // the last item.
                selected = (selected + ITEMS.length - 1) % ITEMS.length;
                break;
            case DOWN:
                selected = (selected + 1) % ITEMS.length;
                break;
            case FIRE:
                choose(selected);
                break;
        }
        this.repaint();
    }

    protected void pointerPressed(int x, int y) {
        for (int i = 0; i < ITEMS.length; i++) {
            // itemTop(i + 1) also gives the lower edge of the last item, so taps above or below
            // the list pick nothing.
            if (y >= itemTop(i) && y < itemTop(i + 1)) {
                selected = i;
                choose(i);
            }
        }
        this.repaint();
    }

    private void choose(int item) {
        if (item == 0 || item == 1) {
            // The game canvas is made once and then reused; this relies on its constructor to set
            // TrafficCanvas.instance.
            if (TrafficCanvas.instance == null) {
                new TrafficCanvas();
            }
            if (item == 1) {
                TrafficCanvas.instance.state = TrafficCanvas.HIGHSCORE;
            }
            Display.getDisplay(TrafficControlMidlet.midlet).setCurrent(TrafficCanvas.instance);
        } else if (item == 2) {
            // runGame blocks until the promo has loaded, so it runs off the event thread.
            new Thread(this).start();
        } else {
            TrafficControlMidlet.midlet.destroyApp(true);
        }
    }

    public void run() {
        // A null result means the promo failed to load, so the menu is shown again from here.
        if (GameCanvas.runGame(TrafficControlMidlet.midlet) == null) {
            TrafficControlMidlet.midlet.callMainCanvas();
        }
    }

    /**
     * The ad SDK's action, handed on by TrafficCanvas while this menu is the screen painted last.
     */
    public void handleAction(int action) {
        this.repaint();
    }

    public static int getHighScore() {
        return readRecord(SCORE_RECORD);
    }

    public static void saveHighScore(int score) {
        // Overwrites without comparing, so the caller decides whether the score is a new best.
        writeRecord(SCORE_RECORD, score);
    }

    /**
     * Records 1 and 2 hold the best score and the highest level reached, as decimal text.
     */
    static RecordStore openStore() throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        // A new store gives ids 1 and 2 in this order, matching SCORE_RECORD and LEVEL_RECORD; the
        // score starts at 0 and the level at 1.
        if (store.getNumRecords() == 0) {
            store.addRecord("0".getBytes(), 0, 1);
            store.addRecord("1".getBytes(), 0, 1);
        }
        return store;
    }

    static int readRecord(int id) {
        try {
            RecordStore store = openStore();
            try {
                return Integer.parseInt(new String(store.getRecord(id)));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // A store that cannot be opened or read counts as 0.
            return 0;
        }
    }

    static void writeRecord(int id, int value) {
        try {
            RecordStore store = openStore();
            byte[] data = Integer.toString(value).getBytes();
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
