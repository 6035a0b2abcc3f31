/*
 * Shows one language choice in a list: bind sets the display name and shows the selection mark
 * only when the item is selected. The two views come from item_multi_language via @ViewById and
 * must be set before bind runs.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.MultiLanguageItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_multi_language)
public class MultiLanguageViewItem extends RelativeLayout {
    @ViewById(R.id.txt_language_name)
    TextView txtLanguageName;

    @ViewById(R.id.img_language_selected)
    ImageView imgLanguageSelected;

    public MultiLanguageViewItem(Context context) {
        super(context);
    }

    public void bind(MultiLanguageItem item) {
        txtLanguageName.setText(item.getDisplayName());
        if (item.isSelected()) {
            imgLanguageSelected.setVisibility(VISIBLE);
        } else {
            // GONE leaves no room for the mark. Both branches set the visibility, so binding the
            // row again clears a mark left from an earlier item.
            imgLanguageSelected.setVisibility(GONE);
        }
    }
}
