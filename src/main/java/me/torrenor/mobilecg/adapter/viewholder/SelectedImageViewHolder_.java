/*
 * Subclass that fills in the base holder's fields as it is constructed: it finds the four views by
 * id in the item view and takes the app, context, utilities and config from their singletons.
 * Because this runs in the constructor, bind can be called as soon as an instance exists.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.views.CGImageView;

public class SelectedImageViewHolder_
    extends SelectedImageViewHolder
{

    public SelectedImageViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        rootLayout = ((RelativeLayout) view.findViewById(R.id.rl_selected_image_root));
        imageViewSelected = ((CGImageView) view.findViewById(R.id.img_selected));
        imageBorder = ((ImageView) view.findViewById(R.id.img_selected_border));
        panelLayout = ((RelativeLayout) view.findViewById(R.id.rl_selected_img));
        app = MainApp_.getInstance();
        context = view.getContext();
        utils = UtilsImpl_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
    }
}
