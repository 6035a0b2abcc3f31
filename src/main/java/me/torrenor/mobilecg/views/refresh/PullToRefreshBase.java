package me.torrenor.mobilecg.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

/**
 * Wraps a scrollable view (the refreshable view) under a header. When the refreshable view is at
 * its start and the user drags further down, the whole layout follows the finger at half speed
 * and reveals the header. Releasing after the header is fully shown starts a refresh: the header
 * stays visible with a spinner and the OnRefreshListener is called; onRefreshComplete hides it
 * again. Releasing earlier just springs back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The finger moves the layout twice as far as it moves itself.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    private T refreshableView;
    private LinearLayout headerLayout;
    private TextView headerText;
    private ProgressBar headerProgress;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private State state = State.RESET;
    private final int touchSlop;
    private float initialMotionY;
    private float lastMotionY;
    private float lastMotionX;
    private boolean isBeingDragged = false;
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addHeader(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the scrollable view that this layout wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its very first content, so a further drag down belongs
     * to the pull.
     */
    protected abstract boolean isReadyForPull();

    private void addHeader(Context context) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        headerLayout.setPadding(padding, padding, padding, padding);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerLayout.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(padding, 0, 0, 0);
        headerLayout.addView(headerText);
        super.addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * Hides the header after a refresh.
     */
    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    private int getHeaderSize() {
        return headerLayout.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header sits above the visible area: a negative top margin of its own height hides
        // it, the refreshable view fills the whole height, and the pull scrolls the header back
        // into view.
        int headerHeight = headerLayout.getMeasuredHeight();
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        if (lp.topMargin != -headerHeight) {
            lp.topMargin = -headerHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (state == State.REFRESHING) {
            return true;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - lastMotionY;
                    final float dx = Math.abs(event.getX() - lastMotionX);
                    // Only a mainly vertical drag downwards starts a pull.
                    if (dy > touchSlop && dy > dx) {
                        lastMotionY = y;
                        isBeingDragged = true;
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (state == State.REFRESHING) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(State.REFRESHING);
                        smoothScrollTo(-getHeaderSize());
                        onRefreshListener.onRefresh(this);
                    } else {
                        setState(State.RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        scrollTo(0, newScroll);
        int headerSize = getHeaderSize();
        if (newScroll != 0) {
            if (headerSize > 0 && -newScroll >= headerSize) {
                setState(State.RELEASE_TO_REFRESH);
            } else {
                setState(State.PULL_TO_REFRESH);
            }
        }
    }

    private void setState(State newState) {
        if (state == newState) return;
        state = newState;
        switch (newState) {
            case PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.pull_to_refresh_pull_label);
                break;
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.pull_to_refresh_release_label);
                break;
            case REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case RESET:
            default:
                headerProgress.setVisibility(View.GONE);
                break;
        }
    }

    private void smoothScrollTo(int y) {
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        if (getScrollY() != y) {
            currentSmoothScroll = new SmoothScrollRunnable(getScrollY(), y);
            post(currentSmoothScroll);
        }
    }

    /**
     * Scrolls linearly from one offset to another over SMOOTH_SCROLL_DURATION_MS.
     */
    private final class SmoothScrollRunnable implements Runnable {
        private final int scrollFromY;
        private final int scrollToY;
        private long startTime = -1;
        private boolean continueRunning = true;

        SmoothScrollRunnable(int fromY, int toY) {
            scrollFromY = fromY;
            scrollToY = toY;
        }

        @Override
        public void run() {
            if (!continueRunning) return;
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            long elapsed = System.currentTimeMillis() - startTime;
            float fraction = Math.min(1f, elapsed / (float) SMOOTH_SCROLL_DURATION_MS);
            int y = scrollFromY + Math.round((scrollToY - scrollFromY) * fraction);
            scrollTo(0, y);
            if (fraction < 1f) {
                postOnAnimation(this);
            }
        }

        void stop() {
            continueRunning = false;
            removeCallbacks(this);
        }
    }
}
