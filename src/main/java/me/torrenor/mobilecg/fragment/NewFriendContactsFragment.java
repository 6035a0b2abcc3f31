/*
 * Shows the list of incoming friend requests and group join records and lets the user accept them
 * or open a contact page or chat. It also keeps the rows in step with server replies and local
 * broadcasts. Rows reach one adapter through addContactsToList, and each is either a DuduContact
 * or a GroupContactRecord; every click path tells the two apart with instanceof. Accepting a
 * personal request is a chain: saveNickname may first ask for a remark nickname update, its reply
 * updateContactRemarkNicknameResp calls doContactAccept, and the accept reply lands in
 * processAcceptContactResp. The contact and position fields carry one request across these
 * asynchronous steps, while group accepts go through groupActions and return in
 * approveGroupContactResult.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.AcceptGroupRequestActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.adapter.NewFriendContactsAdapter;
import me.torrenor.mobilecg.adapter.ThirdPartyMayknowAdapter;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_contact_listview)
public class NewFriendContactsFragment extends BaseFragment {
    @ViewById(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @ViewById(R.id.tv_empty_tips)
    TextView mViewEmpty;

    @ViewById(R.id.empty_txt_hint)
    TextView mViewEmptyHint;

    @ViewById(R.id.lv_contacts)
    XListView mContanctslist;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @App
    MainApp mApp;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean
    NewFriendContactsAdapter adapter;

    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    /**
     * Callbacks on the hosting activity, used to open a chat and to reload the request list.
     */
    @ContextEvent
    INewContactEvent newContactEvent;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Passed with a contact to contactsActions.getDefaultNickName when working out the nickname to
     * save before an accept.
     */
    @StringRes(R.string.contact_reqeust)
    String defaultNic;

    ThirdPartyMayknowAdapter thirdpartyAdapter = new ThirdPartyMayknowAdapter();

    /**
     * Adapter index of the personal request being accepted; it stays -1 until saveNickname stores
     * one, and processAcceptContactResp writes the updated contact back at this index.
     */
    private int position = -1;

    /**
     * The personal request being accepted, kept so the nickname reply can go on to accept the same
     * contact.
     */
    private DuduContact contact;

    @Bean(LocalMessageUtils.class)
    ILocalMesssageUtils localMesssageUtils;

    @Bean(GroupActions.class)
    IGroupActions groupActions;


    /**
     * Runs once the views are bound. The empty tips are shown first, so the screen is not blank
     * before addContactsToList supplies rows.
     */
    @AfterViews()
    void afterViews() {
        notifyUtils.cancelNotificationHistory();

        showOrHideEmptyTips(true);

        adapter.setListener(contactActionListener);
        adapter.setContactType(ContactListType.NEW_FRIEND);

        mContanctslist.hideHeadText();
        // Pull refresh and every load-more mode are turned off, so the list changes only through
        // addContactsToList, the broadcast receivers and the accept replies.
        mContanctslist.setPullRefreshEnable(false);
        mContanctslist.setClickLoadMore(false);
        mContanctslist.setPullLoadEnable(false);
        mContanctslist.setAdapter(adapter, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @ItemClick(R.id.lv_contacts)
    void contactListItemClick(int position) {
        // The click position is one ahead of the adapter index, so a tap reported at position 1
        // reads adapter item 0. Null items and items of any other type are ignored.
        Object obj = adapter.getItem(position - 1);
        if (obj != null) {
            if (obj instanceof DuduContact) {
                processContactItemClick((DuduContact) obj);
            } else if (obj instanceof GroupContactRecord) {
                processGroupContactItemClick((GroupContactRecord) obj);
            }
        }
    }

    /**
     * Handles the accept button on a row. Unlike the row click, the position here is used directly
     * as the adapter index.
     */
    private RemoteContactslistItemListener contactActionListener = new RemoteContactslistItemListener() {
        @Override
        public void onAcceptClick(final int position) {//click accept
            // Repeated fast taps are dropped, so one tap cannot start two accepts.
            if (!Utils.isFastDoubleClick()) {
                Object obj = adapter.getItem(position);
                if (obj instanceof DuduContact) {
                    DuduContact contact = (DuduContact) obj;
                    // A contact that is already approved opens like a row click, and any other
                    // state starts the nickname-then-accept chain.
                    if (contact.getPersonType() == ContactType.REQUEST_APPROVE) {
                        processContactItemClick(contact);
                    } else {
                        saveNickname(contact, position);
                    }
                } else {
                    // Any item that is not a DuduContact is cast to GroupContactRecord.
                    GroupContactRecord groupContact = (GroupContactRecord) obj;
                    if (groupContact.getContactType() == GroupContactType.REQUEST_APPROVE_BY_OTHER) {
                        // A request approved by another member is settled here without
                        // groupActions. The record is stored through dbHandler, the row is
                        // switched to REQUEST_APPROVE, and a group system message is sent for that
                        // contact.
                        dbHandler.approvedApplyRecord(groupContact);
                        groupContact.setContactType(GroupContactType.REQUEST_APPROVE);
                        adapter.notifyDataSetChanged();

                        DuduGroup duduGroup = dbHandler.getDuduGroup(groupContact.getGroupId());
                        localMesssageUtils.sendGroupSystemMessage(duduGroup, groupContact.getContact());
                    } else if (groupContact.getContactType() == GroupContactType.REQUEST_APPROVE) {
                        processGroupContactItemClick(groupContact);
                    } else {
                        // Other states go to groupActions, and the progress dialog stays open
                        // until approveGroupContactResult closes it.
                        dialogHandle.showProgressDialog(getActivity(), R.string.tip_dialog_waiting);
                        groupActions.approveGroupContact(groupContact.getGroupId(), groupContact);
                    }
                }
            }
        }
    };

    /**
     * Reply to contactsActions.acceptRequest. The dialog closes for every reply, but the row
     * changes only when className matches the name doContactAccept sent, so replies meant for
     * other screens are ignored.
     */
    @UiThread
    @ViewInterfaceMethod
    public void processAcceptContactResp(int status, DuduContact contact, String className) {
        Utils.debugFormat("NewFriend Debug processAcceptContactResp contact is %s,status is %s, className is %s", contact.getDuduUid(), status, className);
        dialogHandle.closeProgressDialog();
        if (getClass().getName().equals(className)) {//for my current class.
            // On 2000 the contact becomes REQUEST_APPROVE and replaces the row at the stored
            // position. Any other status only shows the failure toast.
            if (status == 2000) {
                mApp.toast(R.string.contact_item_action_added);
                contact.setPersonType(ContactType.REQUEST_APPROVE);
                adapter.setData(position, contact);
                adapter.notifyDataSetChanged();
            } else {
                mApp.toast(R.string.accept_contact_failed);
            }
        }
    }

    /**
     * Requests not yet approved (NEW_REQUEST, REQUEST_READ) and GROUP contacts open the contact
     * page; every other type opens a chat with the contact's uid.
     */
    private void processContactItemClick(DuduContact contact) {
        if (contact.getPersonType() == ContactType.NEW_REQUEST || contact.getPersonType() == ContactType.REQUEST_READ || contact.getPersonType() == ContactType.GROUP) {
            contactInfoUtils.showContactPage(contact);
        } else if (contact.getPersonType() == ContactType.REQUEST_APPROVE) {
            newContactEvent.goToChatActivity(contact.getDuduUid(), false);
        } else {
            newContactEvent.goToChatActivity(contact.getDuduUid(), false);
        }
    }

    private void processGroupContactItemClick(GroupContactRecord groupContactRecord) {
        // Pending group records, including ones approved by another member, open
        // AcceptGroupRequestActivity_ with the record as the "group_contact" extra. All other
        // records open the group chat.
        if (groupContactRecord.getContactType() == GroupContactType.NEW_REQUEST || groupContactRecord.getContactType() == GroupContactType.REQUEST_READ || groupContactRecord.getContactType() == GroupContactType.REQUEST_APPROVE_BY_OTHER) {
            Intent intent = new Intent(mApp, AcceptGroupRequestActivity_.class);
            intent.putExtra("group_contact", groupContactRecord);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context mApp rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(intent);
        } else {
            // open the group chat
            DuduGroup duduGroup = dbHandler.getDuduGroup(groupContactRecord.getGroupId());
            Intent intent = new Intent(mApp, MainActivity_.class);
            // The group is passed both by id and as the whole entity, with chat_type set to
            // group_chat.
            intent.putExtra("from", duduGroup.getGroupId());
            intent.putExtra("from_entity", duduGroup);
            intent.putExtra("chat_type", "group_chat");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            mApp.startActivity(intent);
        }
    }

    /**
     * Appends to whatever the adapter already holds. Nothing happens while the fragment has no
     * activity or when list is null.
     */
    public void addContactsToList(List<Object> list) {
        if (getActivity() != null && list != null) {
            for (Object object : list) {
                Utils.debugFormat("NewFriend Debug one of list data is %s", object);
            }

            // The tips are hidden before adding and shown again if the adapter is still empty. For
            // example, an empty list given to an empty adapter leaves count 0, so the tips stay
            // visible.
            showOrHideEmptyTips(false);

            adapter.addAll(list);
            if (adapter.getCount() == 0) {
                showOrHideEmptyTips(true);
            }
        }
    }

    /**
     * The list and the empty layout are always set to opposite visibility, so exactly one of them
     * shows. The tip texts are reset on every call.
     */
    private void showOrHideEmptyTips(boolean show) {
        mContanctslist.setVisibility(show ? View.GONE : View.VISIBLE);
        mViewEmpty.setText(getString(R.string.empty_list_invite));
        mViewEmptyHint.setText(getString(R.string.empty_tip_invite));
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reply to groupActions.approveGroupContact. Unlike the personal accept, adapter.setData takes
     * the record itself and uses no stored position.
     */
    @UiThread
    @ViewInterfaceMethod
    public void approveGroupContactResult(GroupContactRecord groupContactRecord, String groupId, int status, int maxContactsInGroup) {
        dialogHandle.closeProgressDialog();
        switch (status) {
            case 2000:
                mApp.toast(R.string.contact_item_action_added);
                groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE);

                adapter.setData(groupContactRecord);
                adapter.notifyDataSetChanged();
                break;
            case 4042:
                //已达到最大值，不能创建
                mApp.toast(getString(R.string.create_group_fail_reach_max, maxContactsInGroup));
                break;
            // The record is treated like a success for the row: it moves to REQUEST_APPROVE after
            // a local reminder is sent for the contact.
            case 4043:
                //已经在群里了
                localMesssageUtils.sendAlreadyInGroupReminder(groupContactRecord.getContact());
                groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE);
                adapter.setData(groupContactRecord);
                adapter.notifyDataSetChanged();
                break;
            case 444:
                mApp.toast(R.string.need_network);
                break;
            // Any status not listed above, including unknown server codes, shows the generic
            // server error toast.
            default:
                mApp.toast(R.string.server_error);
                break;
        }
    }

    /**
     * Either local broadcast empties the adapter and asks the activity to refill it through
     * newContactEvent.updateNewContacts.
     */
    @Receiver(actions = { "me.torrenor.mobilecg_send_contact_request", "me.torrenor.mobilecg_new_contact_request_change" }, local = true)
    void contactRequestRefresh() {
        adapter.removeAll();
        newContactEvent.updateNewContacts();
        adapter.notifyDataSetChanged();
    }

    @Receiver(actions = "me.torrenor.mobilecg_add_friend_success", local = true)
    void acceptReceiver(Intent intent) {
        // The "from" extra holds the uid of the contact just added, and the adapter marks that
        // contact's row as accepted.
        final String uid = intent.getStringExtra("from");
        Utils.debugFormat("NewFriend debug acceptReceiver, uuid is %s", uid);
        adapter.updateContactAccept(uid);
    }

    /**
     * Stores the contact and its position first, so the later asynchronous replies can continue
     * with them. If the shown name already equals the default nickname, the update is skipped and
     * the accept is sent at once; otherwise the accept waits for updateContactRemarkNicknameResp.
     * The progress dialog opened here is closed in processAcceptContactResp.
     */
    private void saveNickname(DuduContact duduContact, int position) {
        if (duduContact != null) {
            contact = duduContact;
            this.position = position;
            String defaultNickName = contactsActions.getDefaultNickName(duduContact, defaultNic);
            dialogHandle.showProgressDialog(getContext(), R.string.tip_dialog_waiting, false);
            if (!duduContact.getShowName().equals(defaultNickName)) {
                contactsActions.updateContactRemarkNickname(duduContact.getDuduUid(), defaultNickName);
            } else {
                doContactAccept(duduContact, position);
            }
        }
    }

    /**
     * Sends this class's name with the request, so that processAcceptContactResp can recognise its
     * own reply.
     */
    private void doContactAccept(DuduContact contact, int position) {
        contactsActions.acceptRequest(contact, getClass().getName());
    }

    /**
     * Runs after the nickname update and goes on to the accept whatever isSucc holds. It first
     * stores the same default nickname locally and sends the refresh and nickname-change events.
     */
    @UiThread
    @ViewInterfaceMethod
    public void updateContactRemarkNicknameResp(boolean isSucc) {
        contact.setRemarkNickName(contactsActions.getDefaultNickName(contact, defaultNic));
        eventSender.sendContactRefreshAllEvent();
        eventSender.sendNicknameModifyEvent();
        doContactAccept(contact, position);
    }
}
