/*
 * Companion subclass of TorreNorRecordView that inflates view_chat_game_record into itself and
 * binds imageGame. Each constructor registers the instance with a notifier of its own.
 * onFinishInflate, reached through a build method or after XML inflation, adds the layout once and
 * makes the notifier call onViewChanged, which looks up the image view.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TorreNorRecordView_ extends TorreNorRecordView implements HasViews,
        OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public TorreNorRecordView_(Context context) {
        super(context);
        init_();
    }

    public TorreNorRecordView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TorreNorRecordView_(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Each build variant constructs the view and calls onFinishInflate, so the returned view
     * already has imageGame bound.
     */
    public static TorreNorRecordView build(Context context) {
        TorreNorRecordView_ instance = new TorreNorRecordView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_game_record, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier by making it current briefly, then restores the
     * earlier notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TorreNorRecordView build(Context context, AttributeSet attrs) {
        TorreNorRecordView_ instance = new TorreNorRecordView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TorreNorRecordView build(Context context, AttributeSet attrs,
                                           int defStyle) {
        TorreNorRecordView_ instance = new TorreNorRecordView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Finds the image view by id and casts it to CGImageView; until this runs, loadUrl has no
        // view to load into.
        imageGame = (CGImageView) hasViews.findViewById(R.id.image_game);
    }

}
