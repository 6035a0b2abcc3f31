package me.torrenor.mobilecg.handler.message;

import android.content.Context;

import me.torrenor.mobilecg.util.NotifyUtils_;

/**
 * A fresh handler for every push message. The caller's context becomes the handler's context.
 */
public class GameInviteHandler_
    extends GameInviteHandler
{

    private Context context_;
    private Object view_;

    private GameInviteHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameInviteHandler_ getInstance_(Context context, Object view) {
        return new GameInviteHandler_(context, view);
    }

    public static GameInviteHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
