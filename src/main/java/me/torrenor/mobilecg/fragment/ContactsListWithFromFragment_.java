/*
 * Supplies a ContactsListWithFromFragment with its collaborators, its views and its broadcast
 * hooks, and moves its response callbacks onto the main thread. onCreate temporarily installs this
 * fragment's own OnViewChangedNotifier and runs init_, which registers the fragment as a view
 * listener, reads the list type argument, fetches helper instances and event proxies, and fills
 * three intent filters. The three local broadcast receivers are then registered; onDestroy
 * unregisters them. onCreateView keeps the root view, and onViewCreated fires onViewChanged, which
 * binds views and click handlers and then calls afterViews. FragmentBuilder_ creates instances
 * that carry the list type in their arguments.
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
import me.torrenor.mobilecg.adapter.RemoteContactsWithFromAdapter_;
import me.torrenor.mobilecg.adapter.ThirdPartyMayknowAdapter_;
import me.torrenor.mobilecg.constant.ContactListType;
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

public class ContactsListWithFromFragment_
    extends ContactsListWithFromFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by the builder's listType and read by injectFragmentArguments_; both
     * sides must use this exact string.
     */
    public final static String LIST_TYPE_ARG = "contact_list_type";
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById reads views through it.
     */
    private View contentView_;
    /**
     * Notifier made current only while onCreate runs, so the registration in init_ attaches this
     * fragment to it; onViewCreated fires it once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Empty at construction. init_ adds its actions before onCreate registers
     * contactRequestRefreshReceiver_ with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Ignores the intent's contents and only asks the base class to refresh contact requests.
     */
    private final BroadcastReceiver contactRequestRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ContactsListWithFromFragment_.this.contactRequestRefresh();
        }

    }
    ;
    /**
     * Gets its action in init_ and is paired with newFriendReceiverReceiver_.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Passes the whole intent on, so the base newFriendReceiver can read its extras.
     */
    private final BroadcastReceiver newFriendReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ContactsListWithFromFragment_.this.newFriendReceiver(intent);
        }

    }
    ;
    /**
     * Gets its action in init_ and is paired with acceptReceiverReceiver_.
     */
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Hands the received intent to the base acceptReceiver.
     */
    private final BroadcastReceiver acceptReceiverReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ContactsListWithFromFragment_.this.acceptReceiver(intent);
        }

    }
    ;
    /**
     * Bound to the main looper. Posting to it always queues the work for the UI thread, even when
     * the caller is already on that thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Swapping ours in makes the
        // registerOnViewChangedListener call in init_ land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and listType are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration comes after init_ has given the filters their actions.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactRequestRefreshReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newFriendReceiverReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(acceptReceiverReceiver_, intentFilter3_);
        // Puts back the previous notifier, so registrations made after onCreate are not collected
        // here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so lookups done then
        // yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used if it returns one. Otherwise fragment_contact_listview is
        // inflated with attachToRoot false, leaving the container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_listview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call, so findViewById returns null until the next onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Order matters. The listener is registered and the arguments are read first, then each helper
     * is obtained with this fragment passed in.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        adapter = RemoteContactsWithFromAdapter_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        platformHandler = ThirdPartyPlatformHandler_.getInstance_(getActivity(), this);
        thirdPartyAdapter = ThirdPartyMayknowAdapter_.getInstance_(getActivity(), this);
        facebookHandler = FacebookActionHandler_.getInstance_(getActivity(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        // Both actions share one filter, so either broadcast triggers contactRequestRefresh.
        intentFilter1_.addAction("me.torrenor.mobilecg_new_contact_request_change");
        intentFilter1_.addAction("me.torrenor.mobilecg_send_contact_request");
        intentFilter2_.addAction("me.torrenor.mobilecg_new_contact_number_change");
        intentFilter3_.addAction("me.torrenor.mobilecg_add_friend_success");
        // Reflection proxies over the hosting activity. Calls on these event interfaces go to the
        // activity's matching methods.
        contactClickEvent = ReflectInterfaceProxy.newInstance(IContactClickEvent.class, getActivity());
        newContactEvent = ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
        contactSearchEvent = ReflectInterfaceProxy.newInstance(IContactSearchEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so onViewChanged can find every view in
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The null checks below then skip
        // that list's click handler.
        friendsImportLayout = ((RelativeLayout) hasViews.findViewById(R.id.third_party_layout));
        mContanctslist = ((XListView) hasViews.findViewById(R.id.lv_contacts));
        mViewEmpty = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        listView = ((ListView) hasViews.findViewById(R.id.lv_third_party));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        mViewEmptyHint = ((TextView) hasViews.findViewById(R.id.empty_txt_hint));
        if (mContanctslist!= null) {
            mContanctslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is forwarded; the row view and id are dropped.
                    ContactsListWithFromFragment_.this.contactListItemClick(position);
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on the third-party list go to a separate base handler, also by
                    // position only.
                    ContactsListWithFromFragment_.this.thirdpartyListItemClick(position);
                }

            }
            );
        }
        // Runs last, after all views and click handlers are bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // If there are no arguments or the key is absent, listType keeps its field default.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(LIST_TYPE_ARG)) {
                // Casts back the Serializable that the builder's listType stored.
                listType = ((ContactListType) args_.getSerializable(LIST_TYPE_ARG));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the three receivers that onCreate registered, before the base
        // teardown.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactRequestRefreshReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newFriendReceiverReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(acceptReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public void thirdPartyContactsResp(final DuduContact[] contacts, final int total, final int type) {
        // Parameters are final so the Runnable can capture them. The base method runs later on the
        // UI thread, and this method returns at once.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the base implementation rather than this
                // override, so the work is not posted again.
                ContactsListWithFromFragment_.super.thirdPartyContactsResp(contacts, total, type);
            }

        }
        );
    }

    @Override
    public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
        // Same hand-off to the main thread as thirdPartyContactsResp, with the status, contact and
        // class name captured.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsListWithFromFragment_.super.processAcceptContactResp(status, contact, className);
            }

        }
        );
    }

    @Override
    public void getNewContactResp(final DuduContact[] contacts) {
        // The contacts array is captured by reference and handled later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsListWithFromFragment_.super.getNewContactResp(contacts);
            }

        }
        );
    }

    @Override
    public void recommandContactsResp(final DuduContact[] contacts, final int total, final boolean needRefresh) {
        // Posted like the other responses; needRefresh is passed through unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsListWithFromFragment_.super.recommandContactsResp(contacts, total, needRefresh);
            }

        }
        );
    }

    @Override
    public void processAddContactResp(final int code) {
        // Queues the base add-contact handling on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsListWithFromFragment_.super.processAddContactResp(code);
            }

        }
        );
    }

    @Override
    public void loginSuccess(final int type, final String id, final String token) {
        // Queues the base loginSuccess on the main thread with the captured type, id and token.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsListWithFromFragment_.super.loginSuccess(type, id, token);
            }

        }
        );
    }

    /**
     * Builder that collects arguments in the inherited args bundle before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactsListWithFromFragment>
    {


        @Override
        public ContactsListWithFromFragment build() {
            // Always creates this subclass, so the setup above runs, but returns it as the base
            // type.
            ContactsListWithFromFragment_ fragment_ = new ContactsListWithFromFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the list type under LIST_TYPE_ARG and returns the builder for chaining.
         */
        public FragmentBuilder_ listType(ContactListType listType) {
            args.putSerializable(LIST_TYPE_ARG, listType);
            return this;
        }

    }

}
