/*
 * Shows a row of face switch buttons, one per FaceSwitchData, and highlights the item whose select
 * flag is set. init must run first, because it creates the backing list and stores the click
 * listener; addAll then appends items and refreshes the whole list. Taps go to an
 * AdapterView.OnItemClickListener with a null parent and the current adapter position as both
 * position and id. changeSelected moves the single select flag from the item getSelectedPosition
 * finds to the given one.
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

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.FaceSwitchData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class EmojiSwitchAdapter extends RecyclerView.Adapter<EmojiSwitchAdapter.FaceSwitchViewHolder> {
    private ArrayList<FaceSwitchData> datas;
    private AdapterView.OnItemClickListener itemClickListener;
    @RootContext
    Context context;

    public EmojiSwitchAdapter() {

    }

    /**
     * Creates a fresh list, so any items added earlier are dropped; until this runs, datas is null
     * and every other method would throw.
     */
    public void init(AdapterView.OnItemClickListener itemClickListener) {
        datas = new ArrayList<>();
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends rather than replaces, then redraws every row.
     */
    public void addAll(ArrayList<FaceSwitchData> temps) {
        datas.addAll(temps);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(FaceSwitchViewHolder holder, int position) {
        FaceSwitchData faceSwitchData = datas.get(position);
        // Both backgrounds are set on every bind because holders are recycled, so a row that was
        // selected must be reset to the transparent shape.
        int resId = faceSwitchData.isSelect() ? R.drawable.btn_face_switch_click : R.drawable.shape_transparent;
        holder.relative_face.setBackgroundResource(resId);
        holder.img_switch.setBackgroundResource(faceSwitchData.getBtnResId());
        holder.relative_face.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // Read at click time rather than captured at bind time, so the index stays right
                // after items shift.
                int pos = holder.getAdapterPosition();
                itemClickListener.onItemClick(null, view, pos, pos);
            }
        });
    }

    @Override
    public FaceSwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_emoji_switch, parent, false);
        FaceSwitchViewHolder holder = new FaceSwitchViewHolder(view);
        return holder;
    }

    /**
     * Example with three items and item 1 selected: changeSelected(2) clears 1, sets 2 and
     * refreshes, while changeSelected(1) does nothing because it is already selected. With an
     * empty list no position is valid, so nothing changes.
     */
    public void changeSelected(int position) {
        int oldPosition = getSelectedPosition();
        if (isValidPosition(position) && isValidPosition(oldPosition)
                && (position != oldPosition || !datas.get(position).isSelect())) {
            datas.get(oldPosition).setSelect(false);
            datas.get(position).setSelect(true);
            notifyDataSetChanged();
        }
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < datas.size();
    }

    /**
     * Returns 0 both when item 0 is selected and when none is, so with no selection changeSelected
     * clears item 0 and selects the target.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) return i;
        }
        return 0;
    }

    public class FaceSwitchViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_switch;
        private RelativeLayout relative_face;

        public FaceSwitchViewHolder(View itemView) {
            super(itemView);
            relative_face = (RelativeLayout) itemView.findViewById(R.id.relative_face);
            img_switch = (ImageView) itemView.findViewById(R.id.img_switch);
        }
    }
}
