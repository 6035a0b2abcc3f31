package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide single instance of ZipUtils, built from the application context.
 */
public class ZipUtils_
        extends ZipUtils
{

    private static ZipUtils_ instance_;
    private Context context_;
    private Object view_;

    private ZipUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static ZipUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            ZipUtils_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized, so only one instance is created. Later calls ignore their context.
     */
    public static synchronized ZipUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ZipUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

    public static ZipUtils_ getInstance_(Context context) {
        return ZipUtils_.getInstance_(context, null);
    }

}
