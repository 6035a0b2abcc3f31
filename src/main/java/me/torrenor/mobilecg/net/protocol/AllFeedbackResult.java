/*
 * Wraps the array of FeedbackResult entries that a response lists under the feedbacks key,
 * together with BaseResult's own fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

public class AllFeedbackResult extends BaseResult implements Serializable {


	private static final long serialVersionUID = 4279785650561691572L;
	@JSONField(name = "feedbacks")
	private FeedbackResult[] feedbacks;
	public FeedbackResult[] getFeedbacks() {
		return feedbacks;
	}
	public void setFeedbacks(FeedbackResult[] feedbacks) {
		this.feedbacks = feedbacks;
	}
	
	
	public AllFeedbackResult(FeedbackResult[] feedbacks) {
		super();
		this.feedbacks = feedbacks;
	}
	
	
	public AllFeedbackResult() {
		super();
	}
	@Override
	public String toString() {
		// Appends super.toString(), so the log line also shows whatever BaseResult prints. A null
		// array prints as null through Arrays.toString.
		return "AllFeedbackResult [feedbacks=" + Arrays.toString(feedbacks)
				+ "] " + super.toString();
	}
	
	
}
