package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IDisplayItem;
import me.torrenor.mobilecg.activity.view.interfaces.ILivePreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.activity.view.interfaces.IShowTips;
import me.torrenor.mobilecg.activity.view.interfaces.StateChangeCallBack;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.IVideoRender;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBAnimationImp;
import me.torrenor.mobilecg.gameengine.bone.DBAnimationListenerAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.bone.IDBAnimation;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ImagePackage;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Fills LivePreview's beans and moves its UI-thread and background methods onto the main thread or
 * the background executor.
 */
public class LivePreview_ extends LivePreview {

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private LivePreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static LivePreview_ getInstance_(Context context, Object view) {
        return new LivePreview_(context, view);
    }

    public static LivePreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        myImagePackage = me.torrenor.mobilecg.util.ImagePackage_.getInstance_(context_, this);
        costumeAction = me.torrenor.mobilecg.actions.CostumeActions_.getInstance_(context_, this);
        peerImagePackage = me.torrenor.mobilecg.util.ImagePackage_.getInstance_(context_, this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(context_, this);
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(context_, this);
        dbProjectFactory = me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_.getInstance_(context_, this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(context_, this);
        previewHelper = me.torrenor.mobilecg.handler.PreviewHelper_.getInstance_(context_, this);
        fileHandler = me.torrenor.mobilecg.handler.FileHandler_.getInstance_(context_, this);
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(context_, this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(context_, this);
        analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(context_, this);
        view = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.IShowTips.class, context_);
        voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and obtains every bean again with it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void loadMyCostumeProject() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadMyCostumeProject") {
            @Override
            public void execute() {
                try {
                    LivePreview_.super.loadMyCostumeProject();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delayForceClose(final Runnable callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {
            @Override
            public void execute() {
                try {
                    LivePreview_.super.delayForceClose(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void playDockAnimator(final Point point) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LivePreview_.super.playDockAnimator(point);
            }
        });
    }

}
