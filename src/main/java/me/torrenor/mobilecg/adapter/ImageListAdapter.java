package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ImageListItem;
import me.torrenor.mobilecg.adapter.item.ImageListItem_;
import me.torrenor.mobilecg.model.ImageCell;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Image folders, one row each with its name, count and up to three thumbnails. init must run
 * before the list is attached, since datas stays null until then.
 */
@EBean
public class ImageListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<ImageCell> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<ImageCell> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ImageCell getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageListItem item;
        if (convertView == null) {
            item = ImageListItem_.build(context);
        } else {
            item = (ImageListItem) convertView;
        }
        item.bind(datas.get(position), item);
        return item;
    }
}
