/*
 * Carries the comment count returned after a comment is added. Fastjson fills commentNum from the
 * JSON key comment_num, next to the fields BaseResult holds.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AddNewCommentResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = -1540752759236505033L;

	/**
	 * Stays 0 when the response has no comment_num key, because int fields default to zero.
	 */
	@JSONField(name = "comment_num")
	private int commentNum;

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	


	public AddNewCommentResult(int commentNum) {
		super();
		this.commentNum = commentNum;
	}

	public AddNewCommentResult() {
		super();
	}

	@Override
	public String toString() {
		return "AddNewCommentResult [commentNum=" + commentNum + "]";
	}
}
