/*
 * Shows blacklisted contacts from an in-memory list that addAll, addOne, removeContactById and
 * updateStatus change, each refreshing the view. getView builds or recycles a ContactBlacklistItem
 * for the current ContactListType and passes this adapter as its ItemListener. A row click returns
 * to onClick, which passes that contact to the registered callback.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem;
import me.torrenor.mobilecg.adapter.item.ContactBlacklistItem_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 黑名单列表适配器
 * 
 */
@EBean
public class ContactBlackListAdapter extends BaseAdapter implements ItemListener {

    @RootContext
    Context context;

    private List<DuduContact> datas = new ArrayList<DuduContact>();

    private ContactlistAdapterCallback contactlistAdapterCallback;

    /**
     * Read only when getView builds a new row; recycled rows keep the type they were built with,
     * so set it before rows are first drawn.
     */
    private ContactListType mType;

    @Bean(value = DBHandler.class, invocationHandler = BeanLogger.class)
    IDBHandler dbHandler;

    public interface ContactlistAdapterCallback {
        /**
         * @param duduContact
         */
        void doContactAction(DuduContact duduContact);
    }

    public ContactBlackListAdapter() {

    }

    public void setBlacklistAdapterCallback(ContactlistAdapterCallback blacklistAdapterCallback) {
        this.contactlistAdapterCallback = blacklistAdapterCallback;
    }

    public void setType(ContactListType type) {
        mType = type;
    }

    public void addOne(DuduContact duduContact) {
        datas.add(duduContact);
        notifyDataSetChanged();
    }

    /**
     * Matching uses DuduContact.equals and stops at the first hit; if nothing matches, no refresh
     * happens.
     */
    public void updateStatus(DuduContact duduContact) {
        for (DuduContact contact : datas) {
            if (contact.equals(duduContact)) {
                contact.setPersonType(duduContact.getPersonType());
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The contacts are copied into datas, so later changes to the caller's list do not reach the
     * adapter; a null list throws after datas is already cleared.
     */
    public void addAll(List<DuduContact> contacts) {
        datas.clear();
        datas.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DuduContact getItem(int position) {
        // An out-of-range position such as -1 or getCount() gives null instead of throwing, unlike
        // getView and onClick, which index datas directly.
        return (position >= 0 && position < datas.size()) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids shift when a contact is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContactBlacklistItem contactBlacklistItem;
        if (convertView == null) {
            contactBlacklistItem = ContactBlacklistItem_.build(context, mType);
        } else {
            contactBlacklistItem = (ContactBlacklistItem) convertView;
        }

        contactBlacklistItem.bind(datas.get(position), position, this);
        return contactBlacklistItem;
    }

    /**
     * Reached through the item view, which got this adapter as its listener in getView; with no
     * callback set, the click is only logged.
     */
    @Override
    public void onClick(int position) {
        Utils.debug("debug:item" + position + "click");
        final DuduContact acontact = datas.get(position);
        if (contactlistAdapterCallback != null) {
            contactlistAdapterCallback.doContactAction(acontact);
        }
    }

    @Override
    public void onLongClick(int position) {

    }

    /**
     * 移除一个用户后 直接更新当前的列表
     *
     * @param contactUid
     * @return
     */
    public int removeContactById(String contactUid) {

        // Compares getDuduUid with equals, so a stored contact with a null uid throws. Only the
        // first match is removed, and the remaining count is returned; for example, 3 contacts and
        // a matching uid give 2, letting callers see when the list is empty.
        for (int index = 0; index < datas.size(); index++) {
            DuduContact contact = datas.get(index);
            if (contact.getDuduUid().equals(contactUid)) {
                datas.remove(index);
                notifyDataSetChanged();
                break;
            }
        }
        return datas.size();
    }

}
