/*
 * Claims only messages whose type is exactly "picurl" and answers with a fixed localized picture
 * notice, ignoring the message body. No message is reported as a single dynamic image.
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
public class ImageMessageHandler implements IMessage {
    @Bean(ResouceUtil.class)
    IResource resourceUtils;

    @Override
    public boolean fitMessage(DuduMessage message) {
        // The comparison is case-sensitive, and a null type throws.
        return message.getMsgType().equals("picurl");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        return resourceUtils.getString(R.string.notify_new_message_pic);
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
