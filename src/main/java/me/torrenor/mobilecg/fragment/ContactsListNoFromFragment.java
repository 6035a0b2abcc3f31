/*
 * Shows a list of contacts in one of several modes (blacklist, new friend requests or search
 * results) and routes taps and row actions by mode. The list passed to addContacts is held until
 * the views exist, and then afterViews hands it to the adapter. Row buttons call doContactAction,
 * which starts a remote action and shows a waiting dialog. The matching *Resp method closes that
 * dialog and updates the adapter. Broadcast receivers and an EventBus subscription refresh or
 * reload the adapter when contact requests change elsewhere.
 */
package me.torrenor.mobilecg.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.adapter.ContactsListNoFromAdapter;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.SettingType;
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
import me.torrenor.mobilecg.listener.ContactlistAdapterCallback;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.XListView;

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
 * The fragment registers itself with the adapter as its ContactlistAdapterCallback, so
 * doContactAction is reached from buttons inside list rows, while itemClick handles taps on whole
 * rows.
 */
@EFragment(R.layout.fragment_contact_listview)
public class ContactsListNoFromFragment extends BaseFragment implements
        ContactlistAdapterCallback {
    @App
    MainApp mApp;
    @ViewById(R.id.lv_contacts)
    XListView contanctsBlacklist;
    @Bean
    ContactsListNoFromAdapter adapter;
    @FragmentArg("contact_list_type")
    ContactListType mType;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;
    @ContextEvent
    INewContactEvent newContactEvent;
    @ViewById(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @ViewById(R.id.tv_empty_tips)
    TextView tvEmptyTips;
    @ViewById(R.id.empty_txt_hint)
    TextView emptyTxtHint;

    /**
     * This field is read only once, in afterViews, so a list passed to addContacts after the views
     * are built is never shown.
     */
    private List<DuduContact> mList;
    private boolean isRepeating = true;

    private ProgressDialog pDialog;

    @AfterViews
    void afterViews() {
        adapter.setBlacklistAdapterCallback(this);
        adapter.setType(mType);
        // If addContacts was never called, mList is null here and the empty layout is shown
        // instead of the list.
        setContactsData(mList);
        contanctsBlacklist.hideHeadText();
        contanctsBlacklist.setPullRefreshEnable(false);
        contanctsBlacklist.setPullLoadEnable(false);
        // Pull-to-refresh and load-more are both turned off above, so the list only changes
        // through this fragment's own methods and events.
        contanctsBlacklist.setAdapter(adapter, false);
        showEmptyViewText();
        // Registration comes last so no ContactRefreshAllEvent reaches the adapter before it is
        // fully set up; onDestroyView balances it with unregister.
        eventSender.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this call the event sender would keep delivering events to a fragment whose
        // views are gone.
        eventSender.unregister(this);
    }

    public void setContactsData(List<DuduContact> list) {
        // Both null and an empty list show the empty layout and leave the adapter untouched.
        if (list != null && list.size() > 0) {
            showEmptyView(false);
            adapter.addAll(list);
        } else {
            showEmptyView(true);
        }
    }

    public void addOneContact(DuduContact data) {
        adapter.addOne(data);
        // The visibility is recomputed from the adapter count, so the first added contact hides
        // the empty layout.
        showEmptyView(adapter.getCount() == 0);
    }

    // only remove local data
    public void removeOneContact(DuduContact data) {
        adapter.removeOne(data);
        // Removing the last row, so that the count becomes 0, swaps the list for the empty layout.
        showEmptyView(adapter.getCount() == 0);
    }

    public void addContacts(List<DuduContact> list,
                            List<DuduGroup> groupList) {
        // The groupList argument is ignored; only the contact list is kept for afterViews.
        mList = null;
        mList = list;
    }

    @UiThread
    @ViewInterfaceMethod
    public void getNewContactResp(DuduContact[] contacts) {
        // A null array is ignored, so the existing request rows stay as they are.
        if (contacts != null) {
            adapter.updateReqData(contacts);
        }
    }

    /***
     * 用于联系人列表点击事件
     *
     * @param argument
     */
    @ItemClick(R.id.lv_contacts)
    public void itemClick(int argument) {
        // The clicked position is shifted down by one, so list row 1 maps to adapter item 0,
        // because the list treats its first row as not being a contact.
        DuduContact contact = adapter.getItem(argument - 1);
        if (contact == null) {
            return;
        }
        if (mType == null) {
            return;
        }
        // A blacklisted contact opens the copy stored in the database when one exists. Otherwise
        // it falls through to the mode and type rules below.
        if (SettingType.isBlack(contact.getSetting())) {
            DuduContact duduContact = dbHandler.getDuduContact(contact.getDuduUid());
            if (duduContact != null) {
                contactInfoUtils.showContactPage(duduContact);
                return;
            }
        }
        // In search mode every row opens the contact page, whatever its person type.
        if (mType == ContactListType.FIND_SEARCH) {
            contactInfoUtils.showContactPage(contact);
            return;
        }
        // Contacts with no person type, or with a pending or read request, open the contact page.
        // Every other type, including an approved request, opens the chat screen directly.
        if (contact.getPersonType() == null) {
            contactInfoUtils.showContactPage(contact);
        } else if (contact.getPersonType() == ContactType.NEW_REQUEST ||
                contact.getPersonType() == ContactType.REQUEST_READ) {
            contactInfoUtils.showContactPage(contact);
        } else if (contact.getPersonType() == ContactType.REQUEST_APPROVE) {
            // 直接跳到聊天页
            newContactEvent.goToChatActivity(contact.getDuduUid(), false);
        } else {
            newContactEvent.goToChatActivity(contact.getDuduUid(), false);
        }
    }

    @Override
    public void doContactAction(DuduContact contact) {
        // The network check comes before the type check, so with no network the toast appears even
        // when mType is null.
        if (!network.isNetworkAvailable()) {
            mApp.toast(R.string.need_network);
            return;
        }
        if (mType == null) {
            return;
        }
        if (mType == ContactListType.BLACK_LIST) {
            // The final argument 1 is the value that setContactBlackResultResp checks for in
            // "from". Only replies carrying it close the dialog and remove the row.
            contactsActions.setContactBlack(contact, config.getUid(), false, 1);
            pDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.tip_dialog_waiting));
            pDialog.setCancelable(true);
        } else if (mType == ContactListType.NEW_FRIEND) {
            if (contact.getPersonType() == ContactType.NEW_REQUEST ||
                    contact.getPersonType() == ContactType.REQUEST_READ) {
                // The runtime class name is sent as a tag, and processAcceptContactResp compares
                // it against the same getClass().getName(), so only this fragment type reacts to
                // the reply.
                contactsActions.acceptRequest(contact, getClass().getName());
                pDialog = ProgressDialog.show(getActivity(), null,
                        getString(R.string.tip_dialog_waiting));
                pDialog.setCancelable(true);
            } else {
                // 直接跳到聊天页
                newContactEvent.goToChatActivity(contact.getDuduUid(), false);
            }
        } else if (mType == ContactListType.FIND_SEARCH) {
            // Search mode sends the request without a waiting dialog, so no reply here calls
            // closeDialog for it.
            sendFriendRequest(contact);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void processAcceptContactResp(int status, DuduContact contact, String className) {
        closeDialog();
        // The dialog is closed before the class check, so a reply aimed at another screen still
        // dismisses this fragment's waiting dialog.
        if (getClass().getName().equals(className)) {
            // Only status 2000 counts as success. The contact is then marked REQUEST_APPROVE, so
            // its next tap opens the chat instead of the contact page.
            if (status == 2000) {
                mApp.toast(R.string.contact_item_action_added);
                contact.setPersonType(ContactType.REQUEST_APPROVE);
                adapter.updateStatus(contact);
            } else {
                mApp.toast(R.string.accept_contact_failed);
            }
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void setContactBlackResultResp(DuduContact contact,
                                          boolean isResult, boolean isBlack, int from) {
        closeDialog();
        // Replies with any "from" other than 1 only close the dialog and leave the list unchanged.
        if (from == 1) {
            if (isResult) { // 取消成功
                // The adapter returns the remaining row count, so removing the last blacklisted
                // contact shows the empty layout.
                int lenth = adapter.removeContactById(contact.getDuduUid());
                showEmptyView(lenth == 0);
            } else {
                mApp.toast(R.string.accept_fail);
            }
        }
    }

    public void setType(ContactListType type) {
        mType = type;
    }

    private void closeDialog() {
        // pDialog is cancelable, so the user may already have dismissed it. In that case isShowing
        // is false and nothing is done.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    private void sendFriendRequest(DuduContact contact) {
        // The request text is the contact_reqeust string formatted with the user's own nickname.
        // It is stored on the contact and also sent with the request.
        String msg = String.format(getString(R.string.contact_reqeust),
                config.getNickname());
        contact.setExtra(msg);
        contactsActions.addContact(contact, msg, contact.isMatchById());
    }

    private void showEmptyView(boolean show) {
        // The list and the empty layout are always toggled together, so exactly one of them is
        // visible.
        contanctsBlacklist.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showEmptyViewText() {
        // Only BLACK_LIST and NEW_FRIEND set texts. Any other mode, or a null mode, keeps whatever
        // text the layout holds.
        if (mType != null) {
            switch (mType) {
                case BLACK_LIST:
                    tvEmptyTips.setText(getString(R.string.empty_list_block));
                    emptyTxtHint.setText(getString(R.string.empty_tip_block));
                    break;
                case NEW_FRIEND:
                    tvEmptyTips.setText(getString(R.string.empty_list_invite));
                    emptyTxtHint.setText(getString(R.string.empty_tip_invite));
                    break;
            }
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_add_friend_success", local = true)
    void acceptReceiver(Intent data) {
        // The "from" extra is passed as-is, so a broadcast without it hands null to the adapter.
        String uid = data.getStringExtra("from");
        Utils.debug("acceptReceived " + uid);
        adapter.updateAccept(uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactRefresh(ContactRefreshAllEvent event) {
        // Invalidating, rather than just notifying a change, makes the list rebuild all its rows
        // from the adapter.
        adapter.notifyDataSetInvalidated();
    }

    @Receiver(actions = { "me.torrenor.mobilecg_send_contact_request",
            "me.torrenor.mobilecg_new_contact_request_change" }, local = true)
    void contactRequestRefresh() {
        adapter.notifyDataSetInvalidated();
    }

    @Receiver(actions = "me.torrenor.mobilecg_new_contact_request_change", local = true)
    void newQuestReceiver(Intent data) {
        // This action is also in contactRequestRefresh's filter, so one broadcast both invalidates
        // the list and asks for a fresh request list, which arrives through getNewContactResp.
        contactsActions.getNewContactList();
    }
}
