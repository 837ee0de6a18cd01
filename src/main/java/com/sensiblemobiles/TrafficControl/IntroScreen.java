package com.sensiblemobiles.TrafficControl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text, word-wrapped to its width in the current font; a '\n' starts a new line.
 */
public final class IntroScreen {

    private int x;
    private int y;
    private int width;
    private int height;
    private String text = "";

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void paint(Graphics g) {
        Font font = g.getFont();
        // Text that does not fit the box is clipped; the caller sets its own clip again.
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        int lineY = y;
        int start = 0;
        while (start < text.length()) {
            int end = start;
            // Take whole words while the line still fits the width.
            while (end < text.length() && text.charAt(end) != '\n') {
                int next = text.indexOf(' ', end + 1);
                int newline = text.indexOf('\n', end + 1);
                if (next < 0 || (newline >= 0 && newline < next)) {
                    next = (newline >= 0) ? newline : text.length();
                }
                if (end > start && font.substringWidth(text, start, next - start) > width) {
                    break;
                }
                end = next;
            }
            g.drawSubstring(text, start, end - start, x, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight();
            start = end + 1;
        }
    }
}
