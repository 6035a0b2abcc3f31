/*
 * Mutable record of a call's outcome: talk time, missed count, tip text, game results, traffic
 * data, game id and reason. The setters return this so a record can be built in one chained
 * expression. Only gameId carries an explicit JSON key ("game_id"). The other fields rely on
 * fastjson's default mapping from their property names.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CallMessageRaw {

    private long talkTime;

    private int missed;

    private String tips;

    /**
     * Starts as an empty list rather than null, so a freshly built record can be iterated without
     * a null check. setGameResults can still replace it with null.
     */
    private List<GameResult> gameResults = new ArrayList<GameResult>();

    private String trafficData;

    @JSONField(name = "game_id")
    private String gameId;

    private String reason;

    public long getTalkTime() {
        return talkTime;
    }

    public CallMessageRaw setTalkTime(long talkTime) {
        this.talkTime = talkTime;
        return this;
    }

    public String getTrafficData() {
        return trafficData;
    }

    public CallMessageRaw setTrafficData(String trafficData) {
        this.trafficData = trafficData;
        return this;
    }

    public String getTips() {
        return tips;
    }

    public CallMessageRaw setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public int getMissed() {
        return missed;
    }

    public CallMessageRaw setMissed(int missed) {
        this.missed = missed;
        return this;
    }

    public List<GameResult> getGameResults() {
        return gameResults;
    }

    public CallMessageRaw setGameResults(List<GameResult> gameResults) {
        this.gameResults = gameResults;
        return this;
    }

    /**
     * gameId is the one field whose setter comes before its getter. Both the setter and the getter
     * read and write the field mapped to "game_id".
     */
    public CallMessageRaw setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public CallMessageRaw setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getReason() {
        return reason;
    }
}
