/*
 * Pairs a message uid with a long expireTime. The no-argument constructor leaves the uid null and
 * expireTime 0, while the two-argument one sets both fields.
 */
package me.torrenor.mobilecg.model;

public class GameStartMsg {
	
	private String msgUid;
	
	private long expireTime;
	
	public GameStartMsg() {
		super();
	}

	public String getMsgUid() {
		return msgUid;
	}

	public void setMsgUid(String msgUid) {
		this.msgUid = msgUid;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public GameStartMsg(String msgUid, long expireTime) {
		super();
		this.msgUid = msgUid;
		this.expireTime = expireTime;
	}

}
