package me.torrenor.mobilecg.adapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;

/**
 * Pages of the emotion panel, one FaceFigureGirdItem per page across all tabs. addAll is given the
 * full page list on every refresh and replaces the pages with it.
 */
public class FacePannelPagerAdapter extends BaseViewPagerAdapter<FaceFigureGirdItem> {

    public FacePannelPagerAdapter() {
        views = new ArrayList<>();
    }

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
}
