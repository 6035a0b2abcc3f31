package me.torrenor.mobilecg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are ready-built views, kept in views in pager order. Subclasses set views and say
 * how it is filled.
 */
public abstract class BaseViewPagerAdapter<V extends View> extends PagerAdapter {

    protected List<V> views;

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
        V view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A refresh can remove or move pages, so every page is looked up again; pages that are no
        // longer listed are dropped by the pager after notifyDataSetChanged.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
