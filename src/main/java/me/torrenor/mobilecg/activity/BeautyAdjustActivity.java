/*
 * Hosts a camera preview for beauty adjustment, with the beauty-settings fragment shown in a frame
 * over it. After the views are bound, the preview starts and the fragment is placed. Every
 * touch-down on the root layout schedules a costume click that runs 200 ms later. An avatar event
 * arriving within that window sets the project name and cancels the pending click. The preview is
 * stopped and destroyed in onDestroy, and every finish applies a fade transition.
 */
package me.torrenor.mobilecg.activity;

import android.support.v4.app.FragmentTransaction;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.CameraPreviewContainerView;
import me.torrenor.mobilecg.fragment.JumpBeautySettingFragment_;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.GlobalTouchLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewInterfaceMethod;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_face_adjust)
public class BeautyAdjustActivity extends PreviewActivity {


    @App
    MainApp app;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(SDCard.class)
    ISDCard sdCard;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;


    @Bean(CostumHandler.class)
    ICostum costumHandler;

    @ViewById(R.id.relative_root)
    GlobalTouchLayout relativeRoot;

    @ViewById(R.id.camera_preview)
    CameraPreviewContainerView cameraPreviewContainerView;

    /**
     * Screen size read from config once the views exist; not read elsewhere in this class.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Created lazily and kept, so repeated calls reuse the same fragment instance.
     */
    private JumpBeautySettingFragment_ jumpBeautySettingFragment;
    private int curPosition = 0;


    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();
        screenWidth = config.getScreenWidth();
        screenHeight = config.getScreenHeight();
        // Costume and video layers must be enabled and the surface shown before startPreview is
        // called.
        cameraPreviewContainerView.setShowCostumeAndVideo(true, true);
        cameraPreviewContainerView.showSurfaceView();
        cameraPreviewContainerView.startPreview();
        showBeautyAdjustFragment();
        // A touch only schedules the costume click rather than firing it, so an avatar event in
        // the next 200 ms can cancel it.
        relativeRoot.setTouchListener(new GlobalTouchLayout.onTouchListener() {
            @Override
            public void onTouchDown() {
                delayCostumeClick();
            }
        });
    }

    @Override
    public boolean needCamera() {
        return true;
    }

    private void showBeautyAdjustFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (jumpBeautySettingFragment == null) {
            jumpBeautySettingFragment = new JumpBeautySettingFragment_();
        }
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved, at the cost of possibly losing it on restore.
        ft.replace(R.id.frame_container, jumpBeautySettingFragment).commitAllowingStateLoss();
    }

    @EViewInterfaceMethod
    void beautyClose() {
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        finish();
    }

    @ViewInterfaceMethod
    void eventShowJumpAvatar(String name) {
        cameraPreviewContainerView.setProjectName(name);
        // Cancels the background task id "delay_click", so a touch followed by this event within
        // 200 ms never reaches costumeClick.
        cancelCostumeClick();
    }

    public void cancelCostumeClick() {
        // The true argument also interrupts a task that has already started, not just queued ones.
        BackgroundExecutor.cancelAll("delay_click", true);
        Utils.debug("costumeClick cancel");
    }

    /**
     * Runs off the UI thread after a 200 ms delay, tagged "delay_click" so cancelCostumeClick can
     * find it.
     */
    @Background(id = "delay_click", delay = 200)
    void delayCostumeClick() {
        Utils.debug("costumeClick delayClick");
        costumeClick();
    }

    /**
     * Posted to the UI thread because it touches the preview view.
     */
    @UiThread
    public void costumeClick() {
        Utils.debug("costumeClick play");
        cameraPreviewContainerView.performCostumeClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the preview before destroying the container view.
        cameraPreviewContainerView.stopPreview();
        cameraPreviewContainerView.destroy();
    }


    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish() for the fade to replace the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
