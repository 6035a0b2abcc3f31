/*
 * Creates a new CallUtils on every getInstance_ call and wires the app, audio handler and event
 * sender from their factories. rebind swaps the context and repeats that wiring.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.EventSender_;

public class CallUtils_ extends CallUtils {

    private Context context_;
    private Object view_;

    private CallUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static CallUtils_ getInstance_(Context context, Object view) {
        return new CallUtils_(context, view);
    }

    public static CallUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        audioHandler = AudioHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
