/*
 * Builds FaceTemplateHandler objects with their collaborators wired in, a new object on every
 * getInstance_ call rather than a shared one. init_ fills each dependency field, wraps the net
 * handler in the retry proxy, and binds the view callback to the given view through a reflection
 * proxy. The background methods are overridden to queue the parent logic as tasks on the
 * "face_model" serial, so they run one at a time, and a throwable goes to the default uncaught
 * exception handler.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.CommonCallback;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;
import me.torrenor.mobilecg.viewinterfaces.IFaceTemplateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class FaceTemplateHandler_
    extends FaceTemplateHandler
{

    private Context context_;
    private Object view_;

    private FaceTemplateHandler_(Context context, Object view) {
        // Unlike the singleton handlers, this keeps the exact context and view given, because each
        // object serves one caller.
        context_ = context;
        view_ = view;
        init_();
    }

    public static FaceTemplateHandler_ getInstance_(Context context, Object view) {
        // Every call makes a fresh object, so two callers never share the view binding or the
        // collaborator fields.
        return new FaceTemplateHandler_(context, view);
    }

    public static FaceTemplateHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        filehandler = FileHandler_.getInstance_(context_, this);
        zipUtils = ZipUtils_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // The plain NetHandler is fetched first and then wrapped, so upload calls made through
        // netHandler go through the retry invocation handler.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        config = ConfigHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        networkUtils = NetworkUtils_.getInstance_(context_, this);
        // Callbacks to IFaceTemplateView are forwarded by reflection to view_, the object passed
        // at creation.
        iFaceTemplateView = ReflectInterfaceProxy.newInstance(IFaceTemplateView.class, view_);
    }

    /**
     * Re-runs all of init_ with the new context, replacing every collaborator and the view proxy;
     * the view itself stays the one given at creation.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void faceModelDestory() {
        // The "face_model" serial puts teardown behind any model work already queued, so it cannot
        // run in the middle of a detection or creation.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "face_model") {


            public void execute() {
                try {
                    FaceTemplateHandler_.super.faceModelDestory();
                } catch (Throwable throwable) {
                    // The task runs after the caller has returned, so errors go to the default
                    // handler, which normally ends the process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    public void faceModelInit(final String modelDir) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "face_model") {


            public void execute() {
                try {
                    FaceTemplateHandler_.super.faceModelInit(modelDir);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    public void faceModelDetectPoints(final String srcImageUrl, final int[] out12Points, final CommonCallback<Boolean> commonCallback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "face_model") {


            public void execute() {
                try {
                    // The caller's array and callback are captured as they are; the array is
                    // filled later on the background thread, so callers should read it only inside
                    // the callback.
                    FaceTemplateHandler_.super.faceModelDetectPoints(srcImageUrl, out12Points, commonCallback);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    public void createOneAvatarFromPic(final String imagePath, final String landmarkList) {
        // The parent already reports its outcome to the view, so this wrapper only moves the work
        // onto the serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "face_model") {


            public void execute() {
                try {
                    FaceTemplateHandler_.super.createOneAvatarFromPic(imagePath, landmarkList);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }


}
