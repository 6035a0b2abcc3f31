/*
 * Shows a group's members in a four-column grid, with an add tile for everyone and a remove tile
 * for the group owner. It lets the user open a member, view all members, or add new ones.
 * afterViews must run first: it stores the group and owner flag, wires the adapter and requests a
 * limited member list. getDuduGroupContactsResp fills and sizes the grid. Tapping the add tile
 * requests the full list, whose response hides current members from a multi-select picker; the
 * picked contacts go to groupActions, and addGroupContactResult then closes the progress dialog.
 */
package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.GroupContactRemoveActivity_;
import me.torrenor.mobilecg.activity.GroupContactsActivity_;
import me.torrenor.mobilecg.activity.SelectContactsActivity;
import me.torrenor.mobilecg.activity.SelectContactsActivity_;
import me.torrenor.mobilecg.activity.view.interfaces.ISettingActivity;
import me.torrenor.mobilecg.adapter.GroupContactAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.model.ContactActionItem;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EViewGroup(R.layout.view_group_contact)
public class GroupContactsView extends RelativeLayout implements GroupContactAdapter.ContactActionListener {

    /**
     * Member limit for the preview grid. A non-owner gets 7 members plus the add tile, 8 tiles. An
     * owner asks for 6, so 6 + add + remove is also 8, two full rows of four.
     */
    private static final int MAX_SHOW_NUMBER = 7;

    @Bean
    GroupContactAdapter contactAdapter;
    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @ContextEvent
    ISettingActivity settingActivity;

    @App
    MainApp app;

    @ViewById(R.id.gv_group_contact)
    GridView gvGroupContacts;
    @ViewById(R.id.tv_contacts_more)
    TextView tvContactsMore;

    /**
     * Members from the latest limited response.
     */
    private DuduGroupContact[] groupContacts;
    /**
     * Full member list, set only by getDuduGroupContactsAllResp; getAllContacts returns null until
     * it is set.
     */
    private DuduGroupContact[] groupContactsAll;
    private DuduGroup duduGroup;
    private boolean isOwner;
    /**
     * Total member count from the latest response; it stays 0 until the first response, so the
     * label set in afterViews first shows 0.
     */
    private int groupMemberCount;

    public GroupContactsView(Context context) {
        super(context);
    }

    /**
     * Must be called before refreshViews or any tile click, since those read duduGroup. The
     * adapter gets this view as its action listener before it is attached, so the add and remove
     * tiles can reach doContactAction.
     */
    public void afterViews(DuduGroup duduGroup, boolean isOwner) {
        this.isOwner = isOwner;
        this.duduGroup = duduGroup;
        contactAdapter.setContactActionInterface(this);
        gvGroupContacts.setAdapter(contactAdapter);
        setContactsCount();
        loadGroupContacts();
    }

    private void setContactsCount() {
        String txtStr = getResources().getString(R.string.group_setting_contact_all, groupMemberCount);
        tvContactsMore.setText(txtStr);
    }

    private void loadGroupContacts() {
        // Owners request one member fewer to leave room for the remove tile.
        groupActions.loadGroupContacts(duduGroup.getGroupId(),
                isOwner ? MAX_SHOW_NUMBER - 1 : MAX_SHOW_NUMBER);
    }

    private void loadGroupContactsAll() {
        // Asks for the members with 0 in place of the preview limit; used when the add tile is
        // tapped.
        groupActions.loadGroupContacts(duduGroup.getGroupId(), 0);
    }

    public void refreshViews() {
        loadGroupContacts();
    }

    @UiThread
    @ViewInterfaceMethod
    void getDuduGroupContactsAllResp(DuduGroupContact[] duduGroupContacts, int groupMemCount) {
        // The full list is kept so getAllContacts can build the exclusion array below.
        groupContactsAll = duduGroupContacts;
        SerializableContactsArray serializableContactsArray = new SerializableContactsArray();
        serializableContactsArray.setContactsArray(getAllContacts());

        // The selection listener is set statically on SelectContactsActivity before launch; when
        // the user confirms, the chosen contacts are added and the picker finishes itself.
        SelectContactsActivity.setContactsSelectListener((activity, contacts, contactGroups) -> {
            addGroupMembers(contacts);
            activity.finish();
        });
        // Current members are passed as contactsDontNeedShow so the picker leaves them out;
        // multi-select is on, and the group tab and recent contacts are hidden.
        SelectContactsActivity_ .intent(getContext())
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .title(getContext().getString(R.string.group_add_members))
                .showGroupTab(false).showAllWhenSearchIsEmpty(true).contactRightIcon(-1).contactShowRecent(false)
                .rightBtnTitle(getContext().getString(R.string.register_done))
                .contactsDontNeedShow(serializableContactsArray).isMultiSelect(true).start();
    }

    private void addGroupMembers(List<DuduContact> contacts) {
        // The progress dialog opens before the check. On success it stays open until
        // addGroupContactResult closes it; on empty input it is closed below.
        dialogHandle.showProgressDialog(getContext(), R.string.tip_dialog_waiting);
        if (contacts != null && contacts.size() >= 1) {
            if (contacts != null) {
                DuduContact[] contactArr = contacts.toArray(new DuduContact[contacts.size()]);
                groupActions.addContactsIntoGroup(contactArr, duduGroup);
                // The analytics event name depends on whether the owner added the members, and its
                // value is the number added, e.g. 3 picked contacts log 3.
                String key = isOwner ? "group_setting_add_member_count_owner" : "group_setting_add_member_count";
                analyticsUtils.addEvent(key, null, contactArr.length);
            }
        } else {
            // A null or empty selection sends nothing and toasts need_at_least_one.
            dialogHandle.closeProgressDialog();
            app.toast(R.string.need_at_least_one);
        }
    }

    /**
     * Closes the progress dialog opened by addGroupMembers whatever the status, then maps the
     * status to a toast: 444 shows need_network, 2000 and 4041 show nothing, 4042 shows the size
     * limit with maxContactsInGroup, and any other value shows server_error.
     */
    public void addGroupContactResult(int status, int maxContactsInGroup) {
        dialogHandle.closeProgressDialog();
        switch (status) {
            case 444:
                app.toast(R.string.need_network);
                break;
            case 2000:
            case 4041:
                //do nothing
                break;
            case 4042:
                app.toast(getContext().getString(R.string.create_group_fail_reach_max,
                        maxContactsInGroup));
                break;
            default:
                app.toast(R.string.server_error);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void getDuduGroupContactsResp(DuduGroupContact[] duduGroupContacts, int groupMemCount) {
        // Stores the shown members and total count and refreshes the label. It then builds the
        // tile list: members in order, the add tile (type 1), then the remove tile (type 2) for
        // owners only. A null array still yields the action tiles.
        this.groupContacts = duduGroupContacts;
        this.groupMemberCount = groupMemCount;
        List<Object> items = new ArrayList<>();
        setContactsCount();
        if (duduGroupContacts != null) {
            Collections.addAll(items, duduGroupContacts);
        }
        items.add(new ContactActionItem(1,
                R.drawable.ic_group_contact_add));
        if (isOwner) {
            items.add(new ContactActionItem(2,
                    R.drawable.ic_group_contact_remove));
        }
        // 设置高度
        if (items.size() % 4 == 0) {
            setHeight((int) Math.floor(items.size() / 4));
        } else {
            setHeight((int) Math.floor(items.size() / 4) + 1);
        }
        contactAdapter.setData(items);
    }

    /**
     * Fits the grid to rowNum rows: rowNum tile heights plus rowNum - 1 gaps, e.g. 2 rows give 2 *
     * group_contact_layout_h + 1 * group_contact_vertical_s, with the fraction truncated by the
     * int cast.
     */
    private void setHeight(int rowNum) {
        Resources resource = getResources();
        float height = rowNum * resource.getDimension(R.dimen.group_contact_layout_h) +
                (rowNum - 1) * resource.getDimension(R.dimen.group_contact_vertical_s);
        ViewGroup.LayoutParams params = gvGroupContacts.getLayoutParams();
        params.height = (int) height;
        gvGroupContacts.setLayoutParams(params);
    }

    @Override
    public void doContactAction(boolean isAdd) {
        if (isAdd) {
            loadGroupContactsAll();
        } else {
            Intent i = new Intent(getContext(), GroupContactRemoveActivity_.class);
            i.putExtra("group_id", duduGroup);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        }
    }

    @ItemClick(R.id.gv_group_contact)
    void itemClick(int position) {
        // Casts the context to Activity, so this view must be hosted by one. Only member tiles
        // open a contact page; action tiles are not handled here.
        Utils.autoCloseKeyboard((Activity) getContext(), this);
        Object object = contactAdapter.getItem(position);
        if (object instanceof DuduGroupContact) {
            DuduContact contact = ((DuduGroupContact) object).getContact();
            contactInfoUtils.showContactPage(contact, duduGroup.getGroupId());
        }
    }

    @Click(R.id.tv_contacts_more)
    void showAllContactsClick() {
        // Passes the whole DuduGroup object, not just its id, under "group_id".
        Intent i = new Intent(getContext(), GroupContactsActivity_.class);
        i.putExtra("group_id", duduGroup);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(i);
    }

    /**
     * Maps each entry of the full list to its contact, keeping order; returns null when the full
     * list has not been loaded.
     */
    private DuduContact[] getAllContacts() {
        if (groupContactsAll == null) {
            return null;
        }
        DuduContact[] arrayAll = new DuduContact[groupContactsAll.length];
        int i = 0;
        for (DuduGroupContact groupContact : groupContactsAll) {
            arrayAll[i] = groupContact.getContact();
            i++;
        }
        return arrayAll;
    }
}
