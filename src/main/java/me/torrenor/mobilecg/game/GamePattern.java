/*
 * Holds the settings for one stage of bubble spawning and links to the following stage through
 * next, so a game can walk a chain of stages. It only stores values through getters and setters
 * and does no checks, so any field that is never set stays 0, or null for next.
 */
package me.torrenor.mobilecg.game;

/**
 * 每关的节奏配置，next 指向下一段节奏
 */
public class GamePattern {
	
	/**
	 * 游戏的边界，比如时间，总共产生泡泡个数
	 */
	private int lastSeconds;
	/**
	 * The game passes Integer.MAX_VALUE for every stage except the boss stage, which passes 1.
	 */
	private int totalMaxBubble;

	/**
	 * Relative weights of the bubble kinds; the game gives each stage weights that add to 100,
	 * such as 8 and 92, and gives the boss stage a weightBoss of 1.
	 */
	private int weightSmall;
	private int weightMiddle;
	private int weightBig;
	private int weightBoss;
	private int maxInScreen;
	private long expire;
	private long interval;
	private float speed;
	/**
	 * null marks the last stage of the chain.
	 */
	private GamePattern next;

	public int getTotalMaxBubble() {
		return totalMaxBubble;
	}

	public void setTotalMaxBubble(int totalMaxBubble) {
		this.totalMaxBubble = totalMaxBubble;
	}

	public int getMaxInScreen() {
		return maxInScreen;
	}

	public void setMaxInScreen(int maxInScreen) {
		this.maxInScreen = maxInScreen;
	}

	public int getWeightSmall() {
		return weightSmall;
	}

	public void setWeightSmall(int weightSmall) {
		this.weightSmall = weightSmall;
	}

	public int getWeightMiddle() {
		return weightMiddle;
	}

	public void setWeightMiddle(int weightMiddle) {
		this.weightMiddle = weightMiddle;
	}

	public int getWeightBig() {
		return weightBig;
	}

	public void setWeightBig(int weightBig) {
		this.weightBig = weightBig;
	}

	public int getWeightBoss() {
		return weightBoss;
	}

	public void setWeightBoss(int weightBoss) {
		this.weightBoss = weightBoss;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public GamePattern getNext() {
		return next;
	}

	public void setNext(GamePattern next) {
		this.next = next;
	}

	public int getLastSeconds() {
		return lastSeconds;
	}

	public void setLastSeconds(int lastSeconds) {
		this.lastSeconds = lastSeconds;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	

}
