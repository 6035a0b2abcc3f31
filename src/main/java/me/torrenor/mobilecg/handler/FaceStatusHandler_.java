/*
 * Keeps one process-wide FaceStatusHandler, built lazily on the application context, and fills its
 * VoIP manager, config and file handler fields from their own singletons when it is first made.
 * Because the instance is shared, the face panel flag and recorder-prepared flag it holds are
 * shared by all callers.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FaceStatusHandler_
    extends FaceStatusHandler
{

    private static FaceStatusHandler_ instance_;
    private Context context_;
    private Object view_;

    private FaceStatusHandler_(Context context, Object view) {
        // The application context is kept and the view ignored, so the shared handler holds no
        // activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Not synchronized itself; the synchronized newInstance_ is what keeps creation to one object,
     * and the repeated call returns the stored instance.
     */
    public static FaceStatusHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized FaceStatusHandler_ newInstance_(Context context) {
        if (FaceStatusHandler_.instance_ == null) {
            // Stored before init_, so a dependency that asks for FaceStatusHandler_ while being
            // built receives this object.
            FaceStatusHandler_.instance_ = (new FaceStatusHandler_(context.getApplicationContext(), null));
            FaceStatusHandler_.instance_.init_();
        }
        return FaceStatusHandler_.instance_;
    }

    private void init_() {
        // These assignments fill the parent's @Bean fields; the parent's methods assume they are
        // set before any of them is called.
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
    }

    public static FaceStatusHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
