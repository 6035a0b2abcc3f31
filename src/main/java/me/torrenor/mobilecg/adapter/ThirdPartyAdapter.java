package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ThirdpartyViewItem;
import me.torrenor.mobilecg.adapter.item.ThirdpartyViewItem_;
import me.torrenor.mobilecg.bean.ThirdPartyItem;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Invite channels, one row each. init must run before the list is attached, since datas stays
 * null until then.
 */
@EBean
public class ThirdPartyAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<ThirdPartyItem> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<ThirdPartyItem> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ThirdPartyItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdpartyViewItem item;
        if (convertView == null) {
            item = ThirdpartyViewItem_.build(context);
        } else {
            item = (ThirdpartyViewItem) convertView;
        }
        item.bind(datas.get(position));
        // The last row has no divider below it.
        if (position == getCount() - 1) {
            item.hideDivider();
        } else {
            item.showDivider();
        }
        return item;
    }
}
