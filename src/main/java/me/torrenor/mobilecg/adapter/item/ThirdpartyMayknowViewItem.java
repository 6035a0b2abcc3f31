/*
 * Row for a third-party entry in a may-know list. bind copies the icon, the arrow image and the
 * name from a ThirdpartyBean into the row's views. hideDivider and showDivider toggle the
 * separator line on their own, so the adapter decides per position whether a line is drawn.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.ThirdpartyBean;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_third_party_mayknow)
public class ThirdpartyMayknowViewItem extends RelativeLayout {
    @ViewById(R.id.img_action)
    ImageView imgAction;

    @ViewById(R.id.action_next)
    ImageView imgNext;

    @ViewById(R.id.txt_action_name)
    TextView actionName;

    @ViewById(R.id.view_split)
    View viewSplit;

    public ThirdpartyMayknowViewItem(Context context) {
        super(context);
    }

    /**
     * data must not be null. The divider is not touched here, so a reused row keeps its previous
     * divider state until showDivider or hideDivider is called.
     */
    public void bind(int position, ThirdpartyBean data) {
        imgAction.setImageResource(data.getThirdpartyIconResource());
        imgNext.setImageResource(data.getNextResource());
        actionName.setText(data.getThirdpartyName());
    }

    public void hideDivider() {
        // GONE rather than INVISIBLE, so the line also takes no space in the layout.
        viewSplit.setVisibility(View.GONE);
    }

    public void showDivider() {
        viewSplit.setVisibility(View.VISIBLE);
    }
}
