package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.MessagePannel_;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds StartActivity's beans, title views and click handlers. The contacts result and the
 * background bitmap are handed to the main looper; the bitmap load and the decoding-flag reset run
 * on BackgroundExecutor threads.
 */
public class StartActivity_
    extends StartActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_start);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        contactsAction = ContactsActions_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        mCameraHandler = CameraHandler_.getInstance_(this, this);
        pushHandler = PushHandler_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        mSDCard = SDCard_.getInstance_(this, this);
        messagePannel = MessagePannel_.getInstance_(this, this);
        mFileUtils = FileUtils_.getInstance_(this, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(this, this);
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

    public static StartActivity_.IntentBuilder_ intent(Context context) {
        return new StartActivity_.IntentBuilder_(context);
    }

    public static StartActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new StartActivity_.IntentBuilder_(fragment);
    }

    public static StartActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new StartActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        fragmentContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_fragment_container));
        rlmask = ((RelativeLayout) hasViews.findViewById(R.id.rl_mask));
        rlBackground = ((RelativeLayout) hasViews.findViewById(R.id.rl_bg_start_activity));
        mTitleLayout = ((RelativeLayout) hasViews.findViewById(R.id.title_layout));
        if (txtTitleRight != null) {
            txtTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StartActivity_.this.btnTitleRightClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        StartActivity_.this.backClick();
                    }

                });
            }
        }
        if (rlmask != null) {
            rlmask.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StartActivity_.this.maskClick();
                }

            });
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // The base class sees every result first; request codes without a handler here go no further.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.CAMERA:
                StartActivity_.this.onResultOfCamera(resultCode);
                break;
            case ReqCode.GALLERY:
                StartActivity_.this.onResultOfGallery(resultCode, data);
                break;
            case Crop.REQUEST_CROP:
                StartActivity_.this.onResultOfCropImage(resultCode, data);
                break;
            case ReqCode.CHOOSE_COUNTRY:
                StartActivity_.this.onResultOfCountry(resultCode, data);
                break;
        }
    }

    @Override
    public void loadBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    StartActivity_.super.loadBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void setBackground() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.setBackground();
            }

        });
    }

    @Override
    void delayToResetDecodingFlag() {
        // The id is the one onRegisterClick cancels; the 200 ms delay matches the annotation.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delay_to_reset_decoding_flag", 200, "") {

            @Override
            public void execute() {
                try {
                    StartActivity_.super.delayToResetDecodingFlag();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadContactsResultResp(final int status) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                StartActivity_.super.loadContactsResultResp(status);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StartActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), StartActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StartActivity_.class);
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

    }
}
