/*
 * Creates a new VideoCallConverter on every getInstance_ call, keeping the given context and view.
 * The rebind method swaps the context and runs init_ again, which sets nothing.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class VideoCallConverter_ extends VideoCallConverter {

    private Context context_;
    private Object view_;

    private VideoCallConverter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static VideoCallConverter_ getInstance_(Context context, Object view) {
        return new VideoCallConverter_(context, view);
    }

    public static VideoCallConverter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
