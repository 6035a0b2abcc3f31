/*
 * Carries only the FeedbackComment array from the comments key, together with BaseResult's fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

public class FeedbackCommentsResult extends BaseResult implements Serializable {


	private static final long serialVersionUID = -6469442042114243517L;
	public FeedbackComment[] getComments() {
		return comments;
	}
	public void setComments(FeedbackComment[] comments) {
		this.comments = comments;
	}
	@JSONField(name = "comments")
	private FeedbackComment[] comments;

	/**
	 * The empty constructor is for deserialization. The one-argument form stores the given array
	 * as it is, without copying.
	 */
	public FeedbackCommentsResult(){}
	public FeedbackCommentsResult(FeedbackComment[] comments) {
		super();
		this.comments = comments;
	}
	
	
	@Override
	public String toString() {
		// Appends super.toString() straight after the closing bracket, with no separator between
		// the two.
		return "FeedbackCommentsResult [comments=" + Arrays.toString(comments)
				+ "]" + super.toString();
	}
	
	
}
