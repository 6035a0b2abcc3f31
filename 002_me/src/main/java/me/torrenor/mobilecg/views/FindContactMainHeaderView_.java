package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates layout_find_contact_main_header into FindContactMainHeaderView.
 */
public class FindContactMainHeaderView_ extends FindContactMainHeaderView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FindContactMainHeaderView_(Context context) {
        super(context);
        init_();
    }

    public FindContactMainHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout.
     */
    public static FindContactMainHeaderView build(Context context) {
        FindContactMainHeaderView_ instance = new FindContactMainHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FindContactMainHeaderView build(Context context, AttributeSet attrs) {
        FindContactMainHeaderView_ instance = new FindContactMainHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_find_contact_main_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
