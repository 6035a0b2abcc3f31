/*
 * Instantiable subclass with one new object per getInstance_ call. It keeps the context and the
 * optional view passed in, and init_ has nothing to inject.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class FaceBeauty_ extends FaceBeauty {

    private Context context_;
    private Object view_;

    private FaceBeauty_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FaceBeauty_ getInstance_(Context context, Object view) {
        return new FaceBeauty_(context, view);
    }

    public static FaceBeauty_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
    }

    /**
     * Only replaces the stored context, because init_ is empty here.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
