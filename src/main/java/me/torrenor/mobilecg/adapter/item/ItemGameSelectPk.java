/*
 * Renders one row of a game selection list: the icon, the name text built by faceUtils, a
 * background shape picked by list position, and a lock state. bind must be called after
 * ItemGameSelectPk_ has assigned the views and beans.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_game_select_pk)
public class ItemGameSelectPk extends RelativeLayout {
    @App
    protected MainApp app;
    @ViewById(R.id.img_game_icon)
    CGImageView imgGameIcon;
    @ViewById(R.id.txt_game_name)
    TextView tvGameName;
    @ViewById(R.id.view_mask)
    View viewMask;

    @ViewById(R.id.img_game_lock)
    IconFontTextView imgGameLock;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    public ItemGameSelectPk(Context context) {
        super(context);
    }

    public void bind(GameInfoResult gameInfoResult, int size, int position) {
        Utils.debugFormat("ItemGameSelectPk : ");
        imgGameIcon.loadThumb(gameInfoResult.getGameAvatarUrl());
        tvGameName.setText(faceUtils.getFaceTextImage(gameInfoResult.getGameName(), tvGameName));
        // The first check wins, so with size 1 position 0 gets the top shape. With size 4,
        // positions 0, 3 and 1 to 2 get the top, bottom and medium shapes.
        if (position == 0) {
            imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_top);
        } else if (position == size - 1) {
            imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_bottom);
        } else {
            imageUtils.setBackgroundResShape(this, R.drawable.selector_item_message_pannel_medium);
        }

        // A playable game hides the lock and the mask and uses color A1. Otherwise both are shown
        // and the name switches to A7, so recycled rows are reset either way.
        if (gameInfoResult.isAvailableToPlay()) {
            imgGameLock.setVisibility(GONE);
            tvGameName.setTextColor(app.getColorInt(R.color.A1));
            viewMask.setVisibility(GONE);
        } else {
            viewMask.setVisibility(VISIBLE);
            imgGameLock.setVisibility(VISIBLE);
            tvGameName.setTextColor(app.getColorInt(R.color.A7));
        }
    }
}
