package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.CGImageView;

/**
 * Title panel of a game call: the caller's avatar, the game logo and the peer's avatar side by
 * side, with a line of text under them. The avatars and logo may be set from any thread.
 */
public class GameTitle extends LinearLayout {

    private CGImageView imgMyAvatar;
    private CGImageView imgGameLogo;
    private CGImageView imgPeerAvatar;
    private TextView txtTitle;

    public GameTitle(Context context) {
        super(context);
        init();
    }

    public GameTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = getResources().getDimensionPixelSize(R.dimen.game_title_panel_height) / 2;
        int margin = getResources().getDimensionPixelSize(R.dimen.dimen_10);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        imgMyAvatar = createImage(row, size, margin, true);
        imgGameLogo = createImage(row, size, margin, false);
        imgPeerAvatar = createImage(row, size, margin, true);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        txtTitle = new TextView(getContext());
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtTitle.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        addView(txtTitle, lp);
    }

    private CGImageView createImage(LinearLayout row, int size, int margin, boolean round) {
        CGImageView image = new CGImageView(getContext());
        if (round) {
            image.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        row.addView(image, lp);
        return image;
    }

    public void setText(int resId) {
        txtTitle.setText(resId);
    }

    public void showMyAvatar(final String url) {
        post(() -> imgMyAvatar.loadThumb(url));
    }

    public void showPeerAvatar(final String url) {
        post(() -> imgPeerAvatar.loadThumb(url));
    }

    public void showGameLogo(final String url) {
        post(() -> imgGameLogo.loadThumb(url));
    }
}
