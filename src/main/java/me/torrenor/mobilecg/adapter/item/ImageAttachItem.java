/*
 * Tile in a report's attachment grid that is either an add button or an attached image with a
 * delete badge. On the add tile, a tap opens a multi-image picker capped at imageCount images,
 * started through animUtils with ReqCode.GALLERY. On an image tile, tapping the delete badge
 * reports the tile's position to the ItemListener.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.Scheme;
import me.torrenor.mobilecg.listener.ItemListener;
import me.torrenor.mobilecg.model.ImageAttach;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_attach_report)
public class ImageAttachItem extends RelativeLayout {
    @ViewById(R.id.img_attach)
    CGImageView imgAttach;

    @ViewById(R.id.img_attach_delete)
    ImageView imgAttachDelete;

    @App
    MainApp app;

    @Bean(me.torrenor.mobilecg.util.ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(me.torrenor.mobilecg.util.AnimUtils.class)
    IAnimUtils animUtils;

    public ImageAttachItem(Context context) {
        super(context);
    }

    public void bind(ImageAttach attach, int position, final int imageCount,
                     final ItemListener listener) {

        imgAttachDelete.setVisibility(attach.isAdd() ? View.GONE : View.VISIBLE);

        if (attach.isAdd()) {
            // The add icon goes through the image loader as a resource URI built from Scheme.RES
            // and the drawable id.
            imgAttach.load(Scheme.RES + "/" + R.drawable.ic_attach_add, ImageLoadType.ORIGINAL);

            imgAttach.setOnClickListener(view -> {
                if (Utils.isFastDoubleClick()) return;
                // imageCount becomes the picker's max_image_number; when it is 0 or less, a toast
                // formatted with imageCount is shown instead.
                if (imageCount > 0){
                    Intent i = new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI");
                    i.putExtra("action_text", getResources().getString(R.string.app_ok));
                    i.putExtra("max_image_number", imageCount);
                    // The result comes back to the host activity.
                    animUtils.openActivity(i, ReqCode.GALLERY);
                } else app.toast(String.format(getContext().getString(R.string.image_over_sum), imageCount));
            });
        } else {
            // Clears the add tile's click handler, so a recycled image tile does not open the
            // picker.
            imgAttach.setOnClickListener(null);
            imgAttach.load(attach.getPath(), ImageLoadType.ORIGINAL);

            imgAttachDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) return;
                    // position is captured at bind time, so the listener gets the index this tile
                    // had when it was last bound.
                    if (listener != null) listener.onClick(position);
                }
            });
        }
    }
}
