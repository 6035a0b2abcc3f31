/*
 * Subclass of GameDetailContactAdapter that fills its injected fields in init_. It builds a new
 * UserInfoSP_ preferences wrapper over the factory Context, takes the app from
 * MainApp_.getInstance, sets the context itself, and gets faceUtils from FaceUtils_.getInstance_.
 * rebind reruns all of these with a new Context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils_;

public class GameDetailContactAdapter_
    extends GameDetailContactAdapter
{

    private Context context_;
    private Object view_;

    private GameDetailContactAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameDetailContactAdapter_ getInstance_(Context context, Object view) {
        return new GameDetailContactAdapter_(context, view);
    }

    public static GameDetailContactAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        // getShowContacts reads the current user's uid through this wrapper.
        userInfoSP = new UserInfoSP_(context_);
        mApp = MainApp_.getInstance();
        context = context_;
        faceUtils = FaceUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
