/*
 * Callbacks for a load's start, success and failure, plus scroll-state changes.
 */
package me.torrenor.mobilecg.listener;

public interface FeedbackListFragemtCallback {

	public void loadStart();
	
	public void loadSucess();
	
	public void loadFail();
	
	public void onScrollStateChanged();
}
