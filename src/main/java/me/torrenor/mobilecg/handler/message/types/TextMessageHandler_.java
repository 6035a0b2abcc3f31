/*
 * Creates a new TextMessageHandler on each getInstance_ call. init_ copies the stored context into
 * the handler's context field before fetching the face helper, and that field is read for string
 * resources and the expression arrays. rebind repeats both steps for a new context.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

import me.torrenor.mobilecg.util.FaceUtils_;

public class TextMessageHandler_ extends TextMessageHandler {
    private Context context_;
    private Object view_;

    private TextMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static TextMessageHandler_ getInstance_(Context context, Object view) {
        return new TextMessageHandler_(context, view);
    }

    public static TextMessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        faceUtils = FaceUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
