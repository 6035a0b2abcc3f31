/*
 * Builds a ChatListAdapter whose preferences, app instance, database handler, IM service, utility
 * helpers and user handler all come from one context. getInstance_ stores that context and calls
 * init_ to fill every field, passing this adapter to each helper. showUserInfo and
 * notifyItemChangedUi hand the superclass call to a main-looper Handler, so they can be called
 * from any thread.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.MessageSnapUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;

public class ChatListAdapter_ extends ChatListAdapter
{

    /**
     * Tied to the main looper, so posted runnables run on the UI thread whatever thread built this
     * adapter.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private Context context_;

    private Object view_;

    private ChatListAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings("unused")
    public static ChatListAdapter_ getInstance_(Context context, Object view) {
        return new ChatListAdapter_(context, view);
    }

    public static ChatListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        screenSp = new ScreenSP_(context_);
        userInfoSp = new UserInfoSP_(context_);
        app = MainApp_ .getInstance();
        context = context_;
        dbHandler = DBHandler_ .getInstance_(context_, this);
        imService = IMService_ .getInstance_(context_, this);
        chatListAdapterUtils = CommViewHolderUtils_ .getInstance_(context_, this);
        fileUtils = FileUtils_ .getInstance_(context_, this);
        messageSnapUtils = MessageSnapUtils_ .getInstance_(context_, this);
        timeUtils = TimeUtils_ .getInstance_(context_, this);
        network = NetworkUtils_ .getInstance_(context_, this);
        userHandler = UserHandler_ .getInstance_(context_, this);
    }

    /**
     * Re-creates every dependency for the new context; helpers obtained earlier are replaced, not
     * updated.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; the superclass method runs later on the main thread, so its effects are not
     * visible to the caller yet.
     */
    @Override
    public void showUserInfo(final DuduContact contact) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChatListAdapter_.super.showUserInfo(contact);
            }


        });
    }

    /**
     * pos is captured when posting, so it refers to the row index at call time even if the list
     * changes before the runnable runs.
     */
    @Override
    public void notifyItemChangedUi(final int pos) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ChatListAdapter_.super.notifyItemChangedUi(pos);
            }


        });
    }

}
