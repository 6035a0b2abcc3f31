/*
 * RecyclerView adapter for a list of template entries, each carrying its own select, enable and
 * strength flags. init must run before any other call, because it creates the backing list that
 * every other method reads. addAll replaces the rows. Each bound row gets a callback that marks
 * that row as the only selected one and then forwards the tap to the listener given to init.
 * Lookups by template index (the value from getIndex, not the list position) fall back to the
 * first row, position 0 or index 1 when nothing matches.
 */
package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.TemplateViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.TemplateViewHolder_;
import me.torrenor.mobilecg.model.TemplateData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TemplateListAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

    private List<TemplateData> datas;
    private AdapterView.OnItemClickListener listener;
    @RootContext
    Context context;

    /**
     * Creates a fresh empty list, so calling init again drops any rows already added; the listener
     * may be null, in which case taps only change the selection.
     */
    public void init(AdapterView.OnItemClickListener listener) {
        datas = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Clears before copying, so the list always mirrors the last call. The caller's list is copied
     * element by element, so clearing or editing it later does not affect the adapter.
     */
    public void addAll(List<TemplateData> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder vh, int position) {
        // The callback captures the position and view holder as they are at bind time; the next
        // bind replaces it.
        vh.bind(datas.get(position), () -> {
            selectAndNotify(position, vh);
        });
    }

    /**
     * Selection runs first, so the listener already sees the new selected flags; the listener gets
     * a null parent and an id of 0.
     */
    void selectAndNotify(int position, TemplateViewHolder vh) {
        selectOne(position);

        if (listener != null) {
            listener.onItemClick(null, vh.itemView, position, 0);
        }
    }

    /*---------- public methods ----------*/

    public void setTemplateEnable(boolean enable) {
        for (TemplateData data : datas) {
            data.setEnable(enable);
        }
        notifyDataSetChanged();
    }

    public TemplateData getOneData(int position) {
        return datas.get(position);
    }

    /**
     * Returns the first entry whose index matches, otherwise the entry at position 0, which throws
     * IndexOutOfBoundsException when the list is empty.
     */
    public TemplateData getOneDataByIndex(int tIndex) {
        for (TemplateData data : datas) {
            if (data.getIndex() == tIndex)
                return data;
        }

        return datas.get(0);
    }

    /**
     * Not found also returns 0, the same value as a match in the first row, so callers cannot tell
     * the two cases apart.
     */
    public int getPositionByTemplateIndex(int tIndex) {
        for (int i = 0; i < datas.size(); i++) {
            TemplateData data = datas.get(i);
            if (data.getIndex() == tIndex)
                return i;
        }

        return 0;
    }

    /**
     * Sets exactly one row as selected; a position outside 0..size-1 clears every flag instead. It
     * then refreshes all rows.
     */
    public void selectOne(int position) {

        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setSelect(i == position);
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike selectOne, this does not call notifyDataSetChanged, so the rows on screen keep their
     * old look until something else refreshes them.
     */
    public void selectOneByIndex(int index) {
        for (int i = 0; i < datas.size(); i++) {
            TemplateData data = datas.get(i);
            datas.get(i).setSelect(data.getIndex() == index);
        }
    }

    /**
     * pos starts at 0, so when no index matches, the first entry's strength is changed; on an
     * empty list datas.get(0) throws.
     */
    public void changeTemplateStrength(int index, int strength) {
        int pos = 0;
        for (int i = 0; i < datas.size(); i++) {
            TemplateData data = datas.get(i);
            if (data.getIndex() == index) {
                pos = i;
                break;
            }
        }

        datas.get(pos).setStrength(strength);
    }

    /**
     * Returns the index of the first selected entry, or 1 when none is selected or the list is
     * empty.
     */
    public int getSelectIndex() {
        for (TemplateData data : datas) {
            if (data.isSelect())
                return data.getIndex();
        }

        return 1;
    }

    @SuppressLint("InflateParams")
    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes of the item's root are not
        // applied; the SuppressLint annotation silences the lint warning for that.
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty_template, null);
        return new TemplateViewHolder_(view);
    }
}
