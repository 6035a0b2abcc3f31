/*
 * Lazily built single instance of FaceUtils, bound to the application context. newInstance_
 * creates it under the class lock and then runs init_, which fills the inherited context and
 * handler fields and finally calls afterInject; getInstance_ returns the existing instance or
 * triggers that creation.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FaceUtils_
    extends FaceUtils
{

    private static FaceUtils_ INSTANCE_;
    private Context context_;
    private Object rootFragment_;

    private FaceUtils_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    /**
     * Not synchronized itself; a race on the null check is settled by newInstance_, which checks
     * again under the lock. rootFragment is ignored.
     */
    public static me.torrenor.mobilecg.util.FaceUtils_ getInstance_(Context context, Object rootFragment) {
        FaceUtils_ utils_;
        if (INSTANCE_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            utils_ = newInstance_(context);
        } else {
            utils_ = INSTANCE_;
        }
        return utils_;
    }

    public static synchronized me.torrenor.mobilecg.util.FaceUtils_ newInstance_(Context context) {
        if (INSTANCE_ == null) {
            INSTANCE_ = new FaceUtils_(context.getApplicationContext(), null);
            INSTANCE_.init_();
        }
        return INSTANCE_;
    }

    /**
     * afterInject is called last, so it sees context and every handler field already set.
     */
    private void init_() {
        this.context = context_;
        dbHandler = DBHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        afterInject();
    }

    public static me.torrenor.mobilecg.util.FaceUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
