/*
 * Fills SystemViewHolder's view and helper fields from the item view in the constructor, so bind
 * can be called as soon as the holder exists.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;

public class SystemViewHolder_ extends SystemViewHolder {

    public SystemViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        txtContent = (TextView) view.findViewById(R.id.txt_content);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        // The context comes from the item view; bind uses it to load its strings.
        context = view.getContext();
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        faceUtils = FaceUtils_.getInstance_(view.getContext(), this);
    }

}
