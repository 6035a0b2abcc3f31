package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.IView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.shimmer.Shimmer;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;

@EViewGroup
public class AbstractCallingView extends RelativeLayout implements IView {

    /**
     * The serial key links the self-rescheduling statistics task to the cancelAll call in
     * onDetachedFromWindow, so both must use the same string.
     */
    private static final String BG_SERIAL_ANALYTICS_CALL = "bg_serial_analytics_call";
    @ViewById(R.id.layout_prev)
    RelativeLayout layoutPrev;
    @ViewById(R.id.image_pre_back)
    ImageView imagePreBack;
    @ViewById(R.id.shimmer_hangup)
    ShimmerTextView shimmerHangup;
    @ViewById(R.id.shimmer_hangup_fake)
    ShimmerTextView shimmerHangupFake;
    @ViewById(R.id.slidingBar_hangup)
    SlidingBarRelativeLayout slidingBarHangup;
    @ViewById(R.id.view_top_shadow)
    View viewTopShadow;
    @App
    MainApp app;
    @ContextEvent
    ILiveActivity liveActivity;
    @ViewById(R.id.relative_call_btns)
    RelativeLayout relativeCallBtns;
    @ViewById(R.id.img_camera_onoff)
    IconFontTextView imgCameraOnoff;

    @ViewById(R.id.img_avatar_wait)
    CGImageView imgAvatarWait;
    @ViewById(R.id.txt_nickname_wait)
    TextView txtNicknameWait;
    @ViewById(R.id.txt_statistics)
    TextView txtStatistics;
    @ViewById(R.id.txt_status)
    TextView txtStatus;
    @ViewById(R.id.layout_bubble)
    RelativeLayout layoutBubble;
    @ViewById(R.id.txt_bubble_count)
    TextView txtBubbleCount;

    @ViewById(R.id.img_game_bubble)
    ImageView imgGameBubble;
    @ViewById(R.id.txt_bubble_plus_one)
    TextView txtBubblePlusOne;

    @Pref
    ScreenSP_ screenSp;
    @Pref
    UserInfoSP_ userInfoSp;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(IMService.class)
    IMService imService;
    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    /**
     * Starts true and nothing in this class changes it; it picks the status text and the analytics
     * event name used on hang-up.
     */
    private boolean isVideo = true;
    private CallInfo callInfo;
    private DuduContact contact;
    private boolean isIncoming;
    private Bitmap prevBackground;
    /**
     * Width the previous screen's button had, in the same units as getPxFromDp results; a value of
     * 0 or less skips the transition animation.
     */
    private int prevButtonWidth;
    protected boolean isRecall = false;
    private Shimmer shimmerA;
    private boolean isAnalyticsOn = false;

    public AbstractCallingView(Context context) {
        super(context);
    }

    public AbstractCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractCallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ordering matters: the enter animation and reset run first, then the slider is wired, then
     * the contact is resolved before fillUserInfo reads it.
     */
    public void afterViews() {
        if (!isRecall) {
            playEnterAnimation();
            resetUI();
        } else if (isRecall) {
            resetUI();
        }
        initSlider();
        isAnalyticsOn = isAnalyticsOn();
        // With no contact given through setContact, the peer is looked up by the id held in the
        // CallState singleton.
        if(contact == null){
            contact = userHandler.getUserInfo(CallState.getInstance().getPeerId());
        }
        // A recycled bitmap would throw when drawn, so only a live screenshot is shown behind the
        // transition.
        if (prevBackground != null && !prevBackground.isRecycled()) {
            imagePreBack.setImageBitmap(prevBackground);
        }
        fillUserInfo();
        if (isAnalyticsOn) {
            txtStatistics.setVisibility(VISIBLE);
            showCallAnalyticsTimer();
        }
        // An empty listener still makes the view clickable, so it absorbs touches instead of
        // letting them reach views beneath it.
        setOnClickListener(v -> {

        });
    }

    /**
     * Each run refreshes the text and then calls itself again through the generated subclass,
     * which queues another run one second later on the same serial queue; the loop ends only when
     * onDetachedFromWindow cancels that serial key.
     */
    @Background(delay = 1000, serial = BG_SERIAL_ANALYTICS_CALL)
    void showCallAnalyticsTimer() {
        showTrafficDatas();
        showCallAnalyticsTimer();
    }

    /**
     * Posted to the UI thread because the caller runs on a background thread; the flag is checked
     * again so the text is only touched when statistics are enabled.
     */
    @UiThread
    public void showTrafficDatas() {
        if (isAnalyticsOn) {
            txtStatistics.setText(analyticsUtils.getCallStatisticsInfo());
        }
    }

    private boolean isAnalyticsOn() {
        // Reads the default shared preferences and falls back to false when the key has never been
        // set.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_call_analytics", false);
    }

    /**
     * Alpha is set back to 1 because the enter animation starts these texts at 0; the null checks
     * allow layouts that leave these views out.
     */
    protected void resetUI() {
        if (txtNicknameWait != null) {
            txtNicknameWait.setAlpha(1);
        }
        if (txtStatus != null) {
            txtStatus.setAlpha(1);
        }
        showRealButton();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void exit() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the shimmer and interrupts any pending or running statistics task, so no work
        // reaches views that are no longer attached.
        if (shimmerA != null) shimmerA.cancel();
        BackgroundExecutor.cancelAll(BG_SERIAL_ANALYTICS_CALL, true);
    }

    /**
     * The label is the resource string plus a space and the count; a count of 3 gives the label
     * followed by " 3". Only a positive count plays the +1 pop.
     */
    protected void showBubbleCount(int count) {
        txtBubbleCount.setVisibility(VISIBLE);
        String countStr = getResources().getString(R.string.bubble_count) + " " + count;
        txtBubbleCount.setText(countStr);
        if (count > 0) {
            bubblePlusOneAnimation(txtBubblePlusOne);
        }
    }

    /**
     * For 500 ms the text fades 0→1→0 while scaling 0.8→1.5→0.8; it stays VISIBLE but ends fully
     * transparent, so it can be replayed without being hidden.
     */
    private void bubblePlusOneAnimation(TextView txt_plus) {
        txt_plus.setVisibility(View.VISIBLE);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.playTogether(
                ObjectAnimator.ofFloat(txt_plus, "alpha",
                        0, 1, 0),
                ObjectAnimator.ofFloat(txt_plus, "scaleX",
                        0.8f, 1.5f, 0.8f
                ),
                ObjectAnimator.ofFloat(txt_plus, "scaleY",
                        0.8f, 1.5f, 0.8f
                )
        );
        animSet.start();
    }

    private void fillUserInfo() {
        // A missing contact only produces a toast, and the nickname, status and avatar are left as
        // they were.
        boolean isFail = false;
        if (contact == null ) {
            isFail = true;
        }
        if (isFail) {
            app.toast(R.string.info_get_fail);
        } else {
            // 昵称
            if (txtNicknameWait != null) {
                CharSequence nickname = faceUtils.getFaceTextImage(getNickname(), txtNicknameWait);
                txtNicknameWait.setText(nickname);
            }
            
            if (txtStatus != null) {
                // A video call shows the waiting text and a voice call shows the in-call text.
                String s = isVideo ? app.getString(R.string.txt_calling_wait) : app.getString(R.string.txt_calling_now);
                txtStatus.setText(faceUtils.getFaceTextImage(s, txtStatus));
            }

            // The avatar loads in thumbnail-only mode; an empty string comes back when no source
            // has a URL.
            String url = getAvatarUrl();
            // 头像
            imgAvatarWait.load(url, ImageLoadType.THUMB_ONLY);
        }
    }

    private String getNickname() {
        // The nickname from callInfo is used only when no contact is known and callInfo has a
        // non-empty one; otherwise the contact's display name is used, or an empty string.
        if (contact == null && callInfo != null && !TextUtils.isEmpty(callInfo.getNickname())) {
            return callInfo.getNickname();
        } else {
            return contact == null ? "" : contact.getShowName();
        }
    }

    private String getAvatarUrl() {
        // Same precedence as getNickname, but emptiness is tested with Utils.isNull.
        if (contact == null && callInfo != null && !Utils.isNull(callInfo.getAvatar_url())) {
            return callInfo.getAvatar_url();
        } else {
            return contact == null ? "" : contact.getAvatarUrl();
        }
    }

    /**
     * Runs on the UI thread 200 ms after the call and only writes a debug log.
     */
    @UiThread(delay = 200)
    void showSmallDelay() {
        Utils.debug("debug:showSmall");
    }

    @Override
    public void showCameraStatus(boolean isCameraOn) {

    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onCostumeCreated() {

    }

    @Override
    public void onPeerProximityChanged() {

    }


    /**
     * Stores the values that afterViews and playEnterAnimation read later; prevBackground is kept
     * by reference and is not recycled here.
     */
    public void setInitializeInfo(boolean isIncoming, boolean isRecall, Bitmap prevBackground, int prevButtonWidth) {
        this.isIncoming = isIncoming;
        this.isRecall = isRecall;
        this.prevBackground = prevBackground;
        this.prevButtonWidth = prevButtonWidth;
    }

    void playEnterAnimation() {
        final int widthStart = prevButtonWidth;
        final int widthEnd = app.getPxFromDp(R.dimen.chat_bottom_more_call_w);
        final int barWidthEnd = app.getPxFromDp(R.dimen.call_btn_slide_out_w2);
        setViewWidth(shimmerHangup, widthEnd);
        //有上一界面的按钮宽度时做过渡动画
        if (widthStart > 0) {
            setViewWidth(slidingBarHangup, widthStart);
            setButtonsWidth(widthStart);
            shimmerHangupFake.setVisibility(View.VISIBLE);
            layoutPrev.setVisibility(View.VISIBLE);
            // setDuration on the set applies to every child animator, including those added later
            // with play, and animators added with play have no ordering between them, so all of
            // them start together.
            AnimatorSet set = new AnimatorSet();
            set.setDuration(1000);
            set.playTogether(
                    ObjectAnimator.ofFloat(imagePreBack, View.ALPHA, 1, 0),
                    ObjectAnimator.ofFloat(shimmerHangupFake, View.ALPHA, 0, 1),
                    ObjectAnimator.ofFloat(viewTopShadow, View.ALPHA, 0, 1),
                    ObjectAnimator.ofFloat(layoutPrev, View.ALPHA, 1, 0),
                    ObjectAnimator.ofFloat(AbstractCallingView.this, View.ALPHA, 0, 1)
            );

            if (txtNicknameWait != null) {
                ObjectAnimator animNickname = ObjectAnimator.ofFloat(txtNicknameWait, View.ALPHA, 0, 1);
                set.play(animNickname);
            }

            if (txtStatus != null) {
                ObjectAnimator animStatus = ObjectAnimator.ofFloat(txtStatus, View.ALPHA, 0, 1);
                set.play(animStatus);
            }
            // Runs over 0..100 as a percentage of the transition that the update listener turns
            // into pixel widths.
            ValueAnimator barWidthAnimator = ValueAnimator.ofInt(0, 100);
            barWidthAnimator.addUpdateListener(animation -> {
                // The animated value is an Integer, so parsing its text gives the same int.
                int value = Integer.parseInt(animation.getAnimatedValue().toString());
                // Multiplying before dividing keeps integer precision; dividing first would round
                // most intermediate widths down to the start value.
                final int buttonWidth = widthStart + (widthEnd - widthStart) * value / 100;
                final int barWidth = widthStart + (barWidthEnd - widthStart) * value / 100;
                setViewWidth(slidingBarHangup, barWidth);
                slideButtonsToLeft(buttonWidth, barWidth);
                setButtonsWidth(buttonWidth);
            });
            set.play(barWidthAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imagePreBack.setImageBitmap(null);
                    imagePreBack.setVisibility(View.GONE);
                    showRealButton();
                }
            });
            set.start();
        } else {
            showRealButton();
        }
    }

    private void initSlider() {
        // A shimmer that is already running is cancelled and not restarted; a new one starts only
        // when none exists or the old one has stopped.
        if (shimmerA != null && shimmerA.isAnimating()) {
            shimmerA.cancel();
        } else {
            shimmerA = new Shimmer();
            shimmerA.start(shimmerHangup);
        }

        // A drag to the end of the bar always logs an analytics event, but it ends the call only
        // while the call is not yet Living: it broadcasts the hang-up locally, sets the state to
        // Idle and reports the hang-up to the server and analytics.
        slidingBarHangup.setOnDragSlidingBarListener(() -> {
            MobclickAgent.onEvent(app, isVideo ? "video_call_hangup" : "voice_call_hangup");
            if (CallState.getInstance().getStatus() != CallState.Status.Living) {
                Intent intent = new Intent("live.user.hangup");
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                CallState.getInstance().setStatus(CallState.Status.Idle);
                eventSender.sendUserHangupEvent();
                app.sendOneGAEvent("Call", "call_out_hangup");
                analyticsUtils.addSingleEvent("av_callout_hangup");
            }
        });
    }


    @UiThread
    void showVideoEndAnimation(boolean callEndBySelf, final Animator.AnimatorListener listener) {
        // The right edge of the camera button is how far it must move left to leave the screen;
        // the slider's bottom plus its height is used as the downward distance for the button
        // container.
        float xMarginLeft = imgCameraOnoff.getLeft() + imgCameraOnoff.getWidth();
        float yMarginBottom = slidingBarHangup.getBottom() + slidingBarHangup.getHeight();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(imgCameraOnoff, View.TRANSLATION_X, 0, 0 - xMarginLeft);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(relativeCallBtns, View.TRANSLATION_Y, 0, yMarginBottom);
        AnimationBuilder animationBuilder = AnimationBuilder.newInstance().addAnimator(anim1).addAnimator(anim3);
        // The bubble icon is optional in the layout and slides out with the camera button when it
        // exists.
        if (imgGameBubble != null) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(imgGameBubble, View.TRANSLATION_X, 0, 0 - xMarginLeft);
            animationBuilder.addAnimator(anim2);
        }
        animationBuilder
                .setDuration(500)
                .addListener(listener)
                .start();
    }

    private void setButtonsWidth(int width) {
        setViewWidth(shimmerHangupFake, width);
        setViewWidth(layoutPrev, width);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params, as
     * views inflated into a parent do.
     */
    private void setViewWidth(View btn, int width) {
        android.view.ViewGroup.LayoutParams params = btn.getLayoutParams();
        params.width = width;
        btn.setLayoutParams(params);
    }

    /**
     * Puts the real hang-up slider at its final width and hides the transition views; it is called
     * both after the transition and when no transition runs.
     */
    public void showRealButton() {
        int widthEnd = app.getPxFromDp(R.dimen.chat_bottom_more_call_w);
        setViewWidth(shimmerHangup, widthEnd);
        shimmerHangup.setVisibility(View.VISIBLE);
        shimmerHangupFake.setVisibility(View.GONE);
        layoutPrev.setVisibility(View.GONE);
    }

    /**
     * Half the width gap is used so the button stays centred on the bar. Example: bar 200, button
     * 150, offset 50, so both views shift 25 px left.
     */
    private void slideButtonsToLeft(int buttonWidth, int barWidth) {
        int offset = barWidth - buttonWidth;
        shimmerHangupFake.setTranslationX(-offset / 2f);
        layoutPrev.setTranslationX(-offset / 2f);
    }

    @Override
    public void waitClose() {
        // Plays the end animation with a listener that does nothing when it finishes, so the view
        // stays as it is after sliding out.
        showVideoEndAnimation(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    /**
     * Sets only the transition start width, without touching isIncoming, isRecall or
     * prevBackground.
     */
    public void setPrevButtonWidth(int prevButtonWidth) {
        this.prevButtonWidth = prevButtonWidth;
    }

    @Override
    public String toString() {
        // Returns a fixed name no matter which call or contact is shown.
        return "CallingView";
    }

    /**
     * A contact set here before afterViews stops the lookup by peer id from CallState.
     */
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    public DuduContact getContact() {
        return contact;
    }
}
