/*
 * Declares the feedback operations: posting feedback and comments, paging through feedback and its
 * comments, uploading an image and following a feedback item. All methods return void, and only
 * uploadImage takes a listener, an HttpUploadListener, through which its outcome can be reported.
 */
package me.torrenor.mobilecg.actions.interfaces;

import com.solrofen.im.HttpUploadListener;

/**
 * Des：投诉建议模块的动作
 *
 */

public interface IFeedbackActions {

    void postFeedbackContent(String content, boolean anonymous, String fromUid);

    void getAllFeedback(int page, int pageSize, boolean before, int isRespone);

    void getAllCommentNumber();

    void getOneFeedback(long coid, int page, int groupCount);

    void postNewComment(long feedbackId, String replyTo, String content);

    void uploadImage(final String filePath, boolean isOriginal, HttpUploadListener httpListener);

    void getReadComments(int doctorId, int page);

    void getUnreadComments(int doctorId, int page);

    void getAllCommentsByFeedbackId(int x[], int method, long lastid, boolean isLast, boolean isFirstEnter, boolean noRead);

    void removeFeedbackNotice();

    void postFollow(long feedbackId);

    void postIsHasFollow(long feedbackId);
}
