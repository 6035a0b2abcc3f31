/*
 * Subclass of FaceDecrationListAdapter that fills its injected fields. It takes the app from the
 * MainApp_ instance and asks each handler class for an instance built with the context and this
 * adapter. rebind swaps the context and requests the handlers again. None of this calls the
 * parent's init, so the inflater and list still need init(Context) before use.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

public class FaceDecrationListAdapter_
    extends FaceDecrationListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private FaceDecrationListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FaceDecrationListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static FaceDecrationListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FaceDecrationListAdapter_(context, rootFragment);
    }

    private void init_() {
        app = MainApp_.getInstance();
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
