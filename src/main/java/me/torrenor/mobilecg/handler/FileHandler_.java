/*
 * Provides a process-wide single FileHandler instance wired with device and file utilities.
 * getInstance_ does a quick unsynchronized check. newInstance_ checks again under the class lock,
 * so only one instance is ever assigned. The instance is fully initialised before it is published
 * through the volatile field, and it keeps the application context rather than the caller's.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FileHandler_
        extends FileHandler {

    private static volatile FileHandler_ instance_;

    private Context context_;

    private Object view_;

    private FileHandler_(Context context, Object view) {
        super(context);
        // Holding the application context keeps the long-lived singleton from referencing a
        // shorter-lived Activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static FileHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized FileHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            // init_ runs before assignment to the volatile field, so a thread that sees a non-null
            // instance_ also sees its device and file fields set.
            FileHandler_ created = new FileHandler_(context.getApplicationContext(), null);
            created.init_();
            instance_ = created;
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        device = Device_.getInstance_(context_, this);
        file = FileUtils_.getInstance_(context_, this);
    }

    public static FileHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
