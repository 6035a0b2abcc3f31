/*
 * Plain holder pairing an integer weight and bubble life with a bubble type; all three fields are
 * public and mutable.
 */
package me.torrenor.mobilecg.views.gamebubble;

public class GameBubbleWeight {
    public int weight;
    public GameBubbleType type;
    public int bubbleLife;
    public GameBubbleWeight(int weight, GameBubbleType type, int bubbleLife) {
        this.weight = weight;
        this.type = type;
        this.bubbleLife = bubbleLife;
    }
}
