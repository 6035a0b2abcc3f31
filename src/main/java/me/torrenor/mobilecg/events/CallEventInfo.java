package me.torrenor.mobilecg.events;

/**
 * A call the user starts: from is the called peer, mode "V" a video call or "G" a game call with gameId, startFrom the screen it was started from.
 */
public class CallEventInfo {
    private String from;
    private String mode;
    private String gameId;
    /** Empty unless a screen names itself: the call state compares it without a null check. */
    private String startFrom = "";
    private boolean audioCall;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public boolean isAudioCall() {
        return audioCall;
    }

    public void setAudioCall(boolean audioCall) {
        this.audioCall = audioCall;
    }
}
