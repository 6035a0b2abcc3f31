/*
 * Renders one entry of a stacked message panel. bind shows datas[position] in the colour
 * colors[position], then picks a background shape from the entry's position and from the style set
 * by setStyle. The first entry gets a top shape, the last a bottom shape and the rest a middle
 * shape, in either the black or the default set.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_message_pannel)
public class MessagePanelItem extends RelativeLayout {
    @ViewById(R.id.txt_item_message_pannel)
    TextView txtItemMessagePannel;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    /**
     * Set by setStyle before bind. Any value other than Black, including null, selects the default
     * drawables.
     */
    private IMessagePannel.Style style;

    public MessagePanelItem(Context context) {
        super(context);
    }

    public void setStyle(IMessagePannel.Style style) {
        this.style = style;
    }

    /**
     * Both arrays must hold at least position+1 entries. colors holds colour values that go
     * straight to setTextColor, not resource ids.
     */
    public void bind(String[] datas, int[] colors, int position) {
        String text = datas[position];
        txtItemMessagePannel.setText(faceUtils.getFaceTextImage(text, txtItemMessagePannel));
        txtItemMessagePannel.setTextColor(colors[position]);
        // The row's tag holds the same text, this time processed with no target view.
        setTag(faceUtils.getFaceTextImage(text, null));
        if (style == IMessagePannel.Style.Black) {
            if (position == 0) {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_black_top);
            } else if (position == datas.length - 1) {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_black_bottom);
            } else {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_black_medium);
            }
        } else {
            if (position == 0) {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_top);
            } else if (position == datas.length - 1) {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_bottom);
            } else {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_medium);
            }
        }


        // A lone entry is both first and last. For datas.length 1 the branch above picked the top
        // shape for position 0, and this replaces it with the one-piece panel background.
        if (datas.length == 1) {
            if (style == IMessagePannel.Style.Black) {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_message_pannel_black);
            } else {
                imageUtils.setBackgroundResShape(this, R.drawable.selector_message_pannel);
            }
        }
    }
}
