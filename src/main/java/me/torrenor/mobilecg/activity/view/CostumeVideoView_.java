/*
 * Runs CostumeVideoView's bitmap loading on a background thread and fires a view-changed
 * notification the first time onFinishInflate runs. The static build methods construct an instance
 * and call onFinishInflate at once, so views created in code go through the same path as views
 * inflated from layout. Each constructor ends in init_, and loadBitmap only queues a task that
 * later calls the parent's loadBitmap with the same arguments.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.model.Costume;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CostumeVideoView_
    extends CostumeVideoView
    implements HasViews
{

    /**
     * Guards the notification so a second onFinishInflate call (for example, from build and then
     * again by the framework) does not notify twice, while the parent still runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CostumeVideoView_(Context context) {
        super(context);
        init_();
    }

    public CostumeVideoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CostumeVideoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static CostumeVideoView build(Context context) {
        CostumeVideoView_ instance = (new CostumeVideoView_(context));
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
        // Swaps this view's notifier in and immediately restores the previous global one, so the
        // shared static notifier is left as it was once init_ returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CostumeVideoView build(Context context, AttributeSet attrs) {
        CostumeVideoView_ instance = (new CostumeVideoView_(context, attrs));
        instance.onFinishInflate();
        return instance;
    }

    public static CostumeVideoView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CostumeVideoView_ instance = (new CostumeVideoView_(context, attrs, defStyleAttr));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void loadBitmap(final Costume costume, final boolean failOperate) {
        // Returns at once, and the parent's loadBitmap runs later on a BackgroundExecutor thread.
        // Tasks with the serial "load.costume.bitmap" run one at a time in submission order, with
        // no id and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "load.costume.bitmap") {


            @Override
            public void execute() {
                try {
                    CostumeVideoView_.super.loadBitmap(costume, failOperate);
                } catch (Throwable e) {
                    // A failure on the worker thread would otherwise be lost, so it is handed to
                    // the process-wide default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
