/*
 * Claims "video_sm" messages, whose raw body is JSON parsed into VideoMessageData. The extra's
 * type decides whether the notice is an expression label or a generic video label.
 */
package me.torrenor.mobilecg.handler.message.types;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.IResource;
import me.torrenor.mobilecg.model.VideoMessageData;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ShortVideoMessageHandler implements IMessage {

    @Bean(ResouceUtil.class)
    IResource resourceUtils;

    @Override
    public boolean fitMessage(DuduMessage message) {
        return message.getMsgType().equals("video_sm");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        // The whole body is parsed on every call, and the result and its extra are dereferenced
        // without checks, so the body must contain that object.
        VideoMessageData videoMessageData = JsonProxy.fromJson(message.getMsgRaw(),
                VideoMessageData.class);
        // 视频短信可能是个表情
        if (videoMessageData.getExtra().getType() == 2) {
            // For example, extra type 2 gives the expression string wrapped in square brackets,
            // and any other type gives the plain video string.
            return "[" + resourceUtils.getString(R.string.face_torrenor_expression) + "]";
        } else {
            return resourceUtils.getString(R.string.notify_new_message_video);
        }
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
