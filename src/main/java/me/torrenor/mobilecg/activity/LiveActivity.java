/*
 * Runs the screen side of one voice or video call, from waiting for an answer through talking to
 * the end animation and the history save. afterViews reads the launch extras, builds both GL
 * preview surfaces and passes them, with a Bundle of call flags, to callHandler, which then drives
 * the screen through the CallEventListener methods. One Handler carries the talk timer, the banner
 * dismiss, the delayed hangup result and auto-fullscreen, while delayed @UiThread methods run
 * one-shot steps. Bubble counters and game state live in fields read at save time, and onDestroy
 * undoes the keyguard, preference, renderer and speaker setup that afterViews did.
 */
package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.v5.hwcodec.HWAudioManager;
import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWOnComplete;
import cn.v5.hwcodec.HWVideoCodec;

import com.solrofen.im.NetworkType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.constant.LiveMode;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.fragment.BubbleGameFragment_;
import me.torrenor.mobilecg.fragment.events.IQuitFragment;
import me.torrenor.mobilecg.handler.CallHandler;
import me.torrenor.mobilecg.handler.CallManager;
import me.torrenor.mobilecg.handler.CallStatusManager;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.SpeakerHandler;
import me.torrenor.mobilecg.handler.interfaces.ICallHandler;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.listener.CallEventListener;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.NeedCamera;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.sp.NowCallSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimationBuilder;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.MessageSnapUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.PickupDetector;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.VideoRender;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.util.interfaces.IMessageSnapUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.views.MessagePannel;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.bubble.BlowBubbleContainer;
import me.torrenor.mobilecg.views.bubble.BubbleClickCountCallback;
import me.torrenor.mobilecg.views.bubble.BubbleContainer;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleResUtils;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleStatus;
import me.torrenor.mobilecg.views.shimmer.Shimmer;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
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
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_live)
@SuppressLint({"Registered", "NewApi"})
public class LiveActivity extends BaseActivity implements
        CallEventListener, NeedCamera, IQuitFragment {

    // All delays are in milliseconds.
    private static final int DELAY_FULLSCREEN = 5000;
    // How long the incoming-message or other-caller banner stays before MSG_NEW_MESSAGE_DISMISS
    // hides it and restores the controls.
    private static final int DELAY_NEW_MESSAGE = 5000;
    // Minimum gap between two local wind bubbles, compared against prevStartTime in
    // handleAudioData.
    private static final int BUBBLE_MAX_INTERNEL = 200;
    // Used both as the talk-timer tick and as the start delay of playEnterAnimation.
    private static final int DELAY_TIME_UPDATE = 100;
    // Used only by onHangupTimeoutDelay, as the wait before MSG_HANGUP_TIME runs.
    private static final int DELAY_HANGUP_TIMEOUT = 3000;
    // Delay before handleCallBusy runs and between the reject tip and its hangup.
    private static final int DELAY_HANGUP_ERROR = 1000;
    // Lifetime of every timed tip, the together tip and the network-recovered tip.
    private static final int DELAY_ALERT_TIPS = 2000;
    // The what codes for the handler below. Each is removed or replaced on its own, so the four
    // values must stay distinct.
    private static final int MSG_TALK_TIME = 1;
    private static final int MSG_NEW_MESSAGE_DISMISS = 2;
    private static final int MSG_HANGUP_TIME = 3;
    private static final int MSG_AUTO_FULLSCREEN = 4;

    // 保存上次状态
    private static Bitmap prevBackground;
    // Static so the previous screen can set it before launch. Unlike prevBackground it is never
    // cleared here, but afterViews reads it only when a snapshot is also present.
    private static int prevButtonWidth;

    // The @SystemService, @App, @Pref and @Bean fields are injected before afterViews runs. Each
    // interface-typed bean is bound to the concrete class named in its annotation.
    @SystemService AudioManager audioManager;
    @App MainApp app;
    @Pref UserInfoSP_ userInfoSp;
    @Pref NowCallSP_ nowCallSp;
    @Pref ScreenSP_ screenSp;
    // callManager is read only in isBubbleGameEnable, for the other side's call info on outgoing
    // calls.
    @Bean(CallManager.class) ICallManager callManager;
    @Bean(CallStatusManager.class) ICallStatusManager callStatusManager;
    // callHandler owns the call itself: hangup, preview switching, fullscreen state, request time
    // and connection state. Most decisions on this screen ask it whether the call is accepted,
    // connected or held up.
    @Bean(CallHandler.class) ICallHandler callHandler;
    @Bean(Device.class) IDevice device;
    // Stores the local contact lookup and the per-uid bubble counts and conversation extra used by
    // the bubble methods.
    @Bean(DBHandler.class) IDBHandler dbHandler;
    @Bean(SpeakerHandler.class) ISpeakerHandler speakerHandler;
    // Shows the end-of-call choice list built in showMessagePanel.
    @Bean(MessagePannel.class) IMessagePannel messagePannel;
    @Bean(SequenceGenerator.class) ISequenceGenerator sequenceGenerator;
    @Bean(DialogHandle.class) IDialogHandle dialogHandle;
    @Bean(NetworkUtils.class) INetwork network;
    @Bean(AudioUtils.class) IAudioUtils audioUtils;
    @Bean(FaceUtils.class) IFaceUtils faceUtils;
    @Bean(NotifyUtils.class) INotifyUtils notifyUtils;
    @Bean(ImageUtils.class) IImageUtils imageUtils;
    @Bean(TimeUtils.class) ITimeUtils timeUtils;
    @Bean(FileUtils.class) IFile fileUtils;
    @Bean(MessageSnapUtils.class) IMessageSnapUtils messageSnapUtils;
    // Sends game bubble commands to the peer and owns the game music stopped in onDestroy.
    @Bean(GameBubbleResUtils.class) GameBubbleResUtils gameBubbleResUtils;

    // 业务访问类
    @Bean(SystemActions.class) ISystemActions systemAction;
    // getUserInfo requests go out through this; the answer arrives later in getUserInfoResultResp.
    @Bean(ContactsActions.class) IContactsActions contactsAction;
    // Sends chat text and numbered status commands to the peer, keyed by contact or by the uid in
    // from.
    @Bean(DuduMessageActions.class) IDuduMessageActions duduMessageActions;

    // View fields are bound before afterViews is called, so every method that touches them runs
    // after that point.
    @ViewById(R.id.relative_video_info) RelativeLayout relativeVideoInfo;
    @ViewById(R.id.relative_cover) RelativeLayout relativeCover;
    @ViewById(R.id.relative_call_btns) RelativeLayout relativeCallBtns;
    @ViewById(R.id.txt_timer) TextView txtTimer;
    @ViewById(R.id.slidingBar_hangup) SlidingBarRelativeLayout slidingBarHangup;
    @ViewById(R.id.img_avatar_wait) ImageView imgAvatarWait;
    @ViewById(R.id.txt_nickname_wait) TextView txtNicknameWait;
    @ViewById(R.id.txt_status) TextView txtStatus;
    @ViewById(R.id.img_camera_switch) ImageView imgCameraSwitch;
    @ViewById(R.id.img_game_bubble) ImageView imgGameBubble;
    @ViewById(R.id.rl_secretary_layout) RelativeLayout rlSecretaryLayout;
    @ViewById(R.id.layout_prev) RelativeLayout layoutPrev;
    @ViewById(R.id.img_camera_onoff) ImageView imgCameraOnoff;
    @ViewById(R.id.txt_tips) TextView txtTips;
    @ViewById(R.id.txt_call_ended) TextView txtCallEnded;
    @ViewById(R.id.btn_system_call) TextView btnSystemCall;
    @ViewById(R.id.txt_traffic) TextView txtTraffic;
    @ViewById(R.id.txt_resolution) TextView txtResolution;
    @ViewById(R.id.txt_beauty) TextView txtBeauty;
    @ViewById(R.id.txt_statistics) TextView txtStatistics;
    @ViewById(R.id.relative_live_root) RelativeLayout relativeLiveRoot;
    @ViewById(R.id.linear_bubble_count) LinearLayout linearBubbleCount;
    @ViewById(R.id.txt_bubble_count) TextView txtBubbleCount;
    @ViewById(R.id.txt_bubble_plus_one) TextView txtBubblePlusOne;
    @ViewById(R.id.txt_tips_together) TextView txtTipsTogether;
    @ViewById(R.id.txt_tips_recovery) TextView txtTipsRecovery;
    @ViewById(R.id.relative_big) RelativeLayout relativeBig;
    @ViewById(R.id.img_avatar_other) ImageView imgAvatarOther;
    @ViewById(R.id.txt_nickname_other) TextView txtNicknameOther;
    @ViewById(R.id.txt_chat_other) TextView txtChatOther;
    @ViewById(R.id.relative_other_message) RelativeLayout relativeOtherMessage;
    @ViewById(R.id.img_tip_earphone) ImageView imgTipEarphone;
    @ViewById(R.id.shimmer_hangup) ShimmerTextView shimmerHangup;
    @ViewById(R.id.shimmer_hangup_fake) ShimmerTextView shimmerHangupFake;
    @ViewById(R.id.view_top_shadow) View viewTopShadow;
    @ViewById(R.id.image_pre_back) ImageView imagePreBack;
    @ViewById(R.id.txt_sec_position) TextView txtSecPosition;
    @ViewById(R.id.txt_sec_descripton) TextView txtSecDescripton;
    @ViewById(R.id.container) RelativeLayout container;
    @ViewById(R.id.fragment_container) RelativeLayout fragmentContainer;

    // Both surfaces are created in code in initPlaybackViews rather than in the layout, and
    // onDestroy drops them. The big one is added first and the small one is stacked above it.
    private GLSurfaceView glsPreviewBig;
    private GLSurfaceView glsPreviewSmall;
    // The renderers are handed to callHandler.init, which feeds frames to them; onDestroy destroys
    // their shaders before nulling them.
    private VideoRender videoRenderBig;
    private VideoRender videoRenderSmall;

    // Bubbles tapped while waiting for an answer. It is created lazily in addBubbleView and
    // released and nulled in removeBubbleView.
    private BubbleContainer bubbleContainer;
    // Bubbles driven by blowing into the microphone once talking. It is created lazily in
    // addBlowBubbleView and never nulled, so it is reused across game rounds.
    private BlowBubbleContainer blowBubbleContainer;
    @SystemService KeyguardManager keyguardManager;
    // Shimmer effect on the hang-up label, started in initSlider and cancelled in onDestroy if
    // still running.
    private Shimmer shimmerA;

    // Held from afterViews until onDestroy re-enables the keyguard through it.
    private KeyguardManager.KeyguardLock myLock;

    // Passed unchanged to callHandler's video and voice wait handlers.
    @Extra("call_result") CallResult callResult;
    // These extras are filled from the launching intent before afterViews. The defaults apply only
    // when the intent leaves a key out, and onNewIntent overwrites isVideo, isVoiceInVideo and
    // isIncomming.
    @Extra("is_video") boolean isVideo = true;
    @Extra("is_voice_in_video") boolean isVoiceInVideo = false;
    @Extra("is_incomming") boolean isIncomming = false;
    // Sets the camera button icon in showVideoLayout and goes into the Bundle for callHandler.
    @Extra("is_camera_open") boolean isCamOpen = true;
    @Extra("is_peer_camera_open") boolean isPeerCamOpen = true;
    // May be null at launch; getUserInfoResultResp then sets it, and it stays null if that lookup
    // fails.
    @Extra("dudu_contact") DuduContact contact;
    // Supplies nickname and avatar when contact is null, and the bubble-game flag for incoming
    // calls.
    @Extra("call_info") CallInfo callInfo;
    // The peer's uid. afterViews replaces it with the contact's uid when a contact is given, and
    // it is the key for stored bubble counts, outgoing commands and the notification.
    @Extra("from") String from;
    // Last type reported by onNetworkMode; getTrafficDataDesc reads it when the history is saved.
    private NetworkType networkType = NetworkType.NETWORK_UNKNOWN;
    private boolean isTimeout = false;
    // Stored screen size read in afterViews; both stay 0 if the activity finishes before that
    // read.
    private int screenWidth = 0;
    private int screenHeight = 0;
    // Waiting-bubble taps for this call. It is zeroed on accept and written to the database by
    // processBubbleCount.
    private int bubbleCount = 0;
    // Counts wind bubbles shown for both local and received blows; reported once in onDestroy when
    // above 0.
    private int blowBubbleCount = 0;
    private long prevStartTime = 0;
    // Set when the screen starts, so onCallStatistics measures the wait from screen start rather
    // than from the request.
    private long callWaitTime = 0;
    // Cached once in afterViews. It decides whether the debug text views are shown and refreshed
    // on each tick.
    private boolean isAnalyticsOn = false;
    // Set by the redial entry of the end panel; onDestroy then broadcasts a redial after teardown.
    private boolean isRedail = false;
    private boolean isBubbleWithVolume = false;
    // True while the description panel is open. It blocks back, keeps the secretary panel hidden
    // and makes a tap on the big view close the panel.
    private boolean isDescriptionFragmentShow = false;
    // Holds the address between receiveSecretaryInfo and getDeviceTraversingResp, which shows it
    // with the fetched description.
    private String addressStr;
    // Created on the first game start and then kept, so every later start reuses the same fragment
    // instance.
    private BubbleGameFragment_ bubbleGameFragment = null;
    // True from adding the game fragment until popBubbleGameFragment clears it; several receive
    // cases act only while it is set.
    private boolean isGameBubbleAdded = false;
    // Set when the end panel opens; relativeBigClick then cancels the panel instead of toggling
    // fullscreen.
    private boolean isShowMessagePannel = false;
    // Last mapped microphone level from detectSound; it is passed on as an int, truncated.
    private double volume;

    // The handler is created with the activity, so every message here runs on its thread.
    // Returning false lets the default handling run too.
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TALK_TIME:
                    // showTalkTime posts its own next tick, so a single MSG_TALK_TIME keeps the
                    // timer running.
                    showTalkTime();
                    break;
                case MSG_NEW_MESSAGE_DISMISS:
                    // Hides the banner, then brings back the controls it displaced.
                    relativeOtherMessage.setVisibility(View.GONE);
                    showOrHideOtherViews(true);
                    break;
                case MSG_HANGUP_TIME:
                    // msg.obj must be a Long, as posted by onHangupTimeoutDelay; any other type
                    // throws here.
                    Long endTime = (Long) msg.obj;
                    callHandler.stopAudioResultUI(endTime, true);
                    break;
                case MSG_AUTO_FULLSCREEN:
                    // callHandler is told it is now fullscreen, to match the buttons being hidden
                    // on the next line.
                    callHandler.setFullscreenFlag(true);
                    hideCallBtns();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    // Sets up the whole screen once the views are bound. Saving the speaker mode comes first so
    // that restoreMode in onDestroy returns to it. On an unsupported device the activity finishes
    // right after the keyguard and window setup, skipping everything else.
    @AfterViews
    void afterViews() {
        // 保存之前的声音状态
        speakerHandler.saveMode();
        // 耳机监听
        speakerHandler.changeSpeaker(PickupDetector.isPickingUp(), false);

        // The lock-screen flags are added before the device check, so even the unsupported-device
        // toast can appear over the lock screen.
        android.view.Window win = getWindow();
        win.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        // These flags and the window type let the call screen appear over the lock screen and keep
        // the screen on.
        win.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        // The soft keyboard is kept hidden on this screen.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The lock object is what disables the keyguard below; it must be kept in myLock so
        // onDestroy can re-enable it.
        myLock = keyguardManager.newKeyguardLock("CG_LiveActivity");
        // The keyguard stays disabled for the life of this activity; onDestroy re-enables it.
        myLock.disableKeyguard();

        // 兼容性处理
        if (!isDeviceSupport()) {
            // Build.PRODUCT is the value isDeviceSupport matched against the blocked list; the
            // model is added only to the message.
            app.toast("Sorry, can not support your " + Build.PRODUCT
                            + " (" + Build.MODEL + ") device."
            );
            // Nothing after this runs for this launch: no renderers are built and callHandler gets
            // no listener or init.
            finish();
        } else {
            // With no contact, the profile is fetched and filled in later by
            // getUserInfoResultResp. With a contact, from is replaced by the contact's uid.
            if (contact == null) {
                getUserInfo(from);
            } else {
                from = contact.getDuduUid();
                fillUserInfo();
            }
            // The wait clock starts after the profile request has been sent, not before it.
            callWaitTime = System.currentTimeMillis();
            // The current call's uid is kept in preferences until onDestroy clears them.
            nowCallSp.uid().put(from);
            // Read once; changing the preference during the call has no effect on this screen.
            isAnalyticsOn = isAnalyticsOn();
            if (isAnalyticsOn) {
                // for analytics
                txtTraffic.setVisibility(View.VISIBLE);
                txtResolution.setVisibility(View.VISIBLE);
                txtBeauty.setVisibility(View.VISIBLE);
                txtStatistics.setVisibility(View.VISIBLE);
            }
            // initSlider also registers the drag-to-hang-up listener, so it must run before the
            // user can drag.
            initSlider();
            // The screen size must be read before initPlaybackViews, which sizes the small preview
            // from it.
            screenWidth = screenSp.width().get();
            screenHeight = screenSp.height().get();
            initPlaybackViews();

            // Empty when neither contact nor callInfo has an avatar. getUserInfoResultResp sets it
            // again once a contact arrives.
            callHandler.setAvatarUrl(getAvatarUrl());
            // From here on, callHandler reports back through the CallEventListener methods on this
            // activity.
            callHandler.setListener(this);
            // The keys match the intent extra names, and from is the resolved uid rather than the
            // raw extra.
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putBoolean("is_camera_open", isCamOpen);
            bundle.putBoolean("is_video", isVideo);
            bundle.putBoolean("is_incomming", isIncomming);
            bundle.putBoolean("is_peer_camera_open", isPeerCamOpen);
            Utils.debug("LiveActivity callhandler init");
            // The renderers created in initPlaybackViews are handed over here, so that call has to
            // come first.
            callHandler.init(bundle, screenWidth, screenHeight, videoRenderBig, videoRenderSmall, cameraHandler);

            // Only outgoing voice calls get waiting bubbles right away. Video adds them after
            // handleVideoWait succeeds.
            if (!isVideo && !isIncomming) {
                // bubbleCount is still 0 here, so the container starts empty.
                addBubbleView(bubbleCount);
            }

            showOtherCameraCloseTip();
            // prevBackground is static and is consumed once. Clearing it means a later launch
            // without a new snapshot takes the plain branch with no enter animation.
            if (prevBackground != null) {
                imagePreBack.setImageBitmap(prevBackground);
                prevBackground = null;
                // The bar and buttons start at the width handed over by the previous screen, so
                // the enter animation begins where that screen left off.
                setViewWidth(slidingBarHangup, prevButtonWidth);
                setButtonsWidth(prevButtonWidth);
                playEnterAnimation();
            } else {
                // Without a snapshot there is no crossfade: the waiting header appears at full
                // opacity and the real button replaces the fake one at once.
                viewTopShadow.setAlpha(1);
                imgAvatarWait.setAlpha(1f);
                txtNicknameWait.setAlpha(1f);
                txtStatus.setAlpha(1f);
                showRealButton();
            }
        }
    }

    // Posted 100 ms after afterViews on the UI thread. It crossfades from the previous screen's
    // snapshot to this screen over 700 ms while widening the fake button and the bar, then hands
    // over to the real button.
    @UiThread(delay = DELAY_TIME_UPDATE)
    void playEnterAnimation() {
        // Captured as finals for the listener; the start is the width handed over by the previous
        // screen.
        final int widthStart = prevButtonWidth;
        final int widthEnd = getResources().getDimensionPixelSize(
                R.dimen.chat_bottom_more_call_w);
        // The bar's own target width, separate from the buttons' target.
        final int barWidthEnd = getResources().getDimensionPixelSize(
                R.dimen.call_btn_slide_out_w2);
        // The real button takes its final width up front, so showRealButton reveals it without a
        // size jump.
        setViewWidth(shimmerHangup, widthEnd);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        // Fades out the snapshot and the previous layout while fading in the fake button and the
        // waiting header.
        set.playTogether(
                ObjectAnimator.ofFloat(imagePreBack, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(shimmerHangupFake, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(viewTopShadow, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(layoutPrev, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(imgAvatarWait, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(txtNicknameWait, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(txtStatus, View.ALPHA, 0, 1)
        );

        // A 0..100 percentage, not pixels, so one value drives both the button width and the bar
        // width.
        ValueAnimator barWidthAnimator = ValueAnimator.ofInt(0, 100);
        barWidthAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For an ofInt animator the animated value is an Integer, so parsing its
                        // text gives the same int.
                        int value = Integer.parseInt(animation.getAnimatedValue().toString());
                        // value runs 0..100, and the multiply comes before the divide to keep
                        // integer precision. With start 100, end 300 and value 50: 100 + 200 × 50
                        // / 100 = 200.
                        int buttonWidth = widthStart + (widthEnd - widthStart) * value / 100;
                        // The bar grows from the same start width as the buttons, but toward its
                        // own end width, so the two widths drift apart as the animation runs.
                        int barWidth = widthStart + (barWidthEnd - widthStart) * value / 100;
                        // The bar is resized first, then the buttons are shifted by half of the
                        // bar's extra growth, then the buttons are resized.
                        setViewWidth(slidingBarHangup, barWidth);
                        slideButtonsToLeft(buttonWidth, barWidth);
                        setButtonsWidth(buttonWidth);
                    }
                }
        );
        // play() adds the value animator to the set, so it also takes the 700 ms duration and runs
        // alongside the alpha fades.
        set.play(barWidthAnimator);

        set.addListener(
                new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The snapshot bitmap is dropped from the view once it has fully faded.
                        imagePreBack.setImageBitmap(null);
                        imagePreBack.setVisibility(View.GONE);
                        showRealButton();
                    }
                }
        );
        set.start();
    }

    // Swaps the fake button and the previous layout for the live shimmer button. It runs after the
    // enter animation or directly when there is no snapshot.
    private void showRealButton() {
        shimmerHangup.setVisibility(View.VISIBLE);
        shimmerHangupFake.setVisibility(View.GONE);
        layoutPrev.setVisibility(View.GONE);
    }

    private void slideButtonsToLeft(int buttonWidth, int barWidth) {
        // Shifts the fake button and the previous layout left by half the growth. With bar 300 and
        // button 200, offset 100 gives translationX -50.
        int offset = barWidth - buttonWidth;
        shimmerHangupFake.setTranslationX(-offset / 2f);
        layoutPrev.setTranslationX(-offset / 2f);
    }

    // Resizes only the fake button and the previous layout; the real button keeps its own width.
    private void setButtonsWidth(int width) {
        setViewWidth(shimmerHangupFake, width);
        setViewWidth(layoutPrev, width);
    }

    // The same params object is written back because setLayoutParams is what requests a new
    // layout. The view must already have layout params, or params.width throws.
    private void setViewWidth(View btn, int width) {
        ViewGroup.LayoutParams params = btn.getLayoutParams();
        params.width = width;
        btn.setLayoutParams(params);
    }

    // Sets up the shimmer and the drag-to-hang-up bar. A second call with a running shimmer only
    // cancels it and does not start a new one.
    private void initSlider() {
        // A running shimmer is cancelled; otherwise a new one is created and started.
        if (shimmerA != null && shimmerA.isAnimating()) {
            shimmerA.cancel();
        } else {
            shimmerA = new Shimmer();
            shimmerA.start(shimmerHangup);
        }
        // Dragging the bar to its end plays the end animation and hangs up only once that
        // animation finishes.
        slidingBarHangup
                .setOnDragSlidingBarListener(new SlidingBarRelativeLayout.OnDragSlidingBarListener() {

                    @Override
                    public void onDragSuccess() {
                        MobclickAgent.onEvent(context,
                                isVideo ? "video_call_hangup" : "voice_call_hangup");
                        // true marks the call as ended by this side, which sets the "call ended"
                        // text in showVideoEndAnimation.
                        showVideoEndAnimation(true,
                                new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (callHandler != null) {
                                            callHandler.hangupCall(true);
                                        }
                                    }
                                }
                        );
                        // Checked right after the end animation starts, before the hangup in its
                        // end callback runs.
                        if (!callHandler.isConnected()) {
                            // 如果没有连接上，需要统计取消事件
                            analyticsUtils.addSingleEvent("video_call_fail_cancel");
                        }
                    }
                }
        );
    }

    // Shows the end-of-call choice list over the root view. A local contact found by the peer's
    // country code and mobile keeps the second entry as a phone-call choice. The listener is
    // passed to the panel and also called after a message entry is sent.
    void showMessagePanel(String[] arrays, final View.OnClickListener listener) {
        isShowMessagePannel = true;
        final LocalContact localContact = dbHandler.getLocalContactByEncodedNumber(
                getCountryCode(), getMobileNumber()
        );
        if (localContact == null) {
            // With no local contact, entry 1 is removed, and every later entry moves down one
            // position. arrays needs at least two entries here, or remove(1) throws.
            List<String> list = new ArrayList<String>();
            Collections.addAll(list, arrays);
            list.remove(1);
            list.toArray(arrays);
            // A new array of exactly list.size() is built, so length below counts only the
            // remaining entries.
            String[] temp = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                temp[i] = list.get(i);
            }
            arrays = temp;
        }
        // Every entry gets the same redial tint, one color per entry.
        int length = arrays.length;
        int[] colors = new int[length];
        int color = getResources().getColor(R.color.txt_tip_redial);
        for (int i = 0; i < length; i++) {
            colors[i] = color;
        }
        messagePannel.showMessagePannel(relativeLiveRoot, arrays, colors, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast repeated taps are ignored, so an entry cannot fire twice.
                if (!Utils.isFastDoubleClick()) {
                    // Position 0 redials. Position 1 offers a system phone call when a local
                    // contact exists; otherwise, after the removal above, it is an ordinary
                    // message entry. All other positions send the tapped view's tag as text.
                    switch (position) {
                    case 0:
                        // 重拨
                        isRedail = true;
                        // The call UI stops at once; the redial itself is broadcast later from
                        // onDestroy, which checks isRedail.
                        callHandler.stopVideoFinallyUI(false);
                        // for analytics
                        analyticsUtils.addSingleEvent("video_call_fail_redail_count");
                        break;
                    case 1:
                        // 点击语音通话
                        if (localContact == null) {
                            // The message text comes from the tapped view's tag, so every entry
                            // view must carry a non-null tag.
                            sendMessageFromMessagePannel(view.getTag().toString());
                            listener.onClick(view);
                        } else {
                            // With a local contact the dialog uses that contact's stored number,
                            // not the peer's mobile.
                            showPhoneCallDialog(localContact.getNumber());
                        }
                        break;
                    default:
                        // 其他
                        sendMessageFromMessagePannel(view.getTag().toString());
                        listener.onClick(view);
                        break;
                    }
                }
            }
        }, listener);
    }

    // Asks before dialing: OK dials through requestSystemCall, and cancel just stops the call UI.
    private void showPhoneCallDialog(final String phoneStr) {
        // The number fills the format placeholder of the tip string.
        String callTips = String.format(getString(R.string.tip_dialog_content_call), phoneStr);
        dialogHandle.showNormalDialog(context, R.string.tip_dialog_title_call,
                callTips, R.string.app_yes, R.string.app_cancel, true, false,
                new DialogCallback() {

                    @Override
                    public void onOkClick() {
                        requestSystemCall(phoneStr);
                    }

                    @Override
                    public void onCancelClick() {
                        callHandler.stopVideoFinallyUI(false);
                    }

                }
        );
    }

    // ACTION_CALL needs the phone-call permission. Without it startActivity throws a
    // SecurityException, which the catch turns into a toast while the call UI stays up.
    private void requestSystemCall(String phoneStr) {
        Uri uri = Uri.parse("tel:" + phoneStr);
        try {
            // ACTION_CALL dials directly. The call UI stops only when startActivity did not throw.
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
            callHandler.stopVideoFinallyUI(false);
        } catch (Exception e) {
            app.toast(R.string.tips_cannot_dail);
            Utils.debug("Can not Dail error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Sends to the contact object when one is known, otherwise to the raw uid in from.
    private void sendMessageFromMessagePannel(String message) {
        // The faces_alias array must have at least one entry, or alias[0] throws.
        String[] alias = getResources().getStringArray(R.array.faces_alias);
        // The message is the first face alias, a space, the text and a trailing space.
        String s = alias[0] + " " + message + " ";
        if (contact != null) {
            duduMessageActions.sendMessage(s, contact, "text");
        } else {
            duduMessageActions.sendMessage(s, from, "text");
        }
        // One analytics event for every message sent from the panel.
        analyticsUtils.addSingleEvent("video_call_fail_gif_count");
    }

    // The red status line is set first, then the choice panel opens.
    private void showEndTips(int txtId, String[] arrays, View.OnClickListener listener) {
        showWaitingAlertText(txtId);
        showMessagePanel(arrays, listener);
    }

    private void uploadSeePreviewCount(long talkTime) {
        long seeMy = callHandler.getSeeMyDuration();
        // Counts as "see myself" when the own-preview time is more than half the talk time. With
        // talkTime 60000 and seeMy 31000, 31000 - 30000 > 0 gives "video_call_see_myself".
        boolean isSeeMyHalf = (seeMy - talkTime / 2) > 0;
        String s = isSeeMyHalf
                ? "video_call_see_myself"
                : "video_call_see_peer";
        analyticsUtils.addSingleEvent(s);
    }

    // Reached through onSaveHistoryData when the call ends. Call-time analytics go out only when a
    // contact is known, then the history JSON is built, which also commits the bubble counters,
    // and the screen optionally finishes.
    private void saveHistoryData(long endTime, boolean needFinish) {
        // Talk time is in milliseconds and is measured from the request time, not from when the
        // call was answered.
        long talkTime = endTime - callHandler.getRequestTime();
        // for analytics
        uploadSeePreviewCount(talkTime);
        if (contact != null) {
            // Whole seconds, truncated: 59999 ms reports as 59.
            long gaCallTime = talkTime / 1000;
            // Direction decides the event names and which side is written as FROM and which as TO
            // in the timing.
            if (isIncomming) {
                super.getGoogleAnalyticsUtils().sendTiming("CALL_TIME",
                        talkTime, "FROM:" + getTalkingContactId(),
                        "TO:" + userInfoSp.mobile().get());
                if (isVideo) {
                    sendGACallEvent("CALLED_VIDEO_TIME", gaCallTime);
                } else {
                    sendGACallEvent("CALLED_VOICE_TIME", gaCallTime);
                }
            } else {
                if (isVideo) {
                    sendGACallEvent("CALLING_VIDEO_TIME", gaCallTime);
                } else {
                    sendGACallEvent("CALLING_VOICE_TIME", gaCallTime);
                }
                super.getGoogleAnalyticsUtils()
                        .sendTiming("CALL_TIME", talkTime, "FROM:" + userInfoSp.mobile().get(),
                                "TO:" + getTalkingContactId()
                        );
                if (from.equals("CALL_SECRETARY_END")) {
                    super.getGoogleAnalyticsUtils()
                            .sendEvent("CALL_SECRETARY_END",
                                    userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                                    "isVideo = " + isVideo + "," + talkTime, 1L);
                }
            }
        }
        // At most one tip is stored: a rejection takes precedence over a timeout.
        String tips = "";
        if (callHandler.isRejected()) {
            // The xxx placeholder in the reject string is replaced by the nickname.
            tips = getResources().getString(R.string.tips_msg_call_reject)
                    .replace("xxx", getNickname());
        } else if (isTimeout) {
            tips = getResources().getString(R.string.call_network_timeout);
        }
        // The msgRaw JSON is built before needFinish is acted on, and building it also persists
        // the bubble counters. The call's record is stored once, by the call service's state
        // handler (AbstractStateHandler.addCallMessage), not here.
        saveMsgrawToJson(talkTime, getTrafficDataDesc(), tips, false);
        if (needFinish) {
            // 结束
            finishThis();
        }
    }

    // The category is the given type, the action is this user's code-mobile pair, and the label
    // carries the peer uid and whole seconds, e.g. "TO:...,TIME:59s".
    private void sendGACallEvent(String type, long time) {
        super.getGoogleAnalyticsUtils().sendEvent(type,
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                "TO:" + getTalkingContactId() + ",TIME:" + time + "s",
                1L
        );
    }

    // Reports the call duration event, then builds the history JSON. Keys put before a
    // JSONException stay in the output.
    private String saveMsgrawToJson(long talkTime, String trafficData, String tips, boolean isMissed) {
        MobclickAgent.onEventDuration(context,
                isVideo ? "video_call_time" : "voice_call_time",
                talkTime
        );
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("talkTime", talkTime);
            jsonObject.put("trafficData", trafficData);
            jsonObject.put("tips", tips);
            // missed is stored as 1 or 0; saveHistoryData always passes false.
            jsonObject.put("missed", isMissed ? 1 : 0);
            // This reads the stored temp bubble count before processBubbleCount() below overwrites
            // it. Swapping the two calls would change the saved value.
            jsonObject.put("bubble_count", getMyTempBubbleCount());
            jsonObject.put("is_have_bubbled", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the JSON is built so the message records the pre-update total. The returned 0
        // is unused.
        processBubbleCount();
        return jsonObject.toString();
    }

    // Writes this call's count through both database updates for uid from and reports it as an
    // event value.
    private int processBubbleCount() {
        dbHandler.updateMyTempBubbleCount(from, bubbleCount);
        dbHandler.updateMyBubbleSum(from, bubbleCount);
        analyticsUtils.addEvent("video_call_wait_click_bubble_value",
                null, bubbleCount);
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the description panel is open.
        if (!isDescriptionFragmentShow) {
            // handleBackPress is used instead of super.onBackPressed, so back never simply closes
            // the call screen.
            handleBackPress();
        }
    }

    public void handleBackPress() {
        // Back closes the message panel first, then restores hidden buttons, and hangs up only if
        // not yet connected. A connected call with buttons showing ignores it.
        if (callHandler.isShowingDialog()) {
            // The panel is cancelled through callHandler, which owns its dialog state.
            callHandler.cancelMessagePannel();
        } else if (relativeCallBtns.getVisibility() == View.INVISIBLE) {
            showCallBtns();
        } else if (!callHandler.isConnected()) {
            callHandler.hangupCall(true);
        }
    }

    // Returns the readable total traffic for the history record, or an empty string when traffic
    // is not recorded.
    private String getTrafficDataDesc() {
        String s = "";
        // Traffic is shown only for voice calls or video on 2G, and never on Wi-Fi.
        if (!isVideo || networkType == NetworkType.NETWORK_2G) {
            if (networkType != NetworkType.NETWORK_WIFI) {
                long[] datas = imService.getTrafficDatas();
                // datas[0] is the sent count and datas[1] the received count, as in
                // showTrafficDatas, so this is the total in both directions.
                s = fileUtils.getDataSizeTxt(datas[0] + datas[1]);
            }
        }
        return s;
    }

    // Sends the bubble summary as a system message from this user to the peer, with a fresh UUID
    // as the message id.
    private void sendBubbleCountMessage() {
        imService.sendSystemMessage(4,
                1, userInfoSp.uid().get(), from, 0L, null,
                createBubbleMessage(), Utils.getUUID()
        );
    }

    // Builds {"type":"send_bubble_count","info":{...}} with both counts, the room id and the call
    // type. On a JSONException the result is an empty string.
    private String createBubbleMessage() {
        try {
            JSONObject infoObject = new JSONObject();
            infoObject.put("from", userInfoSp.uid().get());
            infoObject.put("to", from);
            infoObject.put("bubble_count", getMyTempBubbleCount());
            infoObject.put("bubble_sum_count", getMySumBubbleCount());
            infoObject.put("room_id", getRoomId());
            if (isVideo) {
                infoObject.put("call_type", "video");
            } else {
                infoObject.put("call_type", "audio");
            }
            JSONObject messageObject = new JSONObject();
            messageObject.put("type", "send_bubble_count");
            messageObject.put("info", infoObject);
            return messageObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private int getMySumBubbleCount() {
        // The lifetime sum is the stored sum plus this call's uncommitted count.
        return dbHandler.getMySumBubbleCount(from) + bubbleCount;
    }

    private String getRoomId() {
        return imService.getRoomId();
    }

    // Unlike hideCallBtns, this leaves the secretary panel as it is.
    private void hideButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        relativeCallBtns.setVisibility(View.INVISIBLE);
        txtTimer.setVisibility(View.GONE);
        setBubbleGameButtonVisible(false);
        setCameraOnOffVisible(false);
    }

    // The label comes from the codec error; info pairs this user's code and mobile with the peer's
    // code and uid.
    private void sendErrorAnalyticsInfo(String label) {
        String info = userInfoSp.phoneCode().get() + "-"
                + userInfoSp.mobile().get() + " TO "
                + getCountryCode() + "-"
                + getTalkingContactId();
        getGoogleAnalyticsUtils().sendEvent("CALL_ERROR",
                info, label, 1L
        );
    }

    // Marks the blow container as blowing; no-op before it exists.
    private void setBlowingBubble() {
        if (blowBubbleContainer != null) {
            blowBubbleContainer.setBlowingBubble(true);
        }
    }

    // Called for local blows through sendAndShowOneBubble and for the peer's blows through
    // onBubbleAddbyWind, so the count covers both. Before the blow container exists nothing is
    // added or counted.
    private void addBubbleByWind(int volume) {
        if (blowBubbleContainer != null) {
            Utils.debug("addBubbleByWind : " + volume);
            if (isBubbleWithVolume) {
                blowBubbleContainer.addOneBubbleByVolume(volume);
            } else {
                blowBubbleContainer.addOneBubble();
            }
            blowBubbleCount++;
        }
    }

    // Tells the peer about one local blow, with the truncated volume as the value.
    private void sendOneBlowBubbleCmd(int volume) {
        sendStatusCommand(8, volume);
    }

    private void showOtherCameraCloseTip() {
    }

    // Only acts once connected. On a repeat call the container is reused and re-attached; removing
    // it first keeps addView from throwing because it already has this parent.
    private void addBlowBubbleView() {
        if (callHandler.isConnected()) {
            if (blowBubbleContainer == null) {
                // Built with the application context, as bubbleContainer is.
                blowBubbleContainer = new BlowBubbleContainer(context.getApplicationContext());
            }
            // The first callback starts the game on this side; the final callback only logs.
            blowBubbleContainer.setBubbleClickCallback(
                    new BubbleClickCountCallback() {

                        @Override
                        public void onClickCount(int count) {
                            Utils.debug("debug:bubble click count in BlowBubble = " + count);
                        }

                        @Override
                        public void onGameStart() {
                            // Resetting the counter restarts the full burst of game commands each
                            // time a game starts.
                            gameCmdSendTimes = 0;
                            delaySendGameBubbleCmd();
                            delayToShowGameFragment();
                        }
                    }
            );
            blowBubbleContainer.setBubbleClickCallbackFinal(
                    new BubbleClickCountCallback() {

                        @Override
                        public void onClickCount(int count) {
                            Utils.debug("debug:bubble click count in BlowBubble = " + count);
                        }

                        @Override
                        public void onGameStart() {
                        }
                    }
            );
            try {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                relativeBig.removeView(blowBubbleContainer);
                relativeBig.addView(blowBubbleContainer, lp);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.debug("addBlowBubbleView error : " + e.getMessage());
            }
        }
    }

    // Counter for the delaySendGameBubbleCmd burst; onGameStart resets it to 0.
    private int gameCmdSendTimes = 0;

    // The game fragment appears 600 ms after game start, while the command burst is still running.
    @UiThread(delay = 600)
    void delayToShowGameFragment() {
        showBubbleGameFragment();
    }

    // Re-posts itself 200 ms apart until the counter passes 10. After a reset to 0 it sends 11
    // times over about 2.2 s.
    @UiThread(delay = 200)
    void delaySendGameBubbleCmd() {
        // Each run sends one command and re-posts itself until the limit is reached.
        Utils.debug("SendGameBubbleCmd");
        gameCmdSendTimes++;
        gameBubbleResUtils.sendGameBubbleCmd(from, 4, 0);
        if (gameCmdSendTimes <= 10) {
            delaySendGameBubbleCmd();
        }
    }

    // Opens the bubble game over the call and hides the call buttons. Callers include the local
    // game start and incoming commands 4 and 5.
    private void showBubbleGameFragment() {
        // isGameBubbleAdded stops the fragment from being added twice when the local start and a
        // received command both arrive.
        if (!isGameBubbleAdded) {
            analyticsUtils.addSingleEvent("bubble_game_count");
            // relativeBigClick keeps the buttons hidden while isGameBubbleAdded is set.
            hideCallBtns();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (bubbleGameFragment == null) {
                bubbleGameFragment = new BubbleGameFragment_();
            }
            // The container must be visible before the add, since the fragment is placed inside
            // it.
            fragmentContainer.setVisibility(View.VISIBLE);
            // The blow container is detached while the game runs. quitFragment re-attaches it
            // through resetGameBubble before popping.
            relativeBig.removeView(blowBubbleContainer);
            // Checked as well because popBackStack runs asynchronously, so the fragment can still
            // be attached after popBubbleGameFragment has cleared the flag.
            if (!bubbleGameFragment.isAdded()) {
                isGameBubbleAdded = true;
                bubbleGameFragment.setContact(contact);
                bubbleGameFragment.setFrom(from);
                // The back-stack entry is what popBubbleGameFragment's popBackStack() removes.
                ft.addToBackStack("Bubble");
                // commitAllowingStateLoss lets the add run even after state has been saved, where
                // commit() would throw.
                ft.add(R.id.fragment_container, bubbleGameFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    // Clears the flag first, so a later game start can add the fragment again.
    private void popBubbleGameFragment() {
        isGameBubbleAdded = false;
        try {
            // Any exception from the pop is swallowed, so the container below is hidden
            // regardless.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
        }
        // Hiding the container makes the game disappear even before the asynchronous pop
        // completes.
        fragmentContainer.setVisibility(View.GONE);
    }

    // 对方挂断处理显示
    private void handleCallHangupFromOther(final int status) {
        // Disabling the slider keeps the user from starting a second hangup while the remote one
        // animates.
        slidingBarHangup.setEnabled(false);
        // Statuses 1205 and 1208 get their own tips in handleCallHangup and run the end animation
        // with callEndBySelf true. handleCallHangup waits for the animation to end.
        showVideoEndAnimation(status == 1205 || status == 1208, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // status passes through unchanged to choose the tip.
                handleCallHangup(status);
            }
        });
    }

    // 挂断回调方法
    private void handleCallHangup(int status) {
        // Status 1205 shows the missed-call tip and 1208 the no-network tip, each hanging up after
        // its tip; any other status hangs up at once.
        switch (status) {
            case 1205:
                MobclickAgent.onEvent(context,
                        isVideo ? "video_call_timeout"
                                : "voice_call_timeout"
                );
                String str = getNickname() + " "
                        + getString(R.string.xxx_missed_a_call);
                // The hangup runs in the tip's callback, 2 s after the tip appears.
                showAlertTips(str, new NormalCallback() {
                    @Override
                    public void onCallback() {
                        // Every remote-ended path passes false; the slider, back press and
                        // kick-off paths pass true.
                        callHandler.hangupCall(false);
                    }
                });
                // Only 1205 records this failure event.
                analyticsUtils.addSingleEvent("video_call_fail_timeout");
                break;
            case 1208:
                MobclickAgent.onEvent(context,
                        isVideo ? "video_call_timeout"
                                : "voice_call_timeout"
                );
                // isTimeout is read later by saveHistoryData to store the network-timeout tip with
                // the history message.
                isTimeout = true;
                String tips = getString(R.string.voice_no_network);
                showAlertTips(tips, new NormalCallback() {
                    @Override
                    public void onCallback() {
                        callHandler.hangupCall(false);
                    }
                });
                break;
            default:
                // Hangs up at once with no tip.
                delayToHoldup();
                break;
        }
    }

    private void delayToHoldup() {
        MobclickAgent.onEvent(context,
                isVideo ? "video_call_hangup"
                        : "voice_call_hangup"
        );
        callHandler.hangupCall(false);
    }

    // 挂断时显示
    @UiThread
    void showVideoEndAnimation(final boolean callEndBySelf,
                               final Animator.AnimatorListener listener) {
        // The call counts as connected once it is either accepted or connected. This decides
        // whether the "call ended" label animates in.
        final boolean hasConnected = callHandler.isCallAccept() || callHandler.isConnected();
        // The "call ended" label is shown only after a connection or an accept; a call cancelled
        // while ringing ends without it.
        if (hasConnected) {
            txtCallEnded.setVisibility(View.VISIBLE);
        }
        if (callEndBySelf) {
            // 自己挂断
            txtCallEnded.setText(getString(R.string.txt_call_end));
        }

        // The last frame is kept only when the call connected or the other side ended it. A local
        // cancel before connecting skips it.
        if (hasConnected || !callEndBySelf) {
            callHandler.showLastVideo();
        }
        // 动画控制
        float xMarginLeft = imgCameraSwitch.getLeft() + imgCameraSwitch.getWidth();
        // bottom plus height, e.g. 1800 + 200 = 2000, pushes the button row below the screen.
        float yMarginBottom = slidingBarHangup.getBottom() + slidingBarHangup.getHeight();
        // top plus height moves the timer up past the top edge.
        float yMarginTop = txtTimer.getTop() + txtTimer.getHeight();
        AnimationBuilder animationBuilder = AnimationBuilder.newInstance().addAnimator(
                ObjectAnimator.ofFloat(imgCameraSwitch, "translationX",
                        0, 0 - xMarginLeft
                )
        );
        animationBuilder.addAnimator(
                ObjectAnimator.ofFloat(imgGameBubble, "translationX",
                        0, 0 - xMarginLeft
                )
        );
        animationBuilder.addAnimator(
                ObjectAnimator.ofFloat(relativeCallBtns, "translationY",
                        0, yMarginBottom
                )
        );
        animationBuilder.addAnimator(
                ObjectAnimator.ofFloat(txtTimer, "translationY",
                        0, 0 - yMarginTop
                )
        );
        // The ended label rises 200 px while fading to 70% opacity.
        if (hasConnected) {
            animationBuilder.addAnimator(
                    ObjectAnimator.ofFloat(
                            txtCallEnded, "translationY", 200, 0
                    )
            );
            animationBuilder.addAnimator(
                    ObjectAnimator.ofFloat(
                            txtCallEnded, "alpha", 0, 0.7f
                    )
            );
        }
        // All moves run together for 500 ms, and the caller's listener receives the end event that
        // triggers the next step.
        animationBuilder.setDuration(500).addListener(listener).start();
    }

    // Shows who else is calling in the message banner, in the failure color; a null info does
    // nothing.
    void showOtherCallingTipsInUIThread(CallInfo info) {
        if (info != null) {
            relativeOtherMessage.setVisibility(View.VISIBLE);
            txtNicknameOther.setText(
                    faceUtils.getFaceTextImage(info.getNickname(), txtNicknameOther)
            );
            // The black shadow keeps the name readable over the video.
            txtNicknameOther.setShadowLayer(5, 0, 5, Color.BLACK);
            String content = String.format(getString(R.string.other_calling_tip),
                    info.getNickname()
            );
            txtChatOther.setTextColor(getResources().getColor(R.color.txt_progress_fail));
            txtChatOther.setText(faceUtils.getFaceTextImage(content, txtChatOther));
            int w = context.getResources().getDimensionPixelSize(R.dimen.other_avatar_w);
            app.imageLoader.loadThumbFromWeb(imgAvatarOther,
                    info.getAvatar_url(), w, w);

            // Removing the pending dismiss restarts the 5 s window, so the panel stays 5 s after
            // the latest message.
            if (handler.hasMessages(MSG_NEW_MESSAGE_DISMISS)) {
                handler.removeMessages(MSG_NEW_MESSAGE_DISMISS);
            }
            handler.sendEmptyMessageDelayed(MSG_NEW_MESSAGE_DISMISS, DELAY_NEW_MESSAGE);

            // The controls hide while the banner shows; the dismiss message brings them back.
            showOrHideOtherViews(false);
        }
    }

    @UiThread(delay = DELAY_HANGUP_ERROR)
    void handleCallBusy() {
        // Runs 1 s after onCallBusy reports the busy state.
        MobclickAgent.onEvent(context,
                isVideo ? "video_call_busy"
                        : "voice_call_busy"
        );
        // The red status uses tips_contact_busy and the timed tip uses xxx_is_a_call, each
        // prefixed by the nickname.
        callTipsUIEvent(R.string.tips_contact_busy,
                R.string.xxx_is_a_call
        );
        // The hangup runs now, while the busy tips are posted 500 ms later and so appear after it.
        callHandler.hangupCall(false);
    }

    @UiThread(delay = 500)
    void callTipsUIEvent(int redTxtId, int alertTxtId) {
        showWaitingAlertText(redTxtId);
        showAlertTips(getNickname() + " " + getString(alertTxtId));
    }

    // Sets the status line red. Nothing in this class sets its color back, so later status text
    // stays red too.
    private void showWaitingAlertText(int txtId) {
        txtStatus.setTextColor(Color.RED);
        String str = "";
        // A txtId of 0 clears the status text. onEndTipsShow passes 0 when a holdup is needed.
        if (txtId != 0) {
            str = getNickname() + " " + getString(txtId);
        }
        txtStatus.setText(str);
    }

    // Shows the reject tip and schedules the hangup; the hangup does not wait for the tip to hide.
    private void handleCallReject() {
        MobclickAgent.onEvent(context,
                isVideo ? "video_call_reject"
                        : "voice_call_reject"
        );
        showAlertTips(getNickname() + " "
                + getString(R.string.tips_call_reject));
        // The hangup follows the reject tip by 1 s.
        handleCallRejectDelay();
    }

    @UiThread(delay = DELAY_HANGUP_ERROR)
    void handleCallRejectDelay() {
        callHandler.hangupCall(false);
    }

    // The tip hides again after DELAY_ALERT_TIPS.
    private void showTogetherTips() {
        txtTipsTogether.setVisibility(View.VISIBLE);
        delayToHideTogetherTips();
    }

    @UiThread(delay = DELAY_ALERT_TIPS)
    void delayToHideTogetherTips() {
        txtTipsTogether.setVisibility(View.GONE);
    }

    // For example, 640 and 480 give " (640 x 480)".
    private void showVideoResolution(int width, int height) {
        String resolution = " (" + width + " x " + height + ")";
        txtResolution.setText(resolution);
    }

    // The tip hides again after DELAY_ALERT_TIPS.
    private void showNetworkImprovedTips() {
        txtTipsRecovery.setVisibility(View.VISIBLE);
        delayToHideNetworkImprovedTips();
    }

    @UiThread(delay = DELAY_ALERT_TIPS)
    void delayToHideNetworkImprovedTips() {
        txtTipsRecovery.setVisibility(View.GONE);
    }

    // The camera and game controls and the timer return only when connected; before that only the
    // bottom row comes back. The secretary panel is always hidden here.
    private void showCallBtns() {
        if (callHandler.isConnected()) {
            imgCameraSwitch.setVisibility(View.VISIBLE);
            txtTimer.setVisibility(View.VISIBLE);
            setCameraOnOffVisible(true);
            setBubbleGameButtonVisible(true);
        }
        setScretaryInfoLayoutVisible(false);
        relativeCallBtns.setVisibility(View.VISIBLE);
    }

    // The bottom row goes INVISIBLE, not GONE, which is exactly the state handleBackPress checks
    // before restoring the buttons.
    private void hideCallBtns() {
        relativeCallBtns.setVisibility(View.INVISIBLE);
        imgCameraSwitch.setVisibility(View.GONE);
        setCameraOnOffVisible(false);
        setBubbleGameButtonVisible(false);
        txtTimer.setVisibility(View.GONE);
        setScretaryInfoLayoutVisible(true);
    }

    // Undoes addBubbleView. It can run from talk start, from callHandler and from onDestroy, and a
    // second run finds the container already null.
    private void removeBubbleView() {
        linearBubbleCount.setVisibility(View.GONE);
        // Only video calls detach and release the container; for voice only the count row is
        // hidden.
        if (isVideo) {
            // The big view takes clicks again, undoing addBubbleView.
            relativeBig.setClickable(true);
            if (bubbleContainer != null) {
                // Bubbles stop, the view is detached and its resources are released before the
                // reference is dropped.
                bubbleContainer.stopAndRemoveAllBubbles();

                relativeBig.removeView(bubbleContainer);
                bubbleContainer.releaseResource();
                bubbleContainer = null;
            }
        }
    }

    // Shows the waiting bubbles and wires their callbacks; it does nothing once connected.
    // preCount restores an earlier count into a new or reused container.
    private void addBubbleView(int preCount) {
        // Waiting bubbles are added only before the call connects.
        if (!callHandler.isConnected()) {
            // The big view stops being clickable while the waiting bubbles are shown;
            // removeBubbleView restores it.
            relativeBig.setClickable(false);
            if (bubbleContainer == null) {
                bubbleContainer = new BubbleContainer(context.getApplicationContext());
            }
            bubbleContainer.setBubbleCount(preCount);
            bubbleContainer.setBubbleClickCallback(new BubbleClickCountCallback() {
                @Override
                public void onClickCount(int count) {
                    Utils.debug("debug:onClickCount count = " + count);
                    // Clicks are ignored once the call is held up, so the count stops changing at
                    // hangup.
                    if (!callHandler.isHoldup()) {
                        showBubbleCount(count);
                        bubbleCount = count;
                        // send command
                        sendStatusCommand(6,
                                getMyTempBubbleCount()
                        );
                    }
                }

                @Override
                public void onGameStart() {
                }
            });

            // The final callback stores the count, reports sessions above two taps and discards
            // the count once the call is accepted.
            bubbleContainer.setBubbleClickCallbackFinal(new BubbleClickCountCallback() {
                @Override
                public void onClickCount(int count) {
                    Utils.debug("debug:onClickCount bubbleCount = " + bubbleCount);
                    if (!callHandler.isHoldup()) {
                        bubbleCount = count;
                        // Only sessions with more than 2 clicks are reported.
                        if (count > 2) {
                            Utils.debug("debug: count = " + count);
                            getGoogleAnalyticsUtils()
                                    .sendEvent("BUBBLE_CLICK",
                                            userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                                            "count = " + count, 1L
                                    );
                        }
                        // Once the call is accepted the pre-answer count is dropped; onCallAccept
                        // resets it as well.
                        if (callHandler.isCallAccept()) {
                            Utils.debug("debug:onClickCount bubbleCount = " + bubbleCount);
                            bubbleCount = 0;
                        }
                    }
                }

                @Override
                public void onGameStart() {

                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // The bubble view is attached only for video. Voice calls still show the count row.
            if (isVideo) {
                relativeBig.removeView(bubbleContainer);
                relativeBig.addView(bubbleContainer, lp);
            }
            linearBubbleCount.setVisibility(View.VISIBLE);
        }
    }

    private void sendStatusCommand(int type, int value) {
        duduMessageActions.sendStatusCommand(from, type, value);
    }

    // Shows the running total, then pulses the "+1" label.
    private void showBubbleCount(int count) {
        txtBubbleCount.setVisibility(View.VISIBLE);
        String countStr = getString(R.string.bubble_count) + " " + count;
        txtBubbleCount.setText(countStr);

        bubblePlusOneAnimation(txtBubblePlusOne);
    }

    // Pulses the label over 500 ms: alpha 0 → 1 → 0 while scaling 0.8 → 1.5 → 0.8. It stays
    // VISIBLE at alpha 0 afterwards.
    private void bubblePlusOneAnimation(TextView txt_plus) {
        txt_plus.setVisibility(View.VISIBLE);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(500);
        animSet.playTogether(
                ObjectAnimator.ofFloat(txt_plus, "alpha", 0, 1, 0),
                ObjectAnimator.ofFloat(txt_plus, "scaleX", 0.8f, 1.5f, 0.8f),
                ObjectAnimator.ofFloat(txt_plus, "scaleY", 0.8f, 1.5f, 0.8f)
        );
        animSet.start();
    }

    // Combines this call's taps with the temp count stored in the conversation extra for uid from.
    private int getMyTempBubbleCount() {
        int count;
        // With no bubbles in this call, the stored value is not read at all and 0 is returned.
        if (bubbleCount == 0) {
            count = 0;
        } else {
            // The extra is expected to be JSON holding an int "temp_bubble_my"; a missing key
            // throws JSONException and falls back.
            String extra = dbHandler.getConversationExtra(from);
            Utils.debug("debug: getMyTempBubbleCount extra = " + extra);
            if (extra != null) {
                try {
                    // Adds the stored "temp_bubble_my" to this call's count. With bubbleCount 3
                    // and a stored 5 the result is 8. A null extra or bad JSON falls back to
                    // bubbleCount alone.
                    int tempCount = new JSONObject(extra)
                            .getInt("temp_bubble_my");
                    Utils.debug("debug: temp_bubble_my = " + tempCount);
                    return bubbleCount + tempCount;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            count = bubbleCount;
        }
        return count;
    }

    // One tick of the timer. Elapsed time runs from the request time, as in saveHistoryData, and
    // each tick also samples sound and refreshes the debug traffic text.
    private void showTalkTime() {
        if (!isFinishing()) {
            long time = System.currentTimeMillis() - callHandler.getRequestTime();
            String timeStr = timeUtils.getCallingTime(time, false);
            txtTimer.setText(timeStr);
            // Sampling is tied to the timer, so blows are checked only while the timer loop runs.
            detectSound();
            showTrafficDatas();
            // Re-posts itself every 100 ms until the activity is finishing. onDestroy clears all
            // pending messages, which stops it.
            handler.sendEmptyMessageDelayed(MSG_TALK_TIME, DELAY_TIME_UPDATE);
        }
    }

    // Samples the codec's audio level and wind flag once per tick and passes a detected blow on as
    // an int volume.
    private void detectSound() {
        // The level from getAudiodB() is mapped exponentially around 10. With 30 it is 0.002 ×
        // 1.371^20 ≈ 1.10; with 40 it is 0.002 × 1.371^30 ≈ 25.8; with 20 it is 0.002 × 1.371^10 ≈
        // 0.047.
        volume = 0.002 * Math.pow(1.371,
                Math.abs(HWCodecService.getInstance(
                        context.getApplicationContext()
                ).getAudiodB() - 10)
        );
        // A wind flag of 1 marks a blow; any other value skips it.
        if (HWCodecService
                .getInstance(context.getApplicationContext())
                .getAudioIsWind() == 1) {
            // Compared by exact model string against a resource.
            boolean isMX3 = device.getDeviceModel().equals(context.getString(R.string.meizu_mx3));
            // On the MX3 model a blow with volume below 1 is dropped. Other models always pass it
            // on. The int cast truncates, so ≈0.047 arrives as 0 and ≈1.10 as 1.
            if (!(volume < 1) || !isMX3) {
                handleAudioData((int) volume);
            }
        }
    }

    // Routes a detected blow either to the game or to the throttled wind bubbles.
    private void handleAudioData(int volume) {
        // Once a game fragment has ever been created, every blow goes to the game and no wind
        // bubbles are sent.
        if (bubbleGameFragment != null) {
            bubbleGameFragment.processGameBubbleBlow();
        } else {
            // Throttles wind bubbles to one per 200 ms. showTalkTime ticks every 100 ms, so at
            // most every second tick makes a bubble. prevStartTime starts at 0, so the first blow
            // always passes.
            if (System.currentTimeMillis() - prevStartTime >= BUBBLE_MAX_INTERNEL) {
                sendAndShowOneBubble(volume);
                // For summary
                prevStartTime = System.currentTimeMillis();
                // One analytics event for each wind bubble that passes the throttle.
                getGoogleAnalyticsUtils().sendEvent("BLOW_BUBBLE_NUMBER",
                        userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                        null, 1L
                );
            }
        }
    }

    // One "key, value" line per entry, call details first, then audio statistics, each in its
    // map's own key order.
    private String getStatisticsInfo() {
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = imService.getDetailInfo();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            sb.append(key + ", " + map.get(key) + "\n");
        }
        Map<String, String> audioMap = HWCodecService
                .getInstance(context.getApplicationContext())
                .getAudioStatistics();
        Set<String> audioKeySet = audioMap.keySet();
        for (String key : audioKeySet) {
            sb.append(key + ", " + audioMap.get(key) + "\n");
        }
        return sb.toString();

    }

    // Runs on each timer tick; nothing is shown unless the analytics preference is on.
    @UiThread
    void showTrafficDatas() {
        if (isAnalyticsOn) {
            long[] datas = imService.getTrafficDatas();
            String sendData = fileUtils.getDataSizeTxt(datas[0]);
            String recvData = fileUtils.getDataSizeTxt(datas[1]);
            // The up arrow marks sent data and the down arrow received data.
            String desc = "\u2191-" + sendData + " - \u2193-" + recvData;
            txtTraffic.setText(desc);
            txtStatistics.setText(getStatisticsInfo());
        }
    }

    // The text depends on whether the call has connected and on its type.
    private void startNotification() {
        String content;
        if (callHandler.isConnected()) {
            content = getString(isVideo ? R.string.nofity_content_video
                    : R.string.nofity_content_audio
            );
        } else {
            content = getString(isVideo ? R.string.nofity_wait_video
                    : R.string.nofity_wait_audio
            );
        }
        notifyUtils.sendTalkingNotification(context.getApplicationContext(),
                from, content);
    }

    // Shows an incoming chat message in the banner, restarts its 5 s dismiss and hides the
    // controls meanwhile.
    private void showNewMessage(DuduMessage data) {
        relativeOtherMessage.setVisibility(View.VISIBLE);
        txtNicknameOther.setText(faceUtils.getFaceTextImage(data.getNickname(), txtNicknameOther));
        txtNicknameOther.setShadowLayer(5, 0, 5, Color.BLACK);
        // Non-text messages get a fixed label instead of their raw content.
        String content = getMessageSnap(data.getMsgType(), data.getMsgRaw());
        txtChatOther.setTextColor(Color.WHITE);
        final int NEW_MESSGAE_LENGTH = 15;
        Spannable msgText = faceUtils.getFaceTextImage(content, txtChatOther);
        CharSequence subText = msgText;
        // Text of 15 characters or more is cut to the first 15 with "..." appended. A 20-character
        // message shows 15 characters and "...".
        if (msgText.length() >= NEW_MESSGAE_LENGTH) {
            subText = msgText.subSequence(0, NEW_MESSGAE_LENGTH);
            txtChatOther.setText(subText);
            txtChatOther.append("...");
        } else {
            txtChatOther.setText(subText);
        }

        // This avatar size resource differs from the one used for other-caller tips.
        int w = context.getResources().getDimensionPixelSize(R.dimen.response_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatarOther,
                data.getAvatarUrl(), w, w);

        if (handler.hasMessages(MSG_NEW_MESSAGE_DISMISS)) {
            handler.removeMessages(MSG_NEW_MESSAGE_DISMISS);
        }
        handler.sendEmptyMessageDelayed(MSG_NEW_MESSAGE_DISMISS, DELAY_NEW_MESSAGE);
        showOrHideOtherViews(false);
        // The same message is also pushed to an open chat list.
        refreshChatList(data);
    }

    // false hides the waiting header and every control for the banner. true restores the camera
    // button plus either the talk controls or the waiting header, depending on connection.
    @UiThread
    void showOrHideOtherViews(boolean show) {
        // The secretary panel shows exactly when the other views hide.
        setScretaryInfoLayoutVisible(!show);
        if (show) {
            setCameraOnOffVisible(true);
            if (callHandler.isConnected()) {
                imgCameraSwitch.setVisibility(View.VISIBLE);
                setBubbleGameButtonVisible(true);
                txtTimer.setVisibility(View.VISIBLE);
            } else {
                txtStatus.setVisibility(View.VISIBLE);
                txtNicknameWait.setVisibility(View.VISIBLE);
                imgAvatarWait.setVisibility(View.VISIBLE);
                viewTopShadow.setVisibility(View.VISIBLE);
            }
        } else {
            txtStatus.setVisibility(View.GONE);
            txtNicknameWait.setVisibility(View.GONE);
            imgAvatarWait.setVisibility(View.GONE);
            viewTopShadow.setVisibility(View.GONE);

            imgCameraSwitch.setVisibility(View.GONE);
            setCameraOnOffVisible(false);
            setBubbleGameButtonVisible(false);
            txtTimer.setVisibility(View.GONE);
        }
    }

    private void refreshChatList(DuduMessage data) {
        // The list refresh is broadcast only while the chat with this uid is open.
        if (app.isChating(from)) {
            Utils.debug("refreshChatList " + data.toString());
            // Receivers listen for this exact action string, so it must match theirs.
            Intent intent = new Intent("me.torrenor.mobilecg_data_refresh_talklist");
            intent.putExtra("message",
                    new DuduMessage[]{
                            data
                    }
            );
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private String getMessageSnap(String type, String msgRaw) {
        // type must be non-null. Pictures, single dynamic images and audio are replaced by fixed
        // labels; anything else shows msgRaw as is.
        if (type.equals("picurl")) {
            msgRaw = context.getString(R.string.conv_image_receive_succ);
        } else if (messageSnapUtils.isSingleDynamicImage(msgRaw)) {
            msgRaw = context.getString(R.string.conv_expression_single);
        } else if (type.equals("audio_sm")) {
            msgRaw = context.getString(R.string.conv_audio_message);
        }
        return msgRaw;
    }

    private void showAlertTips(int resId) {
        showAlertTips(getString(resId));
    }

    private void showAlertTips(String str) {
        showAlertTips(str, null);
    }

    // All timed-tip overloads end here, with or without a callback.
    @UiThread
    void showAlertTips(String str, NormalCallback callback) {
        txtTips.setVisibility(View.VISIBLE);
        // Face aliases in the text are turned into images.
        txtTips.setText(faceUtils.getFaceTextImage(str, txtTips));
        delayToHideAlertTips(callback);
    }

    // Fixed tips stay until a timed tip's delayed hide runs.
    private void showFixedAlertTips(String str) {
        // Shows the tip with no scheduled hide.
        txtTips.setVisibility(View.VISIBLE);
        txtTips.setText(faceUtils.getFaceTextImage(str, txtTips));
    }

    // Any callback runs after the tip hides, 2 s after it was shown.
    @UiThread(delay = DELAY_ALERT_TIPS)
    void delayToHideAlertTips(NormalCallback callback) {
        // The tip hides before the callback runs, so a callback that shows a new tip is not hidden
        // by this one.
        txtTips.setVisibility(View.GONE);
        if (callback != null) {
            callback.onCallback();
        }
    }

    // 显示无网络提示
    private void handleNoNetwork() {
        // 无网络
        btnSystemCall.setVisibility(View.VISIBLE);
        // With no network only the system-call button is offered; the camera controls and waiting
        // header hide.
        imgCameraSwitch.setVisibility(View.GONE);
        imgAvatarWait.setVisibility(View.GONE);
        viewTopShadow.setVisibility(View.GONE);
        txtNicknameWait.setVisibility(View.GONE);
        setCameraOnOffVisible(false);
    }

    // 显示通话前视频显示
    private void handleVideoWait() {
        // The video layout first shows the video controls, then the waiting header is brought back
        // and the camera switch hidden again.
        showVideoLayout();
        imgAvatarWait.setVisibility(View.VISIBLE);
        viewTopShadow.setVisibility(View.VISIBLE);
        txtNicknameWait.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.VISIBLE);
        // 隐藏图像切换
        imgCameraSwitch.setVisibility(View.GONE);
        // Bubbles are added only on success; an error adds none.
        callHandler.handleVideoWait(
                callResult,
                new HWOnComplete() {

                    @Override
                    public void onSuccess() {
                        addBubbleViewDelay();
                    }

                    @Override
                    public void onError(int code) {
                    }

                }
        );
    }

    // The camera button icon follows the isCamOpen extra until onCameraOnOffSwitch reports a
    // change.
    private void showVideoLayout() {
        relativeVideoInfo.setVisibility(View.VISIBLE);
        imgCameraSwitch.setVisibility(View.VISIBLE);
        setCameraOnOffVisible(true);
        setBubbleGameButtonVisible(true);
        int backgroundRes = isCamOpen ? R.drawable.ic_action_camera_on
                : R.drawable.ic_action_camera_off;
        imgCameraOnoff.setBackgroundResource(backgroundRes);
        imgAvatarWait.setVisibility(View.GONE);
        viewTopShadow.setVisibility(View.GONE);
        txtNicknameWait.setVisibility(View.GONE);
    }

    // The bubbles appear 500 ms after the video wait succeeds.
    @UiThread(delay = 500)
    void addBubbleViewDelay() {
        addBubbleView(bubbleCount);
    }

    private void handleVideoTalk() {
        showVideoLayout();
        // The layout is updated before callHandler starts the talk.
        callHandler.handleVideoTalk();
    }

    private void handleVoiceWait() {
        voiceWaitViewChange();
        callHandler.handleVoiceWait(callResult);
    }

    // Voice calls show the timer while waiting, so the timer loop starts here.
    private void voiceWaitViewChange() {
        txtStatus.setVisibility(View.VISIBLE);
        txtTimer.setVisibility(View.VISIBLE);
        showTalkTime();
    }

    private void handleVoiceTalk() {
        showVideoLayout();
        callHandler.handleVoiceTalk();
    }

    // 获取用户信息
    private void getUserInfo(String uid) {
        // The result comes back asynchronously in getUserInfoResultResp.
        contactsAction.getUserInfo(uid);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getUserInfoResultResp(String uid, DuduContact contact) {
        // 获取用户信息结果
        this.contact = contact;
        // On failure the screen keeps what it showed before, and contact stays null.
        boolean isFail = contact == null;
        if (isFail) {
            app.toast(R.string.info_get_fail);
        } else {
            // The avatar url is refreshed before the header is filled.
            callHandler.setAvatarUrl(getAvatarUrl());
            fillUserInfo();
        }
    }

    // Video shows the waiting text and voice the calling-now text. The system-call button text
    // includes the nickname.
    private void fillUserInfo() {
        CharSequence nickname = faceUtils.getFaceTextImage(getNickname(), txtNicknameWait);
        txtNicknameWait.setText(nickname);

        String s = isVideo ? getString(R.string.txt_calling_wait)
                : getString(R.string.txt_calling_now);
        txtStatus.setText(faceUtils.getFaceTextImage(s, txtStatus));
        String url = getAvatarUrl();
        // The avatar loads asynchronously into the waiting image.
        app.imageLoader.loadThumbFromWeb(imgAvatarWait, url);
        String str = String.format(getString(R.string.voice_call_by_number), getNickname());
        btnSystemCall.setText(faceUtils.getFaceTextImage(str, btnSystemCall));
    }

    // show decides visibility only when the uid matches and the description panel is closed.
    private void setScretaryInfoLayoutVisible(boolean show) {
        // The secretary panel can show only for this one uid, and never while the description
        // panel is open.
        if (!"88888888888888888888888888888888".equals(from)
                || isDescriptionFragmentShow) {
            rlSecretaryLayout.setVisibility(View.GONE);
        } else {
            rlSecretaryLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // Shown only when asked for and once the call is accepted or connected; its enabled state
    // follows isBubbleGameEnable.
    private void setBubbleGameButtonVisible(boolean show) {
        if (show && (callHandler.isCallAccept() || callHandler.isConnected())) {
            imgGameBubble.setVisibility(View.VISIBLE);
            imgGameBubble.setEnabled(isBubbleGameEnable());
        } else {
            imgGameBubble.setVisibility(View.GONE);
        }
    }

    private void setCameraOnOffVisible(boolean show) {
        if (show && isCameraOnOffButtonEnable()) {
            imgCameraOnoff.setVisibility(View.VISIBLE);
        } else {
            imgCameraOnoff.setVisibility(View.GONE);
        }
    }

    private boolean isBubbleGameEnable() {
        boolean enabled;
        // The bubble game is always off for this uid. Incoming calls use the extra call info;
        // outgoing calls use the other side's info from callManager.
        if ("88888888888888888888888888888888".equals(from)) {
            enabled = false;
        } else if (isIncomming) {
            enabled = isCallInfoBubbleGameEnable(callInfo);
        } else {
            CallInfo info = callManager.getOtherSideCallInfo();
            enabled = isCallInfoBubbleGameEnable(info);
        }
        return enabled;
    }

    // A null call info counts as not enabled.
    private boolean isCallInfoBubbleGameEnable(CallInfo callInfo) {
        return callInfo != null && callInfo.isBubbleGameEnable();
    }

    // Always false, so setCameraOnOffVisible always hides the camera on/off button.
    private boolean isCameraOnOffButtonEnable() {
        return false;
    }

    // With no contact and callInfo nickname "Ann" it returns "Ann"; with a contact it returns the
    // contact's show name.
    private String getNickname() {
        // The call info nickname is used only when there is no contact and that nickname is
        // non-empty. Otherwise the contact's show name is used, or "" when there is no contact.
        return contact == null && callInfo != null && !TextUtils.isEmpty(callInfo.getNickname())
                ? callInfo.getNickname() : contact == null ? "" : contact.getShowName();
    }

    private String getAvatarUrl() {
        // With no contact the call info avatar is used, or "" when it is empty or missing. With a
        // contact, the contact's avatar wins.
        return contact == null && callInfo != null ? Utils.isNull(callInfo.getAvatar_url()) ? ""
                : callInfo.getAvatar_url() : contact == null ? "" : contact.getAvatarUrl();
    }

    // Empty when contact is null.
    private String getTalkingContactId() {
        return contact == null ? "" : contact.getDuduUid();
    }

    private String getCountryCode() {
        return contact == null ? "" : contact.getCountryCode();
    }

    private String getMobileNumber() {
        return contact == null ? "" : contact.getMobile();
    }

    // 用作统计用
    private int getCountryCodeInt() {
        // 0 when there is no contact.
        return contact == null ? 0 : PhoneFormatterFactory
                .getCountryCodeInt(contact.getCountryCode());
    }

    // Broadcasts a refresh to the conversation list and gives up audio focus before finishing.
    private void finishThis() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("me.torrenor.mobilecg_conversation_refresh_all")
        );
        HWAudioManager.getInstance(context).abandonAudioFocus();
        finishActivity();
    }

    private void finishActivity() {
        finish();
        // No enter animation for the next screen; this one fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void delayFullscreen() {
        // Each call restarts the 5 s countdown to auto-fullscreen.
        cancelFullscreen();
        handler.sendEmptyMessageDelayed(MSG_AUTO_FULLSCREEN, DELAY_FULLSCREEN);
    }

    private void cancelFullscreen() {
        // Removing a message that is not queued is harmless, so the check only saves the remove
        // call.
        if (handler.hasMessages(MSG_AUTO_FULLSCREEN)) {
            handler.removeMessages(MSG_AUTO_FULLSCREEN);
        }
    }

    @Click(R.id.img_camera_onoff)
    void closeCameraButtonClick() {
        if (!Utils.isFastDoubleClick("live.cameraonoff")) {
            // The camera on/off button is always hidden, so this runs only if the button is made
            // visible elsewhere.
            callHandler.switchCameraOnOff();
        }
    }

    @Click(R.id.img_camera_switch)
    void switchCameraButtonClick() {
        if (!Utils.isFastDoubleClick("live.cameraswitch")) {
            callHandler.switchCameraFrontBack();
        }
    }

    // Adds a game bubble locally and sends command 1 to the peer; an incoming command 1 also calls
    // addGameBubble.
    @Click(R.id.img_game_bubble)
    void btnGameClick() {
        analyticsUtils.addEvent("bubble_game_country", null, getCountryCodeInt());
        addGameBubble();
        gameBubbleResUtils.sendGameBubbleCmd(from, 1, 0);
    }

    private void addGameBubble() {
        if (blowBubbleContainer != null) {
            blowBubbleContainer.addGameBubble();
        }
    }

    @Click(R.id.relative_big)
    void relativeBigClick() {
        // Taps are handled in this order: close the description, keep game buttons hidden, cancel
        // the message panel, and only then toggle fullscreen.
        if (!Utils.isFastDoubleClick()) {
            if (isDescriptionFragmentShow) {
                closeDescription();
            } else if (isGameBubbleAdded) {
                hideCallBtns();
            } else if (isShowMessagePannel) {
                // Null check in case the click arrives after callHandler is gone.
                if (callHandler != null) {
                    callHandler.cancelMessagePannel();
                }
            } else {
                if (callHandler != null) {
                    callHandler.switchFullscreen();
                }
            }
        }
    }

    @Click(R.id.btn_system_call)
    void systemCallButtonClick() {
        if (!Utils.isFastDoubleClick()) {
            // Dialing needs a contact with a mobile number. The activity finishes only if the
            // dialer started.
            if (contact != null && !TextUtils.isEmpty(contact.getMobile())) {
                // Unlike requestSystemCall, ACTION_VIEW on a tel: uri opens the dialer with the
                // number instead of calling at once.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse("tel:" + getMobileNumber()));
                    startActivity(intent);
                } catch (Exception e) {
                    app.toast(R.string.tips_cannot_dail);
                    // return skips finishThis, so the call screen stays open when no dialer
                    // starts.
                    return;
                }
                finishThis();
            } else {
                app.toast(R.string.info_get_fail);
            }
        }
    }

    // Builds both surfaces in code and must run before callHandler.init, which receives their
    // renderers. The big surface is added first and fills relativeBig.
    private void initPlaybackViews() {
        RelativeLayout.LayoutParams lpBig = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // 播放窗口-对方
        glsPreviewBig = new GLSurfaceView(LiveActivity.this);
        // The big surface uses the display's pixel format and the small one RGBA_8888.
        Utils.setGlsurfaceView(
                getWindowManager().getDefaultDisplay().getPixelFormat(), glsPreviewBig
        );
        relativeBig.addView(glsPreviewBig, lpBig);
        videoRenderBig = new VideoRender(glsPreviewBig);
        // A fit rate of 1 is set for both renderers.
        videoRenderBig.setFitRate(1f);
        // A 16×16 black frame is rendered so the big surface shows black before the first real
        // video frame.
        Bitmap blackBack = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
        new Canvas(blackBack).drawColor(Color.BLACK);
        // The two 16s are the frame width and height, matching the bitmap.
        videoRenderBig.render(imageUtils.getYuv420SP(blackBack), 16, 16, true, 0);

        // 播放窗口 - 自己
        glsPreviewSmall = new GLSurfaceView(LiveActivity.this);
        // setZOrderMediaOverlay places the small surface above the big one, since both are
        // separate GL surfaces.
        glsPreviewSmall.setZOrderMediaOverlay(true); // 设置置顶上
        Utils.setGlsurfaceView(PixelFormat.RGBA_8888, glsPreviewSmall);
        // The small preview starts at full screen size. onCallReceiveVideo later shrinks it to a
        // quarter.
        RelativeLayout.LayoutParams posSmall = new RelativeLayout.LayoutParams(screenWidth,
                screenHeight);
        // Added after the big surface, so it sits above it in relativeBig.
        relativeBig.addView(glsPreviewSmall, posSmall);
        videoRenderSmall = new VideoRender(glsPreviewSmall);
        videoRenderSmall.setFitRate(1f);
    }

    // An exact, case-sensitive match of Build.PRODUCT against the special_devices list; any match
    // rejects the device.
    private boolean isDeviceSupport() {
        // 判断机器
        String product = Build.PRODUCT;
        String[] arrays = getResources().getStringArray(R.array.special_devices);
        for (String str : arrays) {
            if (str.equals(product)) {
                return false;
            }
        }
        return true;
    }

    // Off unless the preference is set to true.
    private boolean isAnalyticsOn() {
        return PreferenceManager.getDefaultSharedPreferences(
                context
        ).getBoolean("key_call_analytics", false);
    }

    // Broadcasts the uid and call type so a receiver can start a new call once this screen is
    // gone.
    private void redialThisContact() {
        Intent intent = new Intent("me.torrenor.mobilecg_re_dail_call");
        intent.putExtra("from", from);
        intent.putExtra("is_video", isVideo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // 重置
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets the call only when it carries a non-empty uid. The contact is then
        // refetched, and the camera flags keep their old values.
        String contactId = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(contactId)) {
            // onNewIntent does not re-run afterViews, so the Bundle already given to callHandler
            // keeps the old values.
            from = contactId;
            isVideo = intent.getBooleanExtra("is_video", true);
            isVoiceInVideo = intent.getBooleanExtra("is_voice_in_video", false);
            isIncomming = intent.getBooleanExtra("is_incomming", false);
            getUserInfo(from);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ongoing-call notification is posted only when leaving the screen without finishing,
        // without the proximity cover, and before hangup.
        if (!isFinishing()) { // 不是activity finish()方法调用
            if (!app.getPowerLock().isHeld() && !callHandler.isHoldup()) {
                startNotification();
            }
        }
        // callHandler is paused whether or not the notification was posted.
        callHandler.pause();
    }

    // Only acts on a game fragment that is currently attached.
    private void exitBubbleGame() {
        if (bubbleGameFragment != null && bubbleGameFragment.isAdded()) {
            bubbleGameFragment.exitBubbleGameNow();
        }
    }

    @Override
    protected void onResume() {
        // Clears the notification and LED posted while away, then resumes callHandler.
        super.onResume();
        notifyUtils.cancelTalkingNotification();
        notifyUtils.cancelLEDLight();
        callHandler.resume();
    }

    @Override
    public Map<String, String> getParamsMap() {
        // The parameter map comes straight from callHandler.
        return callHandler.getParamsMap();
    }

    @Override
    protected void onDestroy() {
        // Teardown in a fixed order: analytics and timers first, then preferences and keyguard,
        // views and callHandler, the closed and redial broadcasts, renderers, power lock, super,
        // and speaker restore last.
        if (blowBubbleCount > 0) {
            analyticsUtils.addEvent("video_call_blow_bubble_value",
                    null, blowBubbleCount);
        }

        if (shimmerA != null && shimmerA.isAnimating()) {
            shimmerA.cancel();
            shimmerA = null;
        }
        // No message with what 100 is posted by this class.
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (handler.hasMessages(MSG_HANGUP_TIME)) {
            handler.removeMessages(MSG_HANGUP_TIME);
        }
        notifyUtils.cancelTalkingNotification();
        // Clears every pending message, including the 100 ms timer loop and the auto-fullscreen
        // timer.
        handler.removeCallbacksAndMessages(null);
        cancelFullscreen();

        // Clears the stored call uid put in afterViews.
        nowCallSp.clear();
        if (myLock != null) {
            // Undoes the disableKeyguard() from afterViews.
            myLock.reenableKeyguard();
        }

        // Releases the waiting bubbles if they are still attached.
        removeBubbleView();

        // Resource 0 clears the image.
        imgTipEarphone.setImageResource(0);
        imageUtils.destroyBackgroundResource(relativeBig);
        // callHandler is destroyed before the closed broadcast goes out.
        callHandler.destroy();
        // The call service leaves a finished call once its call screen is closed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("live.ui.closed"));

        // The redial broadcast goes out only after callHandler.destroy() has run for this call.
        if (isRedail) {
            redialThisContact();
        }
        // The game music is stopped even if no game ran.
        gameBubbleResUtils.stopGameBackgroundMusic();
        if (videoRenderBig != null) {
            videoRenderBig.destroyShaders();
        }
        videoRenderBig = null;
        if (videoRenderSmall != null) {
            videoRenderSmall.destroyShaders();
        }
        videoRenderSmall = null;
        glsPreviewBig = null;
        glsPreviewSmall = null;
        // The proximity power lock is released whatever state onBlackCoverVisible left it in.
        app.onProximityChangedNeedPowerLock(false);
        super.onDestroy();
        // The speaker mode is restored last, returning to what saveMode() recorded in afterViews.
        speakerHandler.restoreMode();
    }

    @Override
    protected boolean needCamera() {
        return true;
    }

    @Override
    @UiThread
    public void onNetworkMode(NetworkType type, LiveMode mode) {
        // Stored before the dispatch so the saved traffic text uses the latest type.
        networkType = type;
        // Each mode only adjusts views and forwards to callHandler.
        switch (mode) {
        case NO_NETWORK:
            handleNoNetwork();
            break;
        case VIDEO_WAIT:
            handleVideoWait();
            break;
        case VIDEO_TALK:
            handleVideoTalk();
            break;
        case VOICE_WAIT:
            handleVoiceWait();
            break;
        case VOICE_TALK:
            handleVoiceTalk();
            break;
        default:
            break;
        }
    }

    @Override
    @UiThread
    public void onPreviewSwitch(boolean small) {
        // Only reports the switch; the preview itself is switched by callHandler.
        getGoogleAnalyticsUtils().sendEvent("CALL_SWITCH_WINDOW",
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                getTalkingContactId(), 1L
        );
    }

    @Override
    @UiThread
    public void onCameraOnOffSwitch(boolean on) {
        // Only the icon changes here; callHandler switches the camera.
        int backgroundRes = on ? R.drawable.ic_action_camera_on
                : R.drawable.ic_action_camera_off;
        imgCameraOnoff.setBackgroundResource(backgroundRes);
    }

    @Override
    @UiThread
    public void onCameraFrontBackSwitch(boolean front) {
        // Switching the camera restarts the auto-fullscreen countdown.
        delayFullscreen();
        getGoogleAnalyticsUtils().sendEvent("CALL_CAMERA_CHANGE",
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                null, 1L
        );
    }

    @Override
    @UiThread
    public void onFullscreenSwitch(boolean full) {
        // Any toggle restarts the countdown, even when going fullscreen.
        delayFullscreen();
        if (full) {
            hideCallBtns();
        } else {
            showCallBtns();
        }
    }

    @Override
    @UiThread
    public void onOffline() {
        // A timed tip; the screen stays as it is.
        showAlertTips(R.string.call_network_interrupted);
    }

    @Override
    @UiThread
    public void onVoiceTypeSwitch(boolean speaker) {
    }

    @Override
    @UiThread
    public void onNewMessage(DuduMessage data) {
        showNewMessage(data);
    }

    @Override
    @UiThread
    public void onBubbleViewAdd() {
        addBubbleView(bubbleCount);
    }

    @Override
    @UiThread
    public void onBubbleViewRemove() {
        removeBubbleView();
    }

    @Override
    @UiThread
    public void onSystemCallEnd() {
        // Timed tip shown when the system call ends.
        showAlertTips(getString(R.string.tips_system_call_end));
    }

    @Override
    @UiThread
    public void onFaceBeautyInited(boolean on, int light, int color) {
        // With the effect on, the light and color thresholds are sent as a second event.
        if (on) { // 美颜效果
            getGoogleAnalyticsUtils().sendEvent("FACE_BEAUTICATION_ON",
                    userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                    null, 1L
            );
            getGoogleAnalyticsUtils().sendEvent("FACE_BEAUTICATION_THRES",
                    "light = " + light + ", color ＝ " + color,
                    userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                    1L
            );
        } else { // 原效果
            getGoogleAnalyticsUtils().sendEvent("FACE_BEAUTICATION_OFF",
                    userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                    null, 1L
            );
        }

        // Debug text, visible only with analytics on.
        txtBeauty.setText("Beauty " + (on ? "ON" : "OFF"));
    }

    @Override
    @UiThread
    public void onSpeedHigh() {
        // The recovered tip shows and the auto-fullscreen countdown restarts.
        showNetworkImprovedTips();
        delayFullscreen();
    }

    @Override
    @UiThread
    public void onSpeedHighStopRender() {
        // 当视频窗口后归时，重新设置窗口顺序，使小窗口前置
        glsPreviewBig.bringToFront();
        // The big surface is raised first and then the small one, so the small one ends on top.
        glsPreviewSmall.bringToFront();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    @UiThread
    public void onSpeedLow() {
        // Low speed cancels auto-fullscreen and forces the buttons back into view.
        showAlertTips(R.string.tip_low_speed);
        cancelFullscreen();
        relativeCallBtns.setVisibility(View.VISIBLE);
        // The label is the current date and time in the default pattern.
        getGoogleAnalyticsUtils().sendEvent("VIDEO_TO_VOICE",
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                new SimpleDateFormat().format(new Date()), 1L
        );
    }

    @Override
    @UiThread
    public void onVideoDecodeData(HWVideoCodec.HWDecodeOut out) {
        // Reports the decoded frame size on each decode.
        showVideoResolution(out.w, out.h);
    }

    @Override
    public void onCallStatistics(String action) {
        // Not marked @UiThread, so it runs on the caller's thread; it touches no views. Wait time
        // is whole seconds in the event and milliseconds in the timing, e.g. 12345 ms reports 12s.
        long endTime = System.currentTimeMillis();
        getGoogleAnalyticsUtils().sendEvent("CALL_WAIT",
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get(),
                "TO:" + getTalkingContactId() + ",WAIT_TIME:"
                        + (endTime - callWaitTime) / 1000 + "s",
                1L
        );
        getGoogleAnalyticsUtils().sendTiming("CALL_WAIT",
                endTime - callWaitTime,
                "FROM:" + getTalkingContactId(),
                "TO:" + userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get()
        );
        getGoogleAnalyticsUtils().sendEvent("CALL_LISTENER",
                userInfoSp.phoneCode().get() + "-" + userInfoSp.mobile().get()
                        + " to " + getTalkingContactId(),
                action, 1L
        );
    }

    @Override
    @UiThread
    public void onCallAcceptTogether() {
        // The together tip hides after DELAY_ALERT_TIPS.
        showTogetherTips();
    }

    @Override
    @UiThread
    public void onCallAccept() {
        // The in-call count starts from zero.
        bubbleCount = 0;
        Utils.debug("debug:onCallAccept...");
        txtStatus.setVisibility(View.GONE);
        // The slide label changes to the end-call text.
        shimmerHangup.setText(R.string.live_slide_end);
        // The own preview is hidden on accept until the first remote video arrives, and then shows
        // 200 ms later.
        glsPreviewSmall.setVisibility(View.INVISIBLE);
        // Outgoing calls reveal the game button later in delayToShowLeftButtons.
        if (isIncomming) {
            setBubbleGameButtonVisible(true);
        }
    }

    @Override
    @UiThread
    public void onCallReceiveVideo() {
        Utils.debug("debug:videoReceived");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) glsPreviewSmall
                .getLayoutParams();
        int margin = getResources().getDimensionPixelSize(R.dimen.video_frame_my_m_t);
        // The small view is a quarter of the screen, one margin from the top-right. With
        // screenWidth 1080 and margin 30: width 270, leftMargin 1080 - 30 - 270 = 780.
        lp.leftMargin = screenWidth - margin - screenWidth / 4;
        lp.topMargin = margin; // 设置小图像在右上角
        lp.width = screenWidth / 4;
        // Height is a quarter as well, e.g. 1920 / 4 = 480.
        lp.height = screenHeight / 4;
        // A one-dp border marks the small window.
        videoRenderSmall.setBorderSize(getResources()
                .getDimensionPixelSize(R.dimen.one_dp));
        glsPreviewSmall.setLayoutParams(lp);
        showSmallDelay();
        // 设置切换窗口事件监听
        glsPreviewSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick("live.smallClick")) {
                    // A tap on the small window swaps the two previews.
                    callHandler.switchPreview();
                }
            }
        });
    }

    @UiThread(delay = 200)
    void showSmallDelay() {
        Utils.debug("debug:showSmall");
        glsPreviewSmall.setVisibility(View.VISIBLE);
        // Brought to the front after becoming visible, so it sits above the big surface.
        glsPreviewSmall.bringToFront();
    }

    @Override
    @UiThread
    public void onCallReject() {
        // Reject, busy and hangup callbacks each go to their own handling method.
        handleCallReject();
    }

    @Override
    @UiThread
    public void onCallBusy() {
        handleCallBusy();
    }

    @Override
    @UiThread
    public void onCallHangup(int status) {
        handleCallHangupFromOther(status);
    }

    @Override
    @UiThread
    public void onOtherCalling(CallInfo info) {
        showOtherCallingTipsInUIThread(info);
    }

    @Override
    @UiThread
    public void onSystemCallTipOnResume() {
        // Stays up until a later timed tip's hide runs.
        showFixedAlertTips(
                getString(R.string.tips_system_call_audio_close)
        );
    }

    @Override
    @UiThread
    public void onStartVoiceTalk() {
        // Starts the timer loop and the blow bubbles for voice talk.
        showTalkTime();
        addBlowBubbleView();
    }

    @Override
    @UiThread
    public void onStartVideoTalk() {
        // Same steps as voice talk.
        showTalkTime();
        addBlowBubbleView();
    }

    @Override
    @UiThread
    public void onStartVideoTalkStep1() {
        // The waiting bubbles go when talk starts; the timer shows and auto-fullscreen is armed.
        removeBubbleView();
        txtTimer.setVisibility(View.VISIBLE);
        delayFullscreen();
    }

    @Override
    @UiThread
    public void onStartVideoTalkNotIncomming() {
        // The waiting header hides, and the left buttons follow after 300 ms.
        imgAvatarWait.setVisibility(View.GONE);
        viewTopShadow.setVisibility(View.GONE);
        txtNicknameWait.setVisibility(View.GONE);
        showOtherCameraCloseTip();
        delayToShowLeftButtons();
    }

    @UiThread(delay = 300)
    void delayToShowLeftButtons() {
        // Shown 300 ms after talk starts on outgoing video calls.
        imgCameraSwitch.setVisibility(View.VISIBLE);
        setCameraOnOffVisible(true);
        setBubbleGameButtonVisible(true);
    }

    @Override
    @UiThread
    public void onUserInfoShow(boolean show) {
        // The show argument is ignored: the header always hides and the switch-to-voice steps run.
        imgAvatarWait.setVisibility(View.GONE);
        viewTopShadow.setVisibility(View.GONE);
        txtNicknameWait.setVisibility(View.GONE);
        onSwitchToVoice();
    }

    @Override
    @UiThread
    public void on2GNetworkTips() {
        // Timed tip for accepting over 2G.
        showAlertTips(R.string.tips_2g_accept);
    }

    @Override
    @UiThread
    public void onBlackCoverVisible(boolean show) {
        if (show) {
            if (!speakerHandler.isEarphoneOn()) {
                // The power lock is taken only when no earphone is in, but it is always released
                // when the cover hides.
                app.onProximityChangedNeedPowerLock(show);
            }
        } else {
            app.onProximityChangedNeedPowerLock(show);
        }
        // Bubbles pause and hide under the cover and resume when it lifts.
        if (blowBubbleContainer != null) {
            if (show) {
                blowBubbleContainer.pauseBubbleAndHide();
            } else {
                blowBubbleContainer.continueBubbleAndShow();
            }
        }
    }

    // Sends the blow to the peer first, then shows it locally and marks blowing.
    private void sendAndShowOneBubble(int volume) {
        sendOneBlowBubbleCmd(volume);
        addBubbleByWind(volume);
        setBlowingBubble();
    }

    @Override
    @UiThread
    public void onCodecErrorAnalytics(String label) {
        // Codec errors go to analytics with the peer's ids.
        sendErrorAnalyticsInfo(label);
    }

    @Override
    @UiThread
    public void onProximityChange(boolean normal) {
        String tips = getNickname() + " " + getString(normal ? R.string.other_back_to_video : R.string.other_speaker_in);
        // A return to normal is a timed tip; earpiece mode stays as a fixed tip alongside the
        // earphone icon.
        if (normal) {
            showAlertTips(tips);
        } else {
            showFixedAlertTips(tips);
        }

        if (normal) {
            imgTipEarphone.setVisibility(View.GONE);
        } else {
            imgTipEarphone.setImageResource(R.drawable.ic_tip_earphone);
            imgTipEarphone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @UiThread
    public void onSpeakerChange(boolean speaker) {
        // Speaker out is a timed tip; speaker in stays fixed.
        String tips = getNickname() + " " + getString(speaker ? R.string.other_speaker_out : R.string.other_speaker_in);
        if (speaker) {
            showAlertTips(tips);
        } else {
            showFixedAlertTips(tips);
        }
    }

    @Override
    @UiThread
    public void onMicChange(boolean micOn) {
        // Timed tip with the nickname first.
        String str = getString(micOn ? R.string.other_mic_on : R.string.other_mic_off);
        showAlertTips(getNickname() + " " + str);
    }

    @Override
    @UiThread
    public void onCameraTypeChange(boolean front) {
    }

    @Override
    @UiThread
    public void onCameraStatusChange(boolean on) {
        // Timed tip with the nickname first.
        String str = getString(on ? R.string.other_camera_on : R.string.other_camera_off);
        showAlertTips(getNickname() + " " + str);
    }

    @Override
    @UiThread
    public void onVideoPauseResumeChange(boolean pause) {
        // A pause stays as a fixed tip; a resume shows a timed tip.
        if (pause) {
            showFixedAlertTips(getNickname() + " " + getString(R.string.other_camera_off));
        } else {
            showAlertTips(getNickname() + " " + getString(R.string.other_back_to_video));
        }
    }

    @Override
    @UiThread
    public void onBubbleAddbyWind(final int volume) {
        // Adds a bubble for the peer's blow without sending anything back.
        addBubbleByWind(volume);
    }

    @Override
    @UiThread
    public void onSystemCallChange(boolean calling) {
        // A system call in progress stays fixed; its end shows a timed tip.
        if (calling) {
            showFixedAlertTips(getString(R.string.tips_system_call_busy));
        } else {
            showAlertTips(getString(R.string.tips_system_call_end));
        }
    }

    @Override
    @UiThread
    public void onSwitchToVoice() {
        showAlertTips(getNickname() + " " + getString(R.string.xxx_switch_to_voice));
        cancelFullscreen();
        imgCameraSwitch.setVisibility(View.VISIBLE);
        // The game button is shown directly here, without the accept and capability checks of
        // setBubbleGameButtonVisible.
        imgGameBubble.setVisibility(View.VISIBLE);
        relativeCallBtns.setVisibility(View.VISIBLE);
        showTalkTime();
    }

    @Override
    @UiThread
    public void onFinishThis() {
        // The game fragment is popped before finishing.
        popBubbleGameFragment();
        finishThis();
    }

    @Override
    @UiThread
    public void onHideButtons() {
        // Hides the controls without touching the secretary panel.
        hideButtons();
    }

    @Override
    public void onSendBubbleCount() {
        // Not @UiThread; it only builds and sends the message.
        sendBubbleCountMessage();
    }

    @Override
    public void onHangupTimeoutDelay(boolean set, long endTime) {
        if (set) {
            // endTime is boxed to Long, which is exactly what the MSG_HANGUP_TIME handler casts it
            // back to.
            Message msg = new Message();
            msg.obj = endTime;
            msg.what = MSG_HANGUP_TIME;
            // The hangup result UI runs 3 s later unless it is cancelled with set == false.
            handler.sendMessageDelayed(msg, DELAY_HANGUP_TIMEOUT);
        } else {
            // The pending hangup result is dropped before it runs.
            if (handler.hasMessages(MSG_HANGUP_TIME)) {
                handler.removeMessages(MSG_HANGUP_TIME);
            }
        }
    }

    @Override
    @UiThread
    public void onSaveHistoryData(long endTime, boolean needFinish) {
        // Runs on the UI thread because it may finish the activity.
        saveHistoryData(endTime, needFinish);
    }

    @Override
    @UiThread
    public void onHoldupTips() {
        // Timed cancel tip.
        showAlertTips(R.string.call_cancel_tip);
    }

    @Override
    @UiThread
    public void onEndTipsShow(boolean needHoldup, View.OnClickListener listener) {
        int txtId = needHoldup ? 0 : R.string.call_no_answer;
        // The call_cancel array feeds the end panel; showMessagePanel may remove its second entry.
        String[] arrays = context.getResources().getStringArray(R.array.call_cancel);
        showEndTips(txtId, arrays, listener);
    }

    @Override
    @UiThread
    public void onBackgroundClear() {
        // Color 0 is transparent.
        relativeLiveRoot.setBackgroundColor(0);
    }

    @UiThread
    @ViewInterfaceMethod
    public void sendMessageResponse(DuduMessage message) {
        // The log line ends with true when message is null.
        Utils.debug(
                "debug:sendMessageResponse in LiveActivity"
                        + (message == null)
        );
        // A null result sends no refresh broadcast.
        if (message != null) {
            Intent intent = new Intent("me.torrenor.mobilecg_data_refresh_talklist");
            intent.putExtra("message",
                    new DuduMessage[]{
                            message
                    }
            );
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_command_message_bubble_game", local = true)
    void receiveBubbleGameCmd(Intent intent) {
        // A missing extra reads as -1, which falls to the default branch.
        int type = intent.getIntExtra("type", -1);
        int value = intent.getIntExtra("value", -1);
        Utils.debug("debug:receiveBubbleGameCmd type=" + type + ",value=" + value);
        switch (type) {
        case 1:
            // An incoming command 1 adds a game bubble, as the local game button does.
            addGameBubble();
            break;
        case 4:
            showBubbleGameFragment();
            break;
        case 5:
            showBubbleGameFragment();
            // showBubbleGameFragment() runs first so the fragment exists before the value is set.
            bubbleGameFragment.setCartoonValue(value);
            break;
        case 2:
            // Escape results count only while the game still has lives. 3 - value gives the other
            // side's escaped count, e.g. value 1 → 2; value 0 or below makes this side the winner.
            if (bubbleGameFragment.getGameLife() > 0) {
                bubbleGameFragment.showOtherEscapeBubbleResult(3 - value);
                if (value <= 0) {
                    bubbleGameFragment.setGameBubbleStatus(GameBubbleStatus.WINNER);
                    gameBubbleResUtils.sendGameBubbleCmd(from, 9, 2);
                    bubbleGameFragment.playStopGameTranslationAnimation(true);
                }
            }
            break;
        case 6:
            Utils.debug("HJLGame recive QUIT_CODE");
            // An incoming quit ends the game only if the fragment is attached.
            exitBubbleGame();
            break;
        case 8:
            addRecvBlowedBubble();
            break;
        case 9:
            if (isGameBubbleAdded) {
                // A value of 1 selects the stop animation's true branch; any other value selects
                // false.
                bubbleGameFragment.playStopGameTranslationAnimation(value==1);
            }
            break;
        default:
            break;
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_torrenor_secretary_information", local = true)
    void receiveSecretaryInfo(Intent intent) {
        // The address is kept for later; the description extra is used as the device id for the
        // lookup.
        addressStr = intent.getStringExtra("address");
        String deviceId = intent.getStringExtra("description");
        systemAction.getDeviceTraversing(deviceId);
    }

    @Receiver(actions = "me.torrenor.mobilecg_camera_change", local = true)
    void receiveCameraStatusChange(Intent intent) {
        // The extra means closed, so it is inverted before the shared handler.
        boolean isCameraClose = intent.getBooleanExtra("value", false);
        onCameraStatusChange(!isCameraClose);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getDeviceTraversingResp(DeviceTraversingResult result) {
        // A null result leaves the description unchanged.
        if (result != null) {
            setDescription(addressStr, result.getDescription());
        }
    }

    private void addRecvBlowedBubble() {
        // Received blown bubbles count only while the game is shown.
        if (isGameBubbleAdded) {
            bubbleGameFragment.addRecvBlowedBubble(0);
        }
    }

    @Override
    protected void doProcessKickOff() {
        // Hangs up the same way as a local slide, passing true.
        callHandler.hangupCall(true);
    }

    @Click(R.id.img_tip_earphone)
    void showDescription() {
        // The secretary panel hides before the description slides in.
        setScretaryInfoLayoutVisible(false);
        openDescriptionFragment();
    }

    private void setDescription(String address, String description) {
        txtSecPosition.setText(address);
        txtSecDescripton.setText(description);
    }

    private void openDescriptionFragment() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new AnimationListenerAdapter() {
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.startAnimation(anim);
        // The flag is set at once, before the slide ends, so taps during the slide already close
        // the panel.
        isDescriptionFragmentShow = true;
    }

    @Click(R.id.btn_close)
    void closeDescription() {
        // The flag clears at once, so back works again before the slide-out ends.
        isDescriptionFragmentShow = false;
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
                // The secretary panel comes back only after the slide-out ends.
                setScretaryInfoLayoutVisible(true);
            }
        });
        container.startAnimation(anim);
    }

    private void resetGameBubble() {
        // Re-attaches the blow container, which showBubbleGameFragment detached.
        addBlowBubbleView();
    }

    @Override
    public void quitFragment() {
        // Re-attach first, then pop the game.
        resetGameBubble();
        popBubbleGameFragment();
    }

    @Override
    public boolean needProximitySensor() {
        // The base class is told this screen uses the proximity sensor.
        return true;
    }

    // 保存上次界面的状态
    public static void setPrevBackground(Bitmap prevBackground) {
        // The next launch consumes and clears it in afterViews.
        LiveActivity.prevBackground = prevBackground;
    }

    public static void setPrevButtonWidth(int width) {
        // Read only when a snapshot was also set.
        LiveActivity.prevButtonWidth = width;
    }

}
