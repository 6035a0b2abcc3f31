/*
 * Shows a list of GameInfoResult entries with one GameCenterItem row each, building the row from
 * the injected context or reusing the view the list hands back. addAll replaces the list, and each
 * row is bound with its entry, a flag saying whether it is the last row, and the listener from
 * setGameActionListener.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GameCenterItem;
import me.torrenor.mobilecg.adapter.item.GameCenterItem_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.GameCenterActionListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GameCenterAdapter extends BaseAdapter {

    @RootContext
    Context context;
    private List<GameInfoResult> datas = new ArrayList<>(); //游戏信息列表
    private GameCenterActionListener listener;  //GameActionListener 使用


    public void addAll(List<GameInfoResult> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void setGameActionListener(GameCenterActionListener listener){
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GameInfoResult getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameCenterItem gameCenterItem;
        if (convertView == null) {
            gameCenterItem = GameCenterItem_.build(context);
        } else {
            gameCenterItem = (GameCenterItem)convertView;
        }


        GameInfoResult gameInfoResult = getItem(position);
        // The flag is true only for the final row: with 5 games, only position 4 gets true.
        gameCenterItem.bind(gameInfoResult, position == datas.size()-1,listener);
        return gameCenterItem;
    }

     public  List<GameInfoResult> getAllGames(){


        // Returns the adapter's own list, not a copy; changes made through it show only after
        // notifyDataSetChanged.
        return  datas;
    }


}
