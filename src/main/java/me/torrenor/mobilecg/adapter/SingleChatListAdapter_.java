/*
 * Builds the single chat adapter for a given context and fills its injected fields. These are the
 * application instance, the context, and the message, database, config and user handlers, each
 * obtained for the context with this adapter as the owner. rebind repeats the injection with a new
 * context. notifyItemChangedUi is overridden to run the base version on the main thread.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;

public class SingleChatListAdapter_
    extends SingleChatListAdapter
{

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;
    private Object view_;

    private SingleChatListAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static SingleChatListAdapter_ getInstance_(Context context, Object view) {
        return new SingleChatListAdapter_(context, view);
    }

    public static SingleChatListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        messageHandler = MessageHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void notifyItemChangedUi(final int pos) {
        // The update is always queued, even when called on the main thread, so it runs after the
        // current main-thread task finishes rather than immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SingleChatListAdapter_.super.notifyItemChangedUi(pos);
            }
        });
    }

}
