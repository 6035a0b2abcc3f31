/*
 * List adapter for feedback comments that keeps two lists. Writers change datasCached under
 * datasLock and reset count to -1. The next getCount copies datasCached into datas, the list that
 * getItem and getView read, and caches its size. New data therefore reaches the rows only when the
 * list view calls getCount after notifyDataSetChanged. Every write also removes duplicates by
 * comment id.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torrenor.mobilecg.adapter.item.FbCommentItem;
import me.torrenor.mobilecg.adapter.item.FbCommentItem_;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FbCommentListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<FeedbackComment> datas;
    private List<FeedbackComment> datasCached;
    private final Object datasLock = new Object();
    /**
     * A value of -1 means datasCached has changed since the last snapshot. Any other value is the
     * size of datas.
     */
    int count = -1;

    /**
     * Both lists must exist before any add, remove or getCount call.
     */
    public void init() {
        datas = new ArrayList<FeedbackComment>();
        datasCached = new ArrayList<FeedbackComment>();
    }

    public void addAll(List<FeedbackComment> datas) {
        synchronized (datasLock) {
            this.datasCached.addAll(datas);
            this.datasCached = removeDuplicateDatas(this.datasCached);
            count = -1;
        }
        notifyDataSetChanged();
    }

    public void addIntoList(final List<FeedbackComment> datas, int position) {
        synchronized (datasLock) {
            // List.addAll with an index throws IndexOutOfBoundsException unless position is
            // between 0 and the current size.
            this.datasCached.addAll(position, datas);
            this.datasCached = removeDuplicateDatas(this.datasCached);
            count = -1;
        }
        notifyDataSetChanged();
    }


    private List<FeedbackComment> removeDuplicateDatas(List<FeedbackComment> datas) {// 去重
        // The LinkedHashMap keeps each id at its first position but holds the last value put for
        // it. For example, [A(1), B(2), A'(1)] becomes [A'(1), B(2)].
        Map<Long, FeedbackComment> maps = new LinkedHashMap<Long, FeedbackComment>();
        for (FeedbackComment data : datas) {
            maps.put(data.getId(), data);
        }
        List<FeedbackComment> temps = new ArrayList<FeedbackComment>();
        Set<Long> sets = maps.keySet();
        for (Long key : sets) {
            temps.add(maps.get(key));
        }
        return temps;
    }

    public void removeAll() {
        synchronized (datasLock) {
            this.datasCached.clear();
            count = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only the rebuild path takes the lock. The fast path returns the cached size while datas
        // stays unchanged until the next reset.
        if (count == -1) {
            synchronized (datasLock) {
                datas.clear();
                datas.addAll(datasCached);
                count = datas.size();
                return count;
            }
        } else {
            return count;
        }
    }

    @Override
    public FeedbackComment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FbCommentItem item = null;
        if (view == null) {
            item = FbCommentItem_.build(context);
        } else {
            item = (FbCommentItem) view;
        }
        item.bind(datas.get(position));
        return item;
    }

}
