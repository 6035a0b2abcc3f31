/*
 * Keeps one process-wide EmotionPanelHandler, built lazily on the application context, with each
 * collaborator field filled from that collaborator's own getInstance_ when the object is first
 * made. addOneFaceFromAlbum is moved off the calling thread onto the AndroidAnnotations background
 * executor, and any throwable from the parent logic is passed to the thread's default uncaught
 * exception handler.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.FacePanelActions_;
import me.torrenor.mobilecg.bean.FaceMagicManager_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EmotionPanelHandler_
    extends EmotionPanelHandler
{

    private static EmotionPanelHandler_ instance_;
    private Context context_;
    private Object view_;

    private EmotionPanelHandler_(Context context, Object view) {
        // Keeps the application context instead of the one passed in, so the long-lived singleton
        // does not hold a shorter-lived context such as an activity; the view argument is dropped.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Synchronized, so concurrent first calls still yield one object. The notifier is swapped out
     * and put back at once, which leaves the current one in place; the second newInstance_ call
     * just returns the object the first one stored.
     */
    public static synchronized EmotionPanelHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized EmotionPanelHandler_ newInstance_(Context context) {
        if (EmotionPanelHandler_.instance_ == null) {
            // instance_ is assigned before init_ runs, so a collaborator that looks this class up
            // again during init_ gets this same object rather than starting another build.
            EmotionPanelHandler_.instance_ = (new EmotionPanelHandler_(context.getApplicationContext(), null));
            EmotionPanelHandler_.instance_.init_();
        }
        return EmotionPanelHandler_.instance_;
    }

    private void init_() {
        // Runs once per process; later getInstance_ calls return early because instance_ is
        // already set.
        app = MainApp_.getInstance();
        eventSender = EventSender_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        faceMagicManager = FaceMagicManager_.getInstance_(context_, this);
        facePanelActions = FacePanelActions_.getInstance_(context_, this);
    }

    public static EmotionPanelHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public void addOneFaceFromAlbum(final Context context) {
        // An empty serial means the task is not queued behind other tasks and may run alongside
        // them, so callers get no ordering between successive album adds.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    EmotionPanelHandler_.super.addOneFaceFromAlbum(context);
                } catch (Throwable throwable) {
                    // Errors are not returned to the caller, who has already moved on; they go to
                    // the default handler, which normally ends the process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

}
