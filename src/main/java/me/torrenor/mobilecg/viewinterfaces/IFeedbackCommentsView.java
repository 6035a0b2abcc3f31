/*
 * Declares callbacks giving a view the boolean result of removing a feedback notice, plus read and
 * unread comments as CommentsWithFeedbackResult.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFeedbackCommentsView {

	@EViewInterfaceMethod
	void showRemoveFeedbackNoticeResult(boolean result);

	@EViewInterfaceMethod
	void showReadComments(CommentsWithFeedbackResult resp);

	@EViewInterfaceMethod
	void showUnreadComments(CommentsWithFeedbackResult resp);

}
