package me.torrenor.mobilecg.activity;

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
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.view.CameraPreview_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.handler.CallStatusManager_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.NowCallSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.views.MessagePannel_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the incoming-call extras, system services, prefs and call beans, binds the caller views and
 * the answer and cancel buttons, and registers the call receivers for the life of the screen. Blur
 * and bubble work runs on BackgroundExecutor threads.
 */
public class ResponseActivity_
    extends ResponseActivity
    implements HasViews, OnViewChangedListener
{

    public static final String FROM_EXTRA = "from";
    public static final String CALL_INFO_EXTRA = "call_info";
    public static final String IS_VIDEO_EXTRA = "is_video";
    public static final String IS_SOUND_EXTRA = "is_sound";
    public static final String IS_SYSTEM_CALLING_EXTRA = "is_system_calling";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver finishReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.finishReceiver(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver commandReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.commandReceiver(intent);
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver systemCallReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.systemCallReceiver(intent);
        }
    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver mediaButtonClickReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.mediaButtonClickReceiver(intent);
        }
    };
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver callListenerReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.callListenerReceiver(intent);
        }
    };
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver receiveCameraStatusChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResponseActivity_.this.receiveCameraStatusChange(intent);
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
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiverReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiverReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(this).registerReceiver(systemCallReceiverReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaButtonClickReceiverReceiver_, intentFilter4_);
        LocalBroadcastManager.getInstance(this).registerReceiver(callListenerReceiverReceiver_, intentFilter5_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveCameraStatusChangeReceiver_, intentFilter6_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_response);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        vibrator = ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE));
        audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
        keyguardManager = ((KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE));
        userInfoSp = new UserInfoSP_(this);
        nowCallSp = new NowCallSP_(this);
        screenSp = new ScreenSP_(this);
        app = MainApp_.getInstance();
        cameraPreview = CameraPreview_.getInstance_(this, this);
        contactsAction = ContactsActions_.getInstance_(this, this);
        contactsAction = ((IContactsActions) BeanLogger.newInstance(contactsAction));
        sequenceGenerator = SequenceGenerator_.getInstance_(this, this);
        sequenceGenerator = ((ISequenceGenerator) BeanLogger.newInstance(sequenceGenerator));
        dbHandler = DBHandler_.getInstance_(this, this);
        dbHandler = ((IDBHandler) BeanLogger.newInstance(dbHandler));
        messagePannel = MessagePannel_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
        duduMessageActions = DuduMessageActions_.getInstance_(this, this);
        callManager = CallManager_.getInstance_(this, this);
        callStatusManager = CallStatusManager_.getInstance_(this, this);
        callUtils = CallUtils_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_finish_activity");
        intentFilter2_.addAction("me.torrenor.mobilecg_command_message");
        intentFilter3_.addAction("me.torrenor.mobilecg_system_call_end");
        intentFilter3_.addAction("me.torrenor.mobilecg_system_incomming");
        intentFilter4_.addAction("me.torrenor.mobilecg_media_button_click");
        intentFilter5_.addAction("me.torrenor.mobilecg_call_miss");
        intentFilter6_.addAction("me.torrenor.mobilecg_camera_change");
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

    public static ResponseActivity_.IntentBuilder_ intent(Context context) {
        return new ResponseActivity_.IntentBuilder_(context);
    }

    public static ResponseActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ResponseActivity_.IntentBuilder_(fragment);
    }

    public static ResponseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ResponseActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgAvatar = ((ImageView) hasViews.findViewById(R.id.img_avatar));
        imgAvatarCover = ((ImageView) hasViews.findViewById(R.id.img_avatar_cover));
        txtNicknameOther = ((TextView) hasViews.findViewById(R.id.txt_nickname_other));
        txtStatus = ((TextView) hasViews.findViewById(R.id.txt_status));
        relativeVideo = ((RelativeLayout) hasViews.findViewById(R.id.relative_video));
        imgCameraOnoff = ((ImageView) hasViews.findViewById(R.id.img_camera_onoff));
        rlActivityResponse = ((RelativeLayout) hasViews.findViewById(R.id.rl_activity_response));
        imgCircle1 = hasViews.findViewById(R.id.img_circle_1);
        imgCircle2 = hasViews.findViewById(R.id.img_circle_2);
        txtCallingName = ((TextView) hasViews.findViewById(R.id.txt_calling_name));
        relativePannel = ((RelativeLayout) hasViews.findViewById(R.id.relative_pannel));
        txtTips = ((TextView) hasViews.findViewById(R.id.txt_tips));
        relativeOtherMessage = ((RelativeLayout) hasViews.findViewById(R.id.relative_other_message));
        imgAvatarOther = ((ImageView) hasViews.findViewById(R.id.img_avatar_other));
        txtChatOther = ((TextView) hasViews.findViewById(R.id.txt_chat_other));
        if (imgCameraOnoff != null) {
            imgCameraOnoff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ResponseActivity_.this.handleCameraOnOff();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.btn_answer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ResponseActivity_.this.btnAnswerClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ResponseActivity_.this.btnCancelClick();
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
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(CALL_INFO_EXTRA)) {
                callInfo = ((CallInfo) extras_.getSerializable(CALL_INFO_EXTRA));
            }
            if (extras_.containsKey(IS_VIDEO_EXTRA)) {
                isVideo = extras_.getBoolean(IS_VIDEO_EXTRA);
            }
            if (extras_.containsKey(IS_SOUND_EXTRA)) {
                isSound = extras_.getBoolean(IS_SOUND_EXTRA);
            }
            if (extras_.containsKey(IS_SYSTEM_CALLING_EXTRA)) {
                isSystemCalling = extras_.getBoolean(IS_SYSTEM_CALLING_EXTRA);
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(systemCallReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaButtonClickReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callListenerReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveCameraStatusChangeReceiver_);
        super.onDestroy();
    }

    @Override
    void addBlurAvatarInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ResponseActivity_.super.addBlurAvatarInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void showBlurAvatarImage() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.showBlurAvatarImage();
            }

        });
    }

    @Override
    void setVideoBlur() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.setVideoBlur();
            }

        }, 100);
    }

    @Override
    void clearMyTempBubbleCount() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ResponseActivity_.super.clearMyTempBubbleCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void showAlertTips(final String tips, final NormalCallback callback) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.showAlertTips(tips, callback);
            }

        });
    }

    @Override
    void tipsDelay(final NormalCallback callback) {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.tipsDelay(callback);
            }

        }, 1000);
    }

    @Override
    void showBusyTips() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.showBusyTips();
            }

        });
    }

    @Override
    public void getUserInfoResultResp(final String uid, final DuduContact info) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.getUserInfoResultResp(uid, info);
            }

        });
    }

    @Override
    void cancelCall(final boolean isCancel, final boolean isManual, final boolean isRealCancel) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResponseActivity_.super.cancelCall(isCancel, isManual, isRealCancel);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResponseActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ResponseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ResponseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResponseActivity_.class);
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

        public ResponseActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

        public ResponseActivity_.IntentBuilder_ callInfo(CallInfo callInfo) {
            return super.extra(CALL_INFO_EXTRA, callInfo);
        }

        public ResponseActivity_.IntentBuilder_ isVideo(boolean isVideo) {
            return super.extra(IS_VIDEO_EXTRA, isVideo);
        }

        public ResponseActivity_.IntentBuilder_ isSound(boolean isSound) {
            return super.extra(IS_SOUND_EXTRA, isSound);
        }

        public ResponseActivity_.IntentBuilder_ isSystemCalling(boolean isSystemCalling) {
            return super.extra(IS_SYSTEM_CALLING_EXTRA, isSystemCalling);
        }

    }
}
