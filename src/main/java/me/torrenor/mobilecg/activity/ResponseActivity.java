/*
 * Runs the incoming-call screen. It rings and vibrates, shows the caller over a live camera
 * preview with a blurred button panel, and ends in one of two ways: by answering, which opens
 * LiveActivity_ with the call details, or by cancelling, which may reject the call through the
 * call manager and save history. Answer and cancel requests come from several sources: buttons,
 * the headset media button, a delayed auto-answer, call-status events delivered to fireEvent, and
 * local broadcasts. The isHandled and isCancelling flags are shared by these paths. isHandled
 * tells onPause and onDestroy whether a decision was already made; isCancelling lets the body of
 * cancelCall run only once. Setup happens in onCreate and afterViews, and onDestroy undoes the
 * keyguard, sound pool, notifications, media-button receiver and pending handler work.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.v5.hwcodec.HWAudioManager;

import java.lang.reflect.Method;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.RemoteControlReceiver;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.activity.view.CameraPreview;
import me.torrenor.mobilecg.activity.view.interfaces.ICameraPreview;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.constant.CallStatus;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.CallHandler;
import me.torrenor.mobilecg.handler.CallManager;
import me.torrenor.mobilecg.handler.CallStatusManager;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.CallStatusListener;
import me.torrenor.mobilecg.listener.NeedCamera;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.CallEvent;
import me.torrenor.mobilecg.model.CallEventIndex;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.NowCallSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.views.MessagePannel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint({"Registered", "NewApi"})
@EActivity(R.layout.activity_response)
public class ResponseActivity extends BaseActivity implements NeedCamera, CallStatusListener {

    // Codes the handler below dispatches on: a wait timeout that cancels without rejecting, hiding
    // the other-caller banner, and a delayed auto-answer.
    private static final int MSG_WAIT_TIMEOUT = 1;
    private static final int MSG_NEW_MESSAGE_DISMISS = 2;

    private static final int MSG_AUTO_ANSWER = 3;

    @ViewById(R.id.img_avatar)
    ImageView imgAvatar;
    @ViewById(R.id.img_avatar_cover)
    ImageView imgAvatarCover;
    @ViewById(R.id.txt_nickname_other)
    TextView txtNicknameOther;
    @ViewById(R.id.txt_status)
    TextView txtStatus;
    @ViewById(R.id.relative_video)
    RelativeLayout relativeVideo;
    @ViewById(R.id.img_camera_onoff)
    ImageView imgCameraOnoff;
    @ViewById(R.id.rl_activity_response)
    RelativeLayout rlActivityResponse;

    @ViewById(R.id.img_circle_1)
    View imgCircle1;
    @ViewById(R.id.img_circle_2)
    View imgCircle2;
    @ViewById(R.id.txt_calling_name)
    TextView txtCallingName;
    @ViewById(R.id.relative_pannel)
    RelativeLayout relativePannel;
    @ViewById(R.id.txt_tips)
    TextView txtTips;

    @ViewById(R.id.relative_other_message)
    RelativeLayout relativeOtherMessage;
    @ViewById(R.id.img_avatar_other)
    ImageView imgAvatarOther;
    @ViewById(R.id.txt_chat_other)
    TextView txtChatOther;

    @Pref
    UserInfoSP_ userInfoSp;
    @Pref
    NowCallSP_ nowCallSp;
    @Pref
    ScreenSP_ screenSp;

    @App
    MainApp app;

    @Extra("from")
    String from;
    @Extra("call_info")
    CallInfo callInfo;

    // These defaults apply when the starting intent omits the extra; isSound is also overwritten
    // from the ringer mode in startPlayMusic.
    @Extra("is_video")
    boolean isVideo = true;
    @Extra("is_sound")
    boolean isSound = true;
    @Extra("is_system_calling")
    boolean isSystemCalling = false;

    @SystemService
    Vibrator vibrator;
    @SystemService
    AudioManager audioManager;
    @SystemService
    KeyguardManager keyguardManager;

    @Bean(CameraPreview.class)
    ICameraPreview cameraPreview;
    @Bean(value = ContactsActions.class, invocationHandler = BeanLogger.class)
    IContactsActions contactsAction;
    @Bean(value = SequenceGenerator.class, invocationHandler = BeanLogger.class)
    ISequenceGenerator sequenceGenerator;
    @Bean(value = DBHandler.class, invocationHandler = BeanLogger.class)
    IDBHandler dbHandler;
    @Bean(MessagePannel.class)
    IMessagePannel messagePannel;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;
    @Bean(CallManager.class)
    ICallManager callManager;
    @Bean(CallStatusManager.class)
    ICallStatusManager callStatusManager;
    @Bean(CallUtils.class)
    ICallUtils callUtils;

    // Both are created lazily. soundPool plays the short accept or reject tone and is released in
    // onDestroy; mediaPlayer loops the ringtone and is released by stopPlayMusic.
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    // contact starts as a copy built from callInfo and is replaced by the result of the user-info
    // lookup; callDialogView is only created while a system phone call is in progress.
    private DuduContact contact;
    private View callDialogView;

    // isHandled is set once the call is answered, cancelled, or the screen leaves because no
    // incoming call is pending; onPause and onDestroy read it. isCancelling turns later cancelCall
    // calls into no-ops and stops onResume from restarting the ringtone.
    private boolean isCancelling = false;
    private boolean isHandled = false;
    private boolean isCameraOn = true;
    // isCameraOn and isPeerCameraOn are passed to LiveActivity_ on answer. isAnimating keeps the
    // ring animation looping. mediaButtonReceiversActive makes unregistering happen once.
    private boolean isPeerCameraOn = true;
    private boolean isAnimating = false;
    private boolean isShowedUserInfo = false;
    private boolean mediaButtonReceiversActive = true;

    // resumeCount picks between closing and animating the video blur in onResume. screenAspect is
    // height over width scaled by 1024, computed in float before the cast; e.g. 1920 by 1080 gives
    // 1820.
    private int resumeCount;
    private KeyguardManager.KeyguardLock myLock;
    private int screenAspect;

    // bubbleCount is set by the command broadcast and saved with missed calls from other callers.
    // bmpBlur caches the blurred own avatar until onDestroy recycles it.
    private int bubbleCount;
    private Bitmap bmpBlur;

    // Built on the thread that creates the activity, so its messages run there. Returning false
    // passes each message on to the handler's own handleMessage, which this handler does not
    // override.
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAIT_TIMEOUT:
                    cancelCall(false, false);
                    break;
                case MSG_NEW_MESSAGE_DISMISS:
                    relativeOtherMessage.setVisibility(View.GONE);
                    break;
                case MSG_AUTO_ANSWER:
                    btnAnswerClick();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    // Milliseconds the other-caller banner stays visible before MSG_NEW_MESSAGE_DISMISS hides it.
    private static final int DELAY_NEW_MESSAGE = 5000;

    // Toggles the local camera and ignores fast double taps. While the camera is off, the avatar
    // cover hides the preview, and the peer is told through a status command.
    @Click(R.id.img_camera_onoff)
    void handleCameraOnOff() {
        if (!Utils.isFastDoubleClick()) {
            isCameraOn = !isCameraOn;
            imgAvatarCover.setVisibility(isCameraOn ? View.GONE : View.VISIBLE);
            imgCameraOnoff.setBackgroundResource(isCameraOn ? R.drawable.ic_action_camera_on : R.drawable.ic_action_camera_off);
            sendVideoPauseCommand(!isCameraOn);
            // The blur is computed once on a worker thread and reused on later toggles.
            if (!isCameraOn) {
                addBlurAvatarInBackground();
            }
        }
    }

    @Click(R.id.btn_answer)
    void btnAnswerClick() {
        if (!Utils.isFastDoubleClick()) {
            answerCallStart();
        }
    }

    // Shows the cancel tip for 1000 ms, with "xxx" in the string replaced by the caller's name,
    // and only then cancels. Because isManual is true, this rejects the call and then offers the
    // reply panel.
    @Click(R.id.btn_cancel)
    void btnCancelClick() {
        if (!Utils.isFastDoubleClick()) {
            String tips = getString(R.string.tips_call_cancel).replace("xxx", getNickname());
            showAlertTips(tips, new NormalCallback() {
                @Override
                public void onCallback() {
                    cancelCall(true, true);
                }
            });
        }
    }

    // Blurs the signed-in user's own avatar thumbnail, not the caller's, using the local image
    // cache and radius 25. The result is then posted to the cover view on the UI thread.
    @Background
    void addBlurAvatarInBackground() {
        if (bmpBlur == null) {
            String avatar = userInfoSp.avatarUrl().get();
            Bitmap bmpAvatar = app.imageLoader.getBitmapFromLocal(Utils.getThumbUrl(avatar));
            bmpBlur = imageUtils.getGaussBlurBitmap(bmpAvatar, false, 25, true);
        }
        showBlurAvatarImage();
    }

    @UiThread
    void showBlurAvatarImage() {
        imgAvatarCover.setImageBitmap(bmpBlur);
    }

    // Marks the call handled before answering, so onPause posts no notification and onDestroy does
    // not cancel. The analytics event is sent only once a contact is known, labelled with the
    // user's own phone code and mobile.
    private void answerCallStart() {
        isHandled = true;
        checkAndAnswer();
        if (contact != null) {
            super.getGoogleAnalyticsUtils().sendEvent(isVideo ? "CALL_VIDEO_ACCEPT" : "CALL_VOICE_ACCEPT", userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                    contact.getMobile(), 1L);
        }
    }

    // A pending auto-answer must be dropped whenever the call is answered, cancelled or kicked
    // off; otherwise btnAnswerClick would fire later.
    private void removeAutoAnswerMessage() {
        if (handler != null && handler.hasMessages(MSG_AUTO_ANSWER)) {
            handler.removeMessages(MSG_AUTO_ANSWER);
        }
    }

    private void checkAndAnswer() {
        answerCall();
    }

    // Without a caller id the activity finishes at once. Otherwise it subscribes to call events,
    // which arrive in fireEvent; onDestroy unsubscribes.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.isNull(from)) {
            Utils.debug("UID is null in ResponseActivity.");
            finishThis();
        } else {
            callStatusManager.addCallStatusListener(this);
        }
    }

    @AfterViews
    void afterViews() {
        Utils.debug("debug:afterViewsInjected");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // If no incoming call is pending any more, the screen leaves without ringing. isHandled is
        // set first so onDestroy does not reject a call that is not there.
        if (!callManager.isIncomingCall()) {
            isHandled = true;
            finish();
            return;
        }

        // Lets the screen turn on and stay on, and lets the activity show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | //
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | //
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | //
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );

        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

        // The keyguard stays disabled while this screen lives and is re-enabled in onDestroy.
        myLock = keyguardManager.newKeyguardLock("CG_LiveActivity");
        myLock.disableKeyguard();

        Utils.notifyScreen(context);

        if (Utils.isNull(from)) {
            Utils.debug("UID is null in ResponseActivity.");
            finishThis();
        } else {
            CallHandler.isShowPermissionDialog = false;

            screenAspect = (int) ((screenSp.height().get() * 1f / screenSp.width().get()) * 1024);

            if (isAnalyticsOn()) {
                txtStatus.setVisibility(View.VISIBLE);
            }

            // Records the caller as the current call; finishThis clears this preference.
            nowCallSp.uid().put(from);

            registerReceivers();
            // The preview starts before the caller is known; setVideoBlur later blurs only its
            // bottom strip.
            cameraPreview.showPreview(this, relativeVideo);
            cameraPreview.startPreview();

            initSoundPool();

            Utils.debug("ResponseActivity CallInfo is null ? " + (callInfo == null));
            // The intent's CallInfo gives an immediate name and avatar. getUserInfo below still
            // asks for the full contact, whose answer replaces this copy in getUserInfoResultResp.
            if (callInfo != null) {
                contact = new DuduContact();
                contact.setCallInfo(callInfo);

                Utils.debug("CallInfo from Call is : " + callInfo.toString());

                fillUserInfo();
            }

            getUserInfo(from);

            // While a regular phone call is in progress, a compact dialog covers the screen
            // instead of the full layout.
            if (isSystemCalling) {
                showCallingDialogView();
            }

            super.getGoogleAnalyticsUtils().sendEvent("CALL_ACCEPT_NETWORK", "" + network.getNetworkType().toString(),
                    userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(), 1L);

            clearMyTempBubbleCount();

            // Tells the status manager that the incoming-call event has been consumed.
            CallEvent callEvent = new CallEvent(CallEventIndex.VIDEO_INCOMING_CALL, from, "");
            callStatusManager.finishCallEvent(callEvent);
        }
    }

    // Runs 100 ms after being posted and re-posts itself until the layout has a height. It then
    // blurs only the strip under the button panel, in normalised coordinates; e.g. a 300 px panel
    // in a 1920 px layout gives startY = 1 - 300/1920 = 0.84375.
    @UiThread(delay = 100)
    void setVideoBlur() {
        int rlHeight = rlActivityResponse.getHeight();
        if (rlHeight == 0) {
            setVideoBlur();
        } else {
            int pannelHeight = getResources().getDimensionPixelSize(R.dimen.response_pannel_h_1);
            float startY = 1 - (pannelHeight * 1f / rlHeight);
            cameraPreview.setBlurRect(0.0f, startY, 1.0f, 1.0f);
        }
    }

    // Slides the panel by its own height over 500 ms: in from aniDistance to 0, or out from 0 to
    // aniDistance. Hiding also clears the blur rect so the whole preview shows.
    void showOrHidePannel(boolean fadeIn) {
        Utils.debug("showOrHidePannel " + fadeIn);

        relativePannel.setVisibility(View.VISIBLE);

        if (!fadeIn) {//去掉模糊
            cameraPreview.setBlurRect(0, 0, 0, 0);
        }
        int aniDistance = getResources().getDimensionPixelSize(R.dimen.response_pannel_h_1);
        float tS = fadeIn ? 1f : 0f;
        float tE = fadeIn ? 0f : 1f;
        tS *= aniDistance;
        tE *= aniDistance;
        ObjectAnimator bottomIn = ObjectAnimator.ofFloat(relativePannel, View.TRANSLATION_Y, tS, tE);
        bottomIn.setDuration(500);
        bottomIn.setInterpolator(new DecelerateInterpolator());
        bottomIn.start();
    }

    // Loops a 1600 ms pulse. Circle 2 grows to 1.3 in the first second and shrinks back over 600
    // ms. Circle 1 fades in between 800 and 1000 ms while growing from 1.04 to 1.3, then swells to
    // 1.5 and fades out by 1600 ms.
    private void playCircleAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animator_1_int_big_x = ObjectAnimator.ofFloat(imgCircle2, View.SCALE_X, 1.0f, 1.3f);
        animator_1_int_big_x.setDuration(1000);
        animator_1_int_big_x.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator_1_int_big_y = ObjectAnimator.ofFloat(imgCircle2, View.SCALE_Y, 1.0f, 1.3f);
        animator_1_int_big_y.setDuration(1000);
        animator_1_int_big_y.setInterpolator(new DecelerateInterpolator());

        /////////////////////
        ObjectAnimator animator_1_out_small_x = ObjectAnimator.ofFloat(imgCircle2, View.SCALE_X, 1.3f, 1.0f);
        animator_1_out_small_x.setStartDelay(1000);
        animator_1_out_small_x.setDuration(600);
        animator_1_out_small_x.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animator_1_out_small_y = ObjectAnimator.ofFloat(imgCircle2, View.SCALE_Y, 1.3f, 1.0f);
        animator_1_out_small_y.setStartDelay(1000);
        animator_1_out_small_y.setDuration(600);
        animator_1_out_small_y.setInterpolator(new AccelerateInterpolator());

        /////////////////////
        ObjectAnimator animator_2_in_small_x = ObjectAnimator.ofFloat(imgCircle1, View.SCALE_X, 1.04f, 1.3f);
        animator_2_in_small_x.setStartDelay(800);
        animator_2_in_small_x.setDuration(200);
        animator_2_in_small_x.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animator_2_in_small_y = ObjectAnimator.ofFloat(imgCircle1, View.SCALE_Y, 1.04f, 1.3f);
        animator_2_in_small_y.setStartDelay(800);
        animator_2_in_small_y.setDuration(200);
        animator_2_in_small_y.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animator_2_in_alpha = ObjectAnimator.ofFloat(imgCircle1, View.ALPHA, 0.0f, 1.0f);
        animator_2_in_alpha.setStartDelay(800);
        animator_2_in_alpha.setDuration(200);
        animator_2_in_alpha.setInterpolator(new AccelerateInterpolator());

        /////////////////////
        ObjectAnimator animator_2_out_big_x = ObjectAnimator.ofFloat(imgCircle1, View.SCALE_X, 1.3f, 1.5f);
        animator_2_out_big_x.setStartDelay(1000);
        animator_2_out_big_x.setDuration(600);
        animator_2_out_big_x.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator_2_out_big_y = ObjectAnimator.ofFloat(imgCircle1, View.SCALE_Y, 1.3f, 1.5f);
        animator_2_out_big_y.setStartDelay(1000);
        animator_2_out_big_y.setDuration(600);
        animator_2_out_big_y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator_2_out_alpha = ObjectAnimator.ofFloat(imgCircle1, View.ALPHA, 1.0f, 0.0f);
        animator_2_out_alpha.setStartDelay(1000);
        animator_2_out_alpha.setDuration(600);
        animator_2_out_alpha.setInterpolator(new DecelerateInterpolator());

        set.playTogether(animator_1_int_big_x, animator_1_int_big_y, animator_1_out_small_x, animator_1_out_small_y, //
                animator_2_in_small_x, animator_2_in_small_y, animator_2_in_alpha, //
                animator_2_out_big_x, animator_2_out_big_y, animator_2_out_alpha
        );

        // Restarts the set after each cycle until cancelCall clears isAnimating; the current cycle
        // still plays to its end.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAnimating) {
                    set.start();
                }
            }
        });

        // Circle 1 starts invisible so nothing shows before its fade-in at 800 ms.
        imgCircle1.setAlpha(0.0f);

        isAnimating = true;
        set.start();
    }

    // Runs on a worker thread so the database call stays off the UI thread.
    @Background
    void clearMyTempBubbleCount() {
        dbHandler.clearMyTempBubbleCount(from);
    }

    private boolean isAnalyticsOn() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_call_analytics", false);
    }

    // Allows up to 5 simultaneous streams on the music stream. answerCall and cancelCall create it
    // again if it is missing.
    private void initSoundPool() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    // Hides the full layout, adds the dialog layout to the content root and slides it in.
    // Vibration starts here as well as in startPlayMusic.
    @SuppressLint("InflateParams")
    private void showCallingDialogView() {
        rlActivityResponse.setVisibility(View.GONE);
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        callDialogView = LayoutInflater.from(context).inflate(R.layout.activity_response_dialog, null);
        rootView.addView(callDialogView);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_2_bottom_show);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                callDialogView.clearAnimation();
            }
        });
        callDialogView.startAnimation(animation);

        performVibrator();
    }

    // The dialog is removed, and the full layout shown again, only after the hide animation ends.
    private void hideCallingDialogView() {
        hideDialogWithAnimation(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                callDialogView.clearAnimation();
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(callDialogView);
                rlActivityResponse.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideDialogWithAnimation(Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_2_top_hide);
        animation.setAnimationListener(listener);
        callDialogView.startAnimation(animation);
    }

    // Ends the ongoing system phone call by reflection: it calls getITelephony on
    // TelephonyManager, then endCall on the returned object. Any exception, such as a missing
    // method or a null service, is printed and makes the result false. A true result only means no
    // exception occurred.
    @SuppressWarnings({"rawtypes", "unchecked"})
    private boolean killCall() {
        boolean success = true;
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(telMgr.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(telMgr);
            c = Class.forName(telephonyService.getClass().getName());
            m = c.getDeclaredMethod("endCall");
            m.invoke(telephonyService);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    // Shows the tip right away; tipsDelay hides it 1000 ms later and then runs the callback, if
    // there is one.
    @UiThread
    void showAlertTips(String tips, NormalCallback callback) {
        txtTips.setVisibility(View.VISIBLE);
        txtTips.setText(tips);

        tipsDelay(callback);
    }

    @UiThread(delay = 1000)
    void tipsDelay(NormalCallback callback) {
        txtTips.setVisibility(View.GONE);
        if (callback != null) {
            callback.onCallback();
        }
    }

    // A re-delivered intent registers the media-button receiver again; onDestroy unregisters it
    // once.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        registerReceivers();
    }

    private void registerReceivers() {
        audioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
    }

    // Only the first call unregisters; later calls just keep the flag false.
    private void unRegisterReceivers() {
        if (mediaButtonReceiversActive) {
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
        }

        mediaButtonReceiversActive = false;
    }

    // Finish broadcast: cancels without rejecting or showing the reply panel, then finishes.
    @Receiver(actions = "me.torrenor.mobilecg_finish_activity", local = true)
    void finishReceiver(Intent dataIntent) {
        cancelCall(false, false);
        finishThis();
    }

    // Only type 6 is used, and its value is stored as bubbleCount. A missing type reads as -1 and
    // is ignored.
    @Receiver(actions = "me.torrenor.mobilecg_command_message", local = true)
    void commandReceiver(Intent dataIntent) {
        int type = dataIntent.getIntExtra("type", -1);
        int value = dataIntent.getIntExtra("value", 0);

        switch (type) {
            case 6:
                bubbleCount = value;
                break;
            default:
                break;
        }
    }

    // A new system incoming call rejects this call without the reply panel. When the system call
    // ends, the dialog is swapped back for the full layout.
    @Receiver(actions = {"me.torrenor.mobilecg_system_call_end", "me.torrenor.mobilecg_system_incomming"}, local = true)
    void systemCallReceiver(Intent dataIntent) {
        String action = dataIntent.getAction();
        if (action.equals("me.torrenor.mobilecg_system_incomming")) {
            cancelCall(true, false);
        } else if (action.equals("me.torrenor.mobilecg_system_call_end")) {
            if (callDialogView != null) {
                hideCallingDialogView();
            }
        }
    }

    // The headset button answers unless a cancel is already under way.
    @Receiver(actions = "me.torrenor.mobilecg_media_button_click", local = true)
    void mediaButtonClickReceiver(Intent dataIntent) {
        if (!isCancelling) {
            answerCallStart();
        }
    }

    // Handles a missed call from another caller while this one rings. The missed call is saved
    // with the current bubbleCount and shown in the banner, either straight from its CallInfo or
    // after a user-info lookup whose answer carries a different uid. The locals here shadow the
    // fields of the same names.
    @Receiver(actions = "me.torrenor.mobilecg_call_miss", local = true)
    void callListenerReceiver(Intent dataIntent) {
        String action = dataIntent.getAction();
        Utils.debug("CallListenerInResponse : " + action);
        if (action.equals("me.torrenor.mobilecg_call_miss")) {
            String from = dataIntent.getStringExtra("from");
            String roomId = dataIntent.getStringExtra("room_id");
            boolean isVideo = dataIntent.getBooleanExtra("is_video", true);
            CallInfo callInfo = (CallInfo) dataIntent.getSerializableExtra("call_info");
            duduMessageActions.saveMissedCall(from, isVideo, getOtherTempBubbleCount(), roomId);

            if (callInfo == null) {
                getUserInfo(from);
            } else {
                showOtherCallingTipsInUIThread(callInfo);
            }
        }
    }

    // Fills the banner with the other caller's name and avatar and hides the camera toggle. It
    // also restarts the 5000 ms dismiss timer, so a second missed call gets the full display time.
    private void showOtherCallingTipsInUIThread(CallInfo callInfo) {
        relativeOtherMessage.setVisibility(View.VISIBLE);
        imgCameraOnoff.setVisibility(View.GONE);
        txtNicknameOther.setText(faceUtils.getFaceTextImage(callInfo.getNickname(), txtNicknameOther));
        txtNicknameOther.setShadowLayer(5.0f, 0.0f, 5.0f, 0xff000000);
        txtChatOther.setTextColor(getResources().getColor(R.color.txt_progress_fail));
        txtChatOther.setText(faceUtils.getFaceTextImage(callInfo.getNickname(), txtChatOther));
        int w = context.getResources().getDimensionPixelSize(R.dimen.call_dialog_img_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatarOther, callInfo.getAvatar_url(), w, w);
        if (handler.hasMessages(MSG_NEW_MESSAGE_DISMISS)) handler.removeMessages(MSG_NEW_MESSAGE_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_NEW_MESSAGE_DISMISS, DELAY_NEW_MESSAGE);
    }

    private int getOtherTempBubbleCount() {
        return bubbleCount;
    }

    @UiThread
    void showBusyTips() {
        app.toast(R.string.tips_contact_busy);
    }

    private void getUserInfo(String from) {
        contactsAction.getUserInfo(from);
    }

    // Receives the answer to contactsAction.getUserInfo on the UI thread. A uid other than from
    // belongs to another caller's missed call and only feeds the banner. For this caller, a null
    // contact means the screen cannot be filled, so it toasts and finishes.
    @ViewInterfaceMethod
    @UiThread
    public void getUserInfoResultResp(String uid, DuduContact info) {
        if (!uid.equals(from)) {
            if (info != null) {
                showOtherCallingTipsInUIThread(info.toCallInfo());
            }
        } else {
            contact = info;
            if (contact == null) {
                Utils.debug("Get Contact info is null in ResponseActivity.");
                app.toast(R.string.info_get_fail);
                finishThis();
            } else {
                fillUserInfo();
            }
        }
    }

    // Can run twice: once from callInfo and once after the lookup. Name and avatar are refreshed
    // each time, but the blur and the ring animation start only on the first run.
    private void fillUserInfo() {
        int w = getResources().getDimensionPixelSize(R.dimen.call_dialog_img_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatar, getAvatarUrl(), w, w);
        txtCallingName.setText(faceUtils.getFaceTextImage(getNickname(), txtCallingName));
        if (!isShowedUserInfo) {
            isShowedUserInfo = true;
            setVideoBlur();
            playCircleAnimation();
        }

        if (isSystemCalling && callDialogView != null) {
            fillUserInfoInDialog();
        }
    }

    // Wires the dialog's own buttons. Cancel hides the dialog and then rejects this call; accept
    // hides it, ends the system call and answers.
    private void fillUserInfoInDialog() {
        ImageView imgAvatar = (ImageView) callDialogView.findViewById(R.id.img_avatar_dialog);
        TextView txt_name = (TextView) callDialogView.findViewById(R.id.txt_name_dialog);
        TextView txt_phone = (TextView) callDialogView.findViewById(R.id.txt_phone_dialog);
        TextView btn_cancel = (TextView) callDialogView.findViewById(R.id.btn_cancel);
        TextView btn_accept = (TextView) callDialogView.findViewById(R.id.btn_accept);

        int w = getResources().getDimensionPixelSize(R.dimen.call_dialog_img_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatar, getAvatarUrl(), w, w);
        txt_name.setText(faceUtils.getFaceTextImage(getNickname(), txt_name));
        txt_phone.setText(PhoneFormatterFactory.formatWithCountryCode(contact.getCountryCode(), contact.getMobile()));

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialogWithAnimation(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cancelCall(true, false);
                    }
                });
            }
        });

        btn_accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDialogWithAnimation(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        killCall();
                        answerCallStart();
                    }
                });
            }
        });
    }

    // Prefers the contact's display name, then the CallInfo nickname, then an empty string.
    private String getNickname() {
        return contact == null ? (callInfo == null || TextUtils.isEmpty(callInfo.getNickname()) ? ""
                : callInfo.getNickname()) : contact.getShowName();
    }

    // Uses the same order for the avatar URL: contact first, then CallInfo, then empty.
    private String getAvatarUrl() {
        return contact == null ? (callInfo == null || Utils.isNull(callInfo.getAvatar_url()) ? "" : callInfo
                .getAvatar_url()) : contact.getAvatarUrl();
    }

    private void removeTimeoutMessage() {
        if (handler.hasMessages(MSG_WAIT_TIMEOUT)) {
            handler.removeMessages(MSG_WAIT_TIMEOUT);
        }
    }

    // Stops ringing and gives up audio focus before playing the accept tone. The tone plays once
    // loading completes, and the listener set here replaces any earlier one. It then opens the
    // live screen, drops pending timeout and auto-answer messages, and finishes.
    private void answerCall() {
        stopPlayMusic();
        HWAudioManager.getInstance(context).abandonAudioFocus();

        if (soundPool == null) {
            initSoundPool();
        }
        final int soundId = soundPool.load(context, R.raw.sound_accept, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        });

        openLiveActivity();

        removeTimeoutMessage();
        removeAutoAnswerMessage();
        finishThis();
    }

    // The call status becomes accepting only after the live screen is started; the zero
    // transitions suppress the animation between the two screens.
    private void openLiveActivity() {
        Intent intent = new Intent(context, LiveActivity_.class);
        intent.putExtra("is_incomming", true);
        intent.putExtra("dudu_contact", contact);
        intent.putExtra("is_video", isVideo);
        intent.putExtra("call_info", callInfo);
        intent.putExtra("is_camera_open", isCameraOn);
        intent.putExtra("is_peer_camera_open", isPeerCameraOn);

        startActivity(intent);

        callManager.setCallStatus(CallStatus.CALL_ACCEPTING);

        overridePendingTransition(0, 0);
    }

    // The third argument is the negation of isCancel. cancelCall passes isManual here, so a manual
    // decline gives false and an automatic end gives true.
    private void saveCallHistory(boolean isCancel) {
        duduMessageActions.addOneHistory(contact, from, !isCancel, isVideo);
    }

    // The two-argument form always counts as a real cancel, so history is saved whenever a contact
    // is known.
    private void cancelCall(boolean isCancel, boolean isManual) {
        cancelCall(isCancel, isManual, true);
    }

    // Runs on the UI thread, and only the first call does any work; later calls only set
    // isHandled. It hides the panel, stops the ring loop and ringtone, plays the reject tone and
    // drops pending messages. isCancel rejects through the call manager. isManual keeps the screen
    // open with the reply panel, whose choice finishes it; otherwise the screen finishes at once.
    @UiThread
    void cancelCall(boolean isCancel, boolean isManual, boolean isRealCancel) {
        isHandled = true;
        if (!isCancelling) {
            showOrHidePannel(false);
            isAnimating = false;
            removeAutoAnswerMessage();
            isCancelling = true;
            Utils.debug("debug:cancelCall ResponseActivity ");
            stopPlayMusic();

            HWAudioManager.getInstance(context).abandonAudioFocus();

            if (soundPool == null) {
                initSoundPool();
            }
            final int soundId = soundPool.load(context, R.raw.sound_reject, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });

            removeTimeoutMessage();

            if (contact != null && isRealCancel) {
                saveCallHistory(isManual);
            }

            if (isCancel) {
                boolean isOk = callManager.reject();
                Utils.debug("debug ResponseActivity cancelCall ...isOK = " + isOk);
            }

            if (!isManual) {
                finishThis();
            } else {
                onEndTipsShow(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishThis();
                        analyticsUtils.addSingleEvent("video_call_refuse_go_back");
                    }
                });
            }
        }
    }

    // The reject replies come from the call_reject string array.
    private void onEndTipsShow(final View.OnClickListener listener) {
        String[] msgArray = context.getResources().getStringArray(R.array.call_reject);
        showMessagePanel(msgArray, listener);
    }

    // Every item gets the same color. A tap sends the item's tag as a message, runs listener
    // (which finishes the screen), and logs an event for the first two positions only. listener is
    // also handed to the panel as its last argument.
    void showMessagePanel(String[] msgArray, final View.OnClickListener listener) {
        int count = msgArray.length;
        int[] typeArray = new int[count];
        int color = getResources().getColor(R.color.txt_tip_redial);
        for (int i = 0; i < count; i++) {
            typeArray[i] = color;
        }

        messagePannel.showMessagePannel(rlActivityResponse, msgArray, typeArray, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isFastDoubleClick()) {
                    sendMessageFromMessagePannel(view.getTag().toString());

                    listener.onClick(view);

                    String aid = null;

                    switch (position) {
                        case 0:
                            aid = "video_call_refuse_gif_01";
                            break;
                        case 1:
                            aid = "video_call_refuse_gif_02";
                            break;
                    }

                    if (aid != null) {
                        analyticsUtils.addSingleEvent(aid);
                    }
                }
            }
        }, listener);
    }

    // Wraps the reply as prefix, space, content, space; e.g. "abc" becomes prefix + " abc ". It
    // addresses the contact when known, or else the raw caller id.
    private void sendMessageFromMessagePannel(String content) {
        String prefix = getString(R.string.alias_gif_ignore);
        content = prefix + " " + content + " ";
        if (contact != null) {
            duduMessageActions.sendMessage(content, contact, "text");
        } else {
            duduMessageActions.sendMessage(content, from, "text");
        }
    }

    // Clears the current-call preference before finishing so no stale uid remains.
    private void finishThis() {
        nowCallSp.clear();
        hideButtonsAndFinish();
    }

    private void hideButtonsAndFinish() {
        finish();
    }

    // The vibrator is always cancelled. The player is released and nulled whenever it exists,
    // and in vibrate mode it is never created.
    private void stopPlayMusic() {
        vibrator.cancel();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Posted 1500 ms after onStop and removed in onResume, so the ringtone survives a brief trip
    // away but stops after a longer one.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopPlayMusic();
        }
    };

    // Vibration starts on every call. The ringtone plays only in normal ringer mode, looping on
    // the music stream, and only once audio focus is granted. Silent mode gives neither sound nor
    // auto-answer.
    private void startPlayMusic() {
        int type = audioManager.getRingerMode();

        performVibrator();

        isSound = type != AudioManager.RINGER_MODE_VIBRATE;

        if (isSound && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, R.raw.ringtone);
            }
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                int audioFocus = HWAudioManager.getInstance(context).requestAudioFocus();
                if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                }

                // Auto-answer is scheduled even when audio focus is refused, as long as the player
                // exists and was idle.
                autoAnswerCall();
            }
        }
    }

    // With key_auto_answer on, MSG_AUTO_ANSWER answers through btnAnswerClick after 5000 ms.
    private void autoAnswerCall() {
        boolean isAuto = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_auto_answer", false);
        if (isAuto) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_ANSWER, 5000);
        }
    }

    // Builds 60 cycles of 1500 ms on and 1500 ms off after no initial delay. The pattern holds 121
    // entries and plays once for 180 s, since -1 means no repeat.
    private void performVibrator() {
        int count = 60;
        Utils.debug("debug:performVibrator count = " + count);
        long[] pattern = new long[count * 2 + 1];
        pattern[0] = 0;
        for (int i = 1; i < pattern.length; i++) {
            pattern[i] = 1500;
        }
        vibrator.vibrate(pattern, -1);
    }

    // Never consumes a key and does not call the superclass; HOME is only logged.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Utils.debug("debug:onKeyDown ... " + event.toString());
                break;

            default:
                break;
        }
        return false;
    }

    // Leaving the screen while the call is still undecided posts a notification with the caller's
    // name and avatar; onResume cancels it.
    @Override
    protected void onPause() {
        super.onPause();
        if (!isFinishing() && !isHandled) {
            notifyUtils.sendIncomingCallNotification(context, getNickname(), getAvatarUrl());
        }
    }

    // Unless cancelling, it removes a pending stop from onStop and starts ringing again. The first
    // resume closes the video blur at once; later resumes animate it.
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCancelling && !TextUtils.isEmpty(from)) {
            handler.removeCallbacks(runnable);
            startPlayMusic();
        }

        resumeCount++;
        cameraHandler.setScreen(screenAspect);
        if (resumeCount == 1) {
            cameraHandler.closeGaussBlur();
        } else {
            cameraHandler.animateVideoBlur(null);
        }
        notifyUtils.cancelIncomingNotification();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.postDelayed(runnable, 1500);
    }

    // With no caller id only the superclass runs, matching onCreate, which subscribed to nothing
    // in that case. Otherwise it signals a hangup, unsubscribes and rejects an undecided call. It
    // then drops pending handler work, clears notifications and the LED, re-enables the keyguard,
    // frees the blur bitmap and sound pool, and unregisters the media button.
    @Override
    protected void onDestroy() {
        if (Utils.isNull(from)) {
            super.onDestroy();
        } else {
            callStatusManager.finishCallEvent(new CallEvent(CallEventIndex.HANGUP));
            callStatusManager.removeCallStatusListener(this);
            if (!isHandled) {
                cancelCall(true, false);
            }

            if (handler != null) {
                // Remove all Runnables and Messages.
                handler.removeCallbacksAndMessages(null);
            }
            notifyUtils.cancelLEDLight();
            notifyUtils.cancelIncomingNotification();

            if (myLock != null) {
                myLock.reenableKeyguard();
            }

            if (bmpBlur != null) {
                bmpBlur.recycle();
                bmpBlur = null;
            }

            unRegisterReceivers();
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            super.onDestroy();
        }
    }

    @Override
    protected boolean needCamera() {
        return true;
    }

    // Status type 7 with value 0 when the camera is paused, 1 when it is on again
    private void sendVideoPauseCommand(boolean camera) {
        sendStatusCommand(7, camera ? 0 : 1);
    }

    private void sendStatusCommand(int type, int value) {
        duduMessageActions.sendStatusCommand(from, type, value);
    }

    // Stores the inverse of the broadcast's value as the peer camera state; a missing extra reads
    // as false, so the peer camera counts as on.
    @Receiver(actions = "me.torrenor.mobilecg_camera_change", local = true)
    void receiveCameraStatusChange(Intent intent) {
        boolean isAllow = intent.getBooleanExtra("value", false);
        isPeerCameraOn = !isAllow;
    }

    // Handles call-status events. Auto-accept answers and marks the event finished. Hangup and
    // both timeouts cancel without rejecting and clear the events. Busy only clears them, and
    // other events are ignored.
    @Override
    public void fireEvent(CallEvent event) {
        if (event.getEventIndex() == CallEventIndex.AUTO_ACCEPT) {
            Utils.debug("CallManager auto accept");
            answerCallStart();

            callStatusManager.finishCallEvent(event);
        } else if (event.getEventIndex() == CallEventIndex.HANGUP ||
                event.getEventIndex() == CallEventIndex.DATA_TIMEOUT ||
                event.getEventIndex() == CallEventIndex.CALL_TIMEOUT) {
            cancelCall(false, false);
            callStatusManager.clearCallEvent();
        } else if (event.getEventIndex() == CallEventIndex.BUSY) {
            callStatusManager.clearCallEvent();
        }
    }

    // Kick-off finishes without calling cancelCall. Unless isHandled was already set, onDestroy
    // then sees it false and cancels with a reject.
    @Override
    protected void doProcessKickOff() {
        removeTimeoutMessage();
        removeAutoAnswerMessage();
        finishThis();
    }
}
