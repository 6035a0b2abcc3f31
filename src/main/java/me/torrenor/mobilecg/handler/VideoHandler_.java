/*
 * Builds VideoHandler instances and stores the given Context into the inherited context field,
 * which the decode loop uses to reach the codec service.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class VideoHandler_ extends VideoHandler {

    private Context context_;
    private Object view_;

    private VideoHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static VideoHandler_ getInstance_(Context context, Object view) {
        return new VideoHandler_(context, view);
    }

    /**
     * Replaces the context and re-runs init_ so the inherited field follows it. The decode loop
     * reads that field for each frame.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static VideoHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

}
