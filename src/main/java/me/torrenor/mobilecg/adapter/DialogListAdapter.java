package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.DialogListItem;
import me.torrenor.mobilecg.adapter.item.DialogListItem_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Options of a list dialog, one text row each. init must run before the list is attached, since
 * datas stays null until then.
 */
@EBean
public class DialogListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<String> datas;

    /**
     * Whether the dialog shows a title above the options; the first row's shape depends on it.
     */
    private boolean needTitle;

    public void init(boolean needTitle) {
        datas = new ArrayList<>();
        this.needTitle = needTitle;
    }

    /**
     * Replaces the options with the given ones.
     */
    public void addAll(List<String> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public String getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogListItem item;
        if (convertView == null) {
            item = DialogListItem_.build(context);
        } else {
            item = (DialogListItem) convertView;
        }
        item.bind(datas.get(position), position, getCount(), needTitle);
        return item;
    }
}
