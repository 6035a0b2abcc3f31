/*
 * Mutable data holder whose setters each return this, so values can be set in one chain, e.g.
 * CallMessage.newInstance().setMissed(true).setIncoming(true). No value is checked, and any field
 * never set keeps Java's default of zero, false or null. Nothing is synchronized, so one instance
 * should be filled and read on one thread or with outside locking.
 */
package me.torrenor.mobilecg.call;

import java.util.List;

import me.torrenor.mobilecg.model.GameResult;

public class CallMessage {
    private String gameId;
    private boolean missed;
    private boolean incoming;
    private int bubbleCount;
    /**
     * Holds whatever list reference setGameResults was given, so later changes to that list show
     * through getGameResults.
     */
    private List<GameResult> gameResults;
    private String reason;
    private boolean unReadPlusOne;
    private String mode;
    private String tips;
    /**
     * Being a primitive long, it reads 0 rather than null when never set.
     */
    private long useTime;
    private String trafficData;

    /**
     * Returns a new instance with every field at its default, ready for a setter chain.
     */
    public static CallMessage newInstance() {
        return new CallMessage();
    }

    public long getUseTime() {
        return useTime;
    }

    public CallMessage setUseTime(long useTime) {
        this.useTime = useTime;
        return this;
    }

    public String getTrafficData() {
        return trafficData;
    }

    public CallMessage setTrafficData(String trafficData) {
        this.trafficData = trafficData;
        return this;
    }

    public String getTips() {
        return tips;
    }

    public CallMessage setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public CallMessage setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public CallMessage setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public boolean isMissed() {
        return missed;
    }

    public CallMessage setMissed(boolean missed) {
        this.missed = missed;
        return this;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public CallMessage setIncoming(boolean incoming) {
        this.incoming = incoming;
        return this;
    }

    public boolean isUnReadPlusOne() {
        return unReadPlusOne;
    }

    public CallMessage setUnReadPlusOne(boolean unReadPlusOne) {
        this.unReadPlusOne = unReadPlusOne;
        return this;
    }

    public int getBubbleCount() {
        return bubbleCount;
    }

    public CallMessage setBubbleCount(int bubbleCount) {
        this.bubbleCount = bubbleCount;
        return this;
    }

    public List<GameResult> getGameResults() {
        return gameResults;
    }

    /**
     * Stores the reference as is; passing null makes getGameResults return null.
     */
    public CallMessage setGameResults(List<GameResult> gameResults) {
        this.gameResults = gameResults;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public CallMessage setReason(String reason) {
        this.reason = reason;
        return this;
    }
}
