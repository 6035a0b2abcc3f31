/*
 * Keeps one process-wide converter instance, built lazily on the application context and linked to
 * the singleton instances of the video-call, game-call and short-video converters. getInstance_
 * returns the stored instance once it exists. Otherwise it goes through newInstance_, which is
 * synchronized, constructs the object and runs init_ to fill the three converter fields. The
 * second newInstance_ call returns the instance the first call stored.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class OfflineMessageConverter_
    extends OfflineMessageConverter
{

    /**
     * Shared across all callers; stays null until the first newInstance_ call completes.
     */
    private static OfflineMessageConverter_ instance_;
    private Context context_;
    private Object view_;

    private OfflineMessageConverter_(Context context, Object rootView) {
        // Only the application context is kept, so the singleton is not tied to the lifetime of
        // the caller's Context; rootView is ignored.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized OfflineMessageConverter_ getInstance_(Context context, Object rootView) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            OfflineMessageConverter_.newInstance_(context);
            return OfflineMessageConverter_.newInstance_(context);
        }
        return instance_;
    }

    public static synchronized OfflineMessageConverter_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new OfflineMessageConverter_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Runs once, inside newInstance_ right after construction, so the converter fields are set
     * before the instance is returned to any caller.
     */
    private void init_() {
        videoCallConverter = VideoCallConverter_.getInstance_(context_, this);
        gameCallConverter = GameCallConverter_.getInstance_(context_, this);
        shortVideoConverter = ShortVideoConverter_.getInstance_(context_, this);
    }

    public static OfflineMessageConverter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
