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
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the registration extras (phone, code, nickname, gender, avatar path...), fills the helpers
 * and title views, and posts loadContactsResultResp to the main thread.
 */
public class AutoRegisterActivity_
    extends AutoRegisterActivity
    implements HasViews, OnViewChangedListener
{
    public static final String IS_REGISTER_EXTRA = "register";
    public static final String M_CODE_EXTRA = "verify_code";
    public static final String IS_RESET_CLOCK_EXTRA = "reset_clock";
    public static final String M_PHONE_EXTRA = "phone";
    public static final String M_COUNTRY_CODE_EXTRA = "country_code";
    public static final String M_RRESEND_INTERVAL_EXTRA = "resend_interval";
    public static final String M_NAME_EXTRA = "nickname";
    public static final String M_AVATAR_PATH_EXTRA = "pic_path";
    public static final String M_GENDER_EXTRA = "gender";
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
        mApp = MainApp_.getInstance();
        mDialogHandle = DialogHandle_.getInstance_(this, this);
        mDevice = Device_.getInstance_(this, this);
        mAnimUtils = AnimUtils_.getInstance_(this, this);
        contactsAction = ContactsActions_.getInstance_(this, this);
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

    public static AutoRegisterActivity_.IntentBuilder_ intent(Context context) {
        return new AutoRegisterActivity_.IntentBuilder_(context);
    }

    public static AutoRegisterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AutoRegisterActivity_.IntentBuilder_(fragment);
    }

    public static AutoRegisterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AutoRegisterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTxtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        if (relativeTitleRight!= null) {
            relativeTitleRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AutoRegisterActivity_.this.titleRightClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.view_title_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AutoRegisterActivity_.this.backClick();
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
            if (extras_.containsKey(IS_REGISTER_EXTRA)) {
                isRegister = extras_.getBoolean(IS_REGISTER_EXTRA);
            }
            if (extras_.containsKey(M_CODE_EXTRA)) {
                mCode = extras_.getString(M_CODE_EXTRA);
            }
            if (extras_.containsKey(IS_RESET_CLOCK_EXTRA)) {
                isResetClock = extras_.getBoolean(IS_RESET_CLOCK_EXTRA);
            }
            if (extras_.containsKey(M_PHONE_EXTRA)) {
                mPhone = extras_.getString(M_PHONE_EXTRA);
            }
            if (extras_.containsKey(M_COUNTRY_CODE_EXTRA)) {
                mCountryCode = extras_.getString(M_COUNTRY_CODE_EXTRA);
            }
            if (extras_.containsKey(M_RRESEND_INTERVAL_EXTRA)) {
                mRresendInterval = extras_.getInt(M_RRESEND_INTERVAL_EXTRA);
            }
            if (extras_.containsKey(M_NAME_EXTRA)) {
                mName = extras_.getString(M_NAME_EXTRA);
            }
            if (extras_.containsKey(M_AVATAR_PATH_EXTRA)) {
                mAvatarPath = extras_.getString(M_AVATAR_PATH_EXTRA);
            }
            if (extras_.containsKey(M_GENDER_EXTRA)) {
                mGender = extras_.getInt(M_GENDER_EXTRA);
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
    public void loadContactsResultResp(final int status) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AutoRegisterActivity_.super.loadContactsResultResp(status);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AutoRegisterActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AutoRegisterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AutoRegisterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AutoRegisterActivity_.class);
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

        public AutoRegisterActivity_.IntentBuilder_ isRegister(boolean isRegister) {
            return super.extra(IS_REGISTER_EXTRA, isRegister);
        }

        public AutoRegisterActivity_.IntentBuilder_ mCode(String mCode) {
            return super.extra(M_CODE_EXTRA, mCode);
        }

        public AutoRegisterActivity_.IntentBuilder_ isResetClock(boolean isResetClock) {
            return super.extra(IS_RESET_CLOCK_EXTRA, isResetClock);
        }

        public AutoRegisterActivity_.IntentBuilder_ mPhone(String mPhone) {
            return super.extra(M_PHONE_EXTRA, mPhone);
        }

        public AutoRegisterActivity_.IntentBuilder_ mCountryCode(String mCountryCode) {
            return super.extra(M_COUNTRY_CODE_EXTRA, mCountryCode);
        }

        public AutoRegisterActivity_.IntentBuilder_ mRresendInterval(int mRresendInterval) {
            return super.extra(M_RRESEND_INTERVAL_EXTRA, mRresendInterval);
        }

        public AutoRegisterActivity_.IntentBuilder_ mName(String mName) {
            return super.extra(M_NAME_EXTRA, mName);
        }

        public AutoRegisterActivity_.IntentBuilder_ mAvatarPath(String mAvatarPath) {
            return super.extra(M_AVATAR_PATH_EXTRA, mAvatarPath);
        }

        public AutoRegisterActivity_.IntentBuilder_ mGender(int mGender) {
            return super.extra(M_GENDER_EXTRA, mGender);
        }

    }

}
