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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.adapter.MyGroupsAdapter_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.UserHandler_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the group list and title bar, posts the loaded groups to the main looper and reloads them
 * on each local group-refresh broadcast.
 */
public class MyGroupsActivity_
    extends MyGroupsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver refreshGroupReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyGroupsActivity_.this.refreshGroup();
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
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshGroupReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_groups);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myGroupsAdapter = MyGroupsAdapter_.getInstance_(this, this);
        contactsActions = GroupActions_.getInstance_(this, this);
        userHandler = UserHandler_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_group_refresh");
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

    public static MyGroupsActivity_.IntentBuilder_ intent(Context context) {
        return new MyGroupsActivity_.IntentBuilder_(context);
    }

    public static MyGroupsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MyGroupsActivity_.IntentBuilder_(fragment);
    }

    public static MyGroupsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyGroupsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listMyGroups = ((ListView) hasViews.findViewById(R.id.list_my_groups));
        rlMyGroupsNonRoot = ((RelativeLayout) hasViews.findViewById(R.id.layout_group_non));
        rlMyGroupsExistRoot = ((RelativeLayout) hasViews.findViewById(R.id.layout_group_exist));
        txt_right = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        rl_title_right = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        if (rl_title_right != null) {
            rl_title_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyGroupsActivity_.this.createGroups();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.layout_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyGroupsActivity_.this.backClick();
                    }

                });
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?>) hasViews.findViewById(R.id.list_my_groups));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MyGroupsActivity_.this.itemClick(position);
                    }

                });
            }
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // Mirrors the registration in onCreate; the receivers go before the base class tears down.
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshGroupReceiver_);
        super.onDestroy();
    }

    @Override
    void getDuduGroupsResp(final DuduGroup[] groups) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyGroupsActivity_.super.getDuduGroupsResp(groups);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyGroupsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyGroupsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MyGroupsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyGroupsActivity_.class);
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
