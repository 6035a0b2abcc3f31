/*
 * Holds the single process-wide LanguageUtils instance, bound to the application context. When
 * that instance is created, it is given its file and config collaborators.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class LanguageUtils_ extends LanguageUtils {

    private static volatile LanguageUtils_ instance_;

    private Context context_;

    private Object view_;

    private LanguageUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static LanguageUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static LanguageUtils_ getInstance_(Context context, Object view) {
        // Unsynchronized fast path on the volatile field; creation falls through to the
        // synchronized newInstance_, which checks again so that only one instance is built.
        if (instance_ == null) {
            // Swapping the notifier out and straight back leaves it as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized LanguageUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            LanguageUtils_ created = new LanguageUtils_(context.getApplicationContext(), null);
            created.init_();
            // Published only after init_ has set every dependency, so a thread reading instance_
            // never receives an unwired object.
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        fileUtils = FileUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        context = context_;
    }

}
