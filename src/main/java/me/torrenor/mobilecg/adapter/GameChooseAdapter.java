/*
 * Backs a ListView of games. addAll replaces the list, and getView binds each GameInfoResult to a
 * reused or new GameChooseItem. It shows that row's progress wheel only while the download manager
 * returns a handler for the game's app id. As a DownloadStatusUpdateListener it redraws every row
 * when any download starts or ends, which refreshes those wheels. init must run before any other
 * method, because datas starts out null.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.GameChooseItem;
import me.torrenor.mobilecg.adapter.item.GameChooseItem_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.DownloadStatusUpdateListener;
import me.torrenor.mobilecg.util.GameDownloadHandler;
import me.torrenor.mobilecg.util.GameDownloadManager;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadManager;
import me.torrenor.mobilecg.views.ProgressWheel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GameChooseAdapter extends BaseAdapter implements DownloadStatusUpdateListener
{
    @RootContext
    Context context;
    @Bean(GameDownloadManager.class)
    IGameDownloadManager mDownloadManager;

    private List<GameInfoResult> datas;

    public void init()
    {
        datas = new ArrayList<>();
    }

    public void addAll(List<GameInfoResult> datas)
    {
        // Clearing first makes each call replace the shown list rather than append to it.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        GameInfoResult gameInfo = datas.get(position);
        GameChooseItem item;
        // A recycled view is cast straight to GameChooseItem, which holds because this adapter
        // returns only GameChooseItem rows.
        if(view == null) item = GameChooseItem_.build(context);
        else item = (GameChooseItem) view;
        item.bind(datas.get(position), this);

        // Visibility is set both ways on every bind, because a recycled row may still carry the
        // wheel state of another game.
        GameDownloadHandler downloadHander = mDownloadManager.getGameDownloadHandler(gameInfo.getAppId());
        ProgressWheel pbar_dl = (ProgressWheel) item.findViewById(R.id.pbar_dl);
        if (downloadHander != null) pbar_dl.setVisibility(View.VISIBLE);
        else pbar_dl.setVisibility(View.GONE);

        return item;
    }

    /**
     * Download callbacks may arrive off the main thread; the UiThread annotation moves them onto
     * it, where notifyDataSetChanged has to run.
     */
    @UiThread
    @Override
    public void downloadStart() {
        notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void downloadEnd() {
        notifyDataSetChanged();
    }
}
