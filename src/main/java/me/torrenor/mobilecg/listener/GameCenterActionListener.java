/*
 * Receives the game id when a game is started or tried.
 */
package me.torrenor.mobilecg.listener;

public interface GameCenterActionListener {
    void onGameStart(int id);

    void onGameTry(int id);
}
