/*
 * Subclass that wires up ContactsListNoFromFragment: it fills its injected fields and argument,
 * binds its views, and registers its local broadcast receivers. In onCreate it fills the beans and
 * the list type, then registers the three receivers. When the view is created it binds the views
 * and the item-click listener, then calls afterViews. The three *Resp methods are re-posted to the
 * main thread. A nested builder creates instances that carry the list type as a fragment argument.
 */
package me.torrenor.mobilecg.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.ContactsListNoFromAdapter_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactsListNoFromFragment_
        extends ContactsListNoFromFragment
        implements HasViews, OnViewChangedListener {

    public static final String M_TYPE_ARG = "contact_list_type";
    private View contentView_;

    /**
     * Each instance has its own notifier, so view binding runs only for this fragment's layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in for the span of init_ so that beans created there
        // register on this fragment's notifier. It is restored afterwards so other components are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Receivers live from onCreate to onDestroy, longer than the views, so broadcasts may
        // arrive while no view is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactRequestRefreshReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(acceptReceiverReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newQuestReceiverReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private IntentFilter intentFilter1_ = new IntentFilter();
    private final android.content.BroadcastReceiver contactRequestRefreshReceiver_ = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(
                android.content.Context context,
                android.content.Intent intent) {
            ContactsListNoFromFragment_.this.contactRequestRefresh();
        }
    };
    private IntentFilter intentFilter2_ = new IntentFilter();
    private final android.content.BroadcastReceiver acceptReceiverReceiver_ = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(
                android.content.Context context,
                android.content.Intent intent) {
            ContactsListNoFromFragment_.this.acceptReceiver(intent);
        }
    };
    private IntentFilter intentFilter3_ = new IntentFilter();
    private final android.content.BroadcastReceiver newQuestReceiverReceiver_ = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(
                android.content.Context context,
                android.content.Intent intent) {
            ContactsListNoFromFragment_.this.newQuestReceiver(intent);
        }
    };
    /**
     * The handler is bound to the main looper. Posting to it always defers the call, even when the
     * caller is already on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public android.view.View findViewById(int id) {
        // Before onCreateView, and after onDestroyView, every lookup returns null.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        // The base fragment's view is used when it supplies one. Otherwise the list layout is
        // inflated without being attached, and the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate((R.layout.fragment_contact_listview), container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view reference is dropped first, so the base onDestroyView runs with findViewById
        // already returning null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read during onCreate, so a type in the bundle overrides any earlier
        // setType call. Without the key, mType keeps its previous value.
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        // Each bean receives this fragment as a second argument along with the activity.
        config = ConfigHandler_.getInstance_(getActivity(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        adapter = ContactsListNoFromAdapter_.getInstance_(getActivity(), this);
        network = NetworkUtils_.getInstance_(getActivity(), this);
        // The request-change action is added to two filters, so one broadcast triggers both
        // contactRequestRefresh and newQuestReceiver.
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        intentFilter1_.addAction("me.torrenor.mobilecg_send_contact_request");
        intentFilter2_.addAction("me.torrenor.mobilecg_add_friend_success");
        intentFilter3_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        // The activity is wrapped behind INewContactEvent, so goToChatActivity is forwarded to it
        // by reflection.
        newContactEvent = ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after the base class has seen the view, triggers onViewChanged and then
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactsListNoFromFragment_.FragmentBuilder_ builder() {
        return new ContactsListNoFromFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyTxtHint = ((TextView) hasViews.findViewById(R.id.empty_txt_hint));
        contanctsBlacklist = ((XListView) hasViews.findViewById(R.id.lv_contacts));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        tvEmptyTips = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        // The click listener is attached only when the list view is found. itemClick receives the
        // raw list position, including any leading row.
        if (contanctsBlacklist != null) {
            contanctsBlacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ContactsListNoFromFragment_.this.itemClick(position);
                }
            });
        }
        // afterViews runs after every field is bound, because it uses all four views.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The value is cast to ContactListType, so a different Serializable stored under this
            // key throws ClassCastException.
            if (args_.containsKey(M_TYPE_ARG)) {
                mType = ((ContactListType) args_.getSerializable(M_TYPE_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver registered in onCreate is unregistered here, before the base onDestroy
        // runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactRequestRefreshReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(acceptReceiverReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newQuestReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
        // The reply is queued and handled later on the main thread, so the dialog and adapter are
        // touched only there.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactsListNoFromFragment_.super.processAcceptContactResp(status, contact, className);
            }
        });
    }

    @Override
    public void setContactBlackResultResp(final DuduContact contact, final boolean isResult, final boolean isBlack, final int from) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactsListNoFromFragment_.super.setContactBlackResultResp(contact, isResult, isBlack, from);
            }
        });
    }

    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // A null array passes through the post and is then ignored by the base method.
                ContactsListNoFromFragment_.super.getNewContactResp(contacts);
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ContactsListNoFromFragment_.FragmentBuilder_, ContactsListNoFromFragment> {

        @Override
        public ContactsListNoFromFragment build() {
            // A new instance receives the builder's bundle, so the type set through mType is read
            // back by injectFragmentArguments_ in onCreate.
            ContactsListNoFromFragment_ fragment_ = new ContactsListNoFromFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactsListNoFromFragment_.FragmentBuilder_ mType(ContactListType m_Type) {
            // The type is stored under the same key that injectFragmentArguments_ reads. It
            // returns the builder so calls can be chained.
            args.putSerializable(M_TYPE_ARG, m_Type);
            return this;
        }
    }
}
