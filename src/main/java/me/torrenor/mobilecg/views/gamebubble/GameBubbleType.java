/*
 * Bubble kinds, whose declaration order gives GameBubbleInfo's resource index.
 */
package me.torrenor.mobilecg.views.gamebubble;

/** 泡泡的类型：小、中、大和BOSS */
public enum GameBubbleType {
    SMALL, MEDIUM, BIG, BOSS;
}
