/*
 * One leaderboard row holding id, nickname, avatar URL, sex and score, filled through chaining
 * setters. With no equals or hashCode, rows compare by identity. sex and score are plain ints with
 * no range checks.
 */
package me.torrenor.mobilecg.model;

public class GameRankBoard {
	
	private String id;
	
	private String nickName;
	
	private String avatarUrl;
	
	private int sex;

	private int score;
	
	public String getId() {
		return id;
	}

	public GameRankBoard setId(String id) {
		this.id = id;
		return this;
	}

	public String getNickName() {
		return nickName;
	}

	public GameRankBoard setNickName(String nickName) {
		this.nickName = nickName;
		return this;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public GameRankBoard setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
		return this;
	}

	public int getSex() {
		return sex;
	}

	public GameRankBoard setSex(int sex) {
		this.sex = sex;
		return this;
	}

	public int getScore() {
		return score;
	}

	public GameRankBoard setScore(int score) {
		this.score = score;
		return this;
	}
}
