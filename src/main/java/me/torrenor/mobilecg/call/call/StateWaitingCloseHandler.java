/*
 * Idle-derived state used while the call UI is closing. Entering only sets the CallState status to
 * WaitingClose. Leaving and onLiveReady do nothing. The camera follows activity resume and pause,
 * and uiClosed moves the service to the idle state.
 */
package me.torrenor.mobilecg.call.call;

import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.StateIdleHandler;

import org.androidannotations.annotations.EBean;

@EBean
public class StateWaitingCloseHandler extends StateIdleHandler {

    @Override
    public void onEnter(AbstractStateHandler prevState) {
        CallState.getInstance().setStatus(CallState.Status.WaitingClose);
    }

    @Override
    public void onLeave(AbstractStateHandler nextState) {
        //do nothing
    }

    @Override
    public void onLiveReady() {
        //do nothing
    }

    @Override
    public void onActivityResume() {
        startCamera();
    }

    @Override
    public void onActivityPause() {
        // Pairs with startCamera on resume, so the camera is stopped whenever the activity pauses.
        cameraHandler.stopCamera(null);
    }

    @Override
    public void uiClosed() {
        super.uiClosed();
        // After the idle handling in super, the service switches to its idle state handler.
        callService.setState(callService.getIdleStateHandler());
    }

    @Override
    public String toString() {
        return "-SateWaitingClose";
    }
}
