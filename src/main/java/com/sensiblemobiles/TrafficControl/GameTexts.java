/*
 * Holds the how-to-play text as one constant, with '\n' between its paragraphs; the rules it
 * states, such as 100 a train, N x 10 trains a level and 8 levels, are the ones the game tests
 * check.
 */
package com.sensiblemobiles.TrafficControl;

public final class GameTexts {

    public static final String instructions = "How to play\n"
            + "Trains run on three tracks. Drag a train up or down to move it to another track: "
            + "a short drag moves it one track, a longer one two.\n"
            + "Each train must leave the screen on the track of its number: 1 at the top, "
            + "2 in the middle, 3 at the bottom. Each one that does scores 100.\n"
            + "Trains that touch crash, and the game is over.\n"
            + "Level N ends when N x 10 trains have left on their own tracks; there are 8 levels.\n"
            + "Left soft key: pause. Right soft key: play now, or back to the menu.";
}
