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

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the "contact_list_type" extra and the contact helpers, binds the title bar and posts the
 * loaded lists to the main looper.
 */
public class RemoteContactsActivity_
    extends RemoteContactsActivity
    implements HasViews, OnViewChangedListener
{

    public static final String CONTACT_LIST_TYPE_EXTRA = "contact_list_type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_remote_contacts);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        contactInfoUtils = ContactInfoUtils_.getInstance_(this, this);
        contactsActions = ContactsActions_.getInstance_(this, this);
        groupActions = GroupActions_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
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

    public static RemoteContactsActivity_.IntentBuilder_ intent(Context context) {
        return new RemoteContactsActivity_.IntentBuilder_(context);
    }

    public static RemoteContactsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RemoteContactsActivity_.IntentBuilder_(fragment);
    }

    public static RemoteContactsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RemoteContactsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        addContactLayout = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        addContact = ((IconFontTextView) hasViews.findViewById(R.id.add_contact));
        if (addContactLayout != null) {
            addContactLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RemoteContactsActivity_.this.addContact();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.relative_title_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RemoteContactsActivity_.this.titleBackClick();
                    }

                });
            }
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // A key that is absent leaves the field at the default its declaration gives it.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CONTACT_LIST_TYPE_EXTRA)) {
                contactListType = ((ContactListType) extras_.getSerializable(CONTACT_LIST_TYPE_EXTRA));
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RemoteContactsActivity_.super.getNewContactResp(contacts);
            }

        });
    }

    @Override
    public void getNewGroupContactResp(final GroupContactRecord[] groupContacts) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RemoteContactsActivity_.super.getNewGroupContactResp(groupContacts);
            }

        });
    }

    @Override
    public void getBlackContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RemoteContactsActivity_.super.getBlackContactResp(contacts);
            }

        });
    }

    @Override
    void refreshData() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                RemoteContactsActivity_.super.refreshData();
            }

        });
    }

    @Override
    void delayToFinish() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                RemoteContactsActivity_.super.delayToFinish();
            }

        }, 300);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RemoteContactsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RemoteContactsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RemoteContactsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RemoteContactsActivity_.class);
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

        public RemoteContactsActivity_.IntentBuilder_ contactListType(ContactListType contactListType) {
            return super.extra(CONTACT_LIST_TYPE_EXTRA, contactListType);
        }

    }
}
