/*
 * List adapter for feedback entries. Each row is a FeedbackItem bound to its FeedbackData, its
 * position and the click listener given to init. addAll either appends a page or, on refresh,
 * replaces the whole list, but only when the incoming page contains an id not already shown.
 * refreshOneItem rebinds a single visible row in place. retainFirstPage trims the list back to a
 * first page.
 */
package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.adapter.item.FeedbackItem;
import me.torrenor.mobilecg.adapter.item.FeedbackItem_;
import me.torrenor.mobilecg.model.FeedbackData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The lint suppression covers the HashMap keyed by Long in isHasNewData.
 */
@SuppressLint("UseSparseArrays")
@EBean
public class FeedbackListAdapter extends BaseAdapter {
    @RootContext
    Context context;

    private AdapterView.OnItemClickListener itemClick;
    private List<FeedbackData> datas;

    /**
     * Must run before any other method, because datas is only created here.
     */
    public void init(AdapterView.OnItemClickListener itemClickListener) {
        datas = new ArrayList<FeedbackData>();
        itemClick = itemClickListener;
    }

    public void addAll(final List<FeedbackData> feedbackDatas, final boolean isRefresh) {
        // A null or empty page changes nothing, even on refresh, so the old list stays on screen.
        if (feedbackDatas != null && feedbackDatas.size() > 0) {
            if (isRefresh) {
                // A refresh that contains only ids already present is dropped, even if the
                // entries' contents differ.
                if(this.isHasNewData(feedbackDatas)){
                    this.datas.clear();
                    this.datas.addAll(feedbackDatas);
                    notifyDataSetChanged();
                }
            } else {
                this.datas.addAll(feedbackDatas);
                notifyDataSetChanged();
            }
        }
    }

    private boolean isHasNewData(List<FeedbackData> feedbackDatas) {
        boolean existNewData = false;
        Map<Long, Boolean> map = new HashMap<Long, Boolean>();
        // Current ids {1, 2} and incoming ids {2, 3}: id 3 has no entry in the map, so the method
        // returns true.
        for (FeedbackData feedbackData : datas) {
            map.put(feedbackData.getId(), true);
        }
        for (FeedbackData feedbackData : feedbackDatas) {
            if (map.get(feedbackData.getId()) == null) {
                existNewData = true;
                break;
            }
        }
        map.clear();
        return existNewData;
    }


    public void refreshOneItem(int position,ListView list, FeedbackData data) {
        if(position < 0||data == null) return;
        datas.set(position, data);
        int nowPotion = list.getFirstVisiblePosition();
        // The child index is offset from the first visible position plus one. For position 5 with
        // first visible 3, child 3 is rebound without notifyDataSetChanged.
        View view = list.getChildAt(position - nowPotion + 1);
        getView(position, view, list);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FeedbackData getItem(int position) {
        // A negative position returns null instead of throwing.
        if (position < 0)
            return null;
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeedbackItem item = null;
        if (view == null) {
            item = FeedbackItem_.build(context);
        } else {
            item = (FeedbackItem) view;
        }
        item.bind(datas.get(position), itemClick, position);
        return item;
    }

    public void retainFirstPage(int size) {
        if (datas != null && datas.size() > size) {
            // The list becomes a subList view of its first size entries. For example, 35 entries
            // with size 20 keep indices 0 to 19.
            datas = datas.subList(0, size);
            notifyDataSetChanged();
        }
    }

}
