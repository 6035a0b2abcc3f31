package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * Header of the find-contacts list: the third-party platform entries and the "people you may
 * know" title. FindContactMainFragment looks its children up itself.
 */
@EViewGroup(R.layout.layout_find_contact_main_header)
public class FindContactMainHeaderView extends LinearLayout {

    public FindContactMainHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FindContactMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
