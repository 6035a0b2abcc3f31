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
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the group ("group"), binds the title bar, posts the OK button state to the main thread and
 * reloads the list on the local group-contact refresh broadcast.
 */
public class GroupContactsAtSelectionActivity_
    extends GroupContactsAtSelectionActivity
    implements HasViews, OnViewChangedListener
{
    public static final String DUDU_GROUP_EXTRA = "group";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver refreshContactsReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            GroupContactsAtSelectionActivity_.this.refreshContacts();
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
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshContactsReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_contacts);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        intentFilter1_.addAction("me.torrenor.mobilecg_group_contact_refresh");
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

    public static GroupContactsAtSelectionActivity_.IntentBuilder_ intent(Context context) {
        return new GroupContactsAtSelectionActivity_.IntentBuilder_(context);
    }

    public static GroupContactsAtSelectionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupContactsAtSelectionActivity_.IntentBuilder_(fragment);
    }

    public static GroupContactsAtSelectionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupContactsAtSelectionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtIconBack = ((TextView) hasViews.findViewById(R.id.txt_icon_back));
        titleTextRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        mLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        {
            View view = hasViews.findViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupContactsAtSelectionActivity_.this.backPress();
                    }

                }
                );
            }
        }
        if (mLayoutRight!= null) {
            mLayoutRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupContactsAtSelectionActivity_.this.onTitleRightClick();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DUDU_GROUP_EXTRA)) {
                duduGroup = ((DuduGroup) extras_.getSerializable(DUDU_GROUP_EXTRA));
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshContactsReceiver_);
        super.onDestroy();
    }

    @Override
    public void onNextBtnEnable(final boolean enabled) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupContactsAtSelectionActivity_.super.onNextBtnEnable(enabled);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupContactsAtSelectionActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupContactsAtSelectionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupContactsAtSelectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupContactsAtSelectionActivity_.class);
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

        public GroupContactsAtSelectionActivity_.IntentBuilder_ duduGroup(DuduGroup duduGroup) {
            return super.extra(DUDU_GROUP_EXTRA, duduGroup);
        }

    }

}
