/*
 * Hosts the camera preview surface and relays calls to it. createOpenGlViewManager builds a
 * CameraPreview_ and registers this container as its listener, and each public setter or action
 * fetches that manager through getOpenGLViewManager and forwards to it, doing nothing while none
 * exists. Costume, beauty and camera-status changes also arrive as EventBus events. Those events
 * are received only between showSurfaceView and hideSurfaceView, since those two methods register
 * and unregister this view on eventSender. Costume setup reads the chosen background and project
 * from config and costumHandler before turning the costume on or off.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreviewData;
import me.torrenor.mobilecg.events.BeautyThinChangeEvent;
import me.torrenor.mobilecg.events.CameraCostumePreviewCloseEvent;
import me.torrenor.mobilecg.events.CameraCostumePreviewOpenEvent;
import me.torrenor.mobilecg.events.CameraStatusEvent;
import me.torrenor.mobilecg.events.CameraTakePictureEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup
public class CameraPreviewContainerView extends BasePreviewContainerView<ICameraPreview> implements ICameraPreviewData {

    /**
     * Both beans are assigned by CameraPreviewContainerView_.init_ during construction, before
     * showSurfaceView can subscribe this view to any event.
     */
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    /**
     * Reset to false by onPreviewFrame whenever an incoming frame is not flagged dark.
     */
    private boolean isWeakBrightness = false;

    public CameraPreviewContainerView(Context context) {
        super(context);
    }

    public CameraPreviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ICameraPreview createOpenGlViewManager() {
        ICameraPreview cameraPreview = CameraPreview_.getInstance_(getContext());
        cameraPreview.setPreviewListener(this);
        return cameraPreview;
    }

    @Override
    public void showSurfaceView() {
        super.showSurfaceView();
        registerLifeCycle();
        eventSender.register(this);
    }

    @Override
    public void hideSurfaceView() {
        super.hideSurfaceView();
        unregisterLifeCycle();
        eventSender.unregister(this);
    }

    /**
     * Like every forwarding method below, this is a silent no-op when no preview manager exists,
     * so callers need not check first.
     */
    public void setVideoAlpha(float videoAlpha) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setVideoAlpha(videoAlpha);
        }
    }

    public void cancelSwitchAnim() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.cancelSwitchAnim();
        }
    }

    public void setShowCostumeAndVideo(boolean isShowCostume, boolean isShowVideo) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setShowCostumeAndVideo(isShowCostume, isShowVideo);
        }
    }

    public void stopPreview() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
        }
    }

    public void startPreview() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.startPreview();
        }
    }

    public void setShowVideo(boolean showVideo) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setShowVideo(showVideo);
        }
    }

    public void invalidateGlSurfaceView() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.invalidate();
        }
    }

    public void setThin(int progres) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setThin(progres);
        }
    }

    public void turnOff() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.turnOff();
        }
    }

    public void turnOn() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.turnOn();
        }
    }

    public void setShowCostume(boolean costumeShow) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setShowCostume(costumeShow);
        }
    }

    /**
     * Reports false when no preview manager exists, the same answer as for a hidden costume.
     */
    public boolean isShowCostume() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            return cameraPreview.isShowCostume();
        }
        return false;
    }

    /**
     * Plays the TOUCH animation only while a costume is showing; with no manager or a hidden
     * costume the click is ignored.
     */
    public void performCostumeClick() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            if (cameraPreview.isShowCostume()) {
                cameraPreview.playAnimation(CostumHandler.TOUCH);
            }
        }
    }

    public void setCostumBackground(CostumeBackground costume) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setCostumBackground(costume);
        }
    }

    public void addCameraVoipDataCallback() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.addView();
        }
    }

    public void removeCameraVoipDataCallback() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.removeView();
        }
    }

    public void destroy() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.destroy();
        }
    }

    @Override
    public void onPreviewFrame(VoipImage originVoipData) {
        if (originVoipData.isDarkness) {
            if (!isWeakBrightness) {
            }
        } else {
            isWeakBrightness = false;
        }
    }

    public void setProjectName(String projectName) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setProjectName(projectName);
        }
    }

    public void setProjectName(String projectName, boolean faceBeautify) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.setProjectName(projectName, faceBeautify);
        }
    }

    public void translate(int translateRatio) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.translate(translateRatio);
        }
    }

    /**
     * Runs on the posting thread, which is the EventBus default. CameraPreview_.takePicture queues
     * the capture to a background task, so this returns before the picture is taken.
     */
    @Subscribe
    public void takePicture(CameraTakePictureEvent event) {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.takePicture();
        }
    }

    public void closeGaussBlur() {
        ICameraPreview cameraPreview = getOpenGLViewManager();
        if (cameraPreview != null) {
            cameraPreview.closeGaussBlur();
        }
    }

    /**
     * The background is applied only when the configured id resolves to a CostumeBackground;
     * otherwise the previous one stays. Closing with open=false still reloads the project name
     * before hiding.
     */
    public void openCloseCostume(boolean open) {
        Utils.debug("openCloseCostume " + open);
        CostumeBackground costumeBackground = costumHandler.getCostumBackground(config.getCostumeBackground());
        if (costumeBackground != null) {
            setCostumBackground(costumeBackground);
        }
        setProjectName(config.dbProject());
        setShowCostume(open);
    }

    /**
     * Same setup as openCloseCostume(true), except that the looked-up background is passed on even
     * when it is null.
     */
    @Subscribe
    public void openCostumePreview(CameraCostumePreviewOpenEvent event) {
        setCostumBackground(costumHandler.getCostumBackground(config.getCostumeBackground()));
        setProjectName(config.dbProject());
        setShowCostume(true);
    }

    @Subscribe
    public void closeCostumePreview(CameraCostumePreviewCloseEvent event) {
        setShowCostume(false);
    }

    /**
     * event.getData() is passed unchanged as the thin progress value.
     */
    @Subscribe
    public void beautyThinChange(BeautyThinChangeEvent event) {
        setThin(event.getData());
    }

    /**
     * Delivered on the main thread whatever thread posted it; true turns the preview on and false
     * turns it off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCameraStatus(CameraStatusEvent event) {
        if (event.getData()) {
            turnOn();
        } else {
            turnOff();
        }
    }

    /**
     * Unregisters before the base teardown, so no event is delivered while or after the view is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        eventSender.unregister(this);
        super.onDestroy();
    }
}
