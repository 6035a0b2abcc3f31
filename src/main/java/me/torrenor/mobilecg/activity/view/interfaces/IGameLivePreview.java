/*
 * OpenGL game preview that takes a mode and an id and stops with a win flag.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IGameLivePreview extends IOpenGLView {
    void setGameMode(int gameId);

    void setGameId(int tag);

    void stopGame(boolean win);
}
