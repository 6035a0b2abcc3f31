/*
 * Reports a follow flag as an int read from the is_follow key, next to BaseResult's fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class IsHasFollowResult extends BaseResult implements Serializable {


	private static final long serialVersionUID = 7642551939175949309L;
	/**
	 * Defaults to 0 when the is_follow key is missing from the response.
	 */
	@JSONField(name = "is_follow")
	private int isFollow;
	public int getIsFollow() {
		return isFollow;
	}


	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	

	public IsHasFollowResult() {
		super();
	}
	public IsHasFollowResult(int isFollow) {
		super();
		this.isFollow = isFollow;
	}
	@Override
	public String toString() {
		// BaseResult's text is appended directly after the closing bracket.
		return "IsHasFollowResult [isFollow=" + isFollow + "]" + super.toString();
	}
	
	
}
