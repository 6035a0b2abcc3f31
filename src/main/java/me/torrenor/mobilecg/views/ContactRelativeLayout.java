/*
 * Detects a downward swipe that starts over this layout's children and reports it to a registered
 * listener. The down event stores the start point and feeds a velocity tracker. Each move event
 * measures how far the finger has travelled and at what angle from the horizontal. When the swipe
 * is long and steep enough, the listener is called and the gesture is taken from the children. The
 * up event releases the tracker.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ContactRelativeLayout extends RelativeLayout
{

	private float threshold = 0;
	private float downX;
	private float downY;
	private OnFlipDownListener listener;
	private VelocityTracker mVelocityTracker;
	

	public ContactRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// A swipe must travel more than three times the system touch slop before it counts as a
		// flip.
		threshold = configuration.getScaledTouchSlop() *3;
	}

	public interface OnFlipDownListener
	{
		public void onFlipDown();
	}

	public void setFlipListener(OnFlipDownListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			acquireVelocityTracker(ev);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float upX = ev.getX();
			float upY = ev.getY();
			// Only downward motion qualifies, because screen Y grows downward; upward or level
			// moves fall through to the default handling.
			if (upY - downY > 0)
			{

				// Despite its name, tanA holds the straight-line distance from the down point.
				double tanA = Math.sqrt((upX - downX)*(upX - downX) + (upY - downY) * (upY - downY))  ;
				// A purely vertical move has dx of 0, which gives an infinite ratio; atan of that
				// is PI/2, so the move still qualifies.
				double radioA = Math.abs(upY - downY) / Math.abs(upX - downX);
				
				double a = Math.atan(radioA);
				
				// Example: dx 30 and dy 40 give a distance of 50 and an angle of atan(1.33), about
				// 0.93 rad, which is at least PI/4, so this fires when 50 exceeds the threshold.
				if (tanA > threshold && a >= Math.PI / 4 )
				{
					if (listener != null)
					{
						listener.onFlipDown();
						// Returning true intercepts the gesture, so later events go to this view
						// instead of its children; with no listener set, nothing is intercepted.
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			releaseVelocityTracker();
			break;
		}
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	private void acquireVelocityTracker(final MotionEvent event)
	{
		if (null == mVelocityTracker)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker()
	{
		if (null != mVelocityTracker)
		{
			mVelocityTracker.clear();
			// Recycling returns the tracker to the shared pool, so the field is nulled to force a
			// fresh obtain on the next down event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

}
