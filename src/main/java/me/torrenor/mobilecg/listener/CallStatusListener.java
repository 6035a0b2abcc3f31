/*
 * Receives each CallEvent that a holder of this listener passes to fireEvent.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.model.CallEvent;

public interface CallStatusListener {
	
	public void fireEvent(CallEvent event);
}
