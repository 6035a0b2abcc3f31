/*
 * Backs a list of remote contacts held as DuduContact records matched by uid string. It lets
 * callers add, remove or change the person type of entries, and most changes call
 * notifyDataSetChanged so the list redraws. getView reuses a passed-in row or builds a new
 * RemoteContactslistItem from the context field, binds the contact at that position, and forwards
 * accept clicks to the listener set through setListener.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.RemoteContactslistItem;
import me.torrenor.mobilecg.adapter.item.RemoteContactslistItem_;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RemoteContactsListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Backing list in display order; positions used by getView, getItem and setData index into it.
     * Stored uids must be non-null, since lookups call equals on them.
     */
    private List<DuduContact> datas = new ArrayList<>();

    /**
     * Passed to each row on bind; a change reaches only rows bound afterwards, because no redraw
     * is requested here.
     */
    private boolean showButton = true;
    /**
     * May stay null, in which case accept clicks from rows are dropped.
     */
    private RemoteContactslistItemListener listener;

    public void setListener(RemoteContactslistItemListener l) {
        listener = l;
    }

    /**
     * Appends without any uid check, unlike addOne, so the same uid can end up listed twice.
     */
    public void addAll(List<DuduContact> tmpData) {
        datas.addAll(tmpData);
        notifyDataSetChanged();
    }

    public void removeAll() {
        Utils.debug("RemoteContactsListAdapter removeAll.");
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * For each incoming contact, copies its person type onto every stored contact with the same
     * uid; incoming uids with no match change nothing. notifyDataSetChanged runs on every inner
     * step, matched or not.
     */
    public void updateReqData(DuduContact[] newDatas) {
        for (DuduContact newReqContact : newDatas) {
            for (int i = 0; i < datas.size(); i++) {
                DuduContact contact = datas.get(i);
                if (contact.getDuduUid().equals(newReqContact.getDuduUid())) {
                    contact.setPersonType(newReqContact.getPersonType());
                }
                // Writes the same object back to its slot; the type was already changed in place
                // above.
                datas.set(i, contact);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * New contacts go to the top at index 0; a uid already present is ignored, so repeated adds
     * leave one entry.
     */
    public void addOne(DuduContact contact) {
        if (getDataPosition(contact.getDuduUid()) == -1) {
            datas.add(0, contact);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by uid, not object identity, so any DuduContact with the stored uid removes it; an
     * unknown uid does nothing.
     */
    public void removeOne(DuduContact contact) {
        int removePos = getDataPosition(contact.getDuduUid());
        if (removePos != -1) {
            datas.remove(removePos);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first index whose uid equals duduUid, or -1 when none does or
     * the list is empty.
     */
    private int getDataPosition(String duduUid) {
        int position = -1;
        for (int i = 0; i < datas.size(); i++) {
            DuduContact one = datas.get(i);
            if (one.getDuduUid().equals(duduUid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void setShowButton(boolean isShow) {
        this.showButton = isShow;
    }

    public int getCount() {
        return datas.size();
    }

    /**
     * Out-of-range positions give null instead of throwing, unlike getView and setData, which
     * index the list directly.
     */
    public DuduContact getItem(int position) {
        if (position >= 0 && position < datas.size()) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * Ids are the positions themselves, so they shift when contacts are added at the top or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RemoteContactslistItem contactlistItem;
        if (view == null) {
            contactlistItem = RemoteContactslistItem_.build(context);
        } else {
            // A recycled view must be a row built by this adapter, or the cast fails.
            contactlistItem = (RemoteContactslistItem) view;
        }

        // The wrapper reads listener at click time, so rows bound earlier still reach a listener
        // set later.
        contactlistItem.bind(datas.get(position), position, showButton, new RemoteContactslistItemListener() {
            @Override
            public void onAcceptClick(int position) {
                if (listener != null) {
                    listener.onAcceptClick(position);
                }
            }
        });

        return contactlistItem;
    }

    /**
     * Does not notify, so the list shows the new contact only after some other change redraws it;
     * an out-of-range position throws IndexOutOfBoundsException.
     */
    public void setData(int position, DuduContact contact) {
        datas.set(position, contact);
    }

    // 同意申请
    public void updateAccept(String uid) {
        // Only the first contact with this uid becomes REQUEST_APPROVE; with no match nothing
        // changes and no redraw is requested.
        for (int i = 0; i < datas.size(); i++) {
            DuduContact contact = datas.get(i);
            if (contact.getDuduUid().equals(uid)) {
                contact.setPersonType(ContactType.REQUEST_APPROVE);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
