/*
 * Subclass that assigns every field PokeViewHolder reads in bind. It finds the views by id inside
 * the row view, and takes the preferences, the context and both helper instances from that view's
 * context.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;

public class PokeViewHolder_ extends PokeViewHolder
{

    public PokeViewHolder_(View viewItem) {
        super(viewItem);
        // Runs right after super, so the fields are set before the adapter can call bind.
        init_(viewItem);
    }

    private void init_(View view) {
        userInfoSp = new UserInfoSP_(view.getContext());
        relativePoke = (RelativeLayout)view.findViewById(R.id.relative_poke);
        txtTime = (TextView)view.findViewById(R.id.txt_time);
        txtContent = (TextView)view.findViewById(R.id.txt_content);
        context = view.getContext();
        faceUtils = FaceUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
    }

}
