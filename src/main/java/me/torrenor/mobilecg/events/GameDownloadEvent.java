/*
 * Carries a batch of per-game download statuses in one list held by the caller's reference;
 * setStatusList swaps in a new list rather than copying it.
 */
package me.torrenor.mobilecg.events;

import java.util.List;

public class GameDownloadEvent {

    private List<GameDownloadStatus> statusList;

    public GameDownloadEvent(List<GameDownloadStatus> statusList) {
        this.statusList = statusList;
    }

    public List<GameDownloadStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<GameDownloadStatus> statusList) {
        this.statusList = statusList;
    }
}
