/*
 * Shows a bottom settings panel with three tabs (avatar, effects, beautify), each bringing in its
 * own panel view with a slide-and-fade animation, plus a face-beauty on/off switch. Each tab click
 * recolors the tab labels, shows or hides the switch and splash versus a blank capture area, and
 * restarts a 300 ms timer. When the timer finishes, a costume preview open or close event is sent
 * only if the latest tab's request differs from the state last sent. The switch flips the
 * face-beauty flag in config and camera, enables or disables both panels, and animates its knob
 * and color. The selected tab is saved and restored when the fragment is recreated.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.TemplateHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.ITemplateData;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.BeautyAdjustView;
import me.torrenor.mobilecg.views.BeautyEffectsView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.JumpAvatarsView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.layout_jump_beauty_setting)
public class JumpBeautySettingFragment extends BaseFragment {

    /**
     * Tab positions index optionImageList and optionTextList in the order afterViews adds them,
     * and are the values saved under "currentPosition".
     */
    public static final int POSITION_AVATAR = 0;
    public static final int POSITION_EFFECTS = 1;
    public static final int POSITION_BEAUTIFY = 2;

    @App
    MainApp app;
    @ViewById(R.id.img_option_avatar)
    IconFontTextView ivOptionAvatar;
    @ViewById(R.id.img_option_effects)
    IconFontTextView ivOptionEffects;
    @ViewById(R.id.img_option_beautify)
    IconFontTextView ivOptionBeautify;
    @ViewById(R.id.tv_option_avatar)
    TextView tvOptionAvatar;
    @ViewById(R.id.tv_option_effects)
    TextView tvOptionEffects;
    @ViewById(R.id.tv_option_beautify)
    TextView tvOptionBeautify;
    @ViewById(R.id.rl_back)
    RelativeLayout rlBack;
    @ViewById(R.id.root_avatars)
    JumpAvatarsView jumpAvatarsView;
    @ViewById(R.id.root_beauty_filter)
    BeautyEffectsView beautyEffectsView;
    @ViewById(R.id.root_beauty_adjust)
    BeautyAdjustView beautyAdjustView;
    @ViewById(R.id.layout_bottom)
    RelativeLayout layoutBottom;

    @ViewById(R.id.prl_bottom_options)
    RelativeLayout layoutBottomOptions;
    @ViewById(R.id.view_beauty_onoff)
    View viewBeautyOnoff;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(TemplateHandler.class)
    ITemplateData templateHandler;

    @ViewById(R.id.view_beauty_onoff_bg)
    View viewBeautyOnoffBg;

    @ViewById(R.id.relative_beauty_onoff)
    RelativeLayout relativeBeautyOnoff;

    @ViewById(R.id.view_splash)
    View viewSplash;

    @ViewById(R.id.view_blank)
    View viewBlank;

    @ContextEvent
    IBeauty beauty;


    /**
     * isCostumeEnabled holds the costume state last sent to the camera; openCostume holds what the
     * most recent tab click asked for, applied when the timer finishes.
     */
    private boolean isCostumeEnabled = true;
    private boolean isCameraPreviewOn = true;
    private boolean openCostume = false;

    private List<TextView> optionTextList;
    private List<IconFontTextView> optionImageList;

    private int colorSelected;
    private int colorUnselected;
    private static final int OPTION_NUMBER = 3;

    /**
     * Stays -1 until the first tab is selected; getCurrentPosition returns it as is.
     */
    private int currentPosition = -1;

    /**
     * Null before the first showView, so the first panel appears without any transition.
     */
    private View currentView;
    private boolean animatorPlayed = false;
    private final int ANIMATION_DURATION = 300;

    private CountDown countdown;

    @AfterViews
    void afterViews() {
        // The stored costume flag decides the opening tab: avatar if enabled, otherwise effects.
        isCostumeEnabled = config.getCostumEnable();
        colorSelected = this.getResources().getColor(R.color.txt_selected);
        colorUnselected = this.getResources().getColor(R.color.bg_white_60);

        // Order must match the POSITION_ constants, because selectOption reads both lists by
        // position.
        optionImageList = new ArrayList<>();
        optionImageList.add(ivOptionAvatar);
        optionImageList.add(ivOptionEffects);
        optionImageList.add(ivOptionBeautify);

        optionTextList = new ArrayList<>();
        optionTextList.add(tvOptionAvatar);
        optionTextList.add(tvOptionEffects);
        optionTextList.add(tvOptionBeautify);

        // Places the switch knob and background before any tab is chosen.
        initBeautySwitchSettings();
        if(isCostumeEnabled){
            avatarClick();
        }else{
            beautyEffectsClick();
        }

        // Tells the hosting IBeauty that the settings panel is now shown.
        beauty.showOrHideBeautySetting(true);
    }

    /**
     * Pixel height of the option bar plus the template area, which showBottomAnimator scales by a
     * percentage.
     */
    private int getBottomHeight() {
        return app.getPxFromDp(R.dimen.layout_option_height) + app.getPxFromDp(R.dimen.layout_template_height);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", currentPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // afterViews has already picked a tab, so this re-selects the saved one; a saved -1
        // matches no case and leaves that choice in place.
        if(savedInstanceState!=null) {
            int selectPos = savedInstanceState.getInt("currentPosition");
            switch (selectPos) {
                case POSITION_AVATAR:
                    avatarClick();
                    break;
                case POSITION_EFFECTS:
                    beautyEffectsClick();
                    break;
                case POSITION_BEAUTIFY:
                    beautyAdjustClick();
                    break;
            }
        }
    }

    /**
     * Clears all three tabs to the unselected color, then highlights pos; pos must be 0 to 2 or
     * the list lookup throws.
     */
    private void selectOption(int pos) {
        for (int i = 0; i < OPTION_NUMBER; ++i) {
            optionImageList.get(i).setTextColor(colorUnselected);
            optionTextList.get(i).setTextColor(colorUnselected);
        }
        optionImageList.get(pos).setTextColor(colorSelected);
        optionTextList.get(pos).setTextColor(colorSelected);

        currentPosition = pos;
    }

    private void showView(View view) {
        // Re-clicking the current tab does nothing here, so its panel is not re-animated.
        if (view == null || currentView == view) {
            return;
        }

        view.bringToFront();
        view.setVisibility(View.VISIBLE);
        // Raised after the new panel so the option bar stays drawn above it.
        layoutBottomOptions.bringToFront();

        final View oldView = currentView;
        if (oldView != null) {
            // Slide the old panel down and fade it out while the new one slides in.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(ANIMATION_DURATION);

            // The offset is a third of the old panel's height in integer math: a 300 px panel
            // moves down 0→100 while the new one rises 100→0.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(oldView, "translationY", 0, oldView.getHeight() / 3),
                    ObjectAnimator.ofFloat(oldView, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(view, "translationY", oldView.getHeight() / 3, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                    // The old panel ends transparent and shifted; making it GONE removes it from
                    // layout, and a later showView resets its alpha and translation.
                    oldView.setVisibility(View.GONE);
                }
            });

            animatorSet.start();
            // Set at once, not on animation end, so a quick second click is compared against the
            // panel now coming in.
            currentView = view;
        }else {
            view.setVisibility(View.VISIBLE);
            currentView = view;
        }
    }

    /**
     * Switch and splash are shown together; the blank long-press area appears only when they are
     * hidden, which is the avatar tab.
     */
    private void showHideViews(boolean show){
        relativeBeautyOnoff.setVisibility( show ? View.VISIBLE : View.GONE);
        viewSplash.setVisibility( show ? View.VISIBLE : View.GONE);
        viewBlank.setVisibility( show ? View.GONE : View.VISIBLE);
    }

    public void initBeautySwitchSettings() {
        boolean isBeautyOn = config.getFaceEnable();

        // The knob's on offset is computed from two dimension resources, while
        // animateToShowBeautyOnoff measures the live view widths instead.
        int translationX = app.getPxFromDp(R.dimen.main_beauty_onoff_out_w) - app.getPxFromDp(R.dimen.main_beauty_onoff_out_h);
        int backgroundResId = isBeautyOn ? R.drawable.shape_main_beauty_on : R.drawable.shape_main_beauty_off;

        viewBeautyOnoff.setTranslationX(isBeautyOn ? translationX : 0);
        viewBeautyOnoffBg.setBackgroundResource(backgroundResId);
    }

    private boolean isBeautyOn() {
        return config.getFaceEnable();
    }


    /**
     * Sends the take-picture event and fades the splash from opaque to transparent over 1000 ms.
     */
    @LongClick(R.id.view_blank)
    void clickOnBlank(){
        eventSender.sendCameraTakePictureEvent();
        ObjectAnimator.ofFloat(viewSplash,"alpha", 1, 0).setDuration(1000).start();
    }

    @Click(R.id.root_prl_avatar)
    public void avatarClick() {
        btnClick(false, true, POSITION_AVATAR, jumpAvatarsView);
    }

    @Click(R.id.root_prl_effects)
    public void beautyEffectsClick() {
        btnClick(true, false, POSITION_EFFECTS, beautyEffectsView);
    }

    @Click(R.id.root_prl_beautify)
    public void beautyAdjustClick() {
        btnClick(true,false,POSITION_BEAUTIFY,beautyAdjustView);
    }

    /**
     * Sends an event only on a real change and records it, so a repeated request sends nothing;
     * for example, choosing avatar while already enabled sends no event.
     */
    private void openCloseCostume(){
        if(openCostume && !isCostumeEnabled) {
            eventSender.sendCameraCostumePreviewOpenEvent();
            isCostumeEnabled = true;
        }

        if(!openCostume && isCostumeEnabled){
            eventSender.sendCameraCostumePreviewCloseEvent();
            isCostumeEnabled = false;
        }
    }

    /**
     * Each click restarts the 300 ms timer, so of several clicks within that window only the last
     * one's openCostume takes effect: avatar then effects 200 ms apart yields at most a close
     * event.
     */
    private void btnClick(boolean show, boolean openCostume, int pos, View view){
        // Delay the costume preview switch so quick tab changes don't toggle it repeatedly.
        if (countdown == null) {
            countdown = new CountDown(300, 300);
        }
        // Cancelling first makes start count the full 300 ms again rather than leaving the earlier
        // countdown running.
        countdown.cancel();
        countdown.start();

        showHideViews(show);
        this.openCostume = openCostume;

        selectOption(pos);
        showView(view);
    }

    /**
     * Lets the host drop a pending costume switch; does nothing if no tab has been clicked yet.
     */
    public void cancelCountDown(){
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Tick interval equals the total length, and onTick is empty, so only onFinish matters.
     */
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            openCloseCostume();
        }
    }
    /**
     * Forwards taps on the root layout to the host's costume handler.
     */
    @Click(R.id.rootLayout)
    void rootLayoutClick(){
        beauty.costumeClick();
    }

    @Click(R.id.relative_beauty_onoff)
    void btnBeautyOnoffClick() {
        // Rapid repeated taps are ignored so the flag and camera are not flipped twice.
        if (!Utils.isFastDoubleClick()) {
            // The new state is the inverse of the stored face-beauty flag.
            boolean enable = false;

            if (!config.getFaceEnable()){
                enable = true;
            }

            config.putFaceEnable(enable);
            cameraHandler.switchFaceBeauty(enable);
            setViewsEnable(enable);
            // The template is refreshed only when beauty is turned on.
            if (enable) {
                templateHandler.updateTemplate();
            }

            animateToShowBeautyOnoff(enable);
        }
    }

    private void setViewsEnable(boolean enable){
        beautyAdjustView.setAdjustEnable(enable);
        beautyEffectsView.setEffectsEnable(enable);
    }

    @Click(R.id.rl_back)
    void backClick() {
        if (!Utils.isFastDoubleClick()){
            beauty.beautyClose();
        }
    }

    private void animateToShowBeautyOnoff(boolean open) {
        // The knob travels the container width minus its own width: a 120 px container with a 60
        // px knob moves 0→60 on enable and 60→0 on disable.
        int deltaDis = relativeBeautyOnoff.getWidth() - viewBeautyOnoff.getWidth();
        float xStart = open ? 0 : deltaDis;
        float xEnd = open ? deltaDis : 0;
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewBeautyOnoff, "translationX", xStart, xEnd);
        int colorInt = getResources().getColor(R.color.bg_beauty_on);
        int colorIntOff = getResources().getColor(R.color.bg_beauty_off);

        // The background color is interpolated between the off and on colors through
        // ArgbEvaluator, in the same 300 ms as the knob.
        ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(),open ? colorIntOff : colorInt, open ? colorInt : colorIntOff);
        animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int argb = (Integer) animation.getAnimatedValue();
                setBeautyOnoffBgShape(argb);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(anim, animColor);
        set.start();

    }

    private void setBeautyOnoffBgShape(int colorInt) {
        // The cast requires the background to be a GradientDrawable, as set by
        // initBeautySwitchSettings.
        GradientDrawable shape = (GradientDrawable) viewBeautyOnoffBg.getBackground();
        shape.setColor(colorInt);
        viewBeautyOnoffBg.setBackgroundDrawable(shape);
    }

    public void showBottomAnimator(int percent) {
        if (layoutBottom != null) {
            // Multiplying before dividing keeps integer precision: a 400 px height at 50 gives
            // 200, while 0 gives no offset and 100 the full height.
            layoutBottom.setTranslationY(getBottomHeight() * percent / 100);
        }
    }

    public int getCurrentPosition(){
        return currentPosition;
    }
}
