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
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the "dudu_contact" and "from" extras, fills the contact helpers and binds the shared
 * contact views. The subclasses' own _ classes repeat this for their screens.
 */
public class BaseContactInfoActivity_
    extends BaseContactInfoActivity
    implements HasViews, OnViewChangedListener
{
    public static final String M_DUDU_CONTACT_EXTRA = "dudu_contact";
    public static final String FROM_EXTRA = "from";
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        mApp = MainApp_.getInstance();
        dbhandler = DBHandler_.getInstance_(this, this);
        mCallUtils = CallUtils_.getInstance_(this, this);
        mDialog = DialogHandle_.getInstance_(this, this);
        contactsAction = ContactsActions_.getInstance_(this, this);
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

    public static BaseContactInfoActivity_.IntentBuilder_ intent(Context context) {
        return new BaseContactInfoActivity_.IntentBuilder_(context);
    }

    public static BaseContactInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaseContactInfoActivity_.IntentBuilder_(fragment);
    }

    public static BaseContactInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new BaseContactInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        mImageThumb = ((CGImageView) hasViews.findViewById(R.id.iv_select_photo));
        mViewNickName = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        mViewId = ((TextView) hasViews.findViewById(R.id.txt_id));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        {
            View view = hasViews.findViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseContactInfoActivity_.this.backClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.contact_avatar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseContactInfoActivity_.this.imgAvatarClick();
                    }

                }
                );
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DUDU_CONTACT_EXTRA)) {
                mDuduContact = ((DuduContact) extras_.getSerializable(M_DUDU_CONTACT_EXTRA));
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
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
    void updateContactInfoResp(final String duduUid, final DuduContact contact) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                BaseContactInfoActivity_.super.updateContactInfoResp(duduUid, contact);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseContactInfoActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseContactInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), BaseContactInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaseContactInfoActivity_.class);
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

        public BaseContactInfoActivity_.IntentBuilder_ mDuduContact(DuduContact mDuduContact) {
            return super.extra(M_DUDU_CONTACT_EXTRA, mDuduContact);
        }

        public BaseContactInfoActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

    }

}
