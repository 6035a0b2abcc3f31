/*
 * Declares how a batch of incoming messages, with its activity and popup container, reaches a
 * display handler.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * 新消息处理接口
 */
public interface INewMessageHandler {

    void handleNewMessages(DuduMessage[] messages, Activity activity, ViewGroup chatPopup);

    void hideOtherMessage();
}
