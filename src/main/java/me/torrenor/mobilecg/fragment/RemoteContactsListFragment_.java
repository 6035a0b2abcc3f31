/*
 * Adds field injection, view binding, broadcast receivers and main-thread dispatch to
 * RemoteContactsListFragment, using AndroidAnnotations helpers. In onCreate it runs init_ to read
 * the listType argument, fetch shared instances and fill both intent filters, then registers the
 * two receivers; onDestroy unregisters them. After the view exists, onViewCreated fires the
 * notifier, so onViewChanged binds every widget, hooks list clicks to contactListItemClick and
 * then calls afterViews. Three response callbacks are reposted to the main looper before reaching
 * the superclass. FragmentBuilder_ creates instances with listType stored under LIST_TYPE_ARG.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.RemoteContactsListAdapter_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.IContactClickEvent;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RemoteContactsListFragment_
    extends RemoteContactsListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Both FragmentBuilder_.listType and injectFragmentArguments_ use this key, so the argument
     * written by one is the one read by the other.
     */
    public final static String LIST_TYPE_ARG = "contact_list_type";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Its action is added in init_, which onCreate runs before registering the receiver, so the
     * filter is complete when LocalBroadcastManager stores it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes every matching local broadcast to newFriendReceiver; LocalBroadcastManager delivers
     * these on the main thread.
     */
    private final BroadcastReceiver newFriendReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            RemoteContactsListFragment_.this.newFriendReceiver(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver acceptReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            RemoteContactsListFragment_.this.acceptReceiver(intent);
        }

    }
    ;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach the
        // fragment to onViewChangedNotifier_; the previous notifier is restored at the end so
        // other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so listType, adapter and the other injected fields are
        // already set while the superclass initialises.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocalBroadcastManager
            .getInstance(getActivity())
            .registerReceiver(newFriendReceiverReceiver_, intentFilter1_);
        LocalBroadcastManager
            .getInstance(getActivity())
            .registerReceiver(acceptReceiverReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so any lookup in onViewChanged
     * outside that window gives null.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fallback layout is inflated only when the superclass returns no view; attachToRoot
        // is false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_blacklist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so findViewById stops handing out views from the hierarchy being torn
        // down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        adapter = RemoteContactsListAdapter_.getInstance_(getActivity(), this);
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_number_change");
        intentFilter2_.addAction("me.torrenor.mobilecg_add_friend_success");
        // Wraps the host activity as an IContactClickEvent through ReflectInterfaceProxy, so calls
        // are forwarded to the activity by reflection.
        contactClickEvent = ReflectInterfaceProxy.newInstance(IContactClickEvent.class, getActivity());
        contactSearchEvent = ReflectInterfaceProxy.newInstance(IContactSearchEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as HasViews, so every lookup there goes through
        // findViewById against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        imgDot3 = ((ImageView) hasViews.findViewById(R.id.img_dot_3));
        mViewEmptyHint = ((TextView) hasViews.findViewById(R.id.empty_txt_hint));
        mViewEmpty = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        imgDot1 = ((ImageView) hasViews.findViewById(R.id.img_dot_1));
        relativeSearch = ((RelativeLayout) hasViews.findViewById(R.id.relative_search));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        mContanctslist = ((XListView) hasViews.findViewById(R.id.lv_contacts));
        imgDot2 = ((ImageView) hasViews.findViewById(R.id.img_dot_2));
        // The list may be missing from the inflated layout, in which case no click listener is
        // attached.
        if (mContanctslist!= null) {
            mContanctslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    RemoteContactsListFragment_.this.contactListItemClick(position);
                }

            }
            );
        }
        // Called last, so afterViews sees all widget fields bound and the click listener in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves listType as it was; a value of another type stored under this
            // key makes the cast throw ClassCastException.
            if (args_.containsKey(LIST_TYPE_ARG)) {
                listType = ((ContactListType) args_.getSerializable(LIST_TYPE_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receivers stay active for the whole
        // fragment lifetime, not only while a view exists.
        LocalBroadcastManager
            .getInstance(getActivity())
            .unregisterReceiver(newFriendReceiverReceiver_);
        LocalBroadcastManager
            .getInstance(getActivity())
            .unregisterReceiver(acceptReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public void recommandContactsResp(final DuduContact[] contacts, final int total, final boolean needRefresh) {
        // Posting always defers the superclass handling to a later main-loop turn, even when
        // called on the main thread, so it never runs synchronously inside the caller.
        handler_.post(new Runnable() {


            public void run() {
                RemoteContactsListFragment_.super.recommandContactsResp(contacts, total, needRefresh);
            }

        }
        );
    }

    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        handler_.post(new Runnable() {


            public void run() {
                RemoteContactsListFragment_.super.getNewContactResp(contacts);
            }

        }
        );
    }

    @Override
    public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
        handler_.post(new Runnable() {


            public void run() {
                RemoteContactsListFragment_.super.processAcceptContactResp(status, contact, className);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RemoteContactsListFragment>
    {


        @Override
        public RemoteContactsListFragment build() {
            RemoteContactsListFragment_ fragment_ = new RemoteContactsListFragment_();
            // args is the builder's bundle, so it must already hold anything set through listType
            // before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining, e.g. builder().listType(type).build() yields a
         * fragment whose listType is type after onCreate.
         */
        public FragmentBuilder_ listType(ContactListType listType) {
            args.putSerializable(LIST_TYPE_ARG, listType);
            return this;
        }

    }

}
