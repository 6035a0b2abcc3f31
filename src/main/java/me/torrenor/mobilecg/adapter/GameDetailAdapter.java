/*
 * Shows a game's screenshot URLs in a RecyclerView. Each row loads a thumbnail sized to the
 * game_image_des_w dimension, and the first row also shows a play button that forwards to the
 * listener set through setPlayClickListener. Tapping any image opens ImagePreviewActivity_ with
 * all URLs joined by semicolons plus the tapped position. The add methods create the list lazily
 * through init, but getItemCount reads datas directly, so init or an add method must run before
 * the RecyclerView asks for a count.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GameDetailAdapter extends RecyclerView.Adapter<GameDetailAdapter.GameViewHolder>
{
    @App
    MainApp mApp;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @RootContext
    Context context;

    private List<String> datas;
    private View.OnClickListener playClickListener;
    private int imageWidth;

    public void setPlayClickListener(View.OnClickListener playClickListener)
    {
        this.playClickListener = playClickListener;
    }

    public void init()
    {
        datas = new ArrayList<>();
        // Needs context to be set already; getInstance_ assigns it before the caller can reach
        // init.
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.game_image_des_w);
    }

    public void addOneData(String resourceUrl)
    {
        if(datas == null) init();
        datas.add(resourceUrl);
        notifyDataSetChanged();
    }

    public void addAllDatas(List<String> resourceUrls)
    {
        if(datas == null) init();
        datas.addAll(resourceUrls);
        notifyDataSetChanged();
    }


    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_details, parent, false);
        return new GameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, final int position)
    {
        String path = datas.get(position);
        mApp.imageLoader.load(Utils.getThumbUrl(path), holder.image, imageWidth, null);
        // The play button is set both ways on each bind because holders are recycled; clearing the
        // listener stops a reused row from forwarding play clicks.
        if(position == 0)
        {
            holder.play.setVisibility(View.VISIBLE);
            holder.play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checked at click time, so a listener set after binding still receives the
                    // click.
                    if(playClickListener != null)
                        playClickListener.onClick(v);
                }
            });
        }
        else
        {
            holder.play.setVisibility(View.GONE);
            holder.play.setOnClickListener(null);
        }
        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ImagePreviewActivity_.class);
                intent.putExtra("preview_type", PreviewType.DEMO);
                // Joins datas at click time, so URLs added after binding are included. Example: a,
                // b, c gives "a;b;c;", and the trailing separator is cut to leave "a;b;c". The cut
                // needs datas to be non-empty, which holds whenever a row exists to tap.
                StringBuffer sb = new StringBuffer();
                for(String path : datas)
                {
                    sb.append(path + ";");
                }
                String pathStr = sb.toString();
                intent.putExtra("pic_url", pathStr.substring(0, pathStr.length() - 1));
                // position is the final bind-time parameter captured by this listener.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public class GameViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView image;
        public ImageView play;

        public GameViewHolder(View itemView)
        {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.game_image);
            play = (ImageView) itemView.findViewById(R.id.btn_play);
        }
    }
}
