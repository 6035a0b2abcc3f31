/*
 * Waits for the local player to become ready: each call removes one "my_game_ready" entry from the
 * shared event list when present, and the next state is GameLiveCallAllReadyState.
 */
package me.torrenor.mobilecg.call.game;

import java.util.List;

public class GameLiveCallWaitMySelfReadyState extends BaseGameLiveCallStatusState {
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
        return new GameLiveCallAllReadyState();
    }

    @Override
    public boolean consumeHisEvent(List<String> listEvent, GameLiveCallStatusView callback) {
        boolean actionSucc = false;
        // List.remove(Object) drops only the first match, so duplicates stay for later calls; when
        // the event is absent the list is untouched and false is returned.
        if (listEvent.contains("my_game_ready")) {
            actionSucc = true;
            listEvent.remove("my_game_ready");
        }
        return actionSucc;
    }
}
