/*
 * Contract the live call screen offers its views: starting, redialing, finishing and hanging up
 * calls, switching between live, chat and record modes, fixed and text tips, system UI visibility,
 * and flags for app-live, pause and OpenGL state. It also hands out the preview container and the
 * caller's details.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.activity.view.LivePreviewContainerView;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.CallSceneInfo;

public interface ILiveActivity {
    boolean isCalling();

    void closeLive();

    public void cancelCostumeClick();

    /***
     * 隐藏键盘
     */
    void onKeyBoardHide();

    /***
     * 显示键盘
     */
    void onKeyBoardShow();

    void back2live();

    /**
     * Video calls start here and audio calls through startAudioCall, each taking the contact.
     */
    void startCall(DuduContact duduRelation);

    void showFixedTip(String tip);

    void clearFixTip();

    /**
     * Fixed tips are hidden one at a time by tag here, while clearFixTip takes no tag.
     */
    void hideFixedTip(String tag);

    void hideTextTips(String tag);

    void hideLivePreviewContainerView();

    void reCall();


    void finishCall();

    void processSceneStatus(CallSceneInfo info);

    //点击挂断按钮，挂断电话
    void hangupLive();

    void setNeedSendMessage(boolean flag);

    void switch2Chat();

    void editorSwitch2Chat();


    void cancelRecord();

    void switchToRecordVideo(String preview);

    void startAudioCall(DuduContact duduRelation);

    void showSystemUI();

    void hideSystemUI();

    LivePreviewContainerView getLivePreviewContainer();

    void setContact(DuduContact duduRelation);

    void setCanSetAppLive(boolean canSetAppLive);

    void setCanPauseLiveOnActivityPause(boolean canPauseLiveOnActivityPause);

    void setOpenglRunning(boolean running);

    /**
     * Called by the incoming-call view once it shows the caller, so the screen can switch
     * between its views from then on.
     */
    void setSwitchEvent();

    void setBeauty(float beautylight);

    int getOffset();

    String getFrom();

    String getNickname();
}
