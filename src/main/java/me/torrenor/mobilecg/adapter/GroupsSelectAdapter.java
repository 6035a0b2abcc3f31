/*
 * Shows a list of DuduGroup rows and lets the caller tick or untick groups. setData copies the
 * given groups into the adapter's own list and redraws. getView reuses a recycled row when one is
 * given and binds the row's group, passing a flag for the final row. performGroupSelect and
 * performGroupUnSelect write selectedStatus (1 or 0) on the model and change the tick icon
 * directly on the row view they are given. The context and animUtils fields are filled in by
 * GroupsSelectAdapter_, so instances should come from its getInstance_.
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
import me.torrenor.mobilecg.adapter.item.GroupsSelectViewItem;
import me.torrenor.mobilecg.adapter.item.GroupsSelectViewItem_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GroupsSelectAdapter extends BaseAdapter {

    @RootContext
    Context context;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    private List<DuduGroup> datas; // List of groups for adapter

    public GroupsSelectAdapter() {
        datas = new ArrayList<>();
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later changes to that list do
     * not show until setData is called again; a null argument throws from addAll.
     */
    public void setData(List<DuduGroup> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * True only for the final index: with 3 groups, position 2 gives 3 == 2 + 1.
     */
    private boolean isLastPosition(int position) {
        return getCount() == position + 1;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DuduGroup getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GroupsSelectViewItem view;
        if (convertView  == null) {
            view = GroupsSelectViewItem_.build(context);
        } else {
            // A recycled row must be a GroupsSelectViewItem_, which holds because every row is
            // made by build above.
            view = (GroupsSelectViewItem_) convertView;
        }
        view.bind(datas.get(position), isLastPosition(position));
        return view;
    }

    /**
     * position must be a valid index into the list. Only the model and the given row view change;
     * notifyDataSetChanged is not called, so other rows are not redrawn.
     */
    public void performGroupSelect(View selectedView, int position, boolean select) {
        DuduGroup group = datas.get(position);
        group.setSelectedStatus(select ? 1 : 0);
        // Select the ImageView to update
        ImageView ivSelected = selectedView.findViewById(R.id.contact_action_thumb);
        RelativeLayout layout = selectedView.findViewById(R.id.group_action_layout);
        if (select) {
            ivSelected.setBackgroundResource(R.drawable.ic_contact_select);
        } else {
            ivSelected.setBackgroundResource(R.drawable.ic_check_normal);
        }
        animUtils.scaleButton(layout, null);
    }

    // Perform group unselect
    public void performGroupUnSelect(View convertView, DuduGroup toBeUnSelected) {
        toBeUnSelected.setSelectedStatus(0);
        // A null view means the row is not on screen, so only the model's status is cleared.
        if (convertView != null) {
            ImageView ivSelected = convertView.findViewById(R.id.contact_action_thumb);
            ivSelected.setBackgroundResource(R.drawable.ic_check_normal);
        }
    }

    /**
     * Uses equals on DuduGroup and returns -1 when the group is not in the list.
     */
    public int getPosition(DuduGroup toAdd) {
        return datas.indexOf(toAdd);
    }


}
