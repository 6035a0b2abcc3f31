package me.torrenor.mobilecg.call.game;

import java.util.List;

import me.torrenor.mobilecg.call.CallState;

/**
 * Last state: both games are ready. The view is told with the call's game id, and there is no next
 * state, so the manager stops.
 */
public class GameLiveCallAllReadyState extends BaseGameLiveCallStatusState {
    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    BaseGameLiveCallStatusState getNextState() {
        return null;
    }

    @Override
    public boolean consumeHisEvent(List<String> listEvent, GameLiveCallStatusView callback) {
        callback.allReady(CallState.getInstance().getGameId());
        return true;
    }
}
