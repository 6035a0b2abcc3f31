/*
 * Lazily builds one shared GameDownloadManager_ from the application context and returns it on
 * every later call. getInstance_ defers to the synchronized newInstance_, which re-checks
 * instance_ so only one object is ever stored.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameDownloadManager_
        extends GameDownloadManager
{

    private static GameDownloadManager_ instance_;
    private Context context_;
    private Object view_;

    private GameDownloadManager_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static GameDownloadManager_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GameDownloadManager_.newInstance_(context);
            GameDownloadManager_.newInstance_(context);
        }
        return instance_;
    }

    public static synchronized GameDownloadManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GameDownloadManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Empty because the manager has no injected fields.
     */
    private void init_() {
    }

    public static GameDownloadManager_ getInstance_(Context context) {
        return GameDownloadManager_.getInstance_(context, null);
    }

}
