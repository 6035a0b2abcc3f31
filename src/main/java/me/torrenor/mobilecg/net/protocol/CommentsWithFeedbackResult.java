/*
 * Bundles a response's FeedbackComment array (key comments) with its FeedbackResult array (key
 * feedbacks), so one reply can carry both lists. The constructor and setters store the given
 * arrays as they are, and the getters hand back those same arrays, so changes made through either
 * side are shared.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

public class CommentsWithFeedbackResult extends BaseResult implements Serializable {


	private static final long serialVersionUID = -6469442042114243517L;
	
	/**
	 * @return the comments
	 */
	public FeedbackComment[] getComments() {
		return comments;
	}
	/**
	 * @param comments the comments to set
	 */
	public void setComments(FeedbackComment[] comments) {
		this.comments = comments;
	}
	/**
	 * @return the feedbacks
	 */
	public FeedbackResult[] getFeedbacks() {
		return feedbacks;
	}
	/**
	 * @param feedbacks the feedbacks to set
	 */
	public void setFeedbacks(FeedbackResult[] feedbacks) {
		this.feedbacks = feedbacks;
	}
	
	/**
	 * Both arrays stay null when their key is absent from the response. A present but empty list
	 * gives an empty array.
	 */
	@JSONField(name = "comments")
	private FeedbackComment[] comments;
	@JSONField(name = "feedbacks")
	private FeedbackResult[] feedbacks;
	
	
	
	/**
	 * The no-argument constructor lets fastjson create the object before it fills the two arrays.
	 */
	public CommentsWithFeedbackResult(){}
	public CommentsWithFeedbackResult(FeedbackComment[] comments, FeedbackResult[] feedbacks) {
		super();
		this.comments = comments;
		this.feedbacks = feedbacks;
	}
	
	
	@Override
	public String toString() {
		// Only the two arrays are printed here. BaseResult's fields are not.
		return "CommentsWithFeedbackResult [comments="
				+ Arrays.toString(comments) + ", feedbacks="
				+ Arrays.toString(feedbacks) + "]";
	}
	
	
}
