/*
 * Lazily created process-wide AudioMessagePlayUtils bound to the application context. Both
 * getInstance_ overloads lead to the synchronized newInstance_, which checks again, creates the
 * instance and then has init_ fill every injected field from the other generated getInstance_
 * calls, passing this as the root object.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AudioMessagePlayUtils_ extends AudioMessagePlayUtils {

    private Context context_;

    private AudioMessagePlayUtils_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized AudioMessagePlayUtils_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Restores the notifier that was just removed, leaving it unchanged.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized AudioMessagePlayUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            // instance_ is assigned before init_, so a dependency that asks for this bean while
            // being wired gets the same, partly filled instance instead of recursing.
            instance_ = new AudioMessagePlayUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    public static AudioMessagePlayUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        // context is set from context_, which holds the application context, so the singleton
        // never holds an Activity.
        context = context_;
        audioUtils = AudioUtils_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

    private static AudioMessagePlayUtils_ instance_;

    private Object view_;

}
