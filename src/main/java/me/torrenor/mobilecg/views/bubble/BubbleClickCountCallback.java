/*
 * Listener interface that receives an integer click count and a separate game-start notification.
 */
package me.torrenor.mobilecg.views.bubble;

public interface BubbleClickCountCallback {
    void onClickCount(int count);
    void onGameStart();
}
