/*
 * RelativeLayout that inflates layout_relative_action into itself and fills its icon, label and
 * trailing image from XML attributes. The attributes are read by index from
 * R.styleable.RelativeActionView and then applied to the three children found in the inflated
 * layout.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

/**
 * 带箭头和图标的RelativeLayout
 */

public class RelativeActionView extends RelativeLayout {

    private ImageView imgAction = null;
    private ImageView actionNext = null;
    private TextView txtActionName = null;

    private static final int DEFAULT_IMAGE_RESOURCE = 0;
    private int mActionImageResource = DEFAULT_IMAGE_RESOURCE;
    private int mActionNextImageResource = DEFAULT_IMAGE_RESOURCE;

    /**
     * This constructor inflates nothing, so the three child fields stay null.
     */
    public RelativeActionView(Context context) {
        super(context);
    }

    public RelativeActionView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public RelativeActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RelativeActionView, defStyle, 0);
        // Indices 3, 1 and 6 select entries of the styleable array. A missing resource id falls
        // back to DEFAULT_IMAGE_RESOURCE, which is 0.
        CharSequence ActionName = a.getText(3);
        mActionImageResource = a.getResourceId(1, DEFAULT_IMAGE_RESOURCE);
        mActionNextImageResource = a.getResourceId(6,DEFAULT_IMAGE_RESOURCE);
        // The values are copied out first, because the TypedArray must not be read after recycle.
        a.recycle();

        View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_relative_action, this, true);
        imgAction = (ImageView) layoutView.findViewById(R.id.img_action);
        actionNext = (ImageView) layoutView.findViewById(R.id.action_next);
        txtActionName= (TextView) layoutView.findViewById(R.id.txt_action_name);

        imgAction.setBackgroundResource(mActionImageResource);
        txtActionName.setText(ActionName.toString());
        // Set in code, so the label starts at the leading edge and is centered vertically whatever
        // gravity the layout gives it.
        txtActionName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        actionNext.setBackgroundResource(mActionNextImageResource);


    }
}
