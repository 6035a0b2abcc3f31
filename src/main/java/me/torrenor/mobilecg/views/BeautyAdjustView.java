/*
 * Provides three seek bars for the smooth, thin and light face levels, backed by stored config
 * values. AndroidAnnotations injects the views and handler beans, then calls afterViews to set the
 * enabled state and initial positions. Each seek bar shows its stored level multiplied by 5. Its
 * change handler divides by 5, saves the level, pushes it to the camera or call manager, and marks
 * the face settings as set.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_beauty_setting)
public class BeautyAdjustView extends RelativeLayout{
    @App
    MainApp app;

    @ViewById(R.id.seek_smooth)
    SeekBar seekBarSmooth;
    @ViewById(R.id.seek_thin)
    SeekBar seekBarThin;
    @ViewById(R.id.seek_light)
    SeekBar seekBarLight;
    @ViewById(R.id.rl_seekbar_light)
    RelativeLayout rlSeekbarLight;
    @ViewById(R.id.rl_seekbar_smooth)
    RelativeLayout rlSeekbarSmooth;
    @ContextEvent
    IBeauty beauty;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(EventSender.class)
    IEventSender eventSender;

    public BeautyAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews(){
        setAdjustEnable(this.config.getFaceEnable());
        initProgress();
    }

    private void initProgress() {
        int padding = app.getPxFromDp(R.dimen.main_beauty_seek_thumb_offset);
        seekBarLight.setPadding(padding, 0, padding, 0);
        seekBarSmooth.setPadding(padding, 0, padding, 0);
        seekBarThin.setPadding(padding, 0, padding, 0);

        // Example: a stored level of 3 shows as progress 15. Listeners are attached before
        // afterViews, so a progress change made here runs the change handlers and writes the level
        // back.
        int epo = config.getFaceEpoLevel();
        seekBarSmooth.setProgress(epo * 5);
        int thin = config.getThinLevel();
        seekBarThin.setProgress(thin * 5);
        int light = config.getFaceLightLevel();
        seekBarLight.setProgress(light * 5);
    }

    /**
     * Only the light and smooth controls are toggled; the thin seek bar stays enabled.
     */
    public void setAdjustEnable(boolean enable){
        seekBarLight.setEnabled(enable);
        rlSeekbarLight.setAlpha(enable ? 1f : 0.3f);

        seekBarSmooth.setEnabled(enable);
        rlSeekbarSmooth.setAlpha(!enable ? 0.3f : 1f);
    }

    @SeekBarProgressChange(R.id.seek_smooth)
    void onSeekSmoothProgressChange(SeekBar seekBar, int progress) {
        // Integer division maps progress 15 to 19 all to level 3.
        int epo = progress / 5;
        config.putEpoLevel(epo);
        cameraHandler.setFaceBeautySmooth(epo);
        config.putFaceIsSet(true);
    }

    @SeekBarProgressChange(R.id.seek_thin)
    void onSeekThinProgressChange(SeekBar seekBar, int progress) {
        int thin = progress / 5;
        // The level is saved before the call manager is updated and the change event is sent.
        config.putThinLevel(thin);
        voipAndroidManager.updateFaceLift();
        eventSender.sendBeautyThinChangeEvent(thin);
        config.putFaceIsSet(true);
    }

    @SeekBarProgressChange(R.id.seek_light)
    void onSeekLightProgressChange(SeekBar seekBar, int progress) {
        int light = progress / 5;
        config.putLightLevel(light);
        // The light level is sent together with the currently stored colour level.
        cameraHandler.setFaceBeautyColorAndLight(config.getColorLevel(),light);
        config.putFaceIsSet(true);
    }

    /**
     * The empty handler still makes these views clickable, so taps on them are consumed here
     * instead of reaching views behind the panel.
     */
    @Click({R.id.rl_seekbar_thin,R.id.rl_seekbar_smooth,R.id.seek_light})
    void onClick() {
    }
}
