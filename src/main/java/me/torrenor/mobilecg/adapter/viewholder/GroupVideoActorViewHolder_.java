/*
 * Sets the holder's avatar field by finding img_avatar in the row view right after the base
 * constructor runs, so bind can use it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.CGImageView;

public class GroupVideoActorViewHolder_ extends GroupVideoActorViewHolder {

    public GroupVideoActorViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View viewItem) {
        imgAvatar = (CGImageView) viewItem.findViewById(R.id.img_avatar);
    }
}
