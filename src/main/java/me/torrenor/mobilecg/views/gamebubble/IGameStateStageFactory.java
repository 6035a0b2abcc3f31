/*
 * Contract for creating bubbles, reading bubble widths and resetting a start time.
 */
package me.torrenor.mobilecg.views.gamebubble;

public interface IGameStateStageFactory {
    public GameBubbleInfo createOneNewBubble(int currentBubbleSize);
    public int[] getGameBubbleWidth();

    public void resetStartTime();
}
