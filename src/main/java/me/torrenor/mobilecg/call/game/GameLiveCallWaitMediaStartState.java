/*
 * Second state: waits for the media-start event, removes it, calls commandPassagewayOk on the view
 * and hands over to the game availability check.
 */
package me.torrenor.mobilecg.call.game;

import java.util.List;

public class GameLiveCallWaitMediaStartState extends BaseGameLiveCallStatusState{

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onLeave(){
        super.onLeave();
    }

    @Override
    BaseGameLiveCallStatusState getNextState() {
        return new GameLiveCallCheckGameAvailableState();
    }

    @Override
    public boolean consumeHisEvent(List<String> eventList, GameLiveCallStatusView callStatusView) {

        // Returning false leaves the manager awaiting the next event signal.
        if(eventList.contains(GameLiveCallEvent.SEND_MEDIA_START)){
            eventList.remove(GameLiveCallEvent.SEND_MEDIA_START);
            callStatusView.commandPassagewayOk();
            return true;
        }else{
            return false;
        }
    }
}
