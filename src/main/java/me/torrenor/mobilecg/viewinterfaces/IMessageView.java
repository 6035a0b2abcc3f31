/*
 * Callbacks for message sending and building, image compression, batch sends, video share URLs and
 * message extras, each passing back the message concerned.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IMessageView {

    @EViewInterfaceMethod
    void sendMessageResponse(DuduMessage duduMessage);

    @EViewInterfaceMethod
    void buildMessageResponse(DuduMessage duduMessages);

    @EViewInterfaceMethod
    void compressImagesResp(boolean refresh);

    /**
     * Takes a Runnable along with the message and group name and type.
     */
    @EViewInterfaceMethod
    void batchSendMessageResponse(DuduMessage duduMessage, String groupName, String groupType, Runnable runnable);

    @EViewInterfaceMethod
    void getVideoShareUrlResp(String statusId, DuduMessage duduMessage, boolean isVideoShareUrlLoaded);

    @EViewInterfaceMethod
    void setMessageExtraResp(DuduMessage duduMessage);
}
