package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.RecyclerShareMoreAdapter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_share_more into ShareMoreView, creates its adapter and binds the list.
 */
public class ShareMoreView_ extends ShareMoreView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareMoreView_(Context context) {
        super(context);
        init_();
    }

    public ShareMoreView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout and bind the list.
     */
    public static ShareMoreView build(Context context) {
        ShareMoreView_ instance = new ShareMoreView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareMoreView build(Context context, AttributeSet attrs) {
        ShareMoreView_ instance = new ShareMoreView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_share_more, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = RecyclerShareMoreAdapter_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listShareMore = ((RecyclerView) hasViews.findViewById(R.id.list_share_more));
    }
}
