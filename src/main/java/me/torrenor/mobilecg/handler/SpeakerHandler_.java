/*
 * Extends SpeakerHandler and fills its injected fields by hand: each getInstance_ call builds a
 * new instance, and init_ takes AudioManager from the context's system services and builds
 * AudioUtils_ with this handler as its view.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.media.AudioManager;

import me.torrenor.mobilecg.util.AudioUtils_;

public class SpeakerHandler_ extends SpeakerHandler {

    private Context context_;
    private Object view_;

    private SpeakerHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static SpeakerHandler_ getInstance_(Context context, Object view) {
        return new SpeakerHandler_(context, view);
    }

    public static SpeakerHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        audioManager = (AudioManager) context_.getSystemService(Context.AUDIO_SERVICE);
        audioUtils = AudioUtils_.getInstance_(context_, this);
    }

    /**
     * Fetches AudioManager and AudioUtils again from the new context.
     */
    public void rebind(Context context) {
        // Set before init_ so that both services come from the new context.
        context_ = context;
        init_();
    }
}
