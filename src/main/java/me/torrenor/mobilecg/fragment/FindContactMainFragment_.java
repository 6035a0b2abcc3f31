/*
 * Connects FindContactMainFragment to bean lookup, view binding, local broadcasts and the main
 * thread. In onCreate, init_ fills the superclass's fields and registers this fragment with its
 * own notifier. The notifier fires from onViewCreated, which binds the contact list and calls
 * afterViews. Three local broadcast receivers forward their actions to superclass handlers between
 * onCreate and onDestroy. Six response callbacks may arrive on any thread; each is re-posted to
 * the main looper before the superclass version runs. contentView_ is the one piece of view state,
 * and findViewById reads it.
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

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.RemoteContactsWithFromAdapter_;
import me.torrenor.mobilecg.adapter.ThirdPartyMayknowAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.IContactClickEvent;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FacebookActionHandler_;
import me.torrenor.mobilecg.handler.ThirdPartyPlatformHandler_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds bean lookup, view binding, local broadcast receivers and main-thread posting for the
 * annotated methods.
 */
public class FindContactMainFragment_
    extends FindContactMainFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by onCreateView and cleared by onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private View contentView_;
    /**
     * Belongs to this instance alone. Only listeners registered while it was the installed
     * notifier in onCreate are reached when onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that registrations made in init_ go to this fragment's
        // notifier, and it is restored at the end. init_ runs before super.onCreate so the beans
        // exist from the start.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Receivers live from onCreate to onDestroy, not with the view, so they can fire between
        // onDestroyView and onDestroy.
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_number_change");
        // onCreate comes after the fragment is attached, so getActivity() yields the context the
        // receiver is registered against.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newFriendReceiverReceiver_, intentFilter1_);
        // Both actions go to one receiver, which ignores the intent and calls
        // contactRequestRefresh.
        intentFilter2_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        intentFilter2_.addAction("me.torrenor.mobilecg_send_contact_request");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactRequestRefreshReceiver_, intentFilter2_);
        intentFilter3_.addAction("me.torrenor.mobilecg_add_friend_success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(acceptReceiverReceiver_, intentFilter3_);
        // Restoring the earlier notifier stops later registrations by other components from
        // landing on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_findcontact_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups during teardown find nothing.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Beans are resolved with the activity as context. Calls on the three event interfaces are
     * forwarded to the hosting activity by reflection.
     */
    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_, since onCreate installed it just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        // Each bean lookup is given both the activity and this fragment.
        platformHandler = ThirdPartyPlatformHandler_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        thirdpartyAdapter = ThirdPartyMayknowAdapter_.getInstance_(getActivity(), this);
        facebookHandler = FacebookActionHandler_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        adapter = RemoteContactsWithFromAdapter_.getInstance_(getActivity(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
        // The proxy's target is the activity returned at this moment, during onCreate.
        contactSearchEvent = ReflectInterfaceProxy.newInstance(IContactSearchEvent.class, getActivity());
        newContactEvent = ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
        contactClickEvent = ReflectInterfaceProxy.newInstance(IContactClickEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews run only after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder on each call. Arguments given to it reach the fragment through
     * setArguments in build.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Passes raw list positions, header included, to contactListItemClick. afterViews then runs on
     * every view creation.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the inflated layout has no lv_contacts; then no click listener is set, but
        // afterViews still runs.
        mContanctslist = (XListView) hasViews.findViewById(R.id.lv_contacts);
        if (mContanctslist!= null) {
            mContanctslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is dropped and only the position is forwarded.
                    contactListItemClick(position);
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Matches the three registrations made in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newFriendReceiverReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactRequestRefreshReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(acceptReceiverReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FindContactMainFragment>
    {


        @Override
        public FindContactMainFragment build() {
            // The subclass is built, so the wiring in this file applies even though callers see
            // the base type.
            FindContactMainFragment_ fragment_ = new FindContactMainFragment_();
            // Arguments collected by the builder are set before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Actions are added in onCreate, which runs once per instance, so no action is added twice.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Holds both request actions, so either one triggers contactRequestRefresh.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * LocalBroadcastManager delivers on the main thread, so newFriendReceiver runs there with the
     * original intent.
     */
    private final BroadcastReceiver newFriendReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            newFriendReceiver(intent);
        }

    }
    ;

    private final BroadcastReceiver contactRequestRefreshReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not passed on; both actions lead to the same refresh.
            contactRequestRefresh();
        }

    }
    ;

    private final BroadcastReceiver acceptReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives the intent for the add-friend-success action.
            acceptReceiver(intent);
        }

    }
    ;

    /**
     * Runnables posted here run on the main thread, one at a time, in the order they were posted,
     * whichever thread posted them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#recommandContactsResp(DuduContact[],
     * int, boolean)
     *
     */
    @Override
    public void recommandContactsResp(final DuduContact[] contacts, final int total, final boolean last) {
        // Always deferred, even when called on the main thread. The caller returns at once, and
        // the superclass method runs later with the same array reference, not a copy.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.recommandContactsResp(contacts, total, last);
            }
        }
        );
    }

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#processAddContactResp(int)
     *
     */
    @Override
    public void processAddContactResp(final int resultCode) {
        // resultCode is captured unchanged and handed to the superclass on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.processAddContactResp(resultCode);
            }
        }
        );
    }

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#loginSuccess(int,
     * String, String)
     *
     */
    @Override
    public void loginSuccess(final int type, final String userId, final String access_token) {
        // The login type, user id and token are captured as given and replayed on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.loginSuccess(type, userId, access_token);
            }
        }
        );
    }

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#processAcceptContactResp(int,
     * DuduContact, String)
     *
     */
    @Override
    public void processAcceptContactResp(final int resultCode, final DuduContact contact, final String from) {
        // The contact object and the from string are passed as the same references that were
        // received.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.processAcceptContactResp(resultCode, contact, from);
            }
        }
        );
    }

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#getNewContactResp(DuduContact[])
     *
     */
    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        // The same array reference is used on the main thread, so changes made to it before the
        // post runs are what the superclass sees.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.getNewContactResp(contacts);
            }
        }
        );
    }

    /**
     * @see me.torrenor.mobilecg.fragment.FindContactMainFragment#thirdPartyContactsResp(DuduContact[],
     * int, int)
     *
     */
    @Override
    public void thirdPartyContactsResp(final DuduContact[] data, final int total, final int flag) {
        // total and flag are forwarded unchanged together with the data array. Calls are handled
        // in arrival order because the handler is a single queue.
        handler_.post(new Runnable() {


            public void run() {
                FindContactMainFragment_.super.thirdPartyContactsResp(data, total, flag);
            }
        }
        );
    }
}
