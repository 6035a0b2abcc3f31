/*
 * Builds a beauty-effects settings panel on top of BeautyEffectsView by supplying its helpers and
 * binding its views. The constructor fills the handler, adapter, config and beauty fields while
 * this view's own notifier is installed as the current one. onFinishInflate inflates the layout
 * once and fires that notifier. The notifier then calls onViewChanged, which looks up the child
 * views, forwards seek bar progress to onSeekBeautyProgressChange and finally runs afterViews.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.TemplateListAdapter_;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.TemplateHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BeautyEffectsView_
    extends BeautyEffectsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, even when onFinishInflate runs both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BeautyEffectsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no inflation callback from the framework, so this calls
     * onFinishInflate itself to add the layout and bind the views.
     */
    public static BeautyEffectsView build(Context context, AttributeSet attrs) {
        BeautyEffectsView_ instance = new BeautyEffectsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_effects_setting, this);
            // Runs onViewChanged on this instance, which init_ registered with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so that registrations made during the getInstance_ lookups
        // attach to it. The earlier notifier is put back at the end so other views are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
            .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        templateHandler = TemplateHandler_.getInstance_(getContext(), this);
        templateListAdapter = TemplateListAdapter_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        beauty = ReflectInterfaceProxy.newInstance(IBeauty.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        relativeSeekBeauty = ((RelativeLayout) hasViews.findViewById(R.id.relative_seek_beauty));
        seekBeauty = ((SeekBar) hasViews.findViewById(R.id.seek_beauty));
        recycleTemplates = ((RecyclerView) hasViews.findViewById(R.id.recycle_templates));
        // The seek bar is looked up again so the listener is attached only if the layout contains
        // it. If it is missing, the fields above simply hold null.
        View view_seek_beauty = hasViews.findViewById(R.id.seek_beauty);
        if (view_seek_beauty!= null) {
            SeekBar target = ((SeekBar) view_seek_beauty);
            target.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // The fromUser flag is ignored, so a progress change made in code also reaches
                // onSeekBeautyProgressChange.
                public void onProgressChanged(SeekBar seekBar, int intensity, boolean fromUser) {
                    BeautyEffectsView_.this.onSeekBeautyProgressChange(seekBar, intensity);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

            });
        }
        // Runs only after every view field above has been assigned.
        afterViews();
    }

}
