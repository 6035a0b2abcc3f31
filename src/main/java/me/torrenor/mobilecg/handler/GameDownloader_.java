/*
 * Gives the app a single GameDownloader instance. getInstance_ first checks without a lock, and
 * newInstance_ creates the instance under the class lock. init_ then wires fileHandler from the
 * FileHandler singleton. The instance keeps the application context, not the caller's.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameDownloader_
        extends GameDownloader {

    private static GameDownloader_ instance_;

    private Context context_;

    private Object view_;

    private GameDownloader_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static GameDownloader_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized GameDownloader_ newInstance_(Context context) {
        if (instance_ == null) {
            // The instance is assigned to instance_ before init_ sets fileHandler.
            instance_ = new GameDownloader_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // Shares the single FileHandler_ instance, so the game directory is resolved by the same
        // file handler used elsewhere.
        fileHandler = FileHandler_.getInstance_(context_, this);
    }

    public static GameDownloader_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
