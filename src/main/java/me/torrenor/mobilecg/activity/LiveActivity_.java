package me.torrenor.mobilecg.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.constant.LiveMode;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.CallHandler_;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.handler.CallStatusManager_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.sp.NowCallSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AudioUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.MessageSnapUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.views.MessagePannel_;
import me.torrenor.mobilecg.views.SlidingBarRelativeLayout;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleResUtils_;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import cn.v5.hwcodec.HWVideoCodec;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the call screen's extras, system services, prefs and call beans, binds its views and
 * buttons, and routes the call-event callbacks, which arrive from the engine's threads, onto the
 * main looper. Delays are the ones the annotations name.
 */
public class LiveActivity_
    extends LiveActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CALL_RESULT_EXTRA = "call_result";
    public static final String IS_VIDEO_EXTRA = "is_video";
    public static final String IS_VOICE_IN_VIDEO_EXTRA = "is_voice_in_video";
    public static final String IS_INCOMMING_EXTRA = "is_incomming";
    public static final String IS_CAM_OPEN_EXTRA = "is_camera_open";
    public static final String IS_PEER_CAM_OPEN_EXTRA = "is_peer_camera_open";
    public static final String CONTACT_EXTRA = "dudu_contact";
    public static final String CALL_INFO_EXTRA = "call_info";
    public static final String FROM_EXTRA = "from";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveBubbleGameCmdReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LiveActivity_.this.receiveBubbleGameCmd(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver receiveSecretaryInfoReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LiveActivity_.this.receiveSecretaryInfo(intent);
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver receiveCameraStatusChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LiveActivity_.this.receiveCameraStatusChange(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receivers stay registered from here until onDestroy, so broadcasts also arrive while
        // the activity is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBubbleGameCmdReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveSecretaryInfoReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveCameraStatusChangeReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_live);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
        keyguardManager = ((KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE));
        userInfoSp = new UserInfoSP_(this);
        nowCallSp = new NowCallSP_(this);
        screenSp = new ScreenSP_(this);
        app = MainApp_.getInstance();
        callManager = CallManager_.getInstance_(this, this);
        callStatusManager = CallStatusManager_.getInstance_(this, this);
        callHandler = CallHandler_.getInstance_(this, this);
        device = Device_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        speakerHandler = SpeakerHandler_.getInstance_(this, this);
        messagePannel = MessagePannel_.getInstance_(this, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        audioUtils = AudioUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        timeUtils = TimeUtils_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        messageSnapUtils = MessageSnapUtils_.getInstance_(this, this);
        gameBubbleResUtils = GameBubbleResUtils_.getInstance_(this, this);
        systemAction = SystemActions_.getInstance_(this, this);
        contactsAction = ContactsActions_.getInstance_(this, this);
        duduMessageActions = DuduMessageActions_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_command_message_bubble_game");
        intentFilter2_.addAction("me.torrenor.mobilecg_torrenor_secretary_information");
        intentFilter3_.addAction("me.torrenor.mobilecg_camera_change");
    }

    // Activity.findViewById is generic on this platform; this plain override is the View-returning
    // method that HasViews declares.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LiveActivity_.IntentBuilder_ intent(Context context) {
        return new LiveActivity_.IntentBuilder_(context);
    }

    public static LiveActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LiveActivity_.IntentBuilder_(fragment);
    }

    public static LiveActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LiveActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        relativeVideoInfo = ((RelativeLayout) hasViews.findViewById(R.id.relative_video_info));
        relativeCover = ((RelativeLayout) hasViews.findViewById(R.id.relative_cover));
        relativeCallBtns = ((RelativeLayout) hasViews.findViewById(R.id.relative_call_btns));
        txtTimer = ((TextView) hasViews.findViewById(R.id.txt_timer));
        slidingBarHangup = ((SlidingBarRelativeLayout) hasViews.findViewById(R.id.slidingBar_hangup));
        imgAvatarWait = ((ImageView) hasViews.findViewById(R.id.img_avatar_wait));
        txtNicknameWait = ((TextView) hasViews.findViewById(R.id.txt_nickname_wait));
        txtStatus = ((TextView) hasViews.findViewById(R.id.txt_status));
        imgCameraSwitch = ((ImageView) hasViews.findViewById(R.id.img_camera_switch));
        imgGameBubble = ((ImageView) hasViews.findViewById(R.id.img_game_bubble));
        rlSecretaryLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_secretary_layout));
        layoutPrev = ((RelativeLayout) hasViews.findViewById(R.id.layout_prev));
        imgCameraOnoff = ((ImageView) hasViews.findViewById(R.id.img_camera_onoff));
        txtTips = ((TextView) hasViews.findViewById(R.id.txt_tips));
        txtCallEnded = ((TextView) hasViews.findViewById(R.id.txt_call_ended));
        btnSystemCall = ((TextView) hasViews.findViewById(R.id.btn_system_call));
        txtTraffic = ((TextView) hasViews.findViewById(R.id.txt_traffic));
        txtResolution = ((TextView) hasViews.findViewById(R.id.txt_resolution));
        txtBeauty = ((TextView) hasViews.findViewById(R.id.txt_beauty));
        txtStatistics = ((TextView) hasViews.findViewById(R.id.txt_statistics));
        relativeLiveRoot = ((RelativeLayout) hasViews.findViewById(R.id.relative_live_root));
        linearBubbleCount = ((LinearLayout) hasViews.findViewById(R.id.linear_bubble_count));
        txtBubbleCount = ((TextView) hasViews.findViewById(R.id.txt_bubble_count));
        txtBubblePlusOne = ((TextView) hasViews.findViewById(R.id.txt_bubble_plus_one));
        txtTipsTogether = ((TextView) hasViews.findViewById(R.id.txt_tips_together));
        txtTipsRecovery = ((TextView) hasViews.findViewById(R.id.txt_tips_recovery));
        relativeBig = ((RelativeLayout) hasViews.findViewById(R.id.relative_big));
        imgAvatarOther = ((ImageView) hasViews.findViewById(R.id.img_avatar_other));
        txtNicknameOther = ((TextView) hasViews.findViewById(R.id.txt_nickname_other));
        txtChatOther = ((TextView) hasViews.findViewById(R.id.txt_chat_other));
        relativeOtherMessage = ((RelativeLayout) hasViews.findViewById(R.id.relative_other_message));
        imgTipEarphone = ((ImageView) hasViews.findViewById(R.id.img_tip_earphone));
        shimmerHangup = ((ShimmerTextView) hasViews.findViewById(R.id.shimmer_hangup));
        shimmerHangupFake = ((ShimmerTextView) hasViews.findViewById(R.id.shimmer_hangup_fake));
        viewTopShadow = hasViews.findViewById(R.id.view_top_shadow);
        imagePreBack = ((ImageView) hasViews.findViewById(R.id.image_pre_back));
        txtSecPosition = ((TextView) hasViews.findViewById(R.id.txt_sec_position));
        txtSecDescripton = ((TextView) hasViews.findViewById(R.id.txt_sec_descripton));
        container = ((RelativeLayout) hasViews.findViewById(R.id.container));
        fragmentContainer = ((RelativeLayout) hasViews.findViewById(R.id.fragment_container));
        if (imgCameraOnoff != null) {
            imgCameraOnoff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.closeCameraButtonClick();
                }

            });
        }
        if (imgCameraSwitch != null) {
            imgCameraSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.switchCameraButtonClick();
                }

            });
        }
        if (imgGameBubble != null) {
            imgGameBubble.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.btnGameClick();
                }

            });
        }
        if (relativeBig != null) {
            relativeBig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.relativeBigClick();
                }

            });
        }
        if (btnSystemCall != null) {
            btnSystemCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.systemCallButtonClick();
                }

            });
        }
        if (imgTipEarphone != null) {
            imgTipEarphone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveActivity_.this.showDescription();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.btn_close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LiveActivity_.this.closeDescription();
                    }

                });
            }
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // A key that is absent leaves the field at the default its declaration gives it.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CALL_RESULT_EXTRA)) {
                callResult = ((CallResult) extras_.getSerializable(CALL_RESULT_EXTRA));
            }
            if (extras_.containsKey(IS_VIDEO_EXTRA)) {
                isVideo = extras_.getBoolean(IS_VIDEO_EXTRA);
            }
            if (extras_.containsKey(IS_VOICE_IN_VIDEO_EXTRA)) {
                isVoiceInVideo = extras_.getBoolean(IS_VOICE_IN_VIDEO_EXTRA);
            }
            if (extras_.containsKey(IS_INCOMMING_EXTRA)) {
                isIncomming = extras_.getBoolean(IS_INCOMMING_EXTRA);
            }
            if (extras_.containsKey(IS_CAM_OPEN_EXTRA)) {
                isCamOpen = extras_.getBoolean(IS_CAM_OPEN_EXTRA);
            }
            if (extras_.containsKey(IS_PEER_CAM_OPEN_EXTRA)) {
                isPeerCamOpen = extras_.getBoolean(IS_PEER_CAM_OPEN_EXTRA);
            }
            if (extras_.containsKey(CONTACT_EXTRA)) {
                contact = ((DuduContact) extras_.getSerializable(CONTACT_EXTRA));
            }
            if (extras_.containsKey(CALL_INFO_EXTRA)) {
                callInfo = ((CallInfo) extras_.getSerializable(CALL_INFO_EXTRA));
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    // Mirrors the registration in onCreate; the receivers go before the base class tears down.
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBubbleGameCmdReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveSecretaryInfoReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveCameraStatusChangeReceiver_);
        super.onDestroy();
    }

    // The delays below are the values of the constants the annotations name, e.g. DELAY_TIME_UPDATE
    // is 100 ms.
    @Override
    void playEnterAnimation() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.playEnterAnimation();
            }

        }, 100);
    }

    @Override
    void delayToShowGameFragment() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delayToShowGameFragment();
            }

        }, 600);
    }

    @Override
    void delaySendGameBubbleCmd() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delaySendGameBubbleCmd();
            }

        }, 200);
    }

    @Override
    void showVideoEndAnimation(final boolean callEndBySelf, final Animator.AnimatorListener listener) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.showVideoEndAnimation(callEndBySelf, listener);
            }

        });
    }

    @Override
    void handleCallBusy() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.handleCallBusy();
            }

        }, 1000);
    }

    @Override
    void callTipsUIEvent(final int redTxtId, final int alertTxtId) {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.callTipsUIEvent(redTxtId, alertTxtId);
            }

        }, 500);
    }

    @Override
    void handleCallRejectDelay() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.handleCallRejectDelay();
            }

        }, 1000);
    }

    @Override
    void delayToHideTogetherTips() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delayToHideTogetherTips();
            }

        }, 2000);
    }

    @Override
    void delayToHideNetworkImprovedTips() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delayToHideNetworkImprovedTips();
            }

        }, 2000);
    }

    @Override
    void showTrafficDatas() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.showTrafficDatas();
            }

        });
    }

    @Override
    void showOrHideOtherViews(final boolean show) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.showOrHideOtherViews(show);
            }

        });
    }

    @Override
    void showAlertTips(final String str, final NormalCallback callback) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.showAlertTips(str, callback);
            }

        });
    }

    @Override
    void delayToHideAlertTips(final NormalCallback callback) {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delayToHideAlertTips(callback);
            }

        }, 2000);
    }

    @Override
    void addBubbleViewDelay() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.addBubbleViewDelay();
            }

        }, 500);
    }

    @Override
    public void getUserInfoResultResp(final String uid, final DuduContact contact) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.getUserInfoResultResp(uid, contact);
            }

        });
    }

    @Override
    public void onNetworkMode(final NetworkType type, final LiveMode mode) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onNetworkMode(type, mode);
            }

        });
    }

    @Override
    public void onPreviewSwitch(final boolean small) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onPreviewSwitch(small);
            }

        });
    }

    @Override
    public void onCameraOnOffSwitch(final boolean on) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCameraOnOffSwitch(on);
            }

        });
    }

    @Override
    public void onCameraFrontBackSwitch(final boolean front) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCameraFrontBackSwitch(front);
            }

        });
    }

    @Override
    public void onFullscreenSwitch(final boolean full) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onFullscreenSwitch(full);
            }

        });
    }

    @Override
    public void onOffline() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onOffline();
            }

        });
    }

    @Override
    public void onVoiceTypeSwitch(final boolean speaker) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onVoiceTypeSwitch(speaker);
            }

        });
    }

    @Override
    public void onNewMessage(final DuduMessage data) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onNewMessage(data);
            }

        });
    }

    @Override
    public void onBubbleViewAdd() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onBubbleViewAdd();
            }

        });
    }

    @Override
    public void onBubbleViewRemove() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onBubbleViewRemove();
            }

        });
    }

    @Override
    public void onSystemCallEnd() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSystemCallEnd();
            }

        });
    }

    @Override
    public void onFaceBeautyInited(final boolean on, final int light, final int color) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onFaceBeautyInited(on, light, color);
            }

        });
    }

    @Override
    public void onSpeedHigh() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSpeedHigh();
            }

        });
    }

    @Override
    public void onSpeedHighStopRender() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSpeedHighStopRender();
            }

        });
    }

    @Override
    public void onSpeedLow() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSpeedLow();
            }

        });
    }

    @Override
    public void onVideoDecodeData(final HWVideoCodec.HWDecodeOut out) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onVideoDecodeData(out);
            }

        });
    }

    @Override
    public void onCallAcceptTogether() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallAcceptTogether();
            }

        });
    }

    @Override
    public void onCallAccept() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallAccept();
            }

        });
    }

    @Override
    public void onCallReceiveVideo() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallReceiveVideo();
            }

        });
    }

    @Override
    void showSmallDelay() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.showSmallDelay();
            }

        }, 200);
    }

    @Override
    public void onCallReject() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallReject();
            }

        });
    }

    @Override
    public void onCallBusy() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallBusy();
            }

        });
    }

    @Override
    public void onCallHangup(final int status) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCallHangup(status);
            }

        });
    }

    @Override
    public void onOtherCalling(final CallInfo info) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onOtherCalling(info);
            }

        });
    }

    @Override
    public void onSystemCallTipOnResume() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSystemCallTipOnResume();
            }

        });
    }

    @Override
    public void onStartVoiceTalk() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onStartVoiceTalk();
            }

        });
    }

    @Override
    public void onStartVideoTalk() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onStartVideoTalk();
            }

        });
    }

    @Override
    public void onStartVideoTalkStep1() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onStartVideoTalkStep1();
            }

        });
    }

    @Override
    public void onStartVideoTalkNotIncomming() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onStartVideoTalkNotIncomming();
            }

        });
    }

    @Override
    void delayToShowLeftButtons() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.delayToShowLeftButtons();
            }

        }, 300);
    }

    @Override
    public void onUserInfoShow(final boolean show) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onUserInfoShow(show);
            }

        });
    }

    @Override
    public void on2GNetworkTips() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.on2GNetworkTips();
            }

        });
    }

    @Override
    public void onBlackCoverVisible(final boolean show) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onBlackCoverVisible(show);
            }

        });
    }

    @Override
    public void onCodecErrorAnalytics(final String label) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCodecErrorAnalytics(label);
            }

        });
    }

    @Override
    public void onProximityChange(final boolean normal) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onProximityChange(normal);
            }

        });
    }

    @Override
    public void onSpeakerChange(final boolean speaker) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSpeakerChange(speaker);
            }

        });
    }

    @Override
    public void onMicChange(final boolean micOn) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onMicChange(micOn);
            }

        });
    }

    @Override
    public void onCameraTypeChange(final boolean front) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCameraTypeChange(front);
            }

        });
    }

    @Override
    public void onCameraStatusChange(final boolean on) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onCameraStatusChange(on);
            }

        });
    }

    @Override
    public void onVideoPauseResumeChange(final boolean pause) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onVideoPauseResumeChange(pause);
            }

        });
    }

    @Override
    public void onBubbleAddbyWind(final int volume) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onBubbleAddbyWind(volume);
            }

        });
    }

    @Override
    public void onSystemCallChange(final boolean calling) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSystemCallChange(calling);
            }

        });
    }

    @Override
    public void onSwitchToVoice() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSwitchToVoice();
            }

        });
    }

    @Override
    public void onFinishThis() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onFinishThis();
            }

        });
    }

    @Override
    public void onHideButtons() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onHideButtons();
            }

        });
    }

    @Override
    public void onSaveHistoryData(final long endTime, final boolean needFinish) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onSaveHistoryData(endTime, needFinish);
            }

        });
    }

    @Override
    public void onHoldupTips() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onHoldupTips();
            }

        });
    }

    @Override
    public void onEndTipsShow(final boolean needHoldup, final View.OnClickListener listener) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onEndTipsShow(needHoldup, listener);
            }

        });
    }

    @Override
    public void onBackgroundClear() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.onBackgroundClear();
            }

        });
    }

    @Override
    public void sendMessageResponse(final DuduMessage message) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.sendMessageResponse(message);
            }

        });
    }

    @Override
    public void getDeviceTraversingResp(final DeviceTraversingResult result) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LiveActivity_.super.getDeviceTraversingResp(result);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LiveActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LiveActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LiveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LiveActivity_.class);
            fragmentSupport_ = fragment;
        }

        // start() arrives here with -1. A fragment starts the activity itself, so the result goes
        // back to that fragment.
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public LiveActivity_.IntentBuilder_ callResult(CallResult callResult) {
            return super.extra(CALL_RESULT_EXTRA, callResult);
        }

        public LiveActivity_.IntentBuilder_ isVideo(boolean isVideo) {
            return super.extra(IS_VIDEO_EXTRA, isVideo);
        }

        public LiveActivity_.IntentBuilder_ isVoiceInVideo(boolean isVoiceInVideo) {
            return super.extra(IS_VOICE_IN_VIDEO_EXTRA, isVoiceInVideo);
        }

        public LiveActivity_.IntentBuilder_ isIncomming(boolean isIncomming) {
            return super.extra(IS_INCOMMING_EXTRA, isIncomming);
        }

        public LiveActivity_.IntentBuilder_ isCamOpen(boolean isCamOpen) {
            return super.extra(IS_CAM_OPEN_EXTRA, isCamOpen);
        }

        public LiveActivity_.IntentBuilder_ isPeerCamOpen(boolean isPeerCamOpen) {
            return super.extra(IS_PEER_CAM_OPEN_EXTRA, isPeerCamOpen);
        }

        public LiveActivity_.IntentBuilder_ contact(DuduContact contact) {
            return super.extra(CONTACT_EXTRA, contact);
        }

        public LiveActivity_.IntentBuilder_ callInfo(CallInfo callInfo) {
            return super.extra(CALL_INFO_EXTRA, callInfo);
        }

        public LiveActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

    }
}
