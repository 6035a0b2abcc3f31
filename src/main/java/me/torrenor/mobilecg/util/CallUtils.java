/*
 * Starts calls. A request stops any audio-message playback, sets the mode to "V" when none is
 * given and publishes the call through the event sender. The remaining methods open the main
 * activity with call extras from outside an activity, using new-task and bring-to-front flags.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.AudioHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IAudioHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CallUtils implements ICallUtils {

    @App
    MainApp app;
    @Bean(AudioHandler.class)
    IAudioHandler audioHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;

    @Override
    public boolean requestCall(CallEventInfo callInfo) {
        Utils.debugFormat("CallService requestCall callInfo:%s", callInfo);
        if (audioHandler.isPlaying()) {
            audioHandler.stopPlay();
        }
        if (Utils.isNull(callInfo.getMode())) {
            callInfo.setMode("V");
        }
        eventSender.sendCallEvent(callInfo);
        return true;
    }

    /**
     * The same request built from a contact; a null contact calls no one and gives false.
     */
    @Override
    public boolean requestCall(Context context, DuduContact contact, boolean isVideo) {
        if (contact == null) {
            return false;
        }
        CallEventInfo callInfo = new CallEventInfo();
        // The contact's uid goes into the from field, and isVideo false marks an audio call; the
        // context argument is not used.
        callInfo.setFrom(contact.getDuduUid());
        callInfo.setAudioCall(!isVideo);
        return requestCall(callInfo);
    }

    @Override
    public void videoIncoming() {
        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
        // BROUGHT_TO_FRONT reuses an existing task.
        MainActivity_
                .intent(app.getApplicationContext())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .start();
    }

    @Override
    public void requestCallFromOtherActivity(String contactId, String gameMode, String gameId) {
        MainActivity_
                .intent(app)
                .from(contactId)
                .gameMode(gameMode)
                .gameId(gameId)
                .comeFrom("call")
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .start();
    }


    @Override
    public void requestCallFromOtherActivity(String contactId, DuduContact entity, String gameMode, String gameId) {
        MainActivity_
                .intent(app)
                .from(contactId)
                .fromEntity(entity)
                .gameMode(gameMode)
                .gameId(gameId)
                .comeFrom("call")
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .start();
    }
}
