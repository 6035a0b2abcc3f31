/*
 * A tip view that also shows a number with a time.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface IGameInviteCountdownView extends ITipView {
    void showContent(String number,int time);
}
