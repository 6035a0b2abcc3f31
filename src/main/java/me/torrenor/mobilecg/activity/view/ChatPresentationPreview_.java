package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IChatPresentationPreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.call.VideoRenderAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipImage;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Fills ChatPresentationPreview's beans.
 */
public class ChatPresentationPreview_ extends ChatPresentationPreview {

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ChatPresentationPreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ChatPresentationPreview_ getInstance_(Context context, Object view) {
        return new ChatPresentationPreview_(context, view);
    }

    public static ChatPresentationPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        previewHelper = me.torrenor.mobilecg.handler.PreviewHelper_.getInstance_(context_, this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(context_, this);
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(context_, this);
        configHandler = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(context_, this);
        voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(context_, this);
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(context_, this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(context_, this);
        dbProjectFactory = me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and obtains every bean again with it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
