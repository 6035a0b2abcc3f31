package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Common part of every server reply: a result code (2000 means success) and a message. The
 * subclasses add the data of each call. Not Serializable itself; the subclasses that travel in
 * intents declare it.
 */
public class BaseResult {
	@JSONField(name = "result_code")
	private int resultCode;

	@JSONField(name = "result_msg")
	private String resultMsg;

	public BaseResult() {
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	@Override
	public String toString() {
		return "BaseResult [resultCode=" + resultCode + ", resultMsg=" + resultMsg + "]";
	}
}
