package me.torrenor.mobilecg.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the view holders whose rows can be dragged. The touch helper callback calls setDrag(true)
 * when a drag starts on the row and setDrag(false) when it is released.
 */
public abstract class BaseItemTouchViewHolder extends RecyclerView.ViewHolder {

	public BaseItemTouchViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Shows the row as lifted while it is dragged, and as normal again once it is dropped.
	 */
	public abstract void setDrag(boolean isDrag);
}
