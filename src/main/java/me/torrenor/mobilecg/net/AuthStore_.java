/*
 * Keeps one process-wide AuthStore_: getInstance_ reads the volatile instance_ unlocked and, while
 * it is null, calls the synchronized newInstance_, which creates the object from the application
 * context and assigns instance_ before running the empty init_.
 */
package me.torrenor.mobilecg.net;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AuthStore_
    extends AuthStore
{

    private static volatile AuthStore_ instance_;
    private Context context_;
    private Object view_;

    /**
     * The view argument is not stored; view_ stays null and context_ holds the application
     * context, so the singleton never keeps a view.
     */
    private AuthStore_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static AuthStore_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            AuthStore_.newInstance_(context);
            return AuthStore_.newInstance_(context);
        } else {
            return instance_;
        }
    }

    public static synchronized AuthStore_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AuthStore_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
    }

    public static AuthStore_ getInstance_(Context context) {
        return getInstance_(context, null);
    }
}
