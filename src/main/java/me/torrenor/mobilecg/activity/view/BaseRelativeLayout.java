package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycle;
import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycleManager;

/**
 * A RelativeLayout that can follow the lifecycle of its activity: after registerLifeCycle the
 * activity (an ILifeCycleManager, as BaseActivity is) calls onStart, onResume, onPause, onStop and
 * onDestroy on it. The callbacks do nothing here; subclasses override the ones they need.
 */
public class BaseRelativeLayout extends RelativeLayout implements ILifeCycle {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when the view's context manages no lifecycle objects.
     */
    protected void registerLifeCycle() {
        if (getContext() instanceof ILifeCycleManager) {
            ((ILifeCycleManager) getContext()).registerLifeCycle(this);
        }
    }

    protected void unregisterLifeCycle() {
        if (getContext() instanceof ILifeCycleManager) {
            ((ILifeCycleManager) getContext()).unregisterLifeCycle(this);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The activity is going away, so the view stops following it.
     */
    @Override
    public void onDestroy() {
        unregisterLifeCycle();
    }
}
