/*
 * Stand-in for the smapps ad SDK, an ad service that is not rebuilt here: the calls the game
 * makes on it, and nothing more. See AdManager.
 */
package smapps;

public interface AdListener {

    /** The ad screen has closed, or an ad was chosen; the listener goes on with its pending work. */
    void handleAction(int action);

    /** The ad has changed and the listener's screen should be painted again. */
    void refresh();
}
