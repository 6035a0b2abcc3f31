/*
 * Handles one kind of message: fitMessage tells whether a message is of that kind, and the other
 * two methods build its notification text and test for a single dynamic image.
 */
package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface IMessage {

    boolean fitMessage(DuduMessage message);

    String getNotifyMessage(DuduMessage message);

    boolean isSingleDynamicImage(DuduMessage message);

}
