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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the group ("group"), fills the group helpers, binds the profile views, checks membership in
 * the background and shows the join button on the main thread.
 */
public class GroupInfoActivity_
    extends GroupInfoActivity
    implements HasViews, OnViewChangedListener
{
    public static final String DUDU_GROUP_EXTRA = "group";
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
        setContentView(R.layout.activity_group_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        dbHandler = DBHandler_.getInstance_(this, this);
        groupActions = GroupActions_.getInstance_(this, this);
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

    public static GroupInfoActivity_.IntentBuilder_ intent(Context context) {
        return new GroupInfoActivity_.IntentBuilder_(context);
    }

    public static GroupInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupInfoActivity_.IntentBuilder_(fragment);
    }

    public static GroupInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtGroupName = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        rlRequestJoinGroup = ((RelativeLayout) hasViews.findViewById(R.id.rl_request_join_group));
        rlRequestMessageLayout = ((RelativeLayout) hasViews.findViewById(R.id.request_message_layout));
        txtGroupId = ((TextView) hasViews.findViewById(R.id.txt_id));
        txtGroupDesp = ((TextView) hasViews.findViewById(R.id.txt_group_desp));
        txtAlreadyInGroupHint = ((TextView) hasViews.findViewById(R.id.txt_already_in_group_hint));
        mImageThumb = ((CGImageView) hasViews.findViewById(R.id.iv_select_photo));
        editRequestMessage = ((EditText) hasViews.findViewById(R.id.txt_request_message));
        {
            View view = hasViews.findViewById(R.id.txt_request_join_group);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupInfoActivity_.this.requestJoinGroupClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.txt_delete_request_message);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupInfoActivity_.this.btnDeleteRequestMessage();
                    }

                }
                );
            }
        }
        if (mImageThumb!= null) {
            mImageThumb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupInfoActivity_.this.imgAvatarClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupInfoActivity_.this.backClick();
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
    void checkNeedJoinGroupBtn() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupInfoActivity_.super.checkNeedJoinGroupBtn();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void showJoinButton(final boolean needShowJoinBtn) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupInfoActivity_.super.showJoinButton(needShowJoinBtn);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupInfoActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupInfoActivity_.class);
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

        public GroupInfoActivity_.IntentBuilder_ duduGroup(DuduGroup duduGroup) {
            return super.extra(DUDU_GROUP_EXTRA, duduGroup);
        }

    }

}
