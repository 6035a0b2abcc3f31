package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ItemGameSelectPk;
import me.torrenor.mobilecg.adapter.item.ItemGameSelectPk_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Games that can be picked for a PK, one row each; locked games are shown masked. init must run
 * before the list is attached, since datas stays null until then.
 */
@EBean
public class GamePkAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<GameInfoResult> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<GameInfoResult> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GameInfoResult getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemGameSelectPk item;
        if (convertView == null) {
            item = ItemGameSelectPk_.build(context);
        } else {
            item = (ItemGameSelectPk) convertView;
        }
        item.bind(datas.get(position), getCount(), position);
        return item;
    }
}
