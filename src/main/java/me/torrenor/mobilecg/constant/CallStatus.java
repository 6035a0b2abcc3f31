/*
 * States of a call, from idle through live and game.
 */
package me.torrenor.mobilecg.constant;

public enum CallStatus {

    IDLE,
    INCOMING_CALLING,
    OUTCOMING_CALLING,
    CALL_ACCEPTING,
    LIVE,
    GAME

}
