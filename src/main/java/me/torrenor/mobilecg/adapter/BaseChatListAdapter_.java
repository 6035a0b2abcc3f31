/*
 * Concrete adapter, obtained through getInstance_, that fills BaseChatListAdapter's injected
 * fields from the given context and runs notifyItemChangedUi on the main thread.
 * init(RecyclerView) still has to be called separately.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;

public class BaseChatListAdapter_<ChatEntity extends BaseContact>
    extends BaseChatListAdapter<ChatEntity>
{

    private Context context_;
    private Object view_;

    private BaseChatListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static BaseChatListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static BaseChatListAdapter_ getInstance_(Context context, Object view) {
        return new BaseChatListAdapter_(context, view);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        messageHandler = MessageHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and creates every handler again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Bound to the main looper, so a posted refresh runs on the UI thread after the caller
     * returns, whatever thread called it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void notifyItemChangedUi(final int pos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseChatListAdapter_.super.notifyItemChangedUi(pos);
            }

        }
        );
    }

}
