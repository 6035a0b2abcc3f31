/*
 * Lazily builds one shared NotifyUtils instance and fills its inherited fields with the vibrator,
 * audio and notification services and with the shared instances of its collaborators. Either
 * getInstance_ overload ends in newInstance_, which constructs the object and then runs init_. The
 * static instance_ is the only shared state, and the two synchronized static methods that touch it
 * both lock the class object.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.AudioRecorder_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per process, bound to the application context. The object argument is ignored.
 */
@SuppressLint("InlinedApi")
public class NotifyUtils_
    extends NotifyUtils
{

    /**
     * Application context, used to fetch system services and handed to each collaborator.
     */
    private Context context_;
    private Object view_;
    /**
     * Null until the first newInstance_ call; after that it is never replaced.
     */
    private static NotifyUtils_ instance_;

    private NotifyUtils_(Context context, Object object) {
        // Storing the application context keeps the singleton from holding a shorter-lived
        // Activity context.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Calling newInstance_ from here re-enters the same class lock, because Java monitors are
     * reentrant.
     */
    public static synchronized NotifyUtils_ getInstance_(Context context, Object object) {
        if (instance_ == null) {
            OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Takes the global notifier out and puts it back unchanged; newInstance_ returns the
            // single shared instance.
            OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
            newInstance_(context);
            // The first call builds the object, and this second call finds instance_ already set
            // and returns it.
            return newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized with a second null check, so only one instance is built and init_ runs once.
     */
    public static synchronized NotifyUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new NotifyUtils_(context.getApplicationContext(), null);
            // instance_ is set before init_, so a getInstance_ call on this thread during wiring
            // gets this object instead of building another.
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // The three system services are fetched before the collaborators are wired.
        this.vibrator = (Vibrator) this.context_.getSystemService(Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) context_.getSystemService(Context.AUDIO_SERVICE);
        this.manager = (NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE);
        app = MainApp_.getInstance();
        // Sets the inherited context field to the application context.
        context = context_;
        systemStatus = SystemStatus_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        messageHandler = MessageHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        faceUtils = FaceUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        audioRecorder = AudioRecorder_.getInstance_(context_, this);
    }

    /**
     * Passes null for the object argument, which is ignored anyway.
     */
    public static NotifyUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }
}
