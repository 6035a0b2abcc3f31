package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports every touch-down anywhere inside it, before any child handles the
 * touch, without taking the touch away from the children.
 */
public class GlobalTouchLayout extends RelativeLayout {

    public interface onTouchListener {
        void onTouchDown();
    }

    private onTouchListener touchListener;

    public GlobalTouchLayout(Context context) {
        super(context);
    }

    public GlobalTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchListener(onTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }
}
