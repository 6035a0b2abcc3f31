package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.activity.view.interfaces.ILivePreview;

/**
 * Hosts the live call preview (LivePreview) on the GL surface.
 */
public class LivePreviewContainerView extends BasePreviewContainerView<ILivePreview> {

    public LivePreviewContainerView(Context context) {
        super(context);
    }

    public LivePreviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ILivePreview createOpenGlViewManager() {
        return LivePreview_.getInstance_(getContext(), this);
    }
}
