/*
 * Callbacks for bubble clicks: one carries four int values, the other reports a game bubble tap.
 */
package me.torrenor.mobilecg.listener;

public interface BubbleClickListener {

    void callBack(int gameId, int moveCount, int windSign, int sendText);

    void onGameBubbleClick();
}
