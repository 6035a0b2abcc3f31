/*
 * Callback receiving newly arrived messages as an array.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

//来信view,关键字：DuduMessage
public interface INewMessageView {
    void receiveNewMessage(DuduMessage[] messages);
}
