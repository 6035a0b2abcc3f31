/*
 * ListView adapter for a list that mixes group contacts with action entries. setData copies the
 * given objects into its own list and refreshes. getItemViewType treats a DuduGroupContact as a
 * contact row and any other object as an action row. getView reuses convertView only when it is
 * the matching item class and binds it with either the action listener or a first-row flag.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GroupContactActionViewItem;
import me.torrenor.mobilecg.adapter.item.GroupContactActionViewItem_;
import me.torrenor.mobilecg.adapter.item.GroupContactViewItem;
import me.torrenor.mobilecg.adapter.item.GroupContactViewItem_;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.model.ContactActionItem;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GroupContactAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_ACTION = 0;
    private static final int VIEW_TYPE_CONTACT = 1;

    /**
     * Holds its own list of references, so later changes to the caller's list are not seen until
     * setData is called again.
     */
    private List<Object> datas = new ArrayList<Object>();
    /**
     * Passed to every action item on bind. It stays null until setContactActionInterface is
     * called.
     */
    private ContactActionListener actionListener;

    @RootContext
    Context context;

    public interface ContactActionListener {
        void doContactAction(boolean isAddGroup);
    }

    public void setContactActionInterface(ContactActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The list is cleared before addAll, so a null argument throws and leaves the adapter empty.
     */
    public void setData(List<Object> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return (position >= 0 && position < datas.size()) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_ACTION:
                // Any entry that is not a DuduGroupContact lands here, so such entries must be
                // ContactActionItem or this cast throws.
                ContactActionItem actionItem = (ContactActionItem) datas.get(position);
                GroupContactActionViewItem actionViewItem;
                if (convertView == null) {
                    actionViewItem = GroupContactActionViewItem_.build(context);
                } else {
                    // A recycled view of the other row kind is not reused. A fresh item is built
                    // instead.
                    if (convertView instanceof GroupContactActionViewItem) {
                        actionViewItem = (GroupContactActionViewItem) convertView;
                    } else {
                        actionViewItem = GroupContactActionViewItem_.build(context);
                    }
                }
                actionViewItem.bind(actionItem, actionListener);
                view = actionViewItem;
                break;

            case VIEW_TYPE_CONTACT:
                DuduGroupContact groupContact = (DuduGroupContact) datas.get(position);

                GroupContactViewItem item;
                if (convertView == null) {
                    item = GroupContactViewItem_.build(context);
                    view = item;
                } else {
                    if (convertView instanceof GroupContactViewItem) {
                        item = (GroupContactViewItem_) convertView;
                        view = item;
                    } else {
                        item = GroupContactViewItem_.build(context);
                        view = item;
                    }
                }
                // The flag is true only for row 0. If the list starts with an action entry, no
                // contact row gets it.
                item.bind(groupContact, position == 0);
                break;

            // getItemViewType returns only the two types above, so this branch does not run.
            default:
                view = convertView;
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        Object mObject = datas.get(position);
        return mObject instanceof DuduGroupContact ? VIEW_TYPE_CONTACT : VIEW_TYPE_ACTION;
    }
}
