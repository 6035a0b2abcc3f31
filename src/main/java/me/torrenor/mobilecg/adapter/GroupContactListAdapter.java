/*
 * ListView adapter that shows contacts through GroupContactAdapterItem rows, passing a share flag
 * and itself as the click listener. Row clicks are forwarded to a ContactClickListener with the
 * contact at that position. performContactSelect marks a contact selected or not and restyles its
 * view in place with a scale animation. setData and updateContact are synchronized on the adapter
 * and refresh the whole list.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.GroupContactAdapterItem;
import me.torrenor.mobilecg.adapter.item.GroupContactAdapterItem_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 联系人
 *
 */
@EBean
public class GroupContactListAdapter extends BaseAdapter implements ItemViewListener {

    /**
     * Filled by the generated subclass and used only to animate the selection layout.
     */
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @RootContext
    Context context;

    private List<DuduContact> datas;
    private ContactClickListener mListener = null;

    private boolean isShare;
    /**
     * This replaces the list with a new empty one without notifying. isShare stays false unless
     * init sets it.
     */
    public void init(boolean isShare) {
        datas = new ArrayList<>();
        this.isShare = isShare;
    }

    /**
     * Returns the live list, so callers that change it alter what the adapter shows.
     */
    public List<DuduContact> getData() {
        return datas;
    }

    /**
     * The list is created on first use if init was not called. A null argument throws at addAll
     * after the list has been cleared.
     */
    public synchronized void setData(List<DuduContact> mDatas) {
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        datas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (datas != null) ? datas.size() : 0;
    }

    /**
     * No range check. An invalid position throws from the list.
     */
    @Override
    public DuduContact getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        GroupContactAdapterItem item;
        DuduContact c = getItem(position);

        if (v == null) {
            item = GroupContactAdapterItem_.build(context);
        } else {
            // Only one row type exists, so a recycled view is cast straight to the item class.
            item = (GroupContactAdapterItem) v;
        }

        // Passing this adapter lets the item report clicks back through onClick and onLongClick
        // with its position.
        item.bind(c, position, isShare, this);
        return item;
    }

    public void setContactClickListener(ContactClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(int position, View view) {
        if (mListener != null) {
            mListener.contactActionClick(getItem(position), view);
        }
    }

    @Override
    public void onLongClick(int position, View view) {
    }

    /**
     * 根据选择结果，显示不同Style
     */
    public void performContactSelect(View view, int position, boolean isSelect) {
        // The model's selectStatus becomes 1 or 0, and the given view is restyled directly instead
        // of being refreshed. The view must contain both ids looked up below.
        DuduContact obj = datas.get(position);
        obj.setSelectStatus(isSelect ? 1 : 0);
        ImageView img = (ImageView) view.findViewById(R.id.contact_action_thumb);
        RelativeLayout out = (RelativeLayout) view.findViewById(R.id.contact_action_layout);
        if (isSelect) {
            img.setBackgroundResource(R.drawable.ic_contact_select);
        } else {
            img.setBackgroundResource(R.drawable.ic_check_normal);
        }
        animUtils.scaleButton(out, null);
    }

    public interface ContactClickListener {
        void contactActionClick(Object item, View view);
    }

    /**
     * Scans a copy of the list for an entry with the same duduUid and redraws the whole list once
     * on the first match. The stored object is not replaced, so the redraw shows whatever the
     * existing entry holds.
     */
    public synchronized void updateContact(DuduContact contact) {
        List<Object> datas = new ArrayList<>();
        datas.addAll(this.datas);

        for (Object data : datas) {
            if (data instanceof DuduContact && ((DuduContact) data).getDuduUid().equals(contact.getDuduUid())) {
                this.notifyDataSetChanged();
                break;
            }
        }
    }

}
