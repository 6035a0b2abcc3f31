package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the group helpers, binds the title bar and posts the Next and Done button states and the
 * create reply to the main thread.
 */
public class CreateGroupActivity_
    extends CreateGroupActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_contacts);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
        groupActions = GroupActions_.getInstance_(this, this);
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

    public static CreateGroupActivity_.IntentBuilder_ intent(Context context) {
        return new CreateGroupActivity_.IntentBuilder_(context);
    }

    public static CreateGroupActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CreateGroupActivity_.IntentBuilder_(fragment);
    }

    public static CreateGroupActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateGroupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        mBtnRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        if (mLayoutRight!= null) {
            mLayoutRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateGroupActivity_.this.titleRightClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.layout_left);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateGroupActivity_.this.backPress();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void onNextBtnEnable(final boolean enable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CreateGroupActivity_.super.onNextBtnEnable(enable);
            }

        }
        );
    }

    @Override
    public void createGroupResult(final int responseCode, final DuduGroup duduGroup, final int limit) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CreateGroupActivity_.super.createGroupResult(responseCode, duduGroup, limit);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateGroupActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateGroupActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CreateGroupActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateGroupActivity_.class);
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
