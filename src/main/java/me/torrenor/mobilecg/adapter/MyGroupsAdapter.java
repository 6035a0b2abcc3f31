/*
 * Lists DuduGroup entries as MainPageGroupsViewItem rows and tells each row whether it is the last
 * one. init must run before setData, getCount or getView, because the list is created only there
 * and none of them checks for null.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.MainPageGroupsViewItem;
import me.torrenor.mobilecg.adapter.item.MainPageGroupsViewItem_;
import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MyGroupsAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<DuduGroup> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the contents in place and refreshes the list, so passing an empty list clears every
     * row.
     */
    public void setData(List<DuduGroup> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * True only for the final row. With three groups, position 2 gives 3 == 2 + 1.
     */
    private boolean isLastPosition(int position) {
        return getCount() == (position + 1);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DuduGroup getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MainPageGroupsViewItem item;
        if (view == null) {
            item = MainPageGroupsViewItem_.build(context);
        } else {
            item = (MainPageGroupsViewItem) view;
        }
        item.bind(datas.get(position), isLastPosition(position));
        return item;
    }
}
