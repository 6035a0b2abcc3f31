package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the feedback pager, tabs and add button, fills the dialog helper and runs the delayed flag,
 * button and list moves on the main thread.
 */
public class FeedbackListActivity_
    extends FeedbackListActivity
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
        setContentView(R.layout.activity_feedback_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dialogHandle = DialogHandle_.getInstance_(this, this);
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

    public static FeedbackListActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackListActivity_.IntentBuilder_(context);
    }

    public static FeedbackListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedbackListActivity_.IntentBuilder_(fragment);
    }

    public static FeedbackListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FeedbackListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgCross = ((ImageView) hasViews.findViewById(R.id.img_cross));
        groupFeedback = ((RadioGroup) hasViews.findViewById(R.id.group_feedback));
        pagerFeedback = ((ViewPager) hasViews.findViewById(R.id.pager_feedback));
        btnActionAdd = ((Button) hasViews.findViewById(R.id.btn_action_add));
        {
            View view = hasViews.findViewById(R.id.txt_title_left);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedbackListActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        if (btnActionAdd!= null) {
            btnActionAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackListActivity_.this.btnActionAddClick();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    void delayToSetFlag(final boolean show) {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FeedbackListActivity_.super.delayToSetFlag(show);
            }

        }
        , 800);
    }

    @Override
    void delayToEnableButton() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FeedbackListActivity_.super.delayToEnableButton();
            }

        }
        , 800);
    }

    @Override
    void delayToMoveFeedbackList() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                FeedbackListActivity_.super.delayToMoveFeedbackList();
            }

        }
        , 500);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackListActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackListActivity_.class);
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
