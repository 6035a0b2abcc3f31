package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.SystemInfoItem;
import me.torrenor.mobilecg.adapter.item.SystemInfoItem_;
import me.torrenor.mobilecg.model.SystemInfo;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Name and value rows of the system information shown with a bug report. init must run before
 * the list is attached, since datas stays null until then.
 */
@EBean
public class SystemInfoAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<SystemInfo> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<SystemInfo> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SystemInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemInfoItem item;
        if (convertView == null) {
            item = SystemInfoItem_.build(context);
        } else {
            item = (SystemInfoItem) convertView;
        }
        item.bind(position, datas.get(position));
        return item;
    }
}
