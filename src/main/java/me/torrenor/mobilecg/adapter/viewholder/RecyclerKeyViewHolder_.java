/*
 * Finds the keypad's text, icon and layout views by id and stores them in RecyclerKeyViewHolder's
 * fields, after the super constructor, so bind can use them.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

public class RecyclerKeyViewHolder_
        extends RecyclerKeyViewHolder {


    public RecyclerKeyViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View viewItem) {
        this.textView = (TextView) viewItem.findViewById(R.id.key_text_textView);
        this.keyFunctionLayout = (RelativeLayout) viewItem.findViewById(R.id.key_function_layout);
        this.relativeLayout = (RelativeLayout) viewItem.findViewById(R.id.key_keyboard_item);
        this.keyNumberLayout = (RelativeLayout) viewItem.findViewById(R.id.key_number_layout);
        this.imageView = (ImageView) viewItem.findViewById(R.id.key_icon_imageView);
    }

}
