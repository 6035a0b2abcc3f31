/*
 * Holds the process-wide AudioRecorder instance and fills its dependencies from the other holders'
 * getInstance_ calls. The first request creates the instance under the class lock, and later
 * requests return the same object.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.AudioUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AudioRecorder_
    extends AudioRecorder
{

    private Context context_;
    private Object view_;
    private static AudioRecorder_ instance_;

    private AudioRecorder_(Context context, Object view) {
        // Only the application context is kept, so the singleton does not hold on to an activity;
        // the view argument is dropped.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized AudioRecorder_ getInstance_(Context context, Object view) {
        AudioRecorder_ instance = null;
        if (instance_ == null) {
            // The notifier is swapped out and put straight back, which leaves it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            // newInstance_ only builds when instance_ is null, so this second call returns the
            // object the first one made.
            AudioRecorder_.newInstance_(context);
            instance = AudioRecorder_.newInstance_(context);
        } else {
            instance = instance_;
        }
        return instance;
    }

    public static synchronized AudioRecorder_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AudioRecorder_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        app = MainApp_.getInstance();
        audioUtils = AudioUtils_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
    }

    public static AudioRecorder_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
