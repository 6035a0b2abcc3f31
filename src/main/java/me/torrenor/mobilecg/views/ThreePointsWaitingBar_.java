/*
 * Inflates and binds ThreePointsWaitingBar in the same way as the other AndroidAnnotations view
 * subclass. Constructors register the instance on a private notifier. onFinishInflate inflates the
 * three-dot layout once and notifies onViewChanged, which finds the dots and calls afterViews to
 * fill the array that the pulsing animation cycles through. Bar creation must therefore pass
 * through onFinishInflate, via build or XML, before startAnimator is called.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ThreePointsWaitingBar_ extends ThreePointsWaitingBar implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a repeated call only reaches super.onFinishInflate
     * and does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThreePointsWaitingBar_(Context context) {
        super(context);
        init_();
    }

    public ThreePointsWaitingBar_(Context context, AttributeSet attrs) {
        super(context, attrs);

        init_();
    }

    public ThreePointsWaitingBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init_();
    }

    /**
     * Views built in code get no framework inflation callback, so build calls onFinishInflate to
     * trigger inflation and binding.
     */
    public static ThreePointsWaitingBar build(Context context) {

        ThreePointsWaitingBar_ instance_ = new ThreePointsWaitingBar_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {

        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_three_point_waitint_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();

    }

    private void init_() {

        // Swaps this notifier in as the current one, registers this instance on it, and then swaps
        // the previous one back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);

    }

    public static ThreePointsWaitingBar build(Context context, AttributeSet attrs) {

        ThreePointsWaitingBar_ instance_ = new ThreePointsWaitingBar_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static ThreePointsWaitingBar build(Context context, AttributeSet attrs, int defStyleAttr) {

        ThreePointsWaitingBar_ instance_ = new ThreePointsWaitingBar_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewRight = hasViews.findViewById(R.id.view_right);
        viewLeft = hasViews.findViewById(R.id.view_left);
        viewCenter = hasViews.findViewById(R.id.view_center);

        // Must follow the three lookups, because afterViews copies them into the left, center,
        // right array indexed by progress % 3.
        afterViews();
    }

}
