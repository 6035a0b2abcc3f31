/*
 * Lists face decorations, drawing position 0 with the "none" layout and every other position with
 * a thumbnail layout that shows a selection line, a download arrow and a downloading mask. init
 * must run before use, since it creates the list and the inflater. Taps pass the bound item to an
 * ObjectGetter through getter. The per-item selected flag drives the blue line, while
 * getSelectedItemPos instead matches uids against the config handler's current decoration.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.FaceDecrationItemData;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FaceDecrationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the first row, which offers no decoration.
     */
    final static int TYPE_NONE = 0;
    final static int TYPE_DECRATION = 1;

    @App
    MainApp app;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;


    /**
     * Set by init from the given context.
     */
    private LayoutInflater inflater;
    /**
     * Package-private and null until init runs.
     */
    List<FaceDecrationItemData> datas;
    private ObjectGetter<FaceDecrationItemData> clickListener;

    public FaceDecrationListAdapter() {

    }

    public void init(Context context) {
        this.inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * Clears and copies without notifying, so the caller must refresh the view. Passing the list
     * from getDatas leaves it empty, since clear runs first.
     */
    public void addAll(List<FaceDecrationItemData> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
    }

    /**
     * Returns the live list itself, so edits by the caller change what the adapter shows.
     */
    public List<FaceDecrationItemData> getDatas() {
        return datas;
    }

    public void setClickListener(ObjectGetter<FaceDecrationItemData> clickListener) {
        this.clickListener = clickListener;
    }

    public FaceDecrationItemData getItem(int pos) {
        return datas.get(pos);
    }

    /**
     * TextUtils.equals accepts nulls, so a null id matches the first item whose uid is null;
     * returns null when nothing matches.
     */
    public FaceDecrationItemData getItemByID(String decrationID) {
        for (FaceDecrationItemData data : datas) {
            if (TextUtils.equals(data.getUid(), decrationID)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the configured current decoration matches no item's uid.
     */
    public int getSelectedItemPos() {
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(datas.get(i).getUid(), configHandler.getCurrentDecration())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 both for null input and for a uid not in the list; the first matching index wins.
     */
    public int getItemPos(FaceDecrationItemData data) {
        if (data != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (TextUtils.equals(datas.get(i).getUid(), data.getUid())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Chosen by position alone, so whatever item sits at index 0 uses the none layout:
        // position 0 gives TYPE_NONE, position 3 gives TYPE_DECRATION.
        return position == 0 ? TYPE_NONE : TYPE_DECRATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_DECRATION gets the none layout.
        if (viewType == TYPE_DECRATION) {
            View view = inflater.inflate(R.layout.item_face_expression, parent, false);
            return new DecrationViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_face_none_decration, parent, false);
            return new NoneDecrationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaceDecrationItemData data = datas.get(position);
        // The holder class matches the type from getItemViewType, so the cast below always fits
        // the holder made for that position.
        if (holder instanceof DecrationViewHolder) {
            ((DecrationViewHolder) holder).bind(data);
        } else {
            ((NoneDecrationViewHolder) holder).bind(data);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class NoneDecrationViewHolder extends RecyclerView.ViewHolder {
        IconFontTextView noneText;
        View blueLine;

        public NoneDecrationViewHolder(View itemView) {
            super(itemView);
            noneText = (IconFontTextView) itemView.findViewById(R.id.item_none);
            blueLine = itemView.findViewById(R.id.line_blue);
        }

        public void bind(FaceDecrationItemData data) {
            blueLine.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            // Only the text is tappable in this row, not the whole item view.
            noneText.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.getter(data);
                }
            });
        }


    }

    class DecrationViewHolder extends RecyclerView.ViewHolder {
        CGImageView imgDecration;
        View blueLine;
        View downloadArrow;
        View downloadMask;

        public DecrationViewHolder(View itemView) {
            super(itemView);
            imgDecration = (CGImageView) itemView.findViewById(R.id.img_decration);
            blueLine = itemView.findViewById(R.id.line_blue);
            downloadArrow = itemView.findViewById(R.id.ic_download_arrow);
            downloadMask = itemView.findViewById(R.id.layout_download_mask);
        }

        public void bind(FaceDecrationItemData data) {
            imgDecration.loadThumb(data.getThumbPath());
            blueLine.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            // The arrow shows only when a download is needed and not yet running; once
            // downloading, the mask replaces it, so both are never visible together.
            downloadArrow.setVisibility(data.isNeedDownload() && !data.isDownloading() ? View.VISIBLE : View.GONE);
            downloadMask.setVisibility(data.isDownloading() ? View.VISIBLE : View.GONE);
            // Set again on every bind so a recycled holder reports its current item, not the one
            // it held before.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.getter(data);
                }
            });
        }


    }
}
