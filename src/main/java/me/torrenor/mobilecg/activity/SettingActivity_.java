package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the settings helpers, binds the back button, listens for the local language-change
 * broadcast and routes gallery and crop results. Server answers are posted to the main
 * looper.
 */
public class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onLanguageChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SettingActivity_.this.onLanguageChange();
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
        LocalBroadcastManager.getInstance(this).registerReceiver(onLanguageChangeReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_container);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        sdCard = SDCard_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        systemActions = SystemActions_.getInstance_(this, this);
        contactsActions = ContactsActions_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        configHandler = ConfigHandler_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        intentFilter1_.addAction("setting.update.language");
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

    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingActivity_.IntentBuilder_(fragment);
    }

    public static SettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.layout_title_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingActivity_.this.titleBackClick();
                    }

                });
            }
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // The base class sees every result first; request codes without a handler here go no further.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.GALLERY:
                SettingActivity_.this.onResultOfGallery(resultCode, data);
                break;
            case Crop.REQUEST_CROP:
                SettingActivity_.this.onResultOfCropImage(resultCode, data);
                break;
        }
    }

    // Mirrors the registration in onCreate; the receivers go before the base class tears down.
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLanguageChangeReceiver_);
        super.onDestroy();
    }

    @Override
    public void uploadAvatarResp(final String avatarUrl) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingActivity_.super.uploadAvatarResp(avatarUrl);
            }

        });
    }

    @Override
    public void modifyInfoResult(final boolean isSucc, final String avatarUrl) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingActivity_.super.modifyInfoResult(isSucc, avatarUrl);
            }

        });
    }

    @Override
    void updateMyselfContact() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SettingActivity_.super.updateMyselfContact();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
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
