/*
 * Text view subclass that sets its icon font bean at construction and fires view-changed
 * notifications once inflation is done. Every constructor calls init_. The static build methods
 * construct the view and call onFinishInflate themselves, because that callback only runs on its
 * own when a layout is inflated.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.handler.IconFontHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * icon font 类
 *
 */
public class IconFontTextView_ extends IconFontTextView implements HasViews {

    /**
     * Ensures listeners are notified only once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconFontTextView_(Context context) {
        super(context);
        init_();
    }

    public IconFontTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IconFontTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static IconFontTextView build(Context context) {
        IconFontTextView_ instance = new IconFontTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, after the one-time notification.
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is active only during injection and afterInject, so listeners
        // registered in that window attach here. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        iconFontHandler = IconFontHandler_.getInstance_(getContext(), this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IconFontTextView build(Context context, AttributeSet attrs) {
        IconFontTextView_ instance = new IconFontTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IconFontTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        IconFontTextView_ instance = new IconFontTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
