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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the list type, fills the helpers, binds the title views, posts the list replies and the
 * delayed finish to the main thread, and listens for local contact-change broadcasts.
 */
public class ContactsBlacklistActivity_
    extends ContactsBlacklistActivity
    implements HasViews, OnViewChangedListener
{
    public static final String CONTACT_LIST_TYPE_EXTRA = "contact_list_type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onDataChangedReceiveReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ContactsBlacklistActivity_.this.onDataChangedReceive();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so broadcasts also arrive while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(onDataChangedReceiveReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_contacts_block);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        contactsActions = ContactsActions_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
        animUtils = AnimUtils_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_add_friend_success");
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_number_change");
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

    public static ContactsBlacklistActivity_.IntentBuilder_ intent(Context context) {
        return new ContactsBlacklistActivity_.IntentBuilder_(context);
    }

    public static ContactsBlacklistActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ContactsBlacklistActivity_.IntentBuilder_(fragment);
    }

    public static ContactsBlacklistActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ContactsBlacklistActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        addContactLayout = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        addContact = ((ImageView) hasViews.findViewById(R.id.add_contact));
        if (addContactLayout!= null) {
            addContactLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactsBlacklistActivity_.this.addContact();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.relative_title_left);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactsBlacklistActivity_.this.titleBackClick();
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
            if (extras_.containsKey(CONTACT_LIST_TYPE_EXTRA)) {
                contactListType = ((ContactListType) extras_.getSerializable(CONTACT_LIST_TYPE_EXTRA));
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
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDataChangedReceiveReceiver_);
        super.onDestroy();
    }

    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsBlacklistActivity_.super.getNewContactResp(contacts);
            }

        }
        );
    }

    @Override
    public void getBlackContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsBlacklistActivity_.super.getBlackContactResp(contacts);
            }

        }
        );
    }

    @Override
    void refreshData() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsBlacklistActivity_.super.refreshData();
            }

        }
        );
    }

    @Override
    void delayToFinish() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ContactsBlacklistActivity_.super.delayToFinish();
            }

        }
        , 300);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactsBlacklistActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactsBlacklistActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ContactsBlacklistActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ContactsBlacklistActivity_.class);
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

        public ContactsBlacklistActivity_.IntentBuilder_ contactListType(ContactListType contactListType) {
            return super.extra(CONTACT_LIST_TYPE_EXTRA, contactListType);
        }

    }

}
