package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.ThirdpartyMayknowViewItem;
import me.torrenor.mobilecg.adapter.item.ThirdpartyMayknowViewItem_;
import me.torrenor.mobilecg.bean.ThirdpartyBean;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Third-party platforms whose friends can be imported (Weibo, Facebook), one row each. It starts
 * empty, since the find page asks for its count before it fills it; init empties it again.
 */
@EBean
public class ThirdPartyMayknowAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<ThirdpartyBean> datas = new ArrayList<>();

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Replaces the rows with the given ones.
     */
    public void addAll(List<ThirdpartyBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Removes every row of the given platform type, e.g. once its friends have been imported.
     */
    public void removeItem(int type) {
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i).getType() == type) {
                datas.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ThirdpartyBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdpartyMayknowViewItem item;
        if (convertView == null) {
            item = ThirdpartyMayknowViewItem_.build(context);
        } else {
            item = (ThirdpartyMayknowViewItem) convertView;
        }
        item.bind(position, datas.get(position));
        // The last row has no divider below it.
        if (position == getCount() - 1) {
            item.hideDivider();
        } else {
            item.showDivider();
        }
        return item;
    }
}
