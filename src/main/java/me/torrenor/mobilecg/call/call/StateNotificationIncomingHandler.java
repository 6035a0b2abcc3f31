/*
 * Handles an incoming call shown as an interactive notification. Entering posts the notification,
 * leaving cancels it, and a further incoming video call is answered busy. Two flags cover ongoing
 * system phone calls: isUserClickedAccept records an accept made during a system call, and
 * isPeerHangup records that the peer hung up. onSystemCallEnd uses them to either start the camera
 * or return to idle and open the chat. A peer hangup with no deferred accept is logged as missed
 * and moves to idle. onLiveReady moves to the incoming wait-connect state.
 */
package me.torrenor.mobilecg.call.call;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;

@EBean
public class StateNotificationIncomingHandler extends AbstractStateHandler {

    /**
     * True only when the user accepted while a system call was active; the accept is then replayed
     * in onSystemCallEnd.
     */
    private boolean isUserClickedAccept = false;
    /**
     * Lets onSystemCallEnd tell whether a deferred accept still has a peer to connect to.
     */
    private boolean isPeerHangup = false;

    @Override
    public void onEnter(AbstractStateHandler prevState) {
        super.onEnter(prevState);
        sendInteractiveNotification();
    }

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] json) {
        super.videoIncoming(status, nameMd5, json);
        callService.busyCall();
    }

    @Override
    public void onLeave(AbstractStateHandler nextState) {
        super.onLeave(nextState);
        // Cancels the same notification id that onUserReject cancels, so the notification is
        // removed whenever this state is left.
        notifyUtils.cancelNotification(10117);
    }

    @Override
    public void hangup(int status, String nameMd5) {
        super.hangup(status, nameMd5);
        isPeerHangup = true;
        // After a deferred accept the state is left unchanged here; onSystemCallEnd later sees
        // isPeerHangup, goes idle and opens the chat.
        if (!isUserClickedAccept) {
            // Logged as a missed incoming call and counted as unread.
            addCallMessage(buildNormalMessage().setMissed(true).setIncoming(true).setUnReadPlusOne(true));
            notifyUtils.sendMissedCallNotification(app.getApplicationContext(), callService.getPeerId());
            callService.setState(callService.getIdleStateHandler());
        }
    }

    @Override
    public void onUserReject() {
        super.onUserReject();
        notifyUtils.cancelNotification(10117);
        callService.setState(callService.getIdleStateHandler());
        // Logged as incoming but not missed, without raising the unread count.
        addCallMessage(buildNormalMessage().setMissed(false).setIncoming(true).setUnReadPlusOne(false));
        playBeep(R.raw.sound_reject);
    }

    @Override
    public void onUserAccept() {
        super.onUserAccept();
        // During a system call the camera is not started; the user gets a toast and the accept is
        // remembered.
        if (callService.isSystemCall()) {
            String system = context.getResources().getString(R.string.traditional_call_on);
            app.toast(system);
            isUserClickedAccept = true;
        } else {
            isUserClickedAccept = false;
            acceptCall();
        }
    }

    @Override
    public void onSystemCallEnd() {
        super.onSystemCallEnd();
        // Acts only when an accept was deferred; otherwise the end of a system call changes
        // nothing in this state.
        if (isUserClickedAccept) {
            if (!isPeerHangup) {
                acceptCall();
            } else {
                callService.setState(callService.getIdleStateHandler());
                openChat(callService.getPeerId());
            }
        }
    }

    @Override
    public void onLiveReady() {
        super.onLiveReady();
        callService.setState(callService.getIncomingWaitConnectHandler());
        eventSender.sendLivingStartEvent();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live_notification_accpet"));
    }

    private void sendInteractiveNotification() {
        String content = context.getResources().getString(R.string.response_calling);
        notifyUtils.sendInteractiveCallingNotification(app.getBaseContext(), callService.getPeerId(), callService.getNickName(), content);
    }

    private void acceptCall() {
        Utils.debug("CallService userAccept " + this);
        // Starts the camera with this state's parameters, then brings MainActivity forward;
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
        callService.startCamera(getParamsMap());
        MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();
    }

    /**
     * Opens MainActivity with the peer id under the extra "from"; NEW_TASK is required because it
     * is started from the application object.
     */
    synchronized void openChat(String from) {
        Intent intent = new Intent(app, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        app.startActivity(intent);
    }

    @Override
    public String toString() {
        return "-StateNotificationIncomingHandler";
    }
}
