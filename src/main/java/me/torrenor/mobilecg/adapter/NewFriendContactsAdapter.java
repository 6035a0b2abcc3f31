/*
 * Shows a mixed list of DuduContact and GroupContactRecord entries as new-friend rows, using
 * ContactBlacklistItem for contacts and NewFriendGroupContctsItem for group records. Rows report
 * taps back through this adapter's ItemListener methods, which pass the position on to the
 * listener given to setListener. Approvals update entries in place: setData(GroupContactRecord)
 * marks matching group records as approved by the same inviter or by another, and
 * updateContactAccept marks a contact approved by its uid.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem;
import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem_;
import me.torrenor.mobilecg.adapter.item.NewFriendGroupContctsItem;
import me.torrenor.mobilecg.adapter.item.NewFriendGroupContctsItem_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NewFriendContactsAdapter extends BaseAdapter implements ItemListener {
    private static final int VIEW_CONTACT = 0;
    private static final int VIEW_GROUP_CONTACT = 1;
    private static int VIEW_TYPE_COUNT = 2;
    private List<Object> datas;
    private ContactListType mType;
    private RemoteContactslistItemListener listener;

    @Override
    public int getItemViewType(int position) {

        Object mObject = datas.get(position);

        // Any element that is not a DuduContact is drawn as a group-record row and is cast to
        // GroupContactRecord in getView.
        return (mObject instanceof DuduContact) ? VIEW_CONTACT : VIEW_GROUP_CONTACT;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @RootContext
    Context context;

    {
        // Runs at construction, before the context is injected, so every method finds a non-null
        // list.
        datas = new ArrayList<>();
    }

    public void setListener(RemoteContactslistItemListener listener) {
        this.listener = listener;
    }

    public void setContactType(ContactListType contactType) {
        this.mType = contactType;
    }

    /**
     * Replaces the whole list rather than appending to it; an empty argument clears it.
     */
    public void addAll(List<Object> contacts) {
        this.datas.clear();
        this.datas.addAll(contacts);
        notifyDataSetChanged();
    }

    public void removeAll() {
        Utils.debug("RemoteContactsListAdapter removeAll.");
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int pos) {
        // An out-of-range position gives null instead of throwing.
        return (pos >= 0 && pos < datas.size()) ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        int type = getItemViewType(pos);
        switch (type) {
            case VIEW_CONTACT:

                DuduContact contact = (DuduContact) datas.get(pos);

                ContactBlacklistItem item;
                if (view == null) {
                    // Contact rows are built in NEW_FRIEND mode.
                    item = ContactBlacklistItem_.build(context, ContactListType.NEW_FRIEND);
                    view = item;
                } else {
                    item = (ContactBlacklistItem) view;
                }

                // The adapter passes itself as the row's listener, so taps come back to onClick
                // below.
                item.bind(contact, pos, this);
                break;
            case VIEW_GROUP_CONTACT:

                GroupContactRecord groupContact = (GroupContactRecord) datas.get(pos);

                NewFriendGroupContctsItem newFriendContactsItem;

                if (view == null) {
                    newFriendContactsItem = NewFriendGroupContctsItem_.build(context);
                } else {
                    newFriendContactsItem = (NewFriendGroupContctsItem) view;
                }

                newFriendContactsItem.bind(groupContact, pos, this);

                view = newFriendContactsItem;
                break;
        }

        return view;
    }

    /**
     * Puts a contact at the given position without refreshing the list.
     */
    public void setData(int pos, DuduContact contact) {
        datas.set(pos, contact);
    }

    /**
     * Updates each group record that equals the argument by GroupContactRecord.equals. If the
     * inviters match, the record becomes REQUEST_APPROVE. Otherwise it becomes
     * REQUEST_APPROVE_BY_OTHER, unless it is already REQUEST_APPROVE, so an approval is never
     * downgraded. The list refreshes only if at least one record matched.
     */
    public void setData(GroupContactRecord contact) {

        boolean isFind = false;

        for (int i = 0; i < datas.size(); i++) {

            Object obj = datas.get(i);
            if (obj instanceof GroupContactRecord) {
                GroupContactRecord groupContactRecord = (GroupContactRecord) obj;

                if (groupContactRecord.equals(contact)) {

                    if (isInviterEquals(groupContactRecord, contact)) {
                        groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE);
                    } else {

                        if (groupContactRecord.getContactType() != GroupContactType.REQUEST_APPROVE) {
                            groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE_BY_OTHER);
                        }
                    }
                    isFind = true;
                }
            }
        }
        if (isFind) {
            notifyDataSetChanged();
        }
    }

    /**
     * Treats null and empty inviters alike: empty against null gives true, and empty against a
     * name gives false. In any other case the two strings must match exactly.
     */
    private boolean isInviterEquals(GroupContactRecord groupContactRecord, GroupContactRecord destGroupContactRecord) {

        String srcInviter = groupContactRecord.getInviter();
        String destInviter = destGroupContactRecord.getInviter();

        return TextUtils.isEmpty(srcInviter) ? TextUtils.isEmpty(destInviter) : srcInviter.equals(destInviter);
    }

    /**
     * Marks only the first contact whose uid matches and stops there. With no match, the list is
     * left unchanged and is not refreshed.
     */
    public void updateContactAccept(String uid) {
        for (int i = 0; i < datas.size(); i++) {
            Object obj = datas.get(i);
            if (obj instanceof DuduContact) {
                DuduContact contact = (DuduContact) obj;
                if (contact.getDuduUid().equals(uid)) {
                    contact.setPersonType(ContactType.REQUEST_APPROVE);
                    notifyDataSetChanged();
                    Utils.debugFormat("NewFriend debug updateContactAccept notified, uuid is %s", uid);
                    break;
                }
            }
        }
    }

    /**
     * Passes the tapped row's position to the listener; taps are ignored while no listener is set.
     */
    @Override
    public void onClick(int position) {
        Utils.debug("debug:item" + position + "click");
        if (listener != null) {
            listener.onAcceptClick(position);
        }
    }

    @Override
    public void onLongClick(int position) {
    }

    public interface AddFriendRequestListener {
        public void sendFriendRequest(int contactUid);
    }
}
