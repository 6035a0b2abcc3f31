/*
 * Recognizes five call-related message types and turns the message's call record into a summary
 * inserted into one shared video-call format string. Which summary is used depends on the record's
 * talk time and missed flag. Duration formatting is delegated to the time helper.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.text.TextUtils;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.IResource;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CallMessageHandler implements IMessage {
    @Bean(ResouceUtil.class)
    IResource resourceUtils;

    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;

    @Override
    public boolean fitMessage(DuduMessage message) {
        // Types are compared exactly, so letter case counts: "GAME_VIDEO_CALL" is upper-case while
        // the other four are lower-case.
        return message.getMsgType().equals("video_call")
                || message.getMsgType().equals("video_call_out")
                || message.getMsgType().equals("game_call_out")
                || message.getMsgType().equals("GAME_VIDEO_CALL")
                || message.getMsgType().equals("game_incoming");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        String aString;
        // With zero talk time, the record's reason is used, or the missed-call string when the
        // reason is null or empty.
        if (message.getCallMessageRaw().getTalkTime() == 0) {
            String content = message.getCallMessageRaw().getReason();
            if (TextUtils.isEmpty(content)) {
                content = resourceUtils.getString(R.string.conv_missed_call);
            }

            aString = String.format(resourceUtils.getString(R.string.message_format_video_call), content);
        } else {
            // With nonzero talk time and a missed flag of 1, the reason is inserted directly with
            // no fallback string.
            if (message.getCallMessageRaw().getMissed() == 1) {
                aString = String.format(resourceUtils.getString(R.string.message_format_video_call), message.getCallMessageRaw().getReason());
            } else {
                // Otherwise the format is filled with the talk time as formatted by
                // getCallingTime, with false as its second argument.
                aString = String.format(resourceUtils.getString(R.string.message_format_video_call), timeUtils.getCallingTime(message.getCallMessageRaw().getTalkTime(), false));
            }
        }
        return aString;
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
