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
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.NicknameModifyView;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the "group_contact" request record, fills the helpers, binds the reused friend-request
 * layout and posts approveGroupContactResult to the main thread.
 */
public class AcceptGroupRequestActivity_
    extends AcceptGroupRequestActivity
    implements HasViews, OnViewChangedListener
{
    public static final String GROUP_CONTACT_RECORD_EXTRA = "group_contact";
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
        setContentView(R.layout.activity_accept_friend_request);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mApp = MainApp_.getInstance();
        mDialog = DialogHandle_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        userHandler = UserHandler_.getInstance_(this, this);
        contactsAction = ContactsActions_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        groupCacheManager = GroupCacheManager_.getInstance_(this, this);
        groupActions = GroupActions_.getInstance_(this, this);
        localMesssageUtils = LocalMessageUtils_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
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

    public static AcceptGroupRequestActivity_.IntentBuilder_ intent(Context context) {
        return new AcceptGroupRequestActivity_.IntentBuilder_(context);
    }

    public static AcceptGroupRequestActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AcceptGroupRequestActivity_.IntentBuilder_(fragment);
    }

    public static AcceptGroupRequestActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AcceptGroupRequestActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mImageThumb = ((CGImageView) hasViews.findViewById(R.id.iv_select_photo));
        mViewId = ((TextView) hasViews.findViewById(R.id.txt_id));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        mViewLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        mViewNickName = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        txtRequestMessage = ((TextView) hasViews.findViewById(R.id.txt_request_message));
        nickNameModifyView = ((NicknameModifyView) hasViews.findViewById(R.id.nickname_modify));
        {
            View view = hasViews.findViewById(R.id.body);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AcceptGroupRequestActivity_.this.closeKeyBoard();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.goback);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AcceptGroupRequestActivity_.this.backClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.relative_body);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AcceptGroupRequestActivity_.this.hideKeyBoard();
                    }

                }
                );
            }
        }
        if (mImageThumb!= null) {
            mImageThumb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AcceptGroupRequestActivity_.this.imgAvatarClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.txt_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AcceptGroupRequestActivity_.this.acceptFriend();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.txt_message);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AcceptGroupRequestActivity_.this.messageClick();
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
            if (extras_.containsKey(GROUP_CONTACT_RECORD_EXTRA)) {
                groupContactRecord = ((GroupContactRecord) extras_.getSerializable(GROUP_CONTACT_RECORD_EXTRA));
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
    public void approveGroupContactResult(final GroupContactRecord groupContactRecord, final String groupId, final int status, final int maxContactsInGroup) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AcceptGroupRequestActivity_.super.approveGroupContactResult(groupContactRecord, groupId, status, maxContactsInGroup);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AcceptGroupRequestActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AcceptGroupRequestActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AcceptGroupRequestActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AcceptGroupRequestActivity_.class);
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

        public AcceptGroupRequestActivity_.IntentBuilder_ groupContactRecord(GroupContactRecord groupContactRecord) {
            return super.extra(GROUP_CONTACT_RECORD_EXTRA, groupContactRecord);
        }

    }

}
