/*
 * Inflates and binds SlidingBarWithShimmerText through the AndroidAnnotations view API. Each
 * constructor registers the instance as a listener on its own notifier. The layout is then
 * inflated once in onFinishInflate, either through the build factories or when Android inflates
 * the view from XML. That notifies onViewChanged, which looks up the title and slider by id and
 * runs afterViews to start the shimmer.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SlidingBarWithShimmerText_ extends SlidingBarWithShimmerText
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when both build() and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SlidingBarWithShimmerText_(Context context) {
        super(context);
        init_();
    }

    public SlidingBarWithShimmerText_(Context context, AttributeSet attrs) {
        super(context, attrs);

        init_();
    }

    public SlidingBarWithShimmerText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init_();
    }

    /**
     * Calls onFinishInflate by hand because no XML inflation occurs when the view is created in
     * code.
     */
    public static SlidingBarWithShimmerText build(Context context) {

        SlidingBarWithShimmerText_ instance_ = new SlidingBarWithShimmerText_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {

        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sliding_bar, this);
            // The notifier calls onViewChanged, so the fields are bound and afterViews has run
            // before super.onFinishInflate, where the slider grabs its child.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();

    }

    private void init_() {

        // Makes this instance's notifier the current one only long enough to register itself, then
        // restores the previous notifier so that any enclosing registration is not disturbed.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);

    }

    public static SlidingBarWithShimmerText build(Context context, AttributeSet attrs) {

        SlidingBarWithShimmerText_ instance_ = new SlidingBarWithShimmerText_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static SlidingBarWithShimmerText build(Context context, AttributeSet attrs, int defStyleAttr) {

        SlidingBarWithShimmerText_ instance_ = new SlidingBarWithShimmerText_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up both views by id in the freshly inflated layout, and only then calls
        // afterViews, which needs the title.
        slidingBarHangup = (SlidingBarRelativeLayout) hasViews.findViewById(R.id.slidingBar_hangup);
        txtTitle = (ShimmerTextView) hasViews.findViewById(R.id.shimmer_hangup);

        afterViews();
    }

}
