/*
 * Binds the face-panel actions to their collaborators and moves each action onto a thread.
 * Construction runs init_, which fills the inherited fields with helpers built from the current
 * context and with a proxy that presents the view as IFacePanelView; rebind repeats that with a
 * new context. updateDownloadStatus is posted to the main looper. The remaining overrides run
 * their superclass body on BackgroundExecutor and hand any Throwable to the default
 * uncaught-exception handler. Every override returns before its work runs, so callers get no
 * result or finished state on return.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.helper.DownloadHelper_;
import me.torrenor.mobilecg.model.FaceDecrationItemData;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.FaceMigrationUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.viewinterfaces.IFacePanelView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class FacePanelActions_ extends FacePanelActions {

    /**
     * Held so rebind can swap it; every helper is created from it in init_.
     */
    private Context context_;
    /**
     * Used only to build the facePanelView proxy, and kept unchanged across rebind.
     */
    private Object view_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FacePanelActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Every call builds a fresh instance with its own helpers; nothing is cached between calls.
     */
    public static FacePanelActions_ getInstance_(Context context, Object view) {
        return new FacePanelActions_(context, view);
    }

    /**
     * Passes a null view, so the facePanelView proxy is built around null.
     */
    public static FacePanelActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Each helper is given this instance as its view argument. All inherited fields are set here,
     * and the superclass methods below rely on init_ having run first.
     */
    private void init_() {
        app = MainApp_.getInstance();
        downloadHelper = DownloadHelper_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        faceMigrationUtils = FaceMigrationUtils_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        facePanelView = ReflectInterfaceProxy.newInstance(IFacePanelView.class, view_);
    }

    /**
     * Rebuilds every helper and the view proxy from the new context while keeping the original
     * view_; the main-thread handler is not replaced.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Posts rather than runs, so the adapter update happens on the UI thread even when called from
     * a background task; the call itself returns at once.
     */
    public void updateDownloadStatus(final FaceFigureAdapter adapter) {
        handler_.post(new Runnable() {


            public void run() {
                FacePanelActions_.super.updateDownloadStatus(adapter);
            }

        });
    }

    /**
     * The task arguments are an empty id, a zero delay and an empty serial, so the load starts as
     * soon as the executor can run it. Catching Throwable routes failures to the default
     * uncaught-exception handler instead of leaving them inside the executor.
     */
    public void loadDecrations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.loadDecrations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * switchId is captured as final, so the background task sees the value given at call time.
     */
    public void readTabDatas(final int switchId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.readTabDatas(switchId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Uses the same background pattern: the thumbnail download for data runs off the calling
     * thread.
     */
    public void downloadLibraryFaceThumb(final FaceItemData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.downloadLibraryFaceThumb(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the superclass template load on a background thread; the caller returns immediately.
     */
    public void loadFaceTemplates() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.loadFaceTemplates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Both item and adapter are captured and passed unchanged to the superclass on a background
     * thread.
     */
    public void downloadAFace(final FaceItemData item, final FaceFigureAdapter adapter) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.downloadAFace(item, adapter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Runs the decoration thumbnail download in the background; failures reach the default
     * uncaught-exception handler.
     */
    public void downloadThumb(final FaceDecrationItemData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.downloadThumb(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * tab is captured and passed through unchanged, and the check runs off the calling thread.
     */
    public void checkUpdateTabDatas(final int tab) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FacePanelActions_.super.checkUpdateTabDatas(tab);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
