/*
 * Draws one key of an on-screen keypad. A number key shows its value as text, a function key shows
 * its value as an icon resource, and an empty key is greyed and disabled. The layout's first
 * background is saved, so keys reused after an empty one get it back.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.KeyInfo;
import me.torrenor.mobilecg.listener.KeyboardClickListener;

import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class RecyclerKeyViewHolder extends RecyclerView.ViewHolder {

    @ViewById(R.id.key_text_textView)
    TextView textView;

    @ViewById(R.id.key_number_layout)
    RelativeLayout keyNumberLayout;

    @ViewById(R.id.key_function_layout)
    RelativeLayout keyFunctionLayout;

    @ViewById(R.id.key_keyboard_item)
    RelativeLayout relativeLayout;

    @ViewById(R.id.key_icon_imageView)
    ImageView imageView;

    /**
     * Captured on the first bind, before any empty key can replace it.
     */
    private Drawable defaultBackground;
    private boolean defaultBackgroundSaved;

    public RecyclerKeyViewHolder(View itemView) {
        super(itemView);
    }



    public void bind(final KeyInfo keyInfo, final int position, final KeyboardClickListener listener){
        if (keyInfo != null){
            if (!defaultBackgroundSaved){
                defaultBackground = relativeLayout.getBackground();
                defaultBackgroundSaved = true;
            }
            if (keyInfo.getTag() == KeyInfo.KeyTag.NUMBER_KEY){
                keyNumberLayout.setVisibility(View.VISIBLE);
                keyFunctionLayout.setVisibility(View.GONE);
                // For number keys getContentInt() is the digit to show; for function keys it is a
                // drawable resource id.
                textView.setText(keyInfo.getContentInt() + "");
            } else if (keyInfo.getTag() == KeyInfo.KeyTag.FUNCTION_KEY){
                keyNumberLayout.setVisibility(View.GONE);
                keyFunctionLayout.setVisibility(View.VISIBLE);
                imageView.setImageResource(keyInfo.getContentInt());
            } else if (keyInfo.getTag() == KeyInfo.KeyTag.EMPTY_KEY){
                relativeLayout.setBackgroundResource(R.drawable.selector_background_empty_key);
                // Disabling stops taps, and the early return skips restoring the default
                // background and listener.
                relativeLayout.setEnabled(false);
                return;
            }
            relativeLayout.setBackgroundDrawable(defaultBackground);
            relativeLayout.setEnabled(true);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // position and keyInfo are the values from this bind; a null listener
                        // makes taps do nothing.
                        listener.onKeyClick(position, keyInfo);
                    }
                }
            });
        }
    }
}
