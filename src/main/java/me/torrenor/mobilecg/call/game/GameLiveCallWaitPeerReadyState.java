/*
 * Waits for the peer to become ready: each call removes one "peer_is_ready" entry from the shared
 * event list when present, and the next state waits for the local player.
 */
package me.torrenor.mobilecg.call.game;

import java.util.List;

public class GameLiveCallWaitPeerReadyState extends BaseGameLiveCallStatusState {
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
        return new GameLiveCallWaitMySelfReadyState();
    }

    @Override
    public boolean consumeHisEvent(List<String> listEvent, GameLiveCallStatusView callback) {
        // The view is told to show the waiting state on every call, before the list is checked, so
        // it may be called many times while the peer event is still missing.
        callback.waitPeerReady();
        boolean actionSucc = false;
        if (listEvent.contains("peer_is_ready")) {
            actionSucc = true;
            listEvent.remove("peer_is_ready");
        }
        return actionSucc;
    }
}
