package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IChatPreview;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Fills ChatPreview's beans and runs its background methods on the background executor.
 */
public class ChatPreview_ extends ChatPreview {

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ChatPreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ChatPreview_ getInstance_(Context context, Object view) {
        return new ChatPreview_(context, view);
    }

    public static ChatPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        myImagePackage = me.torrenor.mobilecg.util.ImagePackage_.getInstance_(context_, this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        dbProjectFactory = me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_.getInstance_(context_, this);
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(context_, this);
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(context_, this);
        costumeAction = me.torrenor.mobilecg.actions.CostumeActions_.getInstance_(context_, this);
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(context_, this);
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(context_, this);
        analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(context_, this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(context_, this);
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
                    ChatPreview_.super.loadMyCostumeProject();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadPeerCostumeProject() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "loadPeerCostumeProject") {
            @Override
            public void execute() {
                try {
                    ChatPreview_.super.loadPeerCostumeProject();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
