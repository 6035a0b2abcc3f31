package me.torrenor.mobilecg.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

/**
 * A ListView with pull-down-to-refresh and load-more. Pulling the list down at its top stretches
 * the header (layout xlistview_header); releasing once the header is fully shown calls
 * onRefresh, and stopRefresh hides it again. The footer (layout xlistview_footer) asks for more
 * rows: by a tap on it, by pulling up at the end, or, unless setClickLoadMore(true), as soon as
 * the last row comes into view; onLoadMore is called and stopLoadMore ends the load.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header follows the finger at this fraction of the drag.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Pulling up this far past the end asks for more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final int SCROLL_DURATION = 400;
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    private static final int HEADER_STATE_NORMAL = 0;
    private static final int HEADER_STATE_READY = 1;
    private static final int HEADER_STATE_REFRESHING = 2;

    private static final int FOOTER_STATE_NORMAL = 0;
    private static final int FOOTER_STATE_READY = 1;
    private static final int FOOTER_STATE_LOADING = 2;
    private static final int FOOTER_STATE_NODATA = 3;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;

    /**
     * The header is a container whose height is the pulled distance; its content keeps its own
     * height at the bottom of it.
     */
    private LinearLayout headerView;
    private RelativeLayout headerContent;
    private ImageView headerArrow;
    private View headerProgress;
    private TextView headerHintText;
    private TextView headerTimeText;
    private View headerTextLayout;
    private int headerViewHeight;
    private int headerState = HEADER_STATE_NORMAL;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private boolean innerHeaderAdded = false;

    private View footerView;
    private RelativeLayout footerContent;
    private View footerProgress;
    private TextView footerHintText;
    private int footerState = FOOTER_STATE_NORMAL;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean noMoreData = false;
    private boolean clickLoadMore = true;
    private boolean footerAdded = false;

    private int totalItemCount;
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context);
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        // While partly pulled, the bottom of the content shows first.
        headerView.setGravity(Gravity.BOTTOM);
        View header = inflater.inflate(R.layout.xlistview_header, headerView, false);
        headerView.addView(header);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerHintText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTimeText = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerTextLayout = header.findViewById(R.id.xlistview_header_text);
        addHeaderView(headerView);
        innerHeaderAdded = true;

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = (RelativeLayout) footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        setFooterVisible(false);

        rotateUpAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(180);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setDuration(180);
        rotateDownAnim.setFillAfter(true);

        // The header content's own height is what a full pull must reveal. It is measured once
        // here, since the container starts at height 0, and taken again from the first layout
        // that gives it a height.
        headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerViewHeight = headerContent.getMeasuredHeight();
        headerContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (headerContent.getHeight() > 0) {
                headerViewHeight = headerContent.getHeight();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, true);
    }

    /**
     * addFooter puts the load-more footer under the rows (once); lists that never load more pass
     * false.
     */
    public void setAdapter(ListAdapter adapter, boolean addFooter) {
        if (addFooter && !footerAdded) {
            addFooterView(footerView);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        noMoreData = false;
        if (!enable) {
            setFooterVisible(false);
            footerView.setOnClickListener(null);
        } else {
            pullLoading = false;
            setFooterVisible(true);
            setFooterState(FOOTER_STATE_NORMAL);
            footerView.setOnClickListener(v -> startLoadMore());
        }
    }

    /**
     * true: more rows are loaded only on a tap on the footer or a pull up. false: also as soon as
     * the last row is shown.
     */
    public void setClickLoadMore(boolean clickLoadMore) {
        this.clickLoadMore = clickLoadMore;
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Ends a refresh: the header scrolls away and load-more is possible again.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
        noMoreData = false;
        if (enablePullLoad && footerState == FOOTER_STATE_NODATA) {
            setFooterState(FOOTER_STATE_NORMAL);
        }
    }

    /**
     * Ends a load; noMore shows that nothing is left and stops further loads until the next
     * refresh.
     */
    public void stopLoadMore(boolean noMore) {
        pullLoading = false;
        noMoreData = noMore;
        setFooterState(noMore ? FOOTER_STATE_NODATA : FOOTER_STATE_NORMAL);
    }

    /**
     * Keeps the header's arrow and spinner but hides its hint and time texts.
     */
    public void hideHeadText() {
        if (headerTextLayout != null) {
            headerTextLayout.setVisibility(View.GONE);
        }
        if (headerHintText != null) {
            headerHintText.setVisibility(View.GONE);
        }
        if (headerTimeText != null) {
            headerTimeText.setVisibility(View.GONE);
        }
    }

    public void setTopGone() {
        headerContent.setVisibility(View.GONE);
    }

    public void setBottomGone() {
        footerContent.setVisibility(View.GONE);
    }

    public void setBottomVisible() {
        footerContent.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the pull-to-refresh header out of the list, so header views the caller adds come
     * first.
     */
    public void removeInnerHeaderView() {
        if (innerHeaderAdded) {
            removeHeaderView(headerView);
            innerHeaderAdded = false;
        }
    }

    /**
     * The footer's content area, for callers that put their own views in it.
     */
    public RelativeLayout getFooterViewContent() {
        return footerContent;
    }

    private void setFooterVisible(boolean visible) {
        footerContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (footerProgress != null) {
            footerProgress.setVisibility(state == FOOTER_STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        }
        if (footerHintText == null) return;
        switch (state) {
            case FOOTER_STATE_READY:
                footerHintText.setVisibility(View.VISIBLE);
                footerHintText.setText(R.string.xlistview_footer_hint_ready);
                break;
            case FOOTER_STATE_LOADING:
                footerHintText.setVisibility(View.INVISIBLE);
                break;
            case FOOTER_STATE_NODATA:
                footerHintText.setVisibility(View.VISIBLE);
                footerHintText.setText(R.string.xlistview_footer_nodata);
                break;
            case FOOTER_STATE_NORMAL:
            default:
                footerHintText.setVisibility(View.VISIBLE);
                footerHintText.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    private void setHeaderState(int state) {
        if (state == headerState) return;
        if (state == HEADER_STATE_REFRESHING) {
            headerArrow.clearAnimation();
            headerArrow.setVisibility(View.INVISIBLE);
            headerProgress.setVisibility(View.VISIBLE);
        } else {
            headerArrow.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case HEADER_STATE_NORMAL:
                if (headerState == HEADER_STATE_READY) {
                    headerArrow.startAnimation(rotateDownAnim);
                } else {
                    headerArrow.clearAnimation();
                }
                headerHintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case HEADER_STATE_READY:
                headerArrow.clearAnimation();
                headerArrow.startAnimation(rotateUpAnim);
                headerHintText.setText(R.string.xlistview_header_hint_ready);
                break;
            case HEADER_STATE_REFRESHING:
                headerHintText.setText(R.string.xlistview_header_hint_loading);
                headerTimeText.setText(DateFormat.format("kk:mm", System.currentTimeMillis()));
                break;
            default:
                break;
        }
        headerState = state;
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > headerViewHeight ? HEADER_STATE_READY : HEADER_STATE_NORMAL);
        }
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully away, or to its full height while refreshing.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) return;
        if (pullRefreshing && height <= headerViewHeight) return;
        int finalHeight = 0;
        if (pullRefreshing && height > headerViewHeight) {
            finalHeight = headerViewHeight;
        }
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        ViewGroup.LayoutParams lp = footerContent.getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).bottomMargin : 0;
    }

    private void setFooterBottomMargin(int margin) {
        ViewGroup.LayoutParams lp = footerContent.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).bottomMargin = Math.max(0, margin);
            footerContent.setLayoutParams(lp);
        }
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading && !noMoreData) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_STATE_READY : FOOTER_STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading || noMoreData) return;
        pullLoading = true;
        setFooterState(FOOTER_STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (innerHeaderAdded && enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (footerAdded && getLastVisiblePosition() == totalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                lastY = -1;
                if (innerHeaderAdded && getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerViewHeight
                            && headerViewHeight > 0) {
                        pullRefreshing = true;
                        setHeaderState(HEADER_STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (footerAdded && getLastVisiblePosition() == totalItemCount - 1) {
                    if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // Without click-to-load, reaching the last row is enough to ask for more.
        if (!clickLoadMore && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
