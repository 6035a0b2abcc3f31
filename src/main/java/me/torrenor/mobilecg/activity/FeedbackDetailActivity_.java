package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions_;
import me.torrenor.mobilecg.adapter.FbCommentListAdapter_;
import me.torrenor.mobilecg.model.FeedbackData;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the "feedback_data" extra, fills the comment adapter and helpers, binds the comment editor
 * and its watcher, and posts the comment and follow replies to the main thread.
 */
public class FeedbackDetailActivity_
    extends FeedbackDetailActivity
    implements HasViews, OnViewChangedListener
{
    public static final String FEEDBACK_DATA_EXTRA = "feedback_data";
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
        setContentView(R.layout.activity_feedback_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        adapter = FbCommentListAdapter_.getInstance_(this, this);
        feedbackAction = FeedbackActions_.getInstance_(this, this);
        networkUtils = NetworkUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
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

    public static FeedbackDetailActivity_.IntentBuilder_ intent(Context context) {
        return new FeedbackDetailActivity_.IntentBuilder_(context);
    }

    public static FeedbackDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FeedbackDetailActivity_.IntentBuilder_(fragment);
    }

    public static FeedbackDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FeedbackDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        relativeDetail = ((RelativeLayout) hasViews.findViewById(R.id.relative_detail));
        btnSend = ((Button) hasViews.findViewById(R.id.btn_send));
        editComment = ((EditText) hasViews.findViewById(R.id.edit_comment));
        linearFollowBtn = ((LinearLayout) hasViews.findViewById(R.id.linear_follow_btn));
        {
            View view = hasViews.findViewById(R.id.title_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FeedbackDetailActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        if (btnSend!= null) {
            btnSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedbackDetailActivity_.this.btnSendClick();
                }

            }
            );
        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.edit_comment));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        FeedbackDetailActivity_.this.editCommentTextChange();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        {

                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        {

                        }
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
            if (extras_.containsKey(FEEDBACK_DATA_EXTRA)) {
                feedbackData = ((FeedbackData) extras_.getSerializable(FEEDBACK_DATA_EXTRA));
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
    public void showFeedbackComments(final FeedbackComment[] feedbackCommentDatas, final boolean needScrollBottom, final boolean needRefresh, final boolean needInsert) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackDetailActivity_.super.showFeedbackComments(feedbackCommentDatas, needScrollBottom, needRefresh, needInsert);
            }

        }
        );
    }

    @Override
    public void showPostIsHasFollow(final boolean isHas) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackDetailActivity_.super.showPostIsHasFollow(isHas);
            }

        }
        );
    }

    @Override
    public void showPostFollowResult(final boolean isSuccess) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackDetailActivity_.super.showPostFollowResult(isSuccess);
            }

        }
        );
    }

    @Override
    public void showPostNewCommentResult(final boolean isSuccess, final int commentNum) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedbackDetailActivity_.super.showPostNewCommentResult(isSuccess, commentNum);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedbackDetailActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedbackDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FeedbackDetailActivity_.class);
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

        public FeedbackDetailActivity_.IntentBuilder_ feedbackData(FeedbackData feedbackData) {
            return super.extra(FEEDBACK_DATA_EXTRA, feedbackData);
        }

    }

}
