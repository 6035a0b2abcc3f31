/*
 * Backs a grid of faces with a list that starts empty on init, in one of two fixed modes that init
 * picks: static items or GIF items. In static mode the grid shows one more cell than there are
 * faces, and that last cell is bound with null. getView reuses a recycled row when one is given,
 * otherwise builds a new one, and then binds the face for that position.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.adapter.item.FaceGridItem;
import me.torrenor.mobilecg.adapter.item.FaceGridItem_;
import me.torrenor.mobilecg.adapter.item.GifFaceGridItem;
import me.torrenor.mobilecg.adapter.item.GifFaceGridItem_;
import me.torrenor.mobilecg.model.FaceData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FaceGridAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Null until init runs, so init must come before addAll, removeAll, getCount or getView.
     */
    private List<FaceData> faces;
    private boolean isStatic = true;

    /**
     * Each call also swaps in a new empty list, so calling it again drops every face added before.
     */
    public void init(boolean isStatic) {
        this.isStatic = isStatic;
        faces = new ArrayList<>();
    }

    /**
     * The faces are added to the live list and the grid is told to redraw.
     */
    public void addAll(List<FaceData> datas) {
        faces.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeAll() {
        faces.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
     */
    public List<FaceData> getAllDatas() {
        return faces;
    }

    @Override
    public int getCount() {
        // In static mode there is one extra slot: with 3 faces the count is 4, and position 3 has
        // no face.
        return isStatic ? faces.size() + 1 : faces.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions outside the list, such as the extra static slot, give null instead of
        // throwing.
        if (i < 0 || i >= faces.size()) {
            return null;
        } else {
            return faces.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelativeLayout rl = null;
        // A recycled view is cast to the item type of the current mode, so the mode must not
        // change while the grid holds views of the other type.
        if (this.isStatic) {
            FaceGridItem faceGridItem = null;
            if (view == null) {
                faceGridItem = FaceGridItem_.build(context);
                rl = faceGridItem;
            } else {
                faceGridItem = (FaceGridItem) view;
                rl = faceGridItem;
            }
            // For the extra static slot this passes null to bind.
            faceGridItem.bind((FaceData) getItem(i));
        } else {
            GifFaceGridItem gifFaceGridItem = null;
            if (view == null) {
                gifFaceGridItem = GifFaceGridItem_.build(context);
                rl = gifFaceGridItem;
            } else {
                gifFaceGridItem = (GifFaceGridItem) view;
                rl = gifFaceGridItem;
            }
            gifFaceGridItem.bind((FaceData) getItem(i));
        }
        return rl;
    }
}
