/*
 * Fills each field that GameEndViewHolder declares from the row view passed to the constructor, so
 * the holder is ready for bind as soon as construction returns.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;

public class GameEndViewHolder_ extends GameEndViewHolder {

    public GameEndViewHolder_(View viewItem) {
        super(viewItem);
        // This must run after super, because ViewHolder first stores the row view that these
        // lookups read.
        init_(viewItem);
    }

    private void init_(View view) {
        // The preferences wrapper is built from the row's own context.
        userInfoSp = new UserInfoSP_(view.getContext());
        imgResultMy = (ImageView) view.findViewById(R.id.img_result_my);
        imgAvatarMy = (ImageView) view.findViewById(R.id.img_avatar_my);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        txtGameName = (TextView) view.findViewById(R.id.txt_game_name);
        imgGameIc = (ImageView) view.findViewById(R.id.img_game_ic);
        imgResultOther = (ImageView) view.findViewById(R.id.img_result_other);
        relativeGame = (RelativeLayout) view.findViewById(R.id.relative_game);
        imgAvatarOther = (ImageView) view.findViewById(R.id.img_avatar_other);
        app = MainApp_.getInstance();
        context = view.getContext();
        // The helper gets this holder as well as the row context.
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
    }
}
