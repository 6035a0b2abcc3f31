/*
 * Accepts every message and always answers with the fixed text "Unknown", never with a single
 * dynamic image. The dispatcher's handler list does not include it.
 */
package me.torrenor.mobilecg.handler.message.types;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IMessage;

import org.androidannotations.annotations.EBean;

@EBean
public class UnknowMessageHandler implements IMessage {
    @Override
    public boolean fitMessage(DuduMessage message) {
        return true;
    }

    @Override
    public String getNotifyMessage(DuduMessage message) {
        return "Unknown";
    }

    @Override
    public boolean isSingleDynamicImage(DuduMessage message) {
        return false;
    }
}
