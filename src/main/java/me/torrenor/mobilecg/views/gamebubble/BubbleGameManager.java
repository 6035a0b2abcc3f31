/*
 * Holds one process-wide pause flag for the bubble game. The instance is created lazily on the
 * first getInstance call, and every caller shares that flag.
 */
package me.torrenor.mobilecg.views.gamebubble;

public class BubbleGameManager {

  private static BubbleGameManager instance;
  private boolean pauseGame;

  private BubbleGameManager() {
    setPauseGame(false);
  }

  public static BubbleGameManager getInstance() {
    if (instance == null) {
      instance = new BubbleGameManager();
    }
    return instance;
  }

  public boolean isPauseGame() {
    return pauseGame;
  }

  public void setPauseGame(boolean pauseGame) {
    this.pauseGame = pauseGame;
  }

}
