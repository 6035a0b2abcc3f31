/*
 * Serves as the fallback the dispatcher uses when no typed handler accepts a message. It never
 * claims a message itself, and its notification text is the raw body, logged together with the
 * message type.
 */
package me.torrenor.mobilecg.handler.message.types;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;

@EBean
public class NoOpHandler implements IMessage {
    @Override
    public boolean fitMessage(DuduMessage message) {
        return false;
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        Utils.debugFormat("NoOpHandler msg type: %s msgRaw: %s", message.getMsgType(), message.getMsgRaw());
        return message.getMsgRaw();
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
