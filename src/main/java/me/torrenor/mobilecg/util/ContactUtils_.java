/*
 * Keeps one ContactUtils for the process; there is nothing to inject, so init_ is empty.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactUtils_
    extends ContactUtils
{

    private Context context_;
    private Object view_;
    private static ContactUtils_ instance_;

    private ContactUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static ContactUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping in null returns the current notifier, which is restored at once, so the
            // notifier is left unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static ContactUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * newInstance_ is synchronized and checks instance_ again, so concurrent first calls still
     * create only one instance.
     */
    public static synchronized ContactUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ContactUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

}
