package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.ClipboardManager;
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

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.ContactInfoUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the invite flag, fills the contact and group helpers and the clipboard, binds the title bar,
 * posts the search and group replies to the main thread and passes the QR scan result on.
 */
public class FindContactActivity_
    extends FindContactActivity
    implements HasViews, OnViewChangedListener
{
    public static final String SHOULD_SHOW_FRIEND_INVITE_FRAGMENT_EXTRA = "invite_friend";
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
        setContentView(R.layout.activity_container);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        clipboardManager = ((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE));
        contactsActions = ContactsActions_.getInstance_(this, this);
        groupActions = GroupActions_.getInstance_(this, this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(this, this);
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

    public static FindContactActivity_.IntentBuilder_ intent(Context context) {
        return new FindContactActivity_.IntentBuilder_(context);
    }

    public static FindContactActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new FindContactActivity_.IntentBuilder_(fragment);
    }

    public static FindContactActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FindContactActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRightLayout = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        mBtnDone = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        mTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        if (mBtnDone!= null) {
            mBtnDone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindContactActivity_.this.next();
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
                        FindContactActivity_.this.backClick();
                    }

                }
                );
            }
        }
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SHOULD_SHOW_FRIEND_INVITE_FRAGMENT_EXTRA)) {
                shouldShowFriendInviteFragment = extras_.getBoolean(SHOULD_SHOW_FRIEND_INVITE_FRAGMENT_EXTRA);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is the one the screen was started with; any other code is ignored here.
        switch (requestCode) {
            case  ReqCode.CAPTURE_QRCODE :
                FindContactActivity_.this.onResultOfQRCodeScan(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void getGroupInfoFromServerResult(final int result, final DuduGroup group) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindContactActivity_.super.getGroupInfoFromServerResult(result, group);
            }

        }
        );
    }

    @Override
    public void searchUserInfoResultResp(final DuduContact resultContact) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindContactActivity_.super.searchUserInfoResultResp(resultContact);
            }

        }
        );
    }

    @Override
    public void onActivityFinishEvent() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindContactActivity_.super.onActivityFinishEvent();
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindContactActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindContactActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), FindContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FindContactActivity_.class);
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

        public FindContactActivity_.IntentBuilder_ shouldShowFriendInviteFragment(boolean shouldShowFriendInviteFragment) {
            return super.extra(SHOULD_SHOW_FRIEND_INVITE_FRAGMENT_EXTRA, shouldShowFriendInviteFragment);
        }

    }

}
