/*
 * Binds one template tile in a horizontal list that is sized so four tiles span the screen width.
 * bind computes a side margin once per holder and applies it. It then sets the name, the looked-up
 * string, the colour, the selection border and the enabled look, and forwards taps on the cover
 * image to the given callback.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.TemplateData;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class TemplateViewHolder extends RecyclerView.ViewHolder {

    @App
    MainApp app;
    @Bean(ConfigHandler.class)
    IConfig config;

    @RootContext
    Context context;

    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;

    @ViewById(R.id.txt_name)
    TextView txtName;

    @ViewById(R.id.img_template)
    ImageView imgTemplate;

    @ViewById(R.id.img_border)
    ImageView imgTemplateBorder;

    @ViewById(R.id.img_template_cover)
    ImageView imgTemplateCover;

    @ViewById(R.id.img_template_content)
    IconFontTextView imgTemplateContent;

    /**
     * Number of tiles that fit across one screen width; the margin calculation depends on it.
     */
    private final int NUMBER_PER_PAGE = 4;
    private int screenWidth;
    private float itemWidth;
    private int itemMargin = 0;

    public TemplateViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final TemplateData data, final NormalCallback callback) {

        // Zero means the margin has not been computed yet, so a margin that clamps to zero is
        // recomputed on every bind.
        if (itemMargin == 0) {
            screenWidth = config.getScreenWidth();
            itemWidth = app.getPxFromDp(R.dimen.main_beauty_template_item_img_w);
            // Splits the leftover width into two margins per tile; for example, 1080 px wide with
            // 240 px tiles gives (1080 - 960) / 8 = 15 px on each side.
            itemMargin = (int) ((screenWidth - NUMBER_PER_PAGE * itemWidth) / (NUMBER_PER_PAGE * 2));

            // Tiles wider than a quarter of the screen would give a negative margin, so it is
            // clamped to zero.
            if (itemMargin < 0) {
                itemMargin = 0;
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        rlRoot.setLayoutParams(lp);

        txtName.setText(data.getName());

        // Looks up a string resource by the name held in the data; getIdentifier returns 0 when no
        // such resource exists.
        int drawId = context.getResources().getIdentifier(data.getResName(), "string", context.getPackageName());

        //勾
        if (data.isSelect() && data.isShowBorder()) {
            imgTemplateBorder.setVisibility(View.VISIBLE);
        } else {
            imgTemplateBorder.setVisibility(View.GONE);
        }

        int disabledColor = app.getColorInt(R.color.template_disabled);

        // resName must name an existing string resource, because setText with id 0 throws
        // Resources.NotFoundException.
        imgTemplateContent.setText(drawId);
        imgTemplate.setBackgroundColor(data.isEnable() ? data.getColor() : disabledColor);

        // A disabled tile gets the disabled colour, 30% opacity and a disabled cover.
        rlRoot.setAlpha(data.isEnable() ? 1f : 0.3f);
        imgTemplateCover.setEnabled(data.isEnable());
        // A new listener is set on each bind, so a recycled tile calls the callback of its current
        // item; a null callback is ignored.
        imgTemplateCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCallback();
                }
            }
        });
    }
}
