/*
 * Extends BaseResult with an array of GameInfoResult entries read from the "game_info" key.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;

public class GameListResult extends BaseResult {

	@JSONField(name = "game_info")
	private GameInfoResult[] gameInfoResults;

	public GameInfoResult[] getGameInfoResults() {
		return gameInfoResults;
	}

	public void setGameInfoResults(GameInfoResult[] gameInfoResults) {
		this.gameInfoResults = gameInfoResults;
	}

	/**
	 * Prints only the array through Arrays.toString and does not call super.toString, so inherited
	 * fields are left out.
	 */
	@Override
	public String toString() {
		return "GameListResult{" +
				"gameInfoResults=" + Arrays.toString(gameInfoResults) +
				'}';
	}
}
