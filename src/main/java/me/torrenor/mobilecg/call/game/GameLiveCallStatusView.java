/*
 * Callbacks through which the game live-call states report progress to the UI; the availability
 * check calls several of them from an executor thread.
 */
package me.torrenor.mobilecg.call.game;

public interface GameLiveCallStatusView {
    void startGameChecking();
    void askContinueDownload(String mcgId, int size, GameLiveCallCheckGameAvailableState.AskGoOnDownloadActionListener listener);
    void startUpdateGame();
    void updateProgress(int p);
    void myGameIsReady();
    void updateFail();
    void peerNotSupportNormalGameCall();
    void peerNotSupportPayGame();
    void commandPassagewayOk();
    void allReady(String gameId);
    void waitPeerReady();
}
