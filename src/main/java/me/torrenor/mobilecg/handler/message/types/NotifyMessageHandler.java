/*
 * Claims messages typed exactly "system_notify" and shows their raw body as the notification text,
 * with no formatting or resource lookup. None of them is treated as a single dynamic image.
 */
package me.torrenor.mobilecg.handler.message.types;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.IResource;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NotifyMessageHandler implements IMessage {
    @Bean(ResouceUtil.class)
    IResource resourceUtils;

    @Override
    public boolean fitMessage(DuduMessage message) {
        return message.getMsgType().equals("system_notify");
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        // The body is returned as stored, so a null body yields null.
        return message.getMsgRaw();
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
