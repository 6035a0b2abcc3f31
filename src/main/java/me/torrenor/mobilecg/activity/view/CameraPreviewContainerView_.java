/*
 * Concrete subclass that completes CameraPreviewContainerView. Each constructor calls init_ to
 * assign eventSender, costumHandler and config, and onFinishInflate sends a one-time view-changed
 * notification before running the base logic. The static build methods construct an instance and
 * call onFinishInflate themselves, because a view created in code does not get that call from
 * layout inflation.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.EventSender_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CameraPreviewContainerView_
        extends CameraPreviewContainerView
        implements HasViews {

    /**
     * Stops the notification from firing twice when onFinishInflate runs from both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CameraPreviewContainerView_(Context context) {
        super(context);
        init_();
    }

    public CameraPreviewContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CameraPreviewContainerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static CameraPreviewContainerView build(Context context) {
        CameraPreviewContainerView_ instance = new CameraPreviewContainerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier while the beans are created, so anything they register
        // attaches here. The previous notifier is then restored, and that restore must stay the
        // last step.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        eventSender = EventSender_.getInstance_(getContext(), this);
        costumHandler = CostumHandler_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CameraPreviewContainerView build(Context context, AttributeSet attrs) {
        CameraPreviewContainerView_ instance = new CameraPreviewContainerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CameraPreviewContainerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CameraPreviewContainerView_ instance = new CameraPreviewContainerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
