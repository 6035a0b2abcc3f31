/*
 * Fills TemplateViewHolder's six view fields, the application instance, the context and the config
 * helper in the constructor, before bind can run. app and config have to be set here because the
 * first bind reads them to compute the tile margin.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.views.IconFontTextView;

public class TemplateViewHolder_ extends TemplateViewHolder {

    public TemplateViewHolder_(View viewItem) {
        super(viewItem);
        init_(viewItem);
    }

    private void init_(View view) {
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        imgTemplate = (ImageView) view.findViewById(R.id.img_template);
        imgTemplateBorder = (ImageView) view.findViewById(R.id.img_border);
        imgTemplateCover = (ImageView) view.findViewById(R.id.img_template_cover);
        imgTemplateContent = (IconFontTextView) view.findViewById(R.id.img_template_content);

        app = MainApp_.getInstance();
        context = view.getContext();
        config = ConfigHandler_.getInstance_(view.getContext(), this);
    }

}
