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
import me.torrenor.mobilecg.actions.RadarAction_;
import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the "digitals" number, fills the radar helper, posts the contact list to the main thread and
 * listens for local digital-update and network broadcasts.
 */
public class FindDigitalActivity_
    extends FindDigitalActivity
    implements HasViews, OnViewChangedListener
{
    public static final String NUMBER_EXTRA = "digitals";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver updateReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindDigitalActivity_.this.updateReceiver(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver receiveNetStatusChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindDigitalActivity_.this.receiveNetStatusChange(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so broadcasts also arrive while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiverReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveNetStatusChangeReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_find_digital);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        radarAction = RadarAction_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_upate_radar_digital");
        intentFilter2_.addAction("me.torrenor.mobilecg_net_status");
    }

    /**
     * Activity.findViewById is generic on this platform. This plain override gives HasViews the
     * View-returning method it declares and only passes the call on.
     */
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

    public static FindDigitalActivity_.IntentBuilder_ intent(Context context) {
        return new FindDigitalActivity_.IntentBuilder_(context);
    }

    public static FindDigitalActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FindDigitalActivity_.IntentBuilder_(fragment);
    }

    public static FindDigitalActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FindDigitalActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.txt_title_left);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FindDigitalActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NUMBER_EXTRA)) {
                number = extras_.getString(NUMBER_EXTRA);
            }
        }
    }

    /**
     * A replaced intent brings new extras, so they are read into the fields again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveNetStatusChangeReceiver_);
        super.onDestroy();
    }

    @Override
    public void showContacts(final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindDigitalActivity_.super.showContacts(contacts);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindDigitalActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindDigitalActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FindDigitalActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FindDigitalActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment when one was given, so the result goes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

        public FindDigitalActivity_.IntentBuilder_ number(String number) {
            return super.extra(NUMBER_EXTRA, number);
        }

    }

}
