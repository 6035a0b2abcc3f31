/*
 * Subclass that ties the fragment to its lifecycle. onCreate injects arguments and bean instances,
 * registers four local broadcast receivers and hooks this object into a view-change notifier.
 * onCreateView inflates the layout, and onViewCreated fires the notifier so onViewChanged binds
 * the views, sets the item click listener and calls afterViews. The receivers are removed only in
 * onDestroy, so they outlive view recreation. Methods the parent marks as UI-thread are overridden
 * to post to a main-looper handler, and FragmentBuilder_ packs the arrays into the arguments
 * bundle that injectFragmentArguments_ reads.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.adapter.FindContactsResultAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FindContactsResultFragment_
    extends FindContactsResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys; they must equal the names in the parent's FragmentArg annotations and are
     * shared by the builder and injectFragmentArguments_.
     */
    public final static String CONTACTS_ARG = "duducontact_list";
    public final static String GROUPS_ARG = "group_list";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first so the registerOnViewChangedListener call inside init_
        // attaches this fragment to its own notifier; the previous notifier is restored at the
        // end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered with LocalBroadcastManager, so only in-process local broadcasts reach these
        // receivers; init_ has just filled their filters.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactRequestRefreshReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(acceptReceiverReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sendNewFriendRequestReceiverReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newQuestReceiverReceiver_, intentFilter4_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the fragment_find_contact_result
        // layout is inflated without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_find_contact_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's onDestroyView, which unregisters from the event sender.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getActivity(), this);
        network = NetworkUtils_.getInstance_(getActivity(), this);
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
        adapter = FindContactsResultAdapter_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        groupActions = GroupActions_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        // The request-change action goes into two filters, so each such broadcast runs both
        // contactRequestRefresh and newQuestReceiver.
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        intentFilter1_.addAction("me.torrenor.mobilecg_send_contact_request");
        intentFilter2_.addAction("me.torrenor.mobilecg_add_friend_success");
        intentFilter3_.addAction("me.torrenor.mobilecg_send_friend_request");
        intentFilter4_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        // newContactEvent becomes a proxy over the host activity for the INewContactEvent
        // interface.
        newContactEvent = ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists; that is where the view fields are bound and
        // afterViews runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FindContactsResultFragment_.FragmentBuilder_ builder() {
        return new FindContactsResultFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks the id; only the list gets a click listener,
        // behind the null check.
        searchContactResultList = ((ListView) hasViews.findViewById(R.id.lv_contacts));
        tvEmptyTips = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        if (searchContactResultList != null) {
            searchContactResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClick(position);
                }

            });
        }
        // afterViews comes last, after all view fields are set, since it uses
        // searchContactResultList.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field as it was, null for a new fragment; the
        // getSerializable results are cast straight to the array types the builder stored.
        if (args_ != null) {
            if (args_.containsKey(GROUPS_ARG)) {
                groups = ((DuduGroup[]) args_.getSerializable(GROUPS_ARG));
            }
            if (args_.containsKey(CONTACTS_ARG)) {
                contacts = ((DuduContact[]) args_.getSerializable(CONTACTS_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the four registrations in onCreate and runs before super.onDestroy, so no local
        // broadcast reaches this fragment during the rest of teardown.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactRequestRefreshReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(acceptReceiverReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendNewFriendRequestReceiverReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newQuestReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
        // Posts to the main-looper handler so callers on any thread are served; the parent's logic
        // runs later, never before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindContactsResultFragment_.super.processAcceptContactResp(status, contact, className);
            }

        });
    }

    @Override
    public void processAddContactResp(final int code) {
        // Same main-thread hand-off for the add-contact response; the code is carried into the
        // runnable unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FindContactsResultFragment_.super.processAddContactResp(code);
            }

        });
    }

    /**
     * Each receiver only forwards to the parent method of the same name, ignoring the context and
     * passing the intent where the method takes one.
     */
    private final BroadcastReceiver contactRequestRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            contactRequestRefresh();
        }

    }
    ;

    private final BroadcastReceiver acceptReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            acceptReceiver(intent);
        }

    }
    ;

    private final BroadcastReceiver sendNewFriendRequestReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            sendNewFriendRequestReceiver(intent);
        }

    }
    ;

    private final BroadcastReceiver newQuestReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(final Context context, final Intent intent) {
            newQuestReceiver(intent);
        }

    }
    ;

    /**
     * Filled with actions in init_; field initializers run when the object is constructed, before
     * onCreate uses them.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final IntentFilter intentFilter3_ = new IntentFilter();

    private final IntentFilter intentFilter4_ = new IntentFilter();

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the posting method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Builds the fragment with an arguments bundle; for example,
     * builder().groups(g).contacts(c).build() stores both arrays under GROUPS_ARG and
     * CONTACTS_ARG.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FindContactsResultFragment_.FragmentBuilder_, FindContactsResultFragment>
    {


        @Override
        public FindContactsResultFragment build() {
            // Creates the subclass, so the lifecycle wiring above is present even though the
            // declared return type is the parent.
            FindContactsResultFragment_ fragment_ = new FindContactsResultFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FindContactsResultFragment_.FragmentBuilder_ groups(DuduGroup[] groups) {
            args.putSerializable(GROUPS_ARG, groups);
            return this;
        }

        public FindContactsResultFragment_.FragmentBuilder_ contacts(DuduContact[] contacts) {
            args.putSerializable(CONTACTS_ARG, contacts);
            return this;
        }

    }

}
