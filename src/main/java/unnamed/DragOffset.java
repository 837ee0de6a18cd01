package unnamed;

import com.sensiblemobiles.TrafficControl.Util;

import javax.microedition.lcdui.Graphics;

/**
 * The three tracks, each a pair of rails on sleepers, centred on the lane heights that the trains
 * run on.
 */
public final class DragOffset {

    private int width = TrafficCanvas.instance.playerScreenWidth;
    private int height = TrafficCanvas.instance.playerScreenHeight;
    // A one-track cross piece (CrossTrackSprite) spans a lane gap and one track's height, so a
    // track is that piece's height less the gap: about a tenth of the screen height.
    private int trackHeight = Util.percentOf(height, TrafficCanvas.portrait ? 26 : 29) - height / 6;

    public void paint(Graphics g) {
        int[] lanes = {height / 4 + height / 12, height / 2, height / 2 + height / 6};
        for (int i = 0; i < lanes.length; i++) {
            int top = lanes[i] - getOffset();
            g.setColor(0x6B4A2B);
            for (int x = 0; x < width; x += trackHeight) {
                g.fillRect(x, top, trackHeight / 3, trackHeight);
            }
            g.setColor(0xB0B0B0);
            g.fillRect(0, top + 2, width, 3);
            g.fillRect(0, top + trackHeight - 5, width, 3);
        }
    }

    /**
     * Half a track's height: a cross-track piece starts this far above or below the lane.
     */
    public int getOffset() {
        return trackHeight / 2;
    }
}
