/*
 * Shows FaceItemData entries as full-width FaceFigureItem views of a fixed height. Binding data
 * and the delete listener happens only while scrolling is false; it starts true, so until
 * setScrolling(false) and a refresh, bound views get only the image flag and click handlers. Click
 * and long-click report the position captured at bind time. addAData appends without notifying, so
 * the caller must refresh.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.FaceFigureItem;
import me.torrenor.mobilecg.adapter.item.FaceFigureItem_;
import me.torrenor.mobilecg.adapter.viewholder.FacePagerViewHodler;
import me.torrenor.mobilecg.bean.FaceItemData;

public class FaceFigureAdapter extends RecyclerView.Adapter<FacePagerViewHodler> {
    private FaceFigureItem.onDeleteListener deleteListener;
    private OnItemClickListener onItemClickListener;
    private onItemLongClickListener onItemLongClickListener;
    private int itemHeight;
    private Context context;
    private boolean showImage = false;
    /**
     * Starts true, so item data is not bound until the caller sets it false and refreshes the
     * list.
     */
    private boolean scrolling = true;

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    private List<FaceItemData> faceFigureDatas = new ArrayList<>();

    public FaceFigureAdapter(int itemHeight, Context context) {
        this.itemHeight = itemHeight;
        this.context = context;
    }


    /**
     * Returns the live list, so caller changes show up after a refresh.
     */
    public List<FaceItemData> getAllDatas() {
        return faceFigureDatas;
    }

    @Override
    public void onBindViewHolder(FacePagerViewHodler facePagerViewHodler, final int i) {
        FaceFigureItem item = facePagerViewHodler.getView();
        item.setShowImage(showImage);
        // While scrolling, a recycled view keeps the data it showed before.
        if (!scrolling) {
            item.bind(faceFigureDatas.get(i), i);
            item.setOnDeleteListener(new FaceFigureItem.onDeleteListener() {
                @Override
                public void onDeleteClicked(int position) {
                    // Not null-checked, so setOnDeleteClickListener must be called before a delete
                    // can be tapped on a bound item.
                    deleteListener.onDeleteClicked(position);
                }
            });
        }
        // Uses i from bind time, so after items move without a rebind the reported index can be
        // stale.
        item.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(i);
            }
        });
        item.setOnLongClickListener(v -> {
            // Returns true only with a listener set, which consumes the long press so no click
            // follows it.
            boolean ret=false;
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(i);
                ret = true;
            }
            return ret;
        });

    }

    @Override
    public FacePagerViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {
        FaceFigureItem item = FaceFigureItem_.build(context);
        // Height is itemHeight in pixels; width fills the parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        item.setLayoutParams(lp);
        return new FacePagerViewHodler(item);
    }

    @Override
    public int getItemCount() {
        return faceFigureDatas.size();
    }


    public void setOnDeleteClickListener(FaceFigureItem.onDeleteListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }

    public void addAData(FaceItemData temp) {
        faceFigureDatas.add(temp);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isShowImage() {
        return showImage;
    }
}
