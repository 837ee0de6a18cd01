/*
 * Checks the start-up path in the emulator: the menu shows first, tapping Play shows the shared
 * TrafficCanvas instance, and callMainCanvas brings the menu back.
 */
package com.sensiblemobiles.TrafficControl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.TrafficCanvas;

public class MainCanvasTest {

    @Test
    public void startShowsTheMenuAndPlayShowsTheGame() throws Exception {
        TrafficControlMidlet midlet = Phone.start();
        assertTrue(Phone.current() instanceof MainCanvas);
        Phone.tapMenu(0);
        assertSame(TrafficCanvas.instance, Phone.waitForScreen(TrafficCanvas.class));
        midlet.callMainCanvas();
        assertTrue(Phone.waitForScreen(MainCanvas.class) instanceof MainCanvas);
    }
}
