/*
 * Carries the has_new_comment flag as an int alongside BaseResult's fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class NewCommentResult extends BaseResult {
	@JSONField(name = "has_new_comment")
	public int hasNewComment;

	public int getHasNewComment() {
		return hasNewComment;
	}

	public void setHasNewComment(int hasNewComment) {
		this.hasNewComment = hasNewComment;
	}

	@Override
	public String toString() {
		// Prints the flag plus the result code from BaseResult.getResultCode, instead of the full
		// base text.
		return "NewCommentResult [hasNewComment=" + hasNewComment + "] code="
				+ super.getResultCode();
	}
}
