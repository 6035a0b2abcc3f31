/*
 * Declares callbacks giving a view one feedback item with its comment type and list position, a
 * typed feedback array, a comment count with a read flag, and a load failure.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.FeedbackResult;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFeedbackListView {

	@EViewInterfaceMethod
	void showFeedback(FeedbackOneResult resp, int commentType, int position);

	@EViewInterfaceMethod
	void showFeedbackResult(FeedbackResult[] resp, int type);

	@EViewInterfaceMethod
	void showAllCommentsNumber(int resp, boolean isRead);

	@EViewInterfaceMethod
	void showLoadAllFeedbackFail();
}
