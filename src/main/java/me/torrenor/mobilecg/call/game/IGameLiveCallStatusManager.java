/*
 * Contract for feeding string events in, setting the listener and stopping.
 */
package me.torrenor.mobilecg.call.game;

public interface IGameLiveCallStatusManager {
    void addAEvent(final String event);
    void setStatusListener(GameLiveCallStatusView callback);

    /**
     * 停止所有的状态
     */
    void stopManager();
}
