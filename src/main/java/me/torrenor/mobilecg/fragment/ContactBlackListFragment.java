/*
 * Shows one list of contacts, either blocked contacts or new friend requests, chosen by a type
 * that must be set before the views are built. Contacts are pushed in through setContactsData, and
 * a null or empty list swaps in an empty view whose texts depend on the type. Row taps and the
 * adapter's action callback either open detail or chat screens through the context event object,
 * or start an unblock or accept request through the contacts actions while a cancelable progress
 * dialog shows. The results arrive on the UI thread in the two response methods, which close that
 * dialog and update the adapter.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.adapter.ContactBlackListAdapter;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_contact_blacklist)
public class ContactBlackListFragment extends BaseFragment implements
        ContactBlackListAdapter.ContactlistAdapterCallback {

    @ContextEvent
    INewContactEvent newContactEvent;

    /**
     * Shared between doContactAction, which opens it, and the two response methods, which close it
     * through closeDialog.
     */
    private ProgressDialog pDialog;

    @ViewById(R.id.lv_contacts)
    XListView contanctsBlacklist;

    @ViewById(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @ViewById(R.id.tv_empty_tips)
    TextView tvEmptyTips;

    @ViewById(R.id.empty_txt_hint)
    TextView emptyTxtHint;

    @Bean
    ContactBlackListAdapter adapter;

    @Pref
    UserInfoSP_ userInfoSP;

    @Bean(invocationHandler = BeanLogger.class, value = DBHandler.class)
    IDBHandler dbHandler;

    @App
    MainApp mApp;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    /**
     * Must be set with setType before afterViews runs, since it is handed to the adapter there and
     * switched on in showEmptyView, where a null enum would throw NullPointerException.
     */
    private ContactListType type;

    @AfterViews
    void afterViews() {
        adapter.setBlacklistAdapterCallback(this);
        adapter.setType(type);

        // Pull refresh and pull load are both switched off, so the list only changes through
        // setContactsData and the response methods.
        contanctsBlacklist.hideHeadText();
        contanctsBlacklist.setPullRefreshEnable(false);
        contanctsBlacklist.setPullLoadEnable(false);

        contanctsBlacklist.setAdapter(adapter, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setContactsData(List<DuduContact> list) {
        // 加载显示到页面中
        if (list != null && list.size() > 0) {
            // The list and the empty layout are always toggled as a pair, so exactly one of them
            // is visible.
            emptyLayout.setVisibility(View.GONE);
            contanctsBlacklist.setVisibility(View.VISIBLE);
            adapter.addAll(list);
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        contanctsBlacklist.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Any other list type leaves the two empty texts unchanged.
        switch (type) {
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

    @ItemClick(R.id.lv_contacts)
    public void itemClick(int position) {
        // the list's header takes position 0
        DuduContact item = adapter.getItem(position -1);
        // Taps on contacts whose setting marks them as blocked do nothing. Pending or read
        // requests open the contact detail, approved requests open chat with false, and every
        // other contact opens chat with true.
        if (item != null && !SettingType.isBlack(item.getSetting())){
            if (item.getPersonType() == ContactType.NEW_REQUEST
                    || item.getPersonType() == ContactType.REQUEST_READ) {
                newContactEvent.goToContactDetail(item);
            } else if (item.getPersonType() == ContactType.REQUEST_APPROVE){
                newContactEvent.goToChatActivity(item.getDuduUid(), false);
            } else {
                newContactEvent.goToChatActivity(item.getDuduUid(), true);
            }
        }
    }

    @Override
    public void doContactAction(DuduContact bean) {
        // The last argument 1 is the fromType value that setContactBlackResultResp checks before
        // it acts on a result.
        if (type == ContactListType.BLACK_LIST) {
            // handle the unblock action in the contacts
            contactsActions.setContactBlack(bean, userInfoSP.uid().get(), false, 1);
            // Processing...
            pDialog = ProgressDialog.show(getActivity(), null, getString(R.string.tip_dialog_waiting));
            // Because the dialog is cancelable, the user may dismiss it before the result arrives,
            // which is why closeDialog checks isShowing.
            pDialog.setCancelable(true);
        } else if (type == ContactListType.NEW_FRIEND) {
            // Contacts already approved fall to the else branch and go straight to chat without a
            // request.
            if (bean.getPersonType() == ContactType.NEW_REQUEST
                    || bean.getPersonType() == ContactType.REQUEST_READ) {

                // add the friend
                contactsActions.acceptRequest(bean, this.getClass().getName());
                //processing
                pDialog = ProgressDialog.show(getActivity(), null, getString(R.string.tip_dialog_waiting));
                pDialog.setCancelable(true);
            } else {
                // already added
                newContactEvent.goToChatActivity(bean.getDuduUid(), false);
            }
        }
    }

    /**
     * <p>Accept the contact result</p>
     */
    @UiThread
    @ViewInterfaceMethod
    public void processAcceptContactResp(int status, DuduContact contact, String className){
        // The dialog is closed before the class-name check, so a reply tagged for another class
        // still dismisses it.
        closeDialog();
        // Only replies carrying this class's name, which was passed to acceptRequest, update this
        // list.
        if (this.getClass().getName().equals(className)){
            // On status 2000 the contact becomes REQUEST_APPROVE, so a later action or tap on it
            // opens chat instead of sending another accept.
            if (status == 2000){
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
    public void setContactBlackResultResp(DuduContact contact, boolean isSucc, boolean isBlack, int fromType){
        closeDialog();
        // Results with any other fromType are ignored, apart from closing the dialog.
        if (fromType == 1){
            if (isSucc) {

                int size = adapter.removeContactById(contact.getDuduUid());
                // When the adapter reports 0 contacts left after the removal, the empty view
                // replaces the list.
                if (size == 0){
                    showEmptyView();
                }
            } else {
                mApp.toast(R.string.accept_fail);
            }
        }
    }

    public void setType(ContactListType type) {
        this.type = type;
    }

    private void closeDialog() {
        // pDialog is null when no action was started or the dialog was already closed, so repeated
        // calls do nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
