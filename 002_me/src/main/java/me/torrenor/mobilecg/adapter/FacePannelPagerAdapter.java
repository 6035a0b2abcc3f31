package me.torrenor.mobilecg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;

/**
 * Pages of the emotion panel, one FaceFigureGirdItem per page across all tabs. addAll is given the
 * full page list on every refresh and replaces the pages with it.
 */
public class FacePannelPagerAdapter extends PagerAdapter {

    private List<FaceFigureGirdItem> views = new ArrayList<>();

    public void addAll(List<FaceFigureGirdItem> views) {
        this.views = new ArrayList<>(views);
        notifyDataSetChanged();
    }

    /**
     * The live page list, indexed by pager position.
     */
    public List<FaceFigureGirdItem> getViews() {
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
        FaceFigureGirdItem view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A refresh can remove or move pages, so every page is looked up again.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
