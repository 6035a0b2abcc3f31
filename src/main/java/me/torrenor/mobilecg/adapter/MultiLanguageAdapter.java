package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.MultiLanguageViewItem;
import me.torrenor.mobilecg.adapter.item.MultiLanguageViewItem_;
import me.torrenor.mobilecg.bean.MultiLanguageItem;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Languages the app can be shown in, with a check mark on the selected one. init must run before
 * the list is attached, since datas stays null until then.
 */
@EBean
public class MultiLanguageAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<MultiLanguageItem> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<MultiLanguageItem> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Marks the given item as the only selected one. The caller refreshes the list.
     */
    public void setSelectedItem(MultiLanguageItem selectedItem) {
        for (MultiLanguageItem item : datas) {
            item.setSelected(item == selectedItem);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MultiLanguageItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiLanguageViewItem item;
        if (convertView == null) {
            item = MultiLanguageViewItem_.build(context);
        } else {
            item = (MultiLanguageViewItem) convertView;
        }
        item.bind(datas.get(position));
        return item;
    }
}
