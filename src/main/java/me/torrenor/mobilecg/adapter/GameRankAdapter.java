/*
 * Shows at most the first 100 GameRankBoard entries as GameRankListItem rows. addAll copies a
 * capped slice of the input. getView hands every row the RlPkClickListener set on the adapter,
 * passing it both through setListener and through bind.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GameRankListItem;
import me.torrenor.mobilecg.adapter.item.GameRankListItem_;
import me.torrenor.mobilecg.model.GameRankBoard;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GameRankAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Upper bound on the rows shown; longer inputs are truncated in addAll.
     */
    private static final int MAX_NUM = 100;

    List<GameRankBoard> datas = new ArrayList<>();
    private RlPkClickListener listener;

    public void setListener(RlPkClickListener listener){
        this.listener = listener;
    }

    public void addAll(List<GameRankBoard> data) {
        datas.clear();
        // With 150 entries, subList(0, 100) keeps entries 0 to 99, which are copied into a new
        // list before adding. Null input just leaves the list cleared, and the refresh still runs.
        if (data !=null && data.size() > MAX_NUM){
            List<GameRankBoard> gameRankBoards100 = new ArrayList<>(data.subList(0,MAX_NUM));
            datas.addAll(gameRankBoards100);
        }else if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Callback given to each row, which calls it with a uid string.
     */
    public interface RlPkClickListener{

        void onRlPkClicked(String uid);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GameRankBoard getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameRankListItem item;
        if(convertView == null){
            item = GameRankListItem_.build(context);
        } else {
            item = (GameRankListItem)convertView;
        }

        item.setListener(listener);
        GameRankBoard gameRankBoard = getItem(position);
        item.bind(gameRankBoard, position, listener);
        return item;
    }
}
