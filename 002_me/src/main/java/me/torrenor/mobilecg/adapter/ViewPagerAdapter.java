package me.torrenor.mobilecg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Pages that are ready-built views. init must run before the adapter is used, since views stays
 * null until then. addAll appends; removeAll clears the pages.
 */
@EBean
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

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
        // Pages that were removed are dropped by the pager after notifyDataSetChanged.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
