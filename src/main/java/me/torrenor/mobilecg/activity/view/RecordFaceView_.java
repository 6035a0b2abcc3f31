package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runs RecordFaceView's afterViews once the view is finished, which adds its video view.
 */
public class RecordFaceView_ extends RecordFaceView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecordFaceView_(Context context) {
        super(context);
        init_();
    }

    public RecordFaceView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here; until then there is no video view.
     */
    public static RecordFaceView build(Context context) {
        RecordFaceView_ instance = new RecordFaceView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static RecordFaceView build(Context context, AttributeSet attrs) {
        RecordFaceView_ instance = new RecordFaceView_(context, attrs);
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
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}
