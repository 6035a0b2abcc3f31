/*
 * Shows a mixed list of letter headers, contacts (a DuduContact, or a TotalContact wrapping one),
 * String separators and DuduGroup rows. getItemViewType maps each element's runtime class to a
 * view type, and getView builds or reuses the matching item view. Contact rows are styled from the
 * flags the setters store, so those setters must run before the list draws. Letter headers are
 * pinned and disabled for taps. The list is null until init or setData runs; getCount reports 0
 * then, but addData, addDatas, clear and getItem need the list set. Contact rows get this adapter
 * as their listener, so their clicks come back through onClick and go to the ContactClickListener.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.ContactAdapterItem;
import me.torrenor.mobilecg.adapter.item.ContactAdapterItem_;
import me.torrenor.mobilecg.adapter.item.ItemIndicator;
import me.torrenor.mobilecg.adapter.item.ItemIndicator_;
import me.torrenor.mobilecg.adapter.item.MyGroupsViewItem;
import me.torrenor.mobilecg.adapter.item.MyGroupsViewItem_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.TotalContact;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.views.ContactSpliter;
import me.torrenor.mobilecg.views.ContactSpliter_;
import me.torrenor.mobilecg.views.PinnedSectionListView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ContactListAdapter extends BaseAdapter implements
        ItemViewListener, PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Type ids 0 to 4 must stay below VIEW_TYPE_COUNT, because the list keeps one recycle pool per
     * type and every id from getItemViewType must fall in that range.
     */
    private static final int VIEW_TYPE_INDICATOR = 0;
    private static final int VIEW_TYPE_CONTACT = 1;
    private static final int VIEW_TYPE_FUNCTION = 2;
    private static final int VIEW_TYPE_STRING = 3;
    private static final int VIEW_TYPE_GROUP = 4;
    private static int VIEW_TYPE_COUNT = 5;
    /**
     * Live list: getData hands it out, so outside changes to it show after the next
     * notifyDataSetChanged.
     */
    private List<Object> datas;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @RootContext
    Context context;
    private int contactItemBackgroundColor;
    private int viewSplitColor;
    private boolean showNickname;
    private int indicatorTextColor;
    private int indicatorBackgroundColor;
    /**
     * Starts at 0. getContactView overwrites it for each contact row unless it equals
     * R.color.bg_white, so bg_white is the only caller choice that is kept.
     */
    private int contactNameTextColor = 0;
    private boolean rightThumbVisible = false;
    private int rightThumbText;
    private boolean actionLayoutVisible = true;
    private boolean imageContactActionVisible = true;
    private boolean imageContactActionBackgroundEnabled;
    private boolean soundEffectsEnabled;
    private boolean rightThumbOnClickListenerEnabled;
    private boolean rightThumbOnTouchListenerEnabled;
    private boolean isAtContacts = false;
    /**
     * Compared with each contact's uid in getContactView to pick the creator name color.
     */
    private String groupCreator;

    public void setGroupCreator(String groupUid) {
        groupCreator = groupUid;
    }

    public void setIsAtContacts(boolean isAtContacts) {
        this.isAtContacts = isAtContacts;
    }

    public void init() {
        datas = new ArrayList<Object>();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only letter headers are disabled; every other row stays clickable.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_INDICATOR) {
            return false;
        } else {
            return true;
        }
    }

    public List<Object> getData() {
        return datas;
    }

    /**
     * Scans in order and returns the position of the first LetterHeader whose letter equals the
     * argument, or -1. Contacts and other rows are skipped.
     */
    public int findIndexOf(String letter) {
        for (int i = 0; i < getCount(); i++) {
            Object obj = datas.get(i);
            if (obj instanceof LetterHeader) {
                String str = ((LetterHeader) obj).getLetter();
                if (str.equals(letter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Copies into the existing list instead of adopting mDatas, so a list returned earlier by
     * getData stays the one in use and the caller's list is not shared.
     */
    public synchronized void setData(List<Object> mDatas) {
        if (datas == null) {
            datas = new ArrayList<Object>();
        } else {
            datas.clear();
        }
        datas.addAll(mDatas);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null-safe, so the list can ask for a count before init or setData has run.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setContactItemBackgroundColor(int color) {
        contactItemBackgroundColor = color;
    }

    public void setViewSplitColor(int color) {
        viewSplitColor = color;
    }

    public void setShowNickname(boolean show) {
        showNickname = show;
    }

    public void setContactNameTextColor(int color) {
        contactNameTextColor = color;
    }

    public void setRightThumbVisible(boolean rightThumbVisible) {
        this.rightThumbVisible = rightThumbVisible;
    }

    public void setRightThumbText(int rightThumbText) {
        this.rightThumbText = rightThumbText;
    }

    public void setActionLayoutVisible(boolean actionLayoutVisible) {
        this.actionLayoutVisible = actionLayoutVisible;
    }

    public void setImageContactActionBackgroundEnabled(boolean enable) {
        imageContactActionBackgroundEnabled = enable;
    }

    public void setImageContactActionVisible(boolean enable) {
        imageContactActionVisible = enable;
    }

    public void setSoundEffectsEnabled(boolean enable) {
        soundEffectsEnabled = enable;
    }

    public void setRightThumbOnClickListenerEnabled(boolean enable) {
        rightThumbOnClickListenerEnabled = enable;
    }

    public void setRightThumbOnTouchListenerEnabled(boolean enable) {
        rightThumbOnTouchListenerEnabled = enable;
    }

    public void setIndicatorBackgroundColor(int color) {
        indicatorBackgroundColor = color;
    }

    public void setIndicatorTextColor(int color) {
        indicatorTextColor = color;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View result = v;
        int type = getItemViewType(position);
        // VIEW_TYPE_FUNCTION has no case here, so for such items the passed-in view is returned as
        // it is, or an empty view when there is none.
        switch (type) {
            case VIEW_TYPE_CONTACT:
                result = getContactView(position, v);
                break;
            case VIEW_TYPE_INDICATOR:
                result = getLetterView(position, v);
                break;
            case VIEW_TYPE_STRING:
                result = getStringView(position, v);
                break;
            case VIEW_TYPE_GROUP:
                result = getGroupView(position, v);
                break;
        }
        // Reached for VIEW_TYPE_FUNCTION rows with no reusable view; a blank View keeps getView
        // from returning null.
        if (result == null) {
            result = new View(context);
        }
        return result;

    }

    private View getGroupView(int position, View v) {

        DuduGroup group = (DuduGroup) getItem(position);
        MyGroupsViewItem viewItem;
        if (v == null) {
            viewItem = MyGroupsViewItem_.build(context);
        } else {
            // The cast holds because the list only hands back a view recycled from the same view
            // type.
            viewItem = (MyGroupsViewItem) v;
        }

        // The second argument is true only for the final row; for example, with 10 items only
        // position 9 gets true.
        viewItem.bind(group, position == getCount() - 1);
        return viewItem;

    }

    @NonNull
    private View getLetterView(int position, View v) {
        ItemIndicator mItemIndicator;
        LetterHeader mIndicator = (LetterHeader) getItem(position);
        if (v == null) {
            mItemIndicator = ItemIndicator_.build(context);
        } else {
            mItemIndicator = (ItemIndicator) v;
        }
        // Colors are applied on every call, so a recycled header always shows the adapter's
        // current colors.
        mItemIndicator.setIndicatorBackgroundColor(indicatorBackgroundColor);
        mItemIndicator.setTxtIndicatorTextColor(indicatorTextColor);
        mItemIndicator.bind(mIndicator);
        return mItemIndicator;
    }

    @NonNull
    private View getContactView(int position, View v) {
        ContactAdapterItem mItem;
        // The main screen lists its friends as TotalContacts.
        Object item = getItem(position);
        // getItemViewType routes only these two classes here, so anything that is not a
        // TotalContact is a DuduContact.
        DuduContact contact = item instanceof TotalContact ? ((TotalContact) item).getDuduContact() : (DuduContact) item;
        if (v == null) {
            mItem = ContactAdapterItem_.build(context);
        } else {
            mItem = (ContactAdapterItem) v;
        }
        mItem.setContactItemBackground(contactItemBackgroundColor);
        // A bg_white set by the caller is kept. Any other value is replaced for each row: the
        // creator color when this contact's uid equals groupCreator and isAtContacts is false,
        // otherwise A1.
        if (contactNameTextColor != R.color.bg_white) {
            if (contact.getDuduUid().equals(groupCreator) && !isAtContacts) {
                contactNameTextColor = R.color.group_creator_name;
            } else {
                contactNameTextColor = R.color.A1;
            }
        }
        mItem.setContactNameTextColor(contactNameTextColor);
        mItem.setRightThumbVisible(rightThumbVisible);
        mItem.setRightThumbText(rightThumbText);
        mItem.setActionLayoutVisible(actionLayoutVisible);
        mItem.setNickname(contact, showNickname);
        // The action image background follows the contact's own select status, so a status changed
        // in performContactSelect shows when the row is redrawn.
        mItem.setImageContactActionBackground(
                imageContactActionBackgroundEnabled, contact.getSelectStatus());
        mItem.setImageContactActionVisible(imageContactActionVisible);
        mItem.setSoundEffectsEnable(soundEffectsEnabled);
        mItem.setRightThumbOnTouchListener(rightThumbOnTouchListenerEnabled);
        // Passes the row position and this adapter, so a click reaches onClick with the position
        // to look up.
        mItem.setRightThumbOnClickListener(position, this,
                rightThumbOnClickListenerEnabled);

        mItem.bind(contact, position);
        return mItem;
    }

    private View getStringView(int position, View reusedView) {
        String label = (String) getItem(position);
        ContactSpliter spliter;
        if (reusedView == null) {
            spliter = ContactSpliter_.build(context);
        } else {
            spliter = (ContactSpliter) reusedView;
        }

        spliter.bind(label);

        return spliter;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // LetterHeader is tested first; any class not listed, such as an Integer, falls to
        // VIEW_TYPE_FUNCTION.
        Object mObject = datas.get(position);
        if (mObject instanceof LetterHeader) {
            return VIEW_TYPE_INDICATOR;
        } else if (mObject instanceof DuduContact || mObject instanceof TotalContact) {
            return VIEW_TYPE_CONTACT;
        } else if (mObject instanceof String) {
            return VIEW_TYPE_STRING;
        } else if (mObject instanceof DuduGroup) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_FUNCTION;
        }

    }

    /**
     * Appends to the live list, so init or setData must have run first.
     */
    public void addData(Object data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void addDatas(List listDatas) {
        datas.addAll(listDatas);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing the old rows until a later
     * refresh.
     */
    public void clear() {
        datas.clear();
    }

    private ContactClickListener mListener = null;

    public interface ContactClickListener {
        public void contactActionClick(Object object, View view);
    }

    public void setContactClickListener(ContactClickListener listener) {
        mListener = listener;

    }

    @Override
    public void onClick(int position, View view) {
        if (mListener != null) {
            // Passes the element exactly as stored, which may be a TotalContact rather than its
            // DuduContact.
            mListener.contactActionClick(getItem(position), view);
        }
    }

    @Override
    public void onLongClick(int position, View view) {

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only letter-header rows are reported as pinned.
        return viewType == VIEW_TYPE_INDICATOR;
    }

    /**
     * 选中或取消选中联系人
     *
     * @param view
     * @param position
     * @param contactSelectStatus
     *            true如果要选中；否则取消选中
     */
    public void performContactSelect(View view, int position,
            boolean contactSelectStatus) {
        // Status 2 leaves both the data and the icon unchanged; any other DuduContact gets 1 when
        // selected or 0 when not.
        Object obj = datas.get(position);
        if (obj instanceof DuduContact) {
            if (((DuduContact) obj).getSelectStatus() == 2) {
                return;
            }
            ((DuduContact) obj)
                    .setSelectStatus(contactSelectStatus ? 1 : 0);
        }

        // Elements that are not DuduContact, such as a TotalContact, skip the status change but
        // still get this icon update. The view must contain both ids.
        ImageView img = (ImageView) view.findViewById(R.id.contact_action_thumb);
        RelativeLayout out = (RelativeLayout) view
                .findViewById(R.id.contact_action_layout);
        if (contactSelectStatus) {
            img.setBackgroundResource(R.drawable.ic_contact_select);
        } else {
            img.setBackgroundResource(R.drawable.ic_check_normal);
        }

        animUtils.scaleButton(out, null);

    }

    public synchronized void updateContact(DuduContact contact) {
        // Iterates over a copy, so the loop sees a fixed list even if this.datas changes
        // meanwhile.
        List<Object> datas = new ArrayList<Object>();
        datas.addAll(this.datas);
        for (Object data : datas) {
            if (data instanceof DuduContact) {
                // The passed contact is not stored. A matching uid among plain DuduContact entries
                // only triggers one redraw of the whole list; TotalContact entries are not
                // checked.
                if (((DuduContact) data).getDuduUid()
                        .equals(contact.getDuduUid())) {
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }
}
