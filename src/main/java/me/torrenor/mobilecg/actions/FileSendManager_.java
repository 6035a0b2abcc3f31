/*
 * Provides one process-wide file-send manager and runs its upload work on background threads.
 * getInstance_ and the synchronized newInstance_ together create the single instance from the
 * application context. init_ then fills the inherited helpers and wraps the network handler in a
 * NetHandlerRetryInvocationHandler proxy, so superclass network calls go through that proxy. Each
 * override hands its superclass body to BackgroundExecutor, catches any Throwable for the default
 * uncaught-exception handler, and returns before the work runs; only delayRetryUploadBlock waits
 * 1000 ms first.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.CacheVideoPathUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FileSendManager_
    extends FileSendManager
{

    private Context context_;
    /**
     * Always null: the constructor ignores its view argument.
     */
    private Object view_;
    /**
     * Shared by all callers; it is set once by newInstance_ and never cleared.
     */
    private static FileSendManager_ instance_;

    /**
     * Keeps the application context, so the long-lived singleton holds no reference to an Activity
     * or other short-lived context.
     */
    private FileSendManager_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static FileSendManager_ getInstance_(Context context, Object view) {
        // Unsynchronized first check; the guard that decides is inside the synchronized
        // newInstance_.
        if (instance_ == null) {
            // Swapping in null and then restoring the previous notifier leaves the current
            // notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            // This call finds instance_ already set and returns it without building another.
            newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized, so two threads that both pass the null check in getInstance_ still produce a
     * single instance; init_ runs once, right after construction.
     */
    public static synchronized FileSendManager_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new FileSendManager_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // Copies the application context into the superclass's own context field.
        super.context = context_;
        dbHandler = DBHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        cacheVideoPathUtils = CacheVideoPathUtils_.getInstance_(context_, this);
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Replaces the plain handler with a proxy around it, so the superclass only ever holds the
        // proxy.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        messageSendActions = MessageSendActions_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
    }

    /**
     * Delegates with a null view, which the constructor ignores anyway.
     */
    public static FileSendManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Runs the server-side delete for the mission off the calling thread.
     */
    public void deleteMissionFromServer(final FileSendManager.FileBlockUploadMission mission) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FileSendManager_.super.deleteMissionFromServer(mission);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Each block upload becomes its own background task with no delay.
     */
    public void doBlockupload(final String fileName, final FileSendManager.FileBlock block) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FileSendManager_.super.doBlockupload(fileName, block);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The 1000 ms delay makes the retry start about one second after the call, on a background
     * thread.
     */
    public void delayRetryUploadBlock(final String fileName, final FileSendManager.FileBlock block) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            public void execute() {
                try {
                    FileSendManager_.super.delayRetryUploadBlock(fileName, block);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Uploads for the message start immediately on a background thread; failures go to the default
     * uncaught-exception handler.
     */
    public void uploadVideoAndImage(final DuduMessage message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FileSendManager_.super.uploadVideoAndImage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
