package me.torrenor.mobilecg.handler.message;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.RecentMessageHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.NotifyUtils_;

/**
 * A fresh handler for every push message. The caller's context becomes the handler's context.
 */
public class ChatMessageHandler_
    extends ChatMessageHandler
{

    private Context context_;
    private Object view_;

    private ChatMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ChatMessageHandler_ getInstance_(Context context, Object view) {
        return new ChatMessageHandler_(context, view);
    }

    public static ChatMessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        app = MainApp_.getInstance();
        dbHandler = DBHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        recentMessageHandler = RecentMessageHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
