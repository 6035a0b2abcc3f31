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

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the "from" extra and the call helpers, and starts the call once the local service-started
 * broadcast arrives.
 */
public class ShortcutActivity_
    extends ShortcutActivity
    implements HasViews, OnViewChangedListener
{

    public static final String FROM_EXTRA = "from";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onReceivedServiceStartReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ShortcutActivity_.this.onReceivedServiceStart();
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
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceivedServiceStartReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_shortcut);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        callUtils = CallUtils_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        systemStatus = SystemStatus_.getInstance_(this, this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        intentFilter1_.addAction("live.call.service.startup");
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

    public static ShortcutActivity_.IntentBuilder_ intent(Context context) {
        return new ShortcutActivity_.IntentBuilder_(context);
    }

    public static ShortcutActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ShortcutActivity_.IntentBuilder_(fragment);
    }

    public static ShortcutActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ShortcutActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceivedServiceStartReceiver_);
        super.onDestroy();
    }

    @Override
    void startService() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ShortcutActivity_.super.startService();
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShortcutActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShortcutActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ShortcutActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShortcutActivity_.class);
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

        public ShortcutActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

    }
}
