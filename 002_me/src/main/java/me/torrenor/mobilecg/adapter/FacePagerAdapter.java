package me.torrenor.mobilecg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the face panel: each page is a ready-built grid view. addAll appends, so callers clear
 * the pages with removeAll before filling them again.
 */
public class FacePagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();

    public void addAll(List<View> views) {
        this.views.addAll(views);
        notifyDataSetChanged();
    }

    public void removeAll() {
        views.clear();
        notifyDataSetChanged();
    }

    public List<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages that are no longer listed are dropped by the pager after notifyDataSetChanged.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
