/*
 * Renders one dialog list row, choosing its text background drawable from the row's zero-based
 * position, the list size and whether a title is needed.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_dialog_list)
public class DialogListItem extends RelativeLayout {
    @ViewById(R.id.txt_item)
    TextView txtItem;

    public DialogListItem(Context context) {
        super(context);
    }

    /**
     * needTitle only affects the only-row and first-row choices; later rows ignore it.
     */
    public void bind(String data, final int position, final int size, boolean needTitle) {
        txtItem.setText(data);
        // Checked before position 0 because a single row (size 1, position 0) is both first and
        // last.
        if (size == 1) {
            txtItem.setBackgroundResource(needTitle ? R.drawable.selector_btn_normal_down : R.drawable.selector_btn_normal_round);
        } else if (position == 0) {
            txtItem.setBackgroundResource(needTitle ? R.drawable.selector_btn_normal : R.drawable.selector_btn_normal_up);
        } else if (position == size - 1) {
            txtItem.setBackgroundResource(R.drawable.selector_btn_normal_down);
        } else {
            txtItem.setBackgroundResource(R.drawable.selector_btn_normal);
        }
    }
}
