/*
 * Pairs a game id with its online count, read from the id and count keys. It does not extend
 * BaseResult and serves as one element of OnlineNumResult's online_count array.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GameOnlineNum implements Serializable {


	private static final long serialVersionUID = -884003337704255810L;
	@JSONField(name="id")
	private String gameId;
	/**
	 * The count is kept as a String, so callers must parse it before doing arithmetic on it.
	 */
	@JSONField(name="count")
	private String onlineCount;
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getOnlineCount() {
		return onlineCount;
	}
	public void setOnlineCount(String onlineCount) {
		this.onlineCount = onlineCount;
	}
	
	
	public GameOnlineNum() {
		super();
	}
	
	public GameOnlineNum(String gameId, String onlineCount) {
		super();
		this.gameId = gameId;
		this.onlineCount = onlineCount;
	}
	@Override
	public String toString() {
		return "GameOnlineNum [gameId=" + gameId + ", onlineCount="
				+ onlineCount + "]";
	}
	
	
}
