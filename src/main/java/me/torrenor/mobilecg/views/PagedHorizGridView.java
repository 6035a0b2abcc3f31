/*
 * Shows adapter items as a horizontally paged grid of eight cells per page, four columns by two
 * rows, and moves between pages by dragging or by programmatic page jumps. Touch events feed a
 * gesture detector that turns a horizontal drag into the offset mMove. Every change to mMove or
 * mCurPage ends in layoutChildren, which detaches all children and re-places the items of the
 * previous, current and next page. Views are recycled through bufferViews. On release, moveTo
 * either snaps back or slides a full page, while setCurrentPage queues single-page steps that
 * movePage plays one after another.
 */
package me.torrenor.mobilecg.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.util.Utils;

/**
 * Horizontally paged grid showing PAGE_SIZE items per page, laid out in four columns and two rows.
 */
@SuppressLint("Recycle")
public class PagedHorizGridView extends AdapterView<ListAdapter> {
    /**
     * Items per page. The column count of 4 is hard-coded in addChild and getChildWidth, so the
     * two rows follow from 8 / 4.
     */
    private static final int PAGE_SIZE = 8;
    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private int mCurPage = 0;
    /**
     * Horizontal offset of the whole grid from its resting place, in pixels. It is positive while
     * dragged right, negative while dragged left, and 0 at rest, which is the only time
     * layoutChildren records click targets.
     */
    private int mMove = 0;
    /**
     * Parallel arrays filled only at rest: slot k holds the adapter position, the on-screen bounds
     * and the view of the k-th placed item. onClickEvent hit-tests itemsPos and getViewAtPosition
     * searches itemIndex.
     */
    private int[] itemIndex = new int[PAGE_SIZE];
    private Rect[] itemsPos = new Rect[PAGE_SIZE];
    private View[] itemsView = new View[PAGE_SIZE];
    private VelocityTracker mVelocityTracker;
    /**
     * Recycling pool: each entry pairs a view with the adapter position it last showed, or -1
     * after refresh. layoutChildren takes entries out and appends the used ones back at the end,
     * so unused entries sit at the head and are recycled first.
     */
    private List<BufferedView> bufferViews = new ArrayList<>();
    private GestureDetector gestureDetector = null;
    /**
     * Queue of single-page steps still to animate for setCurrentPage; movePage takes from its
     * head.
     */
    private List<Integer> mListChangePage = new ArrayList<>();
    /**
     * True while a movePage step runs; during that time setCurrentPage only appends to the queue.
     */
    private boolean mPaging = false;
    /**
     * Last target passed to setCurrentPage, from which the next call builds its steps.
     */
    private int mLastPage = 0;
    /**
     * Duration cap in ms for the next movePage step. It is lowered as a chain speeds up and reset
     * to 300 when the chain ends.
     */
    private int mLastDuration = 150;
    Handler handler = new Handler();
    /**
     * Running settle animation started by moveTo, or null. A touch-down or another moveTo call
     * ends it early.
     */
    private ValueAnimator lastAnimator = null;
    /**
     * Row height taken from the first newly created child and used for every row afterwards; 0
     * until then.
     */
    private int childHeight = 0;
    /**
     * Next free slot in itemIndex, itemsPos and itemsView during one layout pass.
     */
    private int mChildIndex = 0;
    private boolean mBlockRequest = false;

    public PagedHorizGridView(Context context) {
        super(context);
        init();
    }

    public PagedHorizGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagedHorizGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only the tap and scroll callbacks act. Their false results do not matter, because
     * onTouchEvent consumes every event itself.
     */
    private void init() {
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        onClickEvent(e);
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        if (e1 != null && e2 != null) {
                            // This is the total distance since the down event, not the per-event
                            // delta, so mMove follows the finger. For example, a down at x=500 and
                            // a move at x=320 give mMove = -180, which pulls the next page in from
                            // the right.
                            mMove = (int) (e2.getX() - e1.getX());
                            layoutChildren();
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        Log.d("UI", "fling");
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }
                });
    }

    void setSelectionInt(int i) {

    }

    private ViewPager.OnPageChangeListener onPageChangeListener;

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }


    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        bufferViews.clear();
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refresh();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                refresh();
            }
        };
        mAdapter.registerDataSetObserver(mDataSetObserver);
        refresh();
    }

    /**
     * Any data change jumps back to page 0. Marking every pooled view with position -1 stops the
     * exact-match pass in layoutChildren from reusing stale bindings, so the adapter rebinds each
     * view through convertView.
     */
    private void refresh() {
        mCurPage = 0;
        for (BufferedView view : bufferViews) {
            view.setPosition(-1);
        }
        update();
    }

    @Override
    public void setSelection(int i) {
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public int getFirstVisiblePosition() {
        // Position of the first item on the current page; for example, page 2 gives 16.
        return getCurrentPage() * PAGE_SIZE;
    }

    private void onClickEvent(MotionEvent e) {
        // Bounds exist only from the last resting layout, since itemsPos is emptied on every pass
        // and refilled only at rest. The listener receives the adapter position and an id of 0.
        if (getOnItemClickListener() != null) {
            for (int i = 0; i < itemsPos.length; i++) {
                Rect pos = itemsPos[i];
                if (pos != null && pos.contains((int) e.getX(), (int) e.getY())) {
                    getOnItemClickListener().onItemClick(this, itemsView[i], itemIndex[i], 0);
                }
            }
        }
    }

    void fillGap(boolean b) {

    }

    private void nextPage() {
        // Index of the last page; for example, 17 items give (17-1)/8 = 2. On that page a forward
        // swipe springs back. The page change of 1 is applied only when the slide animation ends.
        int numPage = (mAdapter.getCount() - 1) / PAGE_SIZE;
        if (mCurPage < numPage) {
            moveTo(mMove, 0 - getWidth(), 1);
        } else {
            moveTo(mMove, 0, 0);
        }
    }

    public int getPageCount() {
        // Java integer division rounds toward zero, so 0 items give (-1)/8 + 1 = 1 page and 16
        // items give 2.
        int sl = (mAdapter.getCount() - 1) / PAGE_SIZE + 1;
        if (sl < 1) {
            sl = 1;
        }
        return sl;
    }

    private void prevPage() {
        // Sliding the content right by one width reveals the previous page; on page 0 the drag
        // springs back instead.
        if (mCurPage > 0) {
            moveTo(mMove, getWidth(), -1);
        } else {
            moveTo(mMove, 0, 0);
        }
    }

    public int getCurrentPage() {
        return mCurPage;
    }

    public void setCurrentPage(final int curPage, final Animator.AnimatorListener listener) {
        // Queues every intermediate page so a jump animates through each one; for example, going
        // from 1 to 4 queues 2, 3 and 4. When curPage equals mLastPage nothing is queued, and
        // movePage runs straight to curPage.
        if (curPage > mLastPage) {
            for (int i = mLastPage + 1; i <= curPage; i++) {
                mListChangePage.add(i);
            }
        } else {
            for (int i = mLastPage - 1; i >= curPage; i--) {
                mListChangePage.add(i);
            }
        }

        mLastPage = curPage;
        // While a chain is running, the new steps are only appended and this caller's listener is
        // told at once with a null animator. The running chain keeps the listener it started with.
        if (!mPaging) {
            if (mListChangePage.size() > 0) {
                int page = mListChangePage.remove(0);
                movePage(page, listener);
            } else {
                movePage(curPage, listener);
            }
        } else if (listener != null) {
            listener.onAnimationEnd(null);
        }

    }

    /**
     * Animates one step linearly, and when it ends starts the next queued step, so a queue plays
     * back one page at a time. Only the final step calls the listener.
     */
    private void movePage(final int page, final Animator.AnimatorListener listener) {
        mPaging = true;
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
        // This is usually one width, because queued steps are adjacent pages; the sign sets the
        // direction.
        final float totalMove = (page - mCurPage) * getWidth();
        final int startPage = mCurPage;
        animation.setInterpolator(new LinearInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurPage = page;
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(mCurPage, 0.0f, 0);
                }
                mMove = 0;
                update();
                mPaging = false;
                //we have more page to move to
                if (mListChangePage.size() > 0) {
                    int page = mListChangePage.remove(0);
                    movePage(page, listener);
                } else {
                    mLastDuration = 300;
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animor) {
                if (animation.isRunning()) {
                    // Splits the distance travelled into whole pages and a remainder. For example,
                    // with width 800 going from page 2 to 3 at fraction 0.5: move is 400,
                    // pageChange 0 and mMove -400, so page 2 is half slid out. At fraction 1,
                    // pageChange is 1 and mMove is 0.
                    float move = (float) animor.getAnimatedValue() * totalMove;
                    int pageChange = (int) (move / getWidth());
                    mMove = 0 - (int) (move - getWidth() * pageChange);
                    mCurPage = startPage + pageChange;
                    update();
                }
            }
        });
        // Steps get shorter the more remain. Jumping from 0 to 3 leaves two queued after the first
        // step is taken, giving 300/3 = 100 ms. The cap then holds the next step at 100 ms instead
        // of 150 ms, so a chain never slows down.
        int duration = 300 / (this.mListChangePage.size() + 1);

        if (this.mLastDuration < duration) {
            duration = this.mLastDuration;
        } else {
            this.mLastDuration = duration;
        }

        animation.setDuration(duration);
        animation.start();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so a child that consumes a touch keeps it from the grid's own paging.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new touch ends any settle animation at once, which applies its page change, so the
        // drag starts from a resting grid.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastAnimator != null) {
                lastAnimator.end();
            }
        }

        // The tracker is created on the first event and kept. moveTo reads it, so moveTo is only
        // reached after this point.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            VelocityTracker velocityTracker = mVelocityTracker;
            velocityTracker.computeCurrentVelocity(1000);
            // After computeCurrentVelocity(1000) the velocity is in pixels per second. A release
            // turns the page if the drag passed a quarter of the width or the flick was faster
            // than 1500 px/s; otherwise the grid springs back. For example, on an 800 px view a
            // 250 px drag to the right calls prevPage.
            if (mMove > getWidth() / 4 || velocityTracker.getXVelocity() > 1500) {
                prevPage();
            } else if (mMove < -getWidth() / 4 || velocityTracker.getXVelocity() < -1500) {
                nextPage();
            } else {
                moveTo(mMove, 0, 0);
                update();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture always springs back to rest.
            moveTo(mMove, 0, 0);
        }
        return true;
    }

    private void update() {
        layoutChildren();
    }


    /**
     * Animates mMove from mMoveStart to moveTo over 550 ms with deceleration, then adds pageChange
     * to mCurPage, reports onPageSelected and lays out at rest. If an animation is already
     * running, it is only ended, which applies its result, and no new one starts. With equal start
     * and target nothing runs and nothing is reported.
     */
    private void moveTo(final int mMoveStart, final int moveTo, final int pageChange) {
        if (mMoveStart == moveTo) {
            return;
        }

        if (lastAnimator != null) {
            lastAnimator.end();
            return;
        }

        // Animates only the distance left to travel. For example, released at mMove -300 on an 800
        // px view with target -800, the values run from 0 to -500, and each frame sets mMove =
        // -300 + value.
        ValueAnimator animation = ValueAnimator.ofFloat(0, moveTo - mMoveStart);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurPage += pageChange;
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(mCurPage);
                }
                mMove = 0;
                update();
                lastAnimator = null;
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animor) {
                mMove = (int) (mMoveStart + (float) animor.getAnimatedValue());
                update();
            }
        });
        int time = 550;
        VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(getWidth());
        animation.setDuration(time);

        animation.start();
        this.lastAnimator = animation;

    }

    private int getMaxPage() {
        return (mAdapter.getCount() - 1) / PAGE_SIZE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private int getChildWidth() {
        // Four equal columns; when the width does not divide by 4, the remainder stays empty on
        // the right.
        return getWidth() / 4;
    }

    private int getChildHeight() {
        return childHeight;
    }

    /**
     * lay out all children views visible on the screen
     */
    protected void layoutChildren() {
        // Rebuilds the child list on every call. All views are detached, then addChild places the
        // items of the previous, current and next page and attaches only those that overlap the
        // view. Views still bound to their position are matched first, so unchanged items need no
        // adapter call.
        if (!mBlockRequest) {
            detachAllViewsFromParent();
            invalidate();

            // Clamps mCurPage to 0..pageCount-1, so updates that overshoot land on a valid page.
            if (mCurPage < 0) {
                mCurPage = 0;
            }

            if (mAdapter != null && mCurPage >= getPageCount()) {
                mCurPage = getPageCount() - 1;
            }
            mChildIndex = 0;
            // itemsPos is replaced on every pass but refilled only at rest. itemIndex keeps its
            // last resting values during a drag and is cleared only when the next resting pass
            // begins.
            itemsPos = new Rect[PAGE_SIZE];
            if (mMove == 0) {
                Arrays.fill(itemIndex, -1);
            }
            if (mAdapter != null) {
                int start, end, numItems;
                numItems = mAdapter.getCount();
                start = mCurPage * PAGE_SIZE;

                //also cover the previous and the next page
                if (start > 0) {
                    // The range starts one page back when a previous page exists and ends after
                    // the next page, capped at the item count. For example, page 2 of 40 items
                    // covers 8..32, and page 0 covers 0..16.
                    start -= PAGE_SIZE;
                }
                end = mCurPage * PAGE_SIZE + PAGE_SIZE + PAGE_SIZE;

                if (end > numItems) {
                    end = numItems;
                }

                List<Integer> mTmpBuffered = new ArrayList<>();
                List<BufferedView> mTmpBufferViews = new ArrayList<>();
                //add the reuse view first
                for (int i = start; i < end && i < numItems; i++) {
                    // First pass: a view already showing position i is reattached without an
                    // adapter call. If that item is now off-screen, its view goes back to the pool
                    // for the second pass.
                    BufferedView bv = getBufferedView(i);
                    if (bv != null) {
                        View child = addChild(i, bv);
                        if (child != null) {
                            mTmpBuffered.add(i);
                            mTmpBufferViews.add(bv);
                        } else {
                            bufferViews.add(bv);
                        }
                    }
                }
                //add all the remains
                for (int i = start; i < end && i < numItems; i++) {

                    // Second pass: takes the head of the pool as convertView, or creates a new
                    // view when the pool is empty. A pooled entry is removed only when its item
                    // was actually shown.
                    if (!mTmpBuffered.contains(i)) {
                        BufferedView bv;
                        if (bufferViews.size() == 0) {
                            bv = null;
                        } else {
                            bv = bufferViews.get(0);
                        }
                        View child = addChild(i, bv);
                        if (child != null) {
                            if (bv == null) {
                                mTmpBufferViews.add(new BufferedView(child, i));
                            } else {
                                bufferViews.remove(0);
                                bv.setPosition(i);
                                mTmpBufferViews.add(bv);
                            }
                        }
                    }
                }

                //add the bufferedView to new queue
                bufferViews.addAll(mTmpBufferViews);
                mBlockRequest = false;
            } else {
                Utils.debug("adapter is null");
            }
        }
    }

    /**
     * Removes and returns the pooled entry bound to pos, or null. The caller must return it to the
     * pool if it is not used.
     */
    private BufferedView getBufferedView(int pos) {
        for (int i = 0; i < bufferViews.size(); i++) {
            if (bufferViews.get(i).getPosition() == pos) {
                return bufferViews.remove(i);
            }
        }
        return null;
    }

    /**
     * Only finds positions placed in the last resting layout; returns null otherwise.
     */
    public View getViewAtPosition(int position) {
        for (int i = 0; i < itemIndex.length; i++) {
            if (itemIndex[i] == position) {
                return itemsView[i];
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the column width and page offsets, so every item is placed again.
        layoutChildren();
    }


    /**
     * Places one item for the current page and offset, returning its view, or null when it lies
     * fully outside the view. Off-screen items are neither bound nor attached.
     */
    private View addChild(int position, BufferedView bufferedView) {
        View child;
        int move = mMove;
        // Dragging past the first or last page moves the grid at half speed, giving resistance.
        // With a single page, both ends apply.
        if ((mCurPage == 0 && mMove > 0) || (mCurPage == getMaxPage() && mMove < 0)) {
            move = mMove / 2;
        }
        int childWidth = getChildWidth();
        int childHeight = getChildHeight();
        // Column is position % 4, page is position / 8 and row is (position % 8) / 4, with each
        // page one full width from its neighbour. For example, with width 800, page 1 and mMove
        // -100, position 13 is in column 1, so left = 200 - 100 = 100 and right = 300; it sits in
        // row 1, one row height down.
        int cells = position % 4;
        int pages = position / PAGE_SIZE;
        int left = (cells * childWidth) + move;
        left += getWidth() * (pages - mCurPage);
        int right = left + childWidth;

        // Only items overlapping 0..width are attached. At rest this admits just the current page,
        // so at most PAGE_SIZE slots are filled below.
        if (right > 0 && left < getWidth()) {
            int top = ((position % PAGE_SIZE) / 4) * childHeight;
            boolean needToMeasure = false;
            // Exact match: the view already shows this item and is only reattached, using its own
            // measured height for this placement.
            if (bufferedView != null && bufferedView.getPosition() == position) {
                child = bufferedView.getView();
                childHeight = child.getMeasuredHeight();
                attachViewToParent(child, -1, child.getLayoutParams());
            } else {
                View convertView = null;
                if (bufferedView != null) {
                    convertView = bufferedView.getView();
                }
                child = mAdapter.getView(position, convertView, this);

                // A newly created view gets list-style params (full width and wrapped height by
                // default) and is measured to the exact column width.
                if (convertView == null) {
                    AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
                    if (p == null) {
                        p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT, 0);
                    }

                    addViewInLayout(child, -1, p, true);

                    mesureChild(childWidth, getHeight(), child, p);
                    // The first newly created child sets the shared row height, and every later
                    // row uses that value rather than its own measurement.
                    if (childHeight == 0) {
                        childHeight = child.getMeasuredHeight();
                        this.childHeight = childHeight;
                        childHeight = getChildHeight();

                        mesureChild(childWidth, getHeight(), child, p);
                    }
                    needToMeasure = true;
                } else {
                    // A recycled view, possibly rebound by the adapter, is reattached at its
                    // existing size.
                    attachViewToParent(child, -1, child.getLayoutParams());
                }

                if (bufferedView != null) {
                    // Points the pool entry at whatever view the adapter returned.
                    bufferedView.setView(child);
                }
            }

            // Only new views get a full layout. Reattached views keep their size and are shifted
            // by offsets to the new left and top.
            if (needToMeasure) {
                child.layout(left, top, left + childWidth, top + childHeight);
            } else {
                child.offsetLeftAndRight(left - child.getLeft());
                child.offsetTopAndBottom(top - child.getTop());
            }

            if (mMove == 0) {
                // Click targets are recorded only at rest, when only the current page's items are
                // attached.
                itemsPos[mChildIndex] = new Rect(left, top, left + childWidth, top + childHeight);
                itemsView[mChildIndex] = child;
                itemIndex[mChildIndex] = position;
                mChildIndex++;
            }

        } else {
            child = null;
        }

        return child;
    }

    private void mesureChild(int childWidth, int h, View child, AbsListView.LayoutParams p) {
        // Width is fixed exactly to the column, while height is measured against an unspecified
        // spec, so the child can report its natural height.
        int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED), 0, p.height);
        int childwidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 0, p.width);
        child.measure(childwidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // With an unspecified width, the spec size is widened by the vertical scrollbar width;
            // the height is taken as given.
            widthSize += getVerticalScrollbarWidth();
        }

        setMeasuredDimension(widthSize, heightSize);
    }

}
