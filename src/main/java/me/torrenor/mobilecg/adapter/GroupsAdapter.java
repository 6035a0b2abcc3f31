package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GroupAdapterItem;
import me.torrenor.mobilecg.adapter.item.GroupAdapterItem_;
import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Groups, one row each with the group name. init must run before the list is attached, since
 * datas stays null until then.
 */
@EBean
public class GroupsAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<DuduGroup> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<DuduGroup> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupAdapterItem item;
        if (convertView == null) {
            item = GroupAdapterItem_.build(context);
        } else {
            item = (GroupAdapterItem) convertView;
        }
        item.bind(datas.get(position), position);
        return item;
    }
}
