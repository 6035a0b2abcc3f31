/*
 * Generated subclass that creates the chat adapter and fills its injected fields. It sets the app
 * instance and context, and creates the message, database and config handlers with this adapter as
 * their root. rebind swaps the context and repeats that setup. notifyItemChangedUi hands the base
 * call to the main thread.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;

public class GroupChatListAdapter_ extends GroupChatListAdapter {
    private Context context_;
    private Object rootFragment_;
    /**
     * The handler is bound to the main looper so that posted refreshes run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GroupChatListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new adapter. Nothing is cached.
     */
    public static GroupChatListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GroupChatListAdapter_(context, rootFragment);
    }

    public static GroupChatListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        messageHandler = MessageHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
    }

    /**
     * Calling init_ again creates new handler instances for the new context and replaces the
     * earlier ones.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void notifyItemChangedUi(final int pos) {
        // The call is always posted, even from the main thread, so the refresh runs on a later
        // pass of the loop rather than right away.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupChatListAdapter_.super.notifyItemChangedUi(pos);
            }
        });
    }

}
