/*
 * Feedback callbacks: whether unsent content exists, and tips for a successful or failed post.
 */
package me.torrenor.mobilecg.listener;

public interface NewFeedbackFragmentCallback {

	public void hasUnsendContent(boolean hasUnsendContent);
	
	public void postFeedbackSuccessTips();
	
	public void postFeedbackFailTips();
}
