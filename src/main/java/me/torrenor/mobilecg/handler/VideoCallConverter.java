/*
 * Normalizes an offline video-call message by lowercasing its type and replacing its raw payload
 * with a zero talk time.
 */
package me.torrenor.mobilecg.handler;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IOfflineMessageConverter;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoCallConverter implements IOfflineMessageConverter {
    @Override
    public void convert(DuduMessage duduMessage) {
        duduMessage.setMsgType(duduMessage.getMsgType().toLowerCase());
        duduMessage.setMsgRaw("{\"talkTime\":0}");
    }
}
