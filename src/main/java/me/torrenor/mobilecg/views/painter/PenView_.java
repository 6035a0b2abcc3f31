/*
 * An AndroidAnnotations subclass of PenView that injects paintHandler in each constructor through
 * init_. Its build factories construct the view and then call onFinishInflate, which notifies
 * view-change listeners once.
 */
package me.torrenor.mobilecg.views.painter;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.handler.PaintHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PenView_ extends PenView implements HasViews {

    /**
     * Guards onFinishInflate, so listeners are notified only once even if build and inflation both
     * call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PenView_(Context context) {
        super(context);
        init_();
    }

    public PenView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PenView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PenView build(Context context) {
        PenView_ instance = new PenView_(context);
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
        // This view's notifier is swapped in while the handler instance is obtained, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        paintHandler = PaintHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PenView build(Context context, AttributeSet attrs) {
        PenView_ instance = new PenView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PenView build(Context context, AttributeSet attrs, int defStyle) {
        PenView_ instance = new PenView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
