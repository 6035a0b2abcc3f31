package me.torrenor.mobilecg.listener;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page listener that ignores every event, so subclasses override only the ones they
 * need.
 */
public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
