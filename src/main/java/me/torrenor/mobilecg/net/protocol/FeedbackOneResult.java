/*
 * Wraps a single FeedbackResult read from the feedback key, rather than an array.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FeedbackOneResult extends BaseResult implements Serializable {


	private static final long serialVersionUID = -6469442042114243517L;
	/**
	 * Stays null when the response has no feedback object. toString then prints result=null.
	 */
	@JSONField(name = "feedback")
	private FeedbackResult feedbackResult;
	
	
	/**
	 * The empty constructor serves deserialization. The second one wraps a given entry directly.
	 */
	public FeedbackOneResult(){}
	public FeedbackOneResult(FeedbackResult feedbackResult) {
		super();
		this.feedbackResult = feedbackResult;
	}

	
	
	public FeedbackResult getFeedbackResult() {
		return feedbackResult;
	}
	public void setFeedbackResult(FeedbackResult feedbackResult) {
		this.feedbackResult = feedbackResult;
	}
	@Override
	public String toString() {
		return "FeedbackOneResult [result=" + feedbackResult + "]";
	}
	
	
}
