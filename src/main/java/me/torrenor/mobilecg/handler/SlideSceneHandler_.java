package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton, built on the application context so it holds no activity.
 */
public class SlideSceneHandler_
    extends SlideSceneHandler
{

    private static SlideSceneHandler_ instance_;
    private Context context_;
    private Object view_;

    private SlideSceneHandler_(Context context, Object rootView) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static SlideSceneHandler_ getInstance_(Context context, Object rootView) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            SlideSceneHandler_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SlideSceneHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new SlideSceneHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

    public static SlideSceneHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
