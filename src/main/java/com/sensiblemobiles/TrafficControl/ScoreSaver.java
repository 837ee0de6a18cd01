package com.sensiblemobiles.TrafficControl;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps a named score as a record of its own, after the best score and level records.
 */
public final class ScoreSaver {

    private MainCanvas menu;

    public ScoreSaver(MainCanvas menu) {
        this.menu = menu;
    }

    public void save(int score, String name, String text) {
        try {
            RecordStore store = MainCanvas.openStore();
            byte[] data = (name + "\n" + score + "\n" + text).getBytes();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        menu.repaint();
    }
}
