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
import me.torrenor.mobilecg.actions.QRCodeActions_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.listener.CallbackWithParam;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the QR code screen's extras and helpers, binds its views and buttons, saves the snapshot on
 * a BackgroundExecutor thread and posts the results to the main looper.
 */
public class MyQRCodeActivity_
    extends MyQRCodeActivity
    implements HasViews, OnViewChangedListener
{

    public static final String IS_GROUP_EXTRA = "is_group";
    public static final String DUDU_GROUP_EXTRA = "group";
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
        setContentView(R.layout.activity_my_qrcode);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        qrcodeActions = QRCodeActions_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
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

    public static MyQRCodeActivity_.IntentBuilder_ intent(Context context) {
        return new MyQRCodeActivity_.IntentBuilder_(context);
    }

    public static MyQRCodeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MyQRCodeActivity_.IntentBuilder_(fragment);
    }

    public static MyQRCodeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyQRCodeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        relativeCanvas = ((RelativeLayout) hasViews.findViewById(R.id.relative_canvas));
        imgMyQrcode = ((CGImageView) hasViews.findViewById(R.id.img_my_qrcode));
        rlFunction = ((RelativeLayout) hasViews.findViewById(R.id.rl_function));
        imgAvatar = ((CGImageView) hasViews.findViewById(R.id.img_avatar));
        txtName = ((TextView) hasViews.findViewById(R.id.txt_name));
        txtTips = ((TextView) hasViews.findViewById(R.id.txt_tips));
        {
            View view = hasViews.findViewById(R.id.btn_qrcode_share);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyQRCodeActivity_.this.btnShareClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_qrcode_download);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyQRCodeActivity_.this.btnDownloadClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.relative_left_title);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyQRCodeActivity_.this.titleBackClick();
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
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
            if (extras_.containsKey(DUDU_GROUP_EXTRA)) {
                duduGroup = ((DuduGroup) extras_.getSerializable(DUDU_GROUP_EXTRA));
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void openShareIntent() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyQRCodeActivity_.super.openShareIntent();
            }

        });
    }

    @Override
    void saveQRCodeSnapshot(final CallbackWithParam<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MyQRCodeActivity_.super.saveQRCodeSnapshot(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void showGenerateQRCodeResult(final boolean success, final String file) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyQRCodeActivity_.super.showGenerateQRCodeResult(success, file);
            }

        });
    }

    @Override
    void reSizeAll() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MyQRCodeActivity_.super.reSizeAll();
            }

        }, 200);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyQRCodeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyQRCodeActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MyQRCodeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyQRCodeActivity_.class);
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

        public MyQRCodeActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

        public MyQRCodeActivity_.IntentBuilder_ duduGroup(DuduGroup duduGroup) {
            return super.extra(DUDU_GROUP_EXTRA, duduGroup);
        }

    }
}
