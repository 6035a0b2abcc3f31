package me.torrenor.mobilecg.handler;

import android.content.Context;

public class ShortVideoConverter_ extends ShortVideoConverter {

    private Context context_;
    private Object view_;

    private ShortVideoConverter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Non-singleton bean: every call returns a new converter.
     */
    public static ShortVideoConverter_ getInstance_(Context context, Object view) {
        return new ShortVideoConverter_(context, view);
    }

    public static ShortVideoConverter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
