/*
 * First state: consumes the live-call start event and checks that the peer's version allows a game
 * live call before moving on to waiting for media start.
 */
package me.torrenor.mobilecg.call.game;

import java.util.List;

import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.util.Utils;

public class GameLiveCallStartState extends BaseGameLiveCallStatusState {

    @Override
    public void onEnter() {
        super.onEnter();
    }

    public void onLeave(){
        super.onLeave();
    }

    @Override
    BaseGameLiveCallStatusState getNextState() {
        return new GameLiveCallWaitMediaStartState();
    }

    @Override
    public boolean consumeHisEvent(List<String> eventList, GameLiveCallStatusView callStatusView) {
        boolean doSomething = false;
        if(eventList.contains(GameLiveCallEvent.LIVE_CALL_START)) {
            // The event is removed before the version checks, so a rejected start is not
            // re-examined on later passes.
            eventList.remove(GameLiveCallEvent.LIVE_CALL_START);
            CallInfo peerCallInfo = CallState.getInstance().getPeerCallInfo();
            Utils.debugFormat(DEBUG_TAG + " peer version is %s", peerCallInfo.getVersion());
            // Example: a peer for which versionIsBigger("3.6.0") is false gets
            // peerNotSupportNormalGameCall, and the method returns false.
            if (!peerCallInfo.versionIsBigger("3.6.0")){
                //3.6.0 以下版本不支持游戏live call
                callStatusView.peerNotSupportNormalGameCall();
            }else{
                boolean isGameCaller = CallService.getInstance().isGameCaller();
                boolean isPayGameCall = CallService.getInstance().isPayGameCall();
                Utils.debugFormat(DEBUG_TAG + " is game caller %s, is par game call %s", isGameCaller,isPayGameCall);
                // The peer must also pass versionIsBigger("3.12.0") only when this side is the
                // game caller of a paid game call.
                if(!isGameCaller || !isPayGameCall || peerCallInfo.versionIsBigger("3.12.0")) {
                    doSomething = true;
                }else{
                    callStatusView.peerNotSupportPayGame();
                }
            }
        }

        // Both rejections return false, so the manager stays in this state and waits.
        return doSomething;


    }
}
