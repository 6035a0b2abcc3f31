/*
 * Subclass that fills every injected field of BubbleViewHolder from the item view as soon as it is
 * constructed.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvanix.gifview.GifView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;

public class BubbleViewHolder_
    extends BubbleViewHolder
{

    public BubbleViewHolder_(View viewItem) {
        super(viewItem);
        // init_ runs right after the superclass constructor, so every field is set before bind can
        // be called.
        init_(viewItem);
    }

    private void init_(View view) {
        userInfoSp = new UserInfoSP_(view.getContext());
        txtContent = ((TextView) view.findViewById(R.id.txt_content));
        img_loading = ((ProgressBar) view.findViewById(R.id.img_loading));
        txtTime = ((TextView) view.findViewById(R.id.txt_time));
        imgFail = ((ImageView) view.findViewById(R.id.img_fail));
        gif = ((GifView) view.findViewById(R.id.gif));
        context = view.getContext();
        // Both beans get the view's context and this holder.
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        fileHandler = FileHandler_.getInstance_(view.getContext(), this);
    }

}
