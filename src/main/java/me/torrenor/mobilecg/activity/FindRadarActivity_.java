package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RadarAction_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CallingRippleView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the radar, contact and location helpers, binds the radar views, runs the delayed keep-alive
 * and size checks on the main thread, listens for local contact and location broadcasts and passes
 * the contact page result on.
 */
public class FindRadarActivity_
    extends FindRadarActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver newQuestReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindRadarActivity_.this.newQuestReceiver(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver contactRefreshReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindRadarActivity_.this.contactRefreshReceiver(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver addSuccessReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindRadarActivity_.this.addSuccessReceiver(intent);
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver updateReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            FindRadarActivity_.this.updateReceiver(intent);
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
        LocalBroadcastManager.getInstance(this).registerReceiver(newQuestReceiverReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(this).registerReceiver(contactRefreshReceiverReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(this).registerReceiver(addSuccessReceiverReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiverReceiver_, intentFilter4_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_find_radar);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        app = MainApp_.getInstance();
        faceUtils = FaceUtils_.getInstance_(this, this);
        userHandler = UserHandler_.getInstance_(this, this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        radarAction = RadarAction_.getInstance_(this, this);
        systemAction = SystemActions_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        intentFilter2_.addAction("me.torrenor.mobilecg_contact_delete_one");
        intentFilter3_.addAction("me.torrenor.mobilecg_add_friend_success");
        intentFilter4_.addAction("me.torrenor.mobilecg_upate_radar_location");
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

    public static FindRadarActivity_.IntentBuilder_ intent(Context context) {
        return new FindRadarActivity_.IntentBuilder_(context);
    }

    public static FindRadarActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FindRadarActivity_.IntentBuilder_(fragment);
    }

    public static FindRadarActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FindRadarActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivBgAvatar = ((CGImageView) hasViews.findViewById(R.id.iv_bg_avatar));
        imgAvatarCenter = ((CGImageView) hasViews.findViewById(R.id.img_avatar_center));
        relativeContent = ((RelativeLayout) hasViews.findViewById(R.id.relative_content));
        rippleRadar = ((CallingRippleView) hasViews.findViewById(R.id.ripple_radar));
        {
            View view = hasViews.findViewById(R.id.btn_title_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FindRadarActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is the one the screen was started with; any other code is ignored here.
        switch (requestCode) {
            case  ReqCode.CONTACT_INFO :
                FindRadarActivity_.this.onResultOfContactInfo(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newQuestReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contactRefreshReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addSuccessReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    void delayToKeepAliveFirstTime() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.delayToKeepAliveFirstTime();
            }

        }
        , 2000);
    }

    @Override
    public void responseOfGetLocation(final double lat_, final double lon_) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.responseOfGetLocation(lat_, lon_);
            }

        }
        );
    }

    @Override
    void delayToGetContainerSize() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.delayToGetContainerSize();
            }

        }
        , 200);
    }

    @Override
    public void showContacts(final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.showContacts(contacts);
            }

        }
        );
    }

    @Override
    public void initAvatarImage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.initAvatarImage();
            }

        }
        );
    }

    @Override
    void setContactBlackResultResp(final DuduContact contact, final boolean isSucc, final boolean isBlack, final int fromType) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindRadarActivity_.super.setContactBlackResultResp(contact, isSucc, isBlack, fromType);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindRadarActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindRadarActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FindRadarActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FindRadarActivity_.class);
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

    }

}
