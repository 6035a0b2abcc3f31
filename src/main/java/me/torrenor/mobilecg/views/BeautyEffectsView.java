/*
 * Shows a horizontal list of beauty templates and one strength seek bar. afterViews sets up the
 * list adapter, restores the stored template choice and applies the enabled state from config.
 * Picking a template derives a seek position from stored data, moves the bar and applies it.
 * Moving the bar later applies the new value to the selected template. Template index 1 is handled
 * as a colour level (progress / 5); the others map progress to a strength from 50 upward. Nothing
 * is applied while face beauty is disabled in config.
 */
package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.TemplateListAdapter;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.TemplateHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ITemplateData;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.model.TemplateData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_effects_setting)
public class BeautyEffectsView extends RelativeLayout{
    /**
     * Converts seek progress to template strength: strength = progress * 0.75 + 50, e.g. progress
     * 40 gives 80.
     */
    private static final double FACE_BEAUTY_RATE = 0.75;

    @ViewById(R.id.recycle_templates)
    RecyclerView recycleTemplates;
    @ViewById(R.id.seek_beauty)
    SeekBar seekBeauty;
    @ViewById(R.id.relative_seek_beauty)
    RelativeLayout relativeSeekBeauty;
    @Bean
    TemplateListAdapter templateListAdapter;
    @ContextEvent
    IBeauty beauty;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(TemplateHandler.class)
    ITemplateData templateHandler;
    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    /**
     * Assigned in afterViews before initTemplate, which needs it for the layout manager.
     */
    private Context mContext;

    public BeautyEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void afterViews() {
        mContext = getContext();
        initTemplate();
        initChoose();
        setEffectsEnable(this.config.getFaceEnable());
    }

    private void initTemplate() {
        final LinearLayoutManager templatesLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recycleTemplates.setLayoutManager(templatesLayoutManager);
        // A tap on a list item selects that template by its list position.
        templateListAdapter.init((parent, view, position, id) -> selectOneTemplateByPosition(position));
        recycleTemplates.setAdapter(templateListAdapter);
        initBeautyTemplateDatas();
    }

    public void setEffectsEnable(boolean enable){
        seekBeauty.setEnabled(enable);
        // Unlike the adjust panel, this fades and disables the seek bar and also disables the
        // template list through the adapter.
        seekBeauty.setAlpha(enable ? 1f : 0.3f);
        templateListAdapter.setTemplateEnable(enable);
    }

    private void selectOneTemplateByPosition(int position) {
        TemplateData item = templateListAdapter.getOneData(position);
        int progressValue;
        item.setShowBorder(true);
        templateListAdapter.notifyDataSetChanged();
        int color = config.getColorLevel();
        // Example: colour level 4 gives progress 20. For other templates a strength of 80 gives
        // (80 - 50) / 0.75 = 40, with the cast truncating.
        if (item.getIndex() == 1) {
            progressValue = color * 5;
        } else {
            progressValue = (int) ((item.getStrength() - 50) / FACE_BEAUTY_RATE);
        }

        setProgress(progressValue);
        applyProgress(progressValue);
    }

    private void initBeautyTemplateDatas() {
        List<TemplateData> datas = templateHandler.getAllTemplateData();

        templateListAdapter.addAll(datas);
    }


    /**
     * The view is made visible first so a fade-in can be seen. When hiding, it becomes GONE only
     * after it has faded to transparent.
     */
    private void animateToShowSeekbar(boolean value) {
        relativeSeekBeauty.setVisibility(View.VISIBLE);
        float startAlpha = value ? 0f : 1f;
        float endAlpha = !value ? 0f : 1f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(relativeSeekBeauty, View.ALPHA, startAlpha, endAlpha);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!value) {
                    relativeSeekBeauty.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    private void animateToShowTemplates(boolean value) {
       recycleTemplates.setVisibility(View.VISIBLE);
        float startAlpha = value ? 0f : 1f;
        float endAlpha = !value ? 0f : 1f;
        ObjectAnimator anim = ObjectAnimator.ofFloat(recycleTemplates, View.ALPHA, startAlpha, endAlpha);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!value) {
                    recycleTemplates.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }

    @SeekBarProgressChange(R.id.seek_beauty)
    void onSeekBeautyProgressChange(SeekBar seekBar, int progress) {
        applyProgress(progress);
    }

    /**
     * Gates applyProgress, so seek changes are ignored while face beauty is off.
     */
    private boolean isBeautyOff() {
        return !this.config.getFaceEnable();
    }

    private void setProgress(int value) {
        seekBeauty.setProgress(value);
    }

    private void initChoose() {
        animateToShowSeekbar(true);
        animateToShowTemplates(true);
        int tIndex = this.config.getFaceTemplateIndex();
        // The adapter's selection is set to the stored template before selectOneTemplateByPosition
        // moves the bar and applies the value.
        templateListAdapter.selectOneByIndex(tIndex);
        // 将保存的模板index换算成列表中的position
        int position = templateListAdapter.getPositionByTemplateIndex(tIndex);
        selectOneTemplateByPosition(position);
    }

    /**
     * Reads the template from the adapter's current selection, not from the item last tapped.
     */
    private void applyProgress(int value) {
        if (isBeautyOff()) {
            return;
        }

        int index = templateListAdapter.getSelectIndex();
        this.config.putFaceIsSet(true);
        if (index == 1) {
            // Example: progress 20 gives colour level 4 and template strength (int)(4 * 7.5) = 30;
            // the colour is sent together with the stored light level.
            int color = value / 5;
            this.config.putColorLevel(color);
            this.config.putTemplateIndex(index);
            cameraHandler.setFaceBeautyColorAndLight(color, this.config.getFaceLightLevel());
            int strength = (int) (color * 7.5f);
            cameraHandler.setFaceBeautyTemplate(index, strength);
        } else {
            // 强度从50开始
            int strength = (int) (value * FACE_BEAUTY_RATE + 50);
            templateHandler.setTemplateStength(index, strength);
            templateListAdapter.changeTemplateStrength(index, strength);
        }
    }

}
