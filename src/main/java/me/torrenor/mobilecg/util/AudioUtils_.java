/*
 * Builds and wires the single shared AudioUtils. newInstance_ creates it once under the class lock
 * with the application context. It then fills the injected fields from their factories and runs
 * afterInjection. The two overridden methods post the base logic to the main looper, so the
 * failure toast and playback-finish handling run on the UI thread whatever thread calls them.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AudioUtils_ extends AudioUtils {

    private Context context_;
    private Object view_;

    /**
     * The application context is kept and the view dropped, so the long-lived singleton holds no
     * Activity.
     */
    private AudioUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Without an instance it calls newInstance_ twice. The second call returns the object the
     * first one stored, because instance_ is already set.
     */
    public static AudioUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            AudioUtils_.newInstance_(context);
            return AudioUtils_.newInstance_(context);
        }

        return instance_;
    }

    public static AudioUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private static AudioUtils_ instance_;

    public static synchronized AudioUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AudioUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * afterInjection runs last, so initSuccessFlag only becomes true once every collaborator has
     * been assigned.
     */
    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        eventSender = EventSender_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        voipManager = VoipAndroidManager_.getInstance_(context_, this);
        afterInjection();
    }

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void showFailedTip() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioUtils_.super.showFailedTip();
            }
        });
    }

    @Override
    public void processAudioFinish(final int reason) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AudioUtils_.super.processAudioFinish(reason);
            }
        });
    }

}
