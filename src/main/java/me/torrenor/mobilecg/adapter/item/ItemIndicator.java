/*
 * Shows one letter header for quick navigation, with setters that recolor its background and text.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.LetterHeader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/** 快速导航的标示图标父项 */
@EViewGroup(R.layout.item_indicator)
public class ItemIndicator extends RelativeLayout {
	
	@ViewById(R.id.relative_indicator)
	protected RelativeLayout relativeIndicator;
	
	@ViewById
	protected TextView txtIndicator;

	public ItemIndicator(Context context) {
		super(context);
	}
	
	/**
	 * resid is a color resource id, resolved through getResources().getColor rather than used as a
	 * raw color value.
	 */
	public void setIndicatorBackgroundColor(int resid)
	{
		relativeIndicator.setBackgroundColor(getResources().getColor(resid));
	}
	
	public void setTxtIndicatorTextColor(int resid)
	{
		txtIndicator.setTextColor(getResources().getColor(resid));
	}
	
	public void bind(LetterHeader header)
	{
		// Shows the header's letter as the indicator text.
		txtIndicator.setText(header.getLetter());
	}

}
