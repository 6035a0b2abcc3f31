package me.torrenor.mobilecg.handler;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IOfflineMessageConverter;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;

import org.androidannotations.annotations.EBean;

/**
 * Rewrites an offline short video or voice message into the types online messages use: "video_type"
 * becomes "video_sm" and "voice_type" becomes "audio_sm".
 */
@EBean
public class ShortVideoConverter implements IOfflineMessageConverter {

    /**
     * A video payload is the same JSON as online (snap_url, video_url, extra_data). As for online
     * messages, read status and praise start at 0. A payload that doesn't parse is kept as it is.
     * A voice payload is the audio URL itself and is kept.
     */
    @Override
    public void convert(DuduMessage duduMessage) {
        if (duduMessage.getMsgType().equalsIgnoreCase("video_type")) {
            try {
                VideoMessageData data = JsonProxy.fromJson(duduMessage.getMsgRaw(), VideoMessageData.class);
                if (data != null) {
                    VideoMessageExtra extra = data.getExtra();
                    if (extra != null) {
                        extra.setReadStatus(0);
                        extra.setPraise(0);
                    }
                    duduMessage.setMsgRaw(data.toJsonString());
                }
            } catch (Exception e) {
                // the payload stays as received
            }
            duduMessage.setMsgType("video_sm");
        } else if (duduMessage.getMsgType().equalsIgnoreCase("voice_type")) {
            duduMessage.setMsgType("audio_sm");
        }
    }
}
