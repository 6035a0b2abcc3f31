/*
 * Implements DismissCallbacks with empty methods and a canDismiss that returns false for every
 * position, so no row is ever dismissed. Extending it lets a listener override only the callbacks
 * it needs.
 */
package me.torrenor.mobilecg.adapter;

import android.view.View;
import android.widget.ListView;

import me.torrenor.mobilecg.listener.DismissCallbacks;

public class DismissCallbacksAdapter implements DismissCallbacks {

	@Override
	public boolean canDismiss(int position) {
		return false;
	}

	@Override
	public void onDismiss(ListView listView, int[] reverseSortedPositions) {

	}


	@Override
	public void onSwipeStart(View downView, int downPosition) {

	}

	@Override
	public void onSwipeEnd(View downView, int downPosition) {

	}

	@Override
	public void onSwiping(View downView, int downPosition, float deltaX) {

	}

	@Override
	public void onTouchMove(float deltaX, float deltaY) {

	}


	@Override
	public void onTouchUp(View downView, int downPosition) {

	}
   
}
