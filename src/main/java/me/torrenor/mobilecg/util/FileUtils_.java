/*
 * Lazily builds one shared FileUtils_ and fills the parent's fields with the application context
 * and the SDCard_, ZipUtils_ and JsonHandler_ instances. getInstance_ hands off to the
 * synchronized newInstance_, which creates the object, stores it in instance_ and only then runs
 * init_.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.JsonHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FileUtils_
        extends FileUtils
{

    private static FileUtils_ instance_;
    private Context context_;
    private Object view_;

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an activity; the view argument is not stored.
     */
    private FileUtils_(Context context, Object view) {
        super(context);
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static FileUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            FileUtils_.newInstance_(context);
            FileUtils_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized and re-checks instance_, so when threads race only the first one constructs and
     * initialises the object.
     */
    public static synchronized FileUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new FileUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Runs after instance_ is assigned, so a dependency that asks FileUtils_ for its instance
     * during setup receives this object instead of starting another construction.
     */
    private void init_() {
        context = context_;
        mSDCard = SDCard_.getInstance_(context_, this);
        mZipUtils = ZipUtils_.getInstance_(context_, this);
        jsonHandler = JsonHandler_.getInstance_(context_, this);
    }

    public static FileUtils_ getInstance_(Context context) {
        return FileUtils_.getInstance_(context, null);
    }

}
