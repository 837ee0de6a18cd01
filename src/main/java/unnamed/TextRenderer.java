package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    /**
     * Draws text with its top-left at (x, y) in the colour already set, gap pixels between
     * letters, over a dark copy of it moved right and down by shadow pixels.
     */
    public void drawText(Graphics g, String text, int x, int y, int gap, int shadow) {
        int colour = g.getColor();
        Font font = g.getFont();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            g.setColor((colour >> 2) & 0x3F3F3F);
            g.drawChar(c, x + shadow, y + shadow, Graphics.TOP | Graphics.LEFT);
            g.setColor(colour);
            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            x += font.charWidth(c) + gap;
        }
    }
}
