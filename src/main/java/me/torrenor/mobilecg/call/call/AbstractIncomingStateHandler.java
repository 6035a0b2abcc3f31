/*
 * Tells the user when the peer cancels an incoming call before it is answered. It shows a toast,
 * records a missed incoming call, moves the call service to idle, closes the live screen and posts
 * a missed-call notification.
 */
package me.torrenor.mobilecg.call.call;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;

@EBean
public class AbstractIncomingStateHandler extends AbstractStateHandler {

    @Override
    public void hangup(int status, String nameMd5) {
        Utils.debug("CallService hangup " + this);
        String tips = null;
        // Mode "G" selects the game variants of both the toast text and the missed notification
        // further down. Any other mode, including null, uses the plain call variants.
        if ("G".equals(CallState.getInstance().getMode())) {
            tips = String.format(context.getResources().getString(R.string.tips_game_incoming_canceled), callService.getNickName());
        } else {
            tips = String.format(context.getResources().getString(R.string.tips_incoming_canceled), callService.getNickName());
        }
        showCallToast(tips);
        notifyUtils.cancelTalkingNotification();
        // The unread count is raised only when the user is not already in a chat with this peer.
        addCallMessage(buildNormalMessage().setMissed(true).setIncoming(callService.isIncoming()).setUnReadPlusOne(!app.isChating(callService.getPeerId()))
                .setReason(app.getString(R.string.call_tip_noresponse))); // 来电未接听
        callService.setState(callService.getIdleStateHandler());

        eventSender.sendCloseLiveEvent(false);

        if ("G".equals(CallState.getInstance().getMode())) {
            notifyUtils.sendMissedGameNotification(context, callService.getPeerId());
        } else {
            notifyUtils.sendMissedCallNotification(context, callService.getPeerId());
        }

        app.sendOneGAEvent("Call","call_in_timeout");
        // The app goes back to the home screen only when the incoming call had been raised while
        // the app was in the background.
        if (CallState.getInstance().isIncomingFromBackground()) {
            eventSender.sendBackToDestopEvent();
        }
    }
}
