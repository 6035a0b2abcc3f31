/*
 * Collects per-game online counts as GameOnlineNum entries from the online_count key.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

public class OnlineNumResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1795478741441251808L;
	@JSONField(name = "online_count")
	private GameOnlineNum[] gameOnlineNum;

	public GameOnlineNum[] getGameOnlineNum() {
		return gameOnlineNum;
	}

	public void setGameOnlineNum(GameOnlineNum[] gameOnlineNum) {
		this.gameOnlineNum = gameOnlineNum;
	}

	/**
	 * Stores the given array without copying. The no-argument constructor below leaves it null
	 * until fastjson or setGameOnlineNum fills it.
	 */
	public OnlineNumResult(GameOnlineNum[] gameOnlineNum) {
		super();
		this.gameOnlineNum = gameOnlineNum;
	}

	public OnlineNumResult() {
		super();
	}

	@Override
	public String toString() {
		// Each entry prints through GameOnlineNum.toString. BaseResult's fields are omitted.
		return "OnlineNumResult [gameOnlineNum=" + Arrays.toString(gameOnlineNum) + "]";
	}

}
