/*
 * Shows a search result list of contacts and groups and lets the user open an entry or send a
 * friend or join request. afterViews turns the contact and group fragment arguments into one flat
 * list of section headers and entities for the adapter. It registers with the event sender until
 * onDestroyView. Taps go through itemClick to a contact page or a group activity, and the adapter
 * calls back into doContactAction to send a request. Local broadcasts, a ContactRefreshAllEvent
 * and the two process*Resp callbacks then refresh the adapter so row states follow request
 * progress.
 */
package me.torrenor.mobilecg.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.GroupInfoActivity_;
import me.torrenor.mobilecg.adapter.FindContactsResultAdapter;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.BaseContactAdapterCallback;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * add the contact page
 */
@EFragment(R.layout.fragment_find_contact_result)
public class FindContactsResultFragment extends BaseFragment implements BaseContactAdapterCallback {
    /**
     * Contacts found by the search, read from the duducontact_list argument; null when that
     * argument is absent, and then only groups are listed.
     */
    @FragmentArg("duducontact_list")
    DuduContact[] contacts;

    @FragmentArg("group_list")
    DuduGroup[] groups;

    @ViewById(R.id.lv_contacts)
    ListView searchContactResultList;

    @ViewById(R.id.tv_empty_tips)
    TextView tvEmptyTips;

    @ViewById(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Bean(FindContactsResultAdapter.class)
    FindContactsResultAdapter adapter;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @App
    MainApp mApp;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @ContextEvent
    INewContactEvent newContactEvent;

    private ProgressDialog pDialog;
    /**
     * Flat rows for the adapter: LetterHeader section titles mixed with DuduContact and DuduGroup
     * entries. It lives as long as the fragment, not the view.
     */
    private List<Object> searchDataList = new ArrayList<Object>();

    @AfterViews
    void afterViews() {

        adapter.setListener(this);
        searchContactResultList.setAdapter(adapter);
        // The list is filled only on the first view creation; on later ones the same adapter
        // instance is just reattached above.
        if (searchDataList.size() == 0) {
            if (contacts == null) {
                addContacts(null, Arrays.asList(groups));
            } else {
                addContacts(Arrays.asList(contacts), Arrays.asList(groups));
            }
        }
        // Paired with unregister in onDestroyView, so ContactRefreshAllEvent is delivered only
        // while the view exists.
        eventSender.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventSender.unregister(this);
    }

    /**
     * Rebuilds the rows as an optional friend section followed by an optional group section, each
     * led by a header with id 0. For example, 2 contacts and 1 group give 5 rows: header, c1, c2,
     * header, g1. A null or empty list drops its whole section, header included.
     */
    public void addContacts(List<DuduContact> contactList, List<DuduGroup> groupList) {
        searchDataList.clear();
        if (contactList!= null && contactList.size() > 0)  {
            LetterHeader letterHeader = new LetterHeader(0, getActivity().getString(R.string.friend_transfer));
            searchDataList.add(letterHeader);
            for (DuduContact c : contactList) {
                searchDataList.add(c);
            }
        }

        if (groupList != null && groupList.size() > 0) {
            LetterHeader letterHeader = new LetterHeader(0, getActivity().getString(R.string.group_transfer));
            searchDataList.add(letterHeader);
            for (DuduGroup c : groupList) {
                searchDataList.add(c);
            }
        }
        adapter.addAll(searchDataList);;
    }

    /**
     * Adapter callback for a row's action: without network it only shows a toast and sends
     * nothing; otherwise isGroup chooses a join request or a friend request.
     */
    @Override
    public void doContactAction(BaseContact contact) {
        if (!network.isNetworkAvailable()) {
            mApp.toast(R.string.need_network);
            return;
        }

        if (contact.isGroup()) {
            sendGroupRequest((DuduGroup) contact);
        } else {
            sendFriendRequest((DuduContact) contact);
        }
    }

    @ItemClick(R.id.lv_contacts)
    public void itemClick(int position) {
        Object  obj= adapter.getItem(position);

        // Rows that are not BaseContact are ignored; isGroup decides the cast, so group rows must
        // be DuduGroup and the rest DuduContact.
        if (obj != null && obj instanceof BaseContact) {
            if (((BaseContact) obj).isGroup()) {
                groupItemClick((DuduGroup)obj);
            } else {
                contactItemClick((DuduContact)obj);
            }
        }
    }


    private void contactItemClick(DuduContact contact) {
        // A contact whose setting is black is reloaded from the database by uid so the page shows
        // the stored record; if none is stored, the search result itself is shown.
        if (SettingType.isBlack(contact.getSetting())) {
            DuduContact newContactInfo = dbHandler.getDuduContact(contact.getDuduUid());
            if (newContactInfo != null) {
                contactInfoUtils.showContactPage(newContactInfo);
                return;
            }
        }

        contactInfoUtils.showContactPage(contact);
    }

    private void groupItemClick(DuduGroup group) {
        GroupInfoActivity_.intent(mApp)
                .extra("group", group).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    /**
     * The dialog is closed whether or not className matches. The response is handled only when
     * className equals the simple name of this object's runtime class. Status 2000 shows the added
     * toast and marks the contact REQUEST_APPROVE; any other status shows the failure toast.
     */
    @UiThread
    @ViewInterfaceMethod
    public void processAcceptContactResp(int status, final DuduContact contact, String className) {
        closeDialog();

        if (getClass().getSimpleName().equals(className)) {
            if (status == 2000) {
                mApp.toast(R.string.contact_item_action_added);
                contact.setPersonType(ContactType.REQUEST_APPROVE);
            } else {
                mApp.toast(R.string.accept_contact_failed);
            }
        }
    }

    /**
     * Dismisses only a showing dialog and drops the reference, so repeated calls do nothing.
     */
    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void sendFriendRequest(DuduContact contact) {
        // The contact is marked REQUEST_SENT and its extra is set to the request text before
        // addContact is called; the text is the contact_reqeust template filled with the user's
        // nickname.
        contact.setPersonType(ContactType.REQUEST_SENT);
        String message = String.format(getString(R.string.contact_reqeust), config.getNickname());
        contact.setExtra(message);
        contactsActions.addContact(contact , message, contact.isMatchById());
    }


    private void sendGroupRequest(DuduGroup group) {
        // isSendRequest blocks a second join request for the same group; the flag is set before
        // applyJoinGroup, and notifyDataSetChanged redraws the row.
        if (!group.isSendRequest()) {
            String message = String.format(getString(R.string.contact_reqeust), config.getNickname());
            group.setExtra(message);
            group.setIsSendRequest(true);
            groupActions.applyJoinGroup(group , message);
            adapter.notifyDataSetChanged();
        }
    }

    @Receiver(actions = { "me.torrenor.mobilecg_send_contact_request",
            "me.torrenor.mobilecg_new_contact_request_change"}, local = true)
    void contactRequestRefresh() {
        adapter.notifyDataSetInvalidated();
    }

    @Receiver(actions = "me.torrenor.mobilecg_add_friend_success", local = true)
    void acceptReceiver(Intent intent) {
        // The uid from the from extra picks the row that updateAccept changes.
        String uid = intent.getStringExtra("from");
        Utils.debug("acceptReceived "  + uid);
        adapter.updateAccept(uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactRefresh(ContactRefreshAllEvent contactRefreshAll) {
        adapter.notifyDataSetInvalidated();
    }

    @Receiver(actions = { "me.torrenor.mobilecg_new_contact_request_change" }, local = true)
    void newQuestReceiver(Intent intent) {
        contactsActions.getNewContactList();
    }

    @Receiver(actions = "me.torrenor.mobilecg_send_friend_request", local = true)
    void sendNewFriendRequestReceiver(Intent intent) {
        // A dudu_contact extra is matched by its uid; without one, the intent must carry a group
        // extra, which is matched by group id.
        DuduContact contact = (DuduContact) intent.getSerializableExtra("dudu_contact");
        if (contact != null) {
            adapter.updateNewRequestStatus(contact.getDuduUid());
        } else {
            DuduGroup duduGroup = (DuduGroup) intent.getSerializableExtra("group");
            adapter.updateNewRequestStatus(duduGroup.getGroupId());
        }
    }
    @UiThread
    public void processAddContactResp(int code) {
        adapter.notifyDataSetChanged();
    }
}
