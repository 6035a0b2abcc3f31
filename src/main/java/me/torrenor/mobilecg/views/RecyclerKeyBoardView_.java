/*
 * Subclass of RecyclerKeyBoardView that sends a one-time view-changed notification on inflate.
 * Each constructor calls init_, which swaps in this view's OnViewChangedNotifier and at once puts
 * the previous one back, so nothing is registered with it in between. build constructs an instance
 * and calls onFinishInflate itself, as inflation from XML would.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RecyclerKeyBoardView_
    extends RecyclerKeyBoardView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecyclerKeyBoardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecyclerKeyBoardView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static RecyclerKeyBoardView build(Context context, AttributeSet attrs) {
        RecyclerKeyBoardView_ instance = new RecyclerKeyBoardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ lets the notification fire only the first time, while
        // super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecyclerKeyBoardView build(Context context, AttributeSet attrs, int defStyle) {
        RecyclerKeyBoardView_ instance = new RecyclerKeyBoardView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
