package me.torrenor.mobilecg.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the face panel: each page is a ready-built grid view. addAll appends, so callers clear
 * the pages with removeAll before filling them again.
 */
public class FacePagerAdapter extends ViewPagerAdapter {

    public FacePagerAdapter() {
        init();
    }

    public List<View> getViews() {
        return views;
    }
}
