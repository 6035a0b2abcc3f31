package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.FeedbackCommentsItem;
import me.torrenor.mobilecg.adapter.item.FeedbackCommentsItem_;
import me.torrenor.mobilecg.model.FeedbackCommentData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Comments on the user's feedback, each with the feedback it belongs to. Pages are appended as
 * they load. init must run before the list is attached, since datas stays null until then.
 */
@EBean
public class FeedbackCommentsAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<FeedbackCommentData> datas;

    public void init() {
        datas = new ArrayList<>();
    }

    /**
     * Appends a page after the comments already shown.
     */
    public void addAll(List<FeedbackCommentData> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns null for a position outside the comments, e.g. the list's header or footer row.
     */
    @Override
    public FeedbackCommentData getItem(int position) {
        if (position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackCommentsItem item;
        if (convertView == null) {
            item = FeedbackCommentsItem_.build(context);
        } else {
            item = (FeedbackCommentsItem) convertView;
        }
        item.bind(datas.get(position));
        return item;
    }
}
