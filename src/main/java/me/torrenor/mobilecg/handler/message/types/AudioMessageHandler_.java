/*
 * Creates a new AudioMessageHandler on every getInstance_ call, unlike the cached dispatcher, and
 * fills its resource helper from the stored context in init_. rebind swaps in a new context and
 * reruns init_, so the helper is fetched again for that context.
 */
package me.torrenor.mobilecg.handler.message.types;

import android.content.Context;

import me.torrenor.mobilecg.handler.ResouceUtil_;

public class AudioMessageHandler_ extends AudioMessageHandler {
    private Context context_;
    private Object view_;

    private AudioMessageHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static AudioMessageHandler_ getInstance_(Context context, Object view) {
        return new AudioMessageHandler_(context, view);
    }

    public static AudioMessageHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        resourceUtils = ResouceUtil_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
