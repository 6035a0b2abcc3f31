/*
 * Backs the game selection ListView. GameInfoResult entries are appended through addOneData or
 * addAllDatas, and getView binds each one to a reused or new GameListViewItem and hands it the
 * adapter's listener. datas is created lazily by init, and getCount reports 0 while it is still
 * null.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.GameListViewItem;
import me.torrenor.mobilecg.adapter.item.GameListViewItem_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.GameListAdapterListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 游戏选择列表界面的ListView的适配器
 */
@EBean
public class GameListAdapter extends BaseAdapter
{
    @RootContext
    Context context;

    List<GameInfoResult> datas;

    private GameListAdapterListener gameListAdapterListener;

    public void setGameListAdapterListener(GameListAdapterListener gameListAdapterListener)
    {
        this.gameListAdapterListener = gameListAdapterListener;
    }

    public void init()
    {
        datas = new ArrayList<>();
    }

    public void addOneData(GameInfoResult gameInfo)
    {
        if(datas == null) init();
        datas.add(gameInfo);
        notifyDataSetChanged();
    }

    public void addAllDatas(List<GameInfoResult> gameInfos)
    {
        if(datas == null) init();
        datas.addAll(gameInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas != null? datas.size() : 0;
    }

    @Override
    public GameInfoResult getItem(int position)
    {
        // An out-of-range position gives null instead of throwing, but datas must already exist.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        GameListViewItem item;
        // The instanceof check builds a fresh item when a recycled view is not a GameListViewItem,
        // instead of failing the cast.
        if(view == null || !(view instanceof GameListViewItem)) item = GameListViewItem_.build(context);
        else item = (GameListViewItem) view;
        item.bind(datas.get(position));
        // Set on every bind so a recycled item picks up the current listener.
        item.setGameListAdapterListener(gameListAdapterListener);
        return item;
    }
}
