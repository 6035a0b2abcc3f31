/*
 * Lists face-switch buttons in a RecyclerView, each one a quarter of the screen wide. Each item's
 * background shows whether it is selected. A click passes the bound position to an
 * AdapterView-style listener. changeSelected moves the single selected flag from the item
 * getSelectedPosition finds to the new one.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.FaceSwitchData;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FaceSwitchAdapter extends RecyclerView.Adapter<FaceSwitchAdapter.FaceSwitchViewHolder> {

    /**
     * Null until init runs, so init must come before addAll, getItemCount or changeSelected.
     */
    private List<FaceSwitchData> datas;

    @RootContext Context context;
    @Bean(ConfigHandler.class) IConfig configHandler;

    private AdapterView.OnItemClickListener itemClickListener;

    public void init(AdapterView.OnItemClickListener listener) {
        datas = new ArrayList<>();
        itemClickListener = listener;
    }

    public void addAll(ArrayList<FaceSwitchData> temps) {
        datas.addAll(temps);
        notifyDataSetChanged();
    }

    @Override
    public FaceSwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params set below are the ones the item uses.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_face_switch, null);
        //宽度占屏幕宽度的1/4
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This is integer division: a 1080 px screen gives 270 px items, and a 1082 px screen also
        // gives 270.
        layoutParams.width = configHandler.getScreenWidth() / 4;
        itemView.setLayoutParams(layoutParams);
        return new FaceSwitchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FaceSwitchViewHolder holder, final int position) {
        FaceSwitchData bean = datas.get(position);

        int resId = bean.isSelect() ? R.drawable.btn_face_switch_click : R.drawable.shape_transparent;
        holder.layoutItem.setBackgroundResource(resId);
        // getBtnResId is passed to setText(int), so it must be a string resource id.
        holder.icSwitch.setText(bean.getBtnResId());
        holder.layoutItem.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The parent is null, and the position captured at bind time is passed as both
                // position and id.
                itemClickListener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class FaceSwitchViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout layoutItem;
        private IconFontTextView icSwitch;

        public FaceSwitchViewHolder(View view) {
            super(view);
            layoutItem = (RelativeLayout) view.findViewById(R.id.relative_face);
            icSwitch = (IconFontTextView) view.findViewById(R.id.ic_switch);
        }
    }

    /**
     * 切换被选中项
     */
    public void changeSelected(int position) {
        int oldPosition = getSelectedPosition();
        // Skips only when the item at position is already the selected one. When nothing is
        // selected, old position 0 is cleared as well. For example, with item 2 selected,
        // changeSelected(1) clears 2 and sets 1, while changeSelected(2) does nothing. An empty
        // list or a position out of range throws from datas.get.
        if (position != oldPosition || !datas.get(position).isSelect()) {
            datas.get(oldPosition).setSelect(false);
            datas.get(position).setSelect(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first selected index. With no selection it returns 0, which looks the same as a
     * selection at index 0.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                return i;
            }
        }
        return 0;
    }
}
