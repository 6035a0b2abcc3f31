package me.torrenor.mobilecg.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Pages that are ready-built views. init must run before the adapter is used, since views stays
 * null until then. addAll appends; removeAll clears the pages.
 */
@EBean
public class ViewPagerAdapter extends BaseViewPagerAdapter<View> {

    public void init() {
        views = new ArrayList<>();
    }

    public void addAll(List<View> views) {
        this.views.addAll(views);
        notifyDataSetChanged();
    }

    public void removeAll() {
        views.clear();
        notifyDataSetChanged();
    }

    public View getView(int position) {
        return views.get(position);
    }
}
