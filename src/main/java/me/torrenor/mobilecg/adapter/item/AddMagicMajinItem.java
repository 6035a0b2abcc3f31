/*
 * Row view, inflated from item_image_plus, showing an add button and an optional divider; bind
 * sets the divider's visibility and routes taps on the button to the adapter's ItemClickListener.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ExpressionAdapter;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_image_plus)
public class AddMagicMajinItem extends RelativeLayout {

    @ViewById(R.id.linear_plus)
    RelativeLayout addMagicMajin;

    @ViewById(R.id.split_layout)
    View splitLayout;

    public AddMagicMajinItem(Context context) {
        super(context);
    }

    /**
     * A false isLineShow uses GONE, so the divider takes no space. Each call installs a fresh
     * click listener that replaces the one from an earlier bind of a recycled row; with a null
     * listener taps do nothing.
     */
    public void bind(boolean isLineShow, final ExpressionAdapter.ItemClickListener listener) {
        if (!isLineShow) {
            splitLayout.setVisibility(GONE);
        } else {
            splitLayout.setVisibility(VISIBLE);
        }

        addMagicMajin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.addMagicMojin();
                }
            }
        });
    }
}
