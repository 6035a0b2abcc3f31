/*
 * Row for a third-party item. bind sets the icon, the next-arrow image and the name from a
 * ThirdPartyItem, and the divider methods show or remove the separator independently of bind. It
 * has the same shape as ThirdpartyMayknowViewItem, but it reads ThirdPartyItem and its divider is
 * an ImageView.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.ThirdPartyItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_third_party)
public class ThirdpartyViewItem extends RelativeLayout {
    @ViewById(R.id.img_thumb)
    ImageView imgThumb;

    @ViewById(R.id.img_arrow_next)
    ImageView imgArrow;

    @ViewById(R.id.txt_third_party_name)
    TextView txtName;

    @ViewById(R.id.view_split)
    ImageView viewSplit;

    public ThirdpartyViewItem(Context context) {
        super(context);
    }

    /**
     * Divider visibility is left as it was, so a recycled row keeps the previous setting until a
     * divider method is called.
     */
    public void bind(ThirdPartyItem data) {
        imgThumb.setImageResource(data.getThirdPartyIconResource());
        imgArrow.setImageResource(data.getNextResource());
        txtName.setText(data.getThirdPartyName());
    }

    public void hideDivider() {
        viewSplit.setVisibility(View.GONE);
    }

    public void showDivider() {
        viewSplit.setVisibility(View.VISIBLE);
    }
}
