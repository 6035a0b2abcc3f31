/*
 * Holds a FaceFigureItem as the row view and keeps a typed reference so that callers can get it
 * without casting itemView.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.support.v7.widget.RecyclerView;

import me.torrenor.mobilecg.adapter.item.FaceFigureItem;

public class FacePagerViewHodler extends RecyclerView.ViewHolder {

	private FaceFigureItem view;

	public FacePagerViewHodler(FaceFigureItem itemView) {
		super(itemView);
		this.view = itemView;
	}

	public FaceFigureItem getView() {
		return view;
	}
}
