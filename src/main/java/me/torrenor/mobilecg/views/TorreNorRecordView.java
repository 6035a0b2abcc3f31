/*
 * Holds one CGImageView for a game record and loads an image URL into it as a thumbnail.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The generated TorreNorRecordView_ inflates this layout and binds imageGame; create instances
 * through its build methods.
 */
@EViewGroup(R.layout.view_chat_game_record)
public class TorreNorRecordView extends RelativeLayout {

    /**
     * Bound by id from the inflated layout, not by any constructor here.
     */
    @ViewById(R.id.image_game)
    CGImageView imageGame;

    public TorreNorRecordView(Context context) {
        super(context);
    }

    public TorreNorRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TorreNorRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Passes the URL with ImageLoadType.THUMB_ONLY; imageGame is null until inflation has bound
     * it.
     */
    public void loadUrl(String url) {
        imageGame.load(url, ImageLoadType.THUMB_ONLY);
    }


}
