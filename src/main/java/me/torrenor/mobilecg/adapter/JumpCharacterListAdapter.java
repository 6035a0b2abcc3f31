/*
 * Lays out JumpItem thumbnails in a RecyclerView and reports taps to an
 * AdapterView.OnItemClickListener. init must run before views are created, because it sets up the
 * inflater that onCreateViewHolder uses. It keeps the caller's list by reference rather than
 * copying it. Each bind sets a shared side margin, which is worked out on the first bind and
 * cached in adapter fields. It also sets opacity and the border from the item's flags, and sets a
 * click handler that looks up the row's current adapter position.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.JumpItem;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class JumpCharacterListAdapter extends RecyclerView.Adapter<JumpCharacterListAdapter.ViewHolder> {

    @Bean(ConfigHandler.class) IConfig config;
    @RootContext Context mContext;
    @App     MainApp app;

    private final int NUMBER_PER_PAGE = 4;
    private LayoutInflater mLayoutInflater;
    private List<JumpItem> resList;
    private AdapterView.OnItemClickListener listener;
    /**
     * -1 marks the margin as not yet computed. After the first bind it is reused by every holder.
     */
    private int itemMargin = -1;
    private float itemWidth;
    private int screenWidth;
    private int LEAST_WIDTH_TO_SHOW = 10;

    public JumpCharacterListAdapter() {
    }

    public void init(List<JumpItem> data, AdapterView.OnItemClickListener listener) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.resList = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, before init, counts as empty.
        return resList == null ? 0 : resList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(resList.get(position), new NormalCallback() {
            @Override
            public void onCallback() {
                if(listener!=null){
                    // The position is read when the tap happens rather than at bind time, so it
                    // stays right after items move. NO_POSITION (a removed or not yet laid out
                    // row) is ignored.
                    int p = holder.getAdapterPosition();
                    // The parent is passed as null and the id as 0, so listeners can rely only on
                    // the view and the position.
                    if (p != RecyclerView.NO_POSITION) listener.onItemClick(null, holder.imageView, p, 0);
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_character_template, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CGImageView imageView;
        ImageView   ivImageBorder;
        RelativeLayout rlRoot;

        ViewHolder(View v) {
            super(v);
            imageView = (CGImageView) v.findViewById(R.id.img);
            ivImageBorder = (ImageView) v.findViewById(R.id.img_border);
            rlRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
        }

        void bind(JumpItem jumpItem, NormalCallback callback) {
            if(itemMargin==-1){
                screenWidth = config.getScreenWidth();
                itemWidth = mContext.getResources().getDimension(R.dimen.item_template_no_txt_width);
                // The space left after four items and half an item is split into nine gaps.
                // Example: screen 1080 and item 200 give (1080 - 800 - 100) / 9 = 20.
                itemMargin = (int)((screenWidth - itemWidth * NUMBER_PER_PAGE - itemWidth/2) / (NUMBER_PER_PAGE *2 + 1));
                if(itemMargin<0){
                    // Fallback when half an item does not fit. With screen 880 and item 200, the
                    // first formula gives (int)(-20/9) = -2. This one gives (880 - 800 - 10) / 9 =
                    // 7. The int cast truncates toward zero, so small negative results become 0
                    // and skip this branch.
                    itemMargin = (int)((screenWidth - itemWidth * NUMBER_PER_PAGE  - LEAST_WIDTH_TO_SHOW) / (NUMBER_PER_PAGE *2 + 1));
                }
                if(itemMargin<0){
                    // If even four items do not fit, a fixed margin of 10 is used.
                    itemMargin = LEAST_WIDTH_TO_SHOW;
                }
            }
            // Fresh params on each bind replace any layout params the row already had.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            rlRoot.setLayoutParams(params);
            imageView.load(jumpItem.getThumbnail(), ImageLoadType.ORIGINAL);
            // A selected item is fully opaque and shows the border only when isShowBorder is set.
            // An unselected one is half transparent with no border.
            if(jumpItem.getIsSelected()){
                imageView.setAlpha(1);
                if(jumpItem.isShowBorder()){
                    ivImageBorder.setVisibility(View.VISIBLE);
                }else{
                    ivImageBorder.setVisibility(View.GONE);
                }
            }else{
                imageView.setAlpha(.5f);
                ivImageBorder.setVisibility(View.GONE);
            }
            // The listener is set again on each bind, so a recycled view never keeps the callback
            // of the item it showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onCallback();
                    }
                }
            });
        }
    }
}
