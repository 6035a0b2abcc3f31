/*
 * Claims messages whose type is exactly "audio_sm" and answers with a fixed localized audio notice
 * from the resource helper, whatever the message body holds. No message counts as a single dynamic
 * image.
 */
package me.torrenor.mobilecg.handler.message.types;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.IResource;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AudioMessageHandler implements IMessage {
    @Bean(ResouceUtil.class)
    IResource resourceUtils;

    @Override
    public boolean fitMessage(DuduMessage message) {
        // The comparison is case-sensitive, and a null type throws.
        return message.getMsgType().equals("audio_sm");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        return resourceUtils.getString(R.string.notify_new_message_audio);
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
