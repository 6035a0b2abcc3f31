/*
 * Declares callbacks for feedback details: a page of FeedbackComment with first, last and locate
 * flags, and boolean results for posting a comment with a code, following, and follow state.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.net.protocol.FeedbackComment;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFeedbackDetailView {

    @EViewInterfaceMethod
    void showFeedbackComments(FeedbackComment[] resp, boolean first, boolean last, boolean isLoadLocate);

    @EViewInterfaceMethod
    void showPostNewCommentResult(boolean resp, int code);

    @EViewInterfaceMethod
    void showPostFollowResult(boolean resp);

    @EViewInterfaceMethod
    void showPostIsHasFollow(boolean resp);
}
