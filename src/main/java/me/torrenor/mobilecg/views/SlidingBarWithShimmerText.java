/*
 * Wraps a shimmering title and the hang-up slider in one view group. Its AndroidAnnotations
 * subclass, SlidingBarWithShimmerText_, inflates the layout and fills the @ViewById fields, then
 * calls afterViews, which starts the shimmer. The shimmer is cancelled on detach, and listener
 * setup is passed on to the inner slider.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.shimmer.Shimmer;
import me.torrenor.mobilecg.views.shimmer.ShimmerTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_sliding_bar)
public class SlidingBarWithShimmerText extends RelativeLayout {
    @ViewById(R.id.shimmer_hangup)
    ShimmerTextView txtTitle;
    @ViewById(R.id.slidingBar_hangup)
    SlidingBarRelativeLayout slidingBarHangup;
    private Shimmer shimmerA;

    public SlidingBarWithShimmerText(Context context) {
        super(context);
    }

    public SlidingBarWithShimmerText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingBarWithShimmerText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called only after the subclass has bound txtTitle, so the shimmer always has a view to
     * animate.
     */
    @AfterViews
    void afterViews() {
        startPlayAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that happens before afterViews has created the shimmer.
        if (shimmerA != null) {
            shimmerA.cancel();
        }
    }

    private void startPlayAnimator() {
        shimmerA = new Shimmer();
        shimmerA.start(txtTitle);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * This only works after views are bound, because slidingBarHangup is null until then.
     */
    public void setOnDragSlidingBarListener(SlidingBarRelativeLayout.OnDragSlidingBarListener listener) {
        slidingBarHangup.setOnDragSlidingBarListener(listener);
    }

}
