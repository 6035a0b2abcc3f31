/*
 * Singleton that forwards dialog, toast and progress calls to the inherited implementation on the
 * main thread. The one instance is built lazily by newInstance_, which stores the application
 * context and then fills the inherited collaborator fields from other shared instances;
 * getInstance_ only hands back that instance. Each public override wraps its arguments in a
 * Runnable and posts it to a main-looper Handler, so callers on any thread return at once and the
 * real work runs later on the UI thread, in the order the calls were posted.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.listener.DialogCallback;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class DialogHandle_
    extends DialogHandle
{

    /**
     * The one shared instance; it stays null until the first getInstance_ or newInstance_ call and
     * is never replaced afterwards.
     */
    private static DialogHandle_ INSTANCE_;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
     * posted it; posts run one at a time in posting order, so a show followed by a close is
     * applied in that order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;
    private Object rootFragment_;

    /**
     * Keeps the application context and discards rootFragment, so the long-lived instance holds no
     * reference to whatever object the caller passed.
     */
    private DialogHandle_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    /**
     * Returns the shared instance, creating it on first use; rootFragment is ignored. The notifier
     * is swapped out and put back at once, so the current OnViewChangedNotifier is the same
     * afterwards. The second newInstance_ call finds INSTANCE_ already set and returns it.
     */
    public static synchronized me.torrenor.mobilecg.util.DialogHandle_ getInstance_(Context context, Object rootFragment) {
        DialogHandle_ handle_;
        if (INSTANCE_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            handle_ = newInstance_(context);
        } else {
            handle_ = INSTANCE_;
        }
        return handle_;
    }

    /**
     * Checks INSTANCE_ again under the class lock, so only one instance is built. INSTANCE_ is
     * assigned before init_ runs, so if a collaborator's setup asks DialogHandle_ for its instance
     * during init_, it gets this object instead of building another.
     */
    public static synchronized me.torrenor.mobilecg.util.DialogHandle_ newInstance_(Context context) {
        if (INSTANCE_ == null) {
            INSTANCE_ = new DialogHandle_(context.getApplicationContext(), null);
            INSTANCE_.init_();
        }
        return INSTANCE_;
    }

    /**
     * Each inherited collaborator field is filled with a shared instance obtained through this
     * object's application context.
     */
    private void init_() {
        this.app = MainApp_.getInstance();
        this.settingGuildUtils = SettingGuildUtils_.getInstance_(context_, this);
        this.fileHandler = FileHandler_.getInstance_(context_, this);
        this.systemStatus = SystemStatus_.getInstance_(context_, this);
        this.faceUtils = FaceUtils_.getInstance_(context_, this);
        this.gameDownloadHandler = GameDownloadHandler_.getInstance_(context_, this);
        this.notifyUtils = NotifyUtils_.getInstance_(context_, this);
        this.netHandler = NetHandler_.getInstance_(context_, this);
        // The retry proxy wraps the handler obtained on the line before.
        this.netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(this.netHandler);
    }

    public static me.torrenor.mobilecg.util.DialogHandle_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Returns before the toast is shown; the context is captured and used later on the UI thread,
     * so it must still be usable when the Runnable runs.
     */
    public void showLoadFailToast(final Context context) {
        handler_.post(new Runnable() {
            public void run() {
                me.torrenor.mobilecg.util.DialogHandle_.super.showLoadFailToast(context);
            }
        });
    }

    public void showNormalDialog(final Context context, final int title, final int content, final int btnOk, final int btnCancel, final boolean isCanCancel, final DialogCallback callback) {
        handler_.post(new Runnable() {
            public void run() {
                me.torrenor.mobilecg.util.DialogHandle_.super.showNormalDialog(context, title, content, btnOk, btnCancel, isCanCancel, callback);
            }
        });
    }

    public void showProgressDialog(final Context context, final String msg, final boolean isCancelable) {
        handler_.post(new Runnable() {
            public void run() {
                me.torrenor.mobilecg.util.DialogHandle_.super.showProgressDialog(context, msg, isCancelable);
            }
        });
    }

    /**
     * Posting rather than closing directly keeps order with earlier show calls on the same
     * handler: a showProgressDialog posted first is run before this close.
     */
    public void closeProgressDialog() {
        handler_.post(new Runnable() {
            public void run() {
                DialogHandle_.super.closeProgressDialog();
            }
        });
    }

    public void closeShareDialog() {
        handler_.post(new Runnable() {
            public void run() {
                DialogHandle_.super.closeShareDialog();
            }
        });
    }

    public void closeNormalDialog() {
        handler_.post(new Runnable() {
            public void run() {
                DialogHandle_.super.closeNormalDialog();
            }
        });
    }

    public void showNormalDialog(final Context context, final int title, final String content, final int btnOk, final int btnCancel, final boolean isCanCancel, final boolean blueBtn, final DialogCallback callback) {
        handler_.post(new Runnable() {
            public void run() {
                me.torrenor.mobilecg.util.DialogHandle_.super.showNormalDialog(context, title, content, btnOk, btnCancel, isCanCancel, blueBtn, callback);
            }
        });
    }

    /**
     * The bar and text view are touched only on the UI thread; with rapid calls each value is
     * applied in posting order, so the last value posted is the last one applied.
     */
    public void updateDownloadProgress(final ProgressBar pb, final TextView tv, final int value) {
        handler_.post(new Runnable() {
            public void run() {
                DialogHandle_.super.updateDownloadProgress(pb, tv, value);
            }
        });
    }

}
