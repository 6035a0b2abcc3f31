/*
 * States a bubble game can be in: playing, won, lost or ended.
 */
package me.torrenor.mobilecg.views.gamebubble;

/** 用户的状态，PLAYING 泡泡游戏开启；WINNER，赢了；LOSER，输了；DESTROY泡泡游戏结束 */
public enum GameBubbleStatus {
    PLAYING, WINNER, LOSER, DESTROY;
}
