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
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.LastSessionSP_;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.SDCard_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the registration prefs and helpers, binds the title bar, posts the update check and its
 * answer to the main looper, and routes camera, gallery, crop and country results.
 */
public class RegisterActivity_
    extends RegisterActivity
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
        setContentView(R.layout.activity_register);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registerInfoSp = new RegisterInfoSP_(this);
        mUserInfoSp = new UserInfoSP_(this);
        lastSessionSp = new LastSessionSP_(this);
        app = MainApp_.getInstance();
        mFileUtils = FileUtils_.getInstance_(this, this);
        mSDCard = SDCard_.getInstance_(this, this);
        animUtils = AnimUtils_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        systemActions = SystemActions_.getInstance_(this, this);
        systemActions = ((ISystemActions) BeanLogger.newInstance(systemActions));
        pushHandler = PushHandler_.getInstance_(this, this);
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

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegisterActivity_.IntentBuilder_(fragment);
    }

    public static RegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleLayout = ((RelativeLayout) hasViews.findViewById(R.id.title_layout));
        relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        mBtnRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        {
            View view = hasViews.findViewById(R.id.btn_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.backClick();
                    }

                });
            }
        }
        if (mBtnRight != null) {
            mBtnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.btnTitleRightClick();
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
                RegisterActivity_.this.onResultOfCamera(resultCode);
                break;
            case ReqCode.GALLERY:
                RegisterActivity_.this.onResultOfGallery(resultCode, data);
                break;
            case ReqCode.CROP_IMG:
                RegisterActivity_.this.onResultOfCropImage(resultCode, data);
                break;
            case ReqCode.CHOOSE_COUNTRY:
                RegisterActivity_.this.onResultOfCountry(resultCode, data);
                break;
        }
    }

    @Override
    public void checkUpdate() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                RegisterActivity_.super.checkUpdate();
            }

        }, 1000);
    }

    @Override
    public void updateResp(final UpdateType type, final ApkVersion remote, final String[] urls, final String clsFullName) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RegisterActivity_.super.updateResp(type, remote, urls, clsFullName);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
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
