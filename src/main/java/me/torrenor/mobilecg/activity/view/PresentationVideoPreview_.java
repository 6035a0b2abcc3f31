package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.interfaces.IGroupVideoPreview;
import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.GLAnimator;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLSolidRectFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CallServiceHandler;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.PreviewHelper;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.GroupVideoContactsListener;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.voip.VoipImage;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Fills PresentationVideoPreview's beans (all of them declared in BaseGroupVideoPreview) and runs
 * the background methods on the background executor.
 */
public class PresentationVideoPreview_ extends PresentationVideoPreview {

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private PresentationVideoPreview_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static PresentationVideoPreview_ getInstance_(Context context, Object view) {
        return new PresentationVideoPreview_(context, view);
    }

    public static PresentationVideoPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        eventSender = me.torrenor.mobilecg.handler.EventSender_.getInstance_(context_, this);
        cameraHandler = me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(context_, this);
        groupVideoContactsHandler = me.torrenor.mobilecg.handler.GroupVideoContactsHandler_.getInstance_(context_, this);
        dbProjectFactory = me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_.getInstance_(context_, this);
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(context_, this);
        costumeAction = me.torrenor.mobilecg.actions.CostumeActions_.getInstance_(context_, this);
        voipAndroidManager = me.torrenor.mobilecg.handler.VoipAndroidManager_.getInstance_(context_, this);
        systemStatus = me.torrenor.mobilecg.handler.SystemStatus_.getInstance_(context_, this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(context_, this);
        utils = me.torrenor.mobilecg.util.UtilsImpl_.getInstance_(context_, this);
        dbHandler = me.torrenor.mobilecg.handler.DBHandler_.getInstance_(context_, this);
        callService = me.torrenor.mobilecg.handler.CallServiceHandler_.getInstance_(context_, this);
        previewHelper = me.torrenor.mobilecg.handler.PreviewHelper_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and obtains every bean again with it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showMemberAvatar(final GroupVideoPreviewObject videoObject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PresentationVideoPreview_.super.showMemberAvatar(videoObject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
