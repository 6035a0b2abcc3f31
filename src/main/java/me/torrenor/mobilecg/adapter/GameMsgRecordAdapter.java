package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GameMsgCallView;
import me.torrenor.mobilecg.adapter.item.GameMsgCallView_;
import me.torrenor.mobilecg.adapter.item.GameMsgRecordView;
import me.torrenor.mobilecg.adapter.item.GameMsgRecordView_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.model.GameResult;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Game call records: each game call message is a row, followed by one row per game result of that
 * call. The rows are DuduMessage and GameResult objects in one list.
 */
@EBean
public class GameMsgRecordAdapter extends BaseAdapter {

    private static final int TYPE_CALL = 0;
    private static final int TYPE_RESULT = 1;

    @RootContext
    Context context;

    private List<Object> datas = new ArrayList<>();

    /**
     * Replaces the rows with the first page.
     */
    public void addAll(List<Object> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Appends an older page after the rows already shown.
     */
    public void addMore(List<Object> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position) instanceof DuduMessage ? TYPE_CALL : TYPE_RESULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = datas.get(position);
        if (data instanceof DuduMessage) {
            GameMsgCallView item;
            if (convertView == null) {
                item = GameMsgCallView_.build(context);
            } else {
                item = (GameMsgCallView) convertView;
            }
            item.bind((DuduMessage) data);
            return item;
        } else {
            GameMsgRecordView item;
            if (convertView == null) {
                item = GameMsgRecordView_.build(context);
            } else {
                item = (GameMsgRecordView) convertView;
            }
            item.bind((GameResult) data);
            return item;
        }
    }
}
