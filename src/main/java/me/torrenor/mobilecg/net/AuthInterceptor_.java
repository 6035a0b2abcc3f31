/*
 * Keeps one process-wide AuthInterceptor_: getInstance_ checks the volatile instance_ without
 * locking and falls back to the synchronized newInstance_, which builds it from the application
 * context, sets authStore from the AuthStore_ singleton, and only then publishes it.
 */
package me.torrenor.mobilecg.net;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AuthInterceptor_
    extends AuthInterceptor
{

    private static volatile AuthInterceptor_ instance_;
    private Context context_;
    private Object view_;

    private AuthInterceptor_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static AuthInterceptor_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping in null and restoring the returned notifier leaves the current one
            // unchanged; the following newInstance_ calls return the same instance, the second one
            // finding instance_ already set.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            AuthInterceptor_.newInstance_(context);
            return AuthInterceptor_.newInstance_(context);
        } else {
            return instance_;
        }
    }

    public static synchronized AuthInterceptor_ newInstance_(Context context) {
        if (instance_ == null) {
            AuthInterceptor_ created = new AuthInterceptor_(context.getApplicationContext(), null);
            created.init_();
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        authStore = AuthStore_.getInstance_(context_, this);
    }

    public static AuthInterceptor_ getInstance_(Context context) {
        return getInstance_(context, null);
    }
}
