/*
 * Keeps one ContactInfoUtils for the process and supplies its application object and database
 * handler. getInstance_ checks the volatile field without locking. When the field is unset it
 * falls back to the synchronized newInstance_, which checks the field again.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.DBHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactInfoUtils_
    extends ContactInfoUtils
{

    private Context context_;
    private Object view_;
    private static volatile ContactInfoUtils_ instance_;

    private ContactInfoUtils_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static ContactInfoUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized ContactInfoUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            ContactInfoUtils_ created = new ContactInfoUtils_(context.getApplicationContext(), null);
            created.init_();
            // The field is assigned only after init_ has run, so a thread that reads the volatile
            // field without the lock never gets an instance with unset handlers.
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        // Takes the application object from MainApp_ rather than from the context.
        app = MainApp_.getInstance();
        dbhandler = DBHandler_.getInstance_(context_, this);
    }

    public static ContactInfoUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
