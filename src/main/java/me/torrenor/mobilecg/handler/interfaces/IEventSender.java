/*
 * Declares one outlet for announcing state changes across the app: contacts and groups, messages,
 * live calls, payment, games, recording, slides, painting and face features. Every method returns
 * void, so a sender never gets an answer back through this interface. Each method carries only the
 * data its event needs: an id, a flag, a count or an event object the caller has already built.
 * register and unregister take a plain Object, not a listener type, so no interface links a
 * receiver to the events it gets.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.view.KeyEvent;

import java.util.List;

import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.command.SpeakerCommand;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.events.GroupCallCommand;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.events.SlideSceneInfo;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;

public interface IEventSender {
    void sendContactUpdate();

    void sendGroupInfoUpdateEvent(String groupId);

    void sendGroupMemberUpdateEvent(String groupId);

    /**
     * Refreshes a single contact, passed as the entity itself; sendContactRefreshAllEvent covers
     * the case where every contact needs redrawing.
     */
    void sendContactRefreshOneEvent(DuduContact contact);

    void sendContactRefreshAllEvent();

    void sendGroupRefreshEvent(String groupId);

    void sendSexUpdateEvent();

    void sendNicknameModifyEvent();

    void sendExitOneGroupEvent(String groupId);

    void sendMobileVerifyEvent();

    void sendMobileChangeEvent();

    /**
     * One isOffline flag covers the whole array, so a caller holding a mix of both kinds has to
     * split it into two calls.
     */
    void newMessages(DuduMessage[] messages, boolean isOffline);

    void messageUpdate();

    void conversationUpdate();

    void updateLivingUnRead();

    void sendConnectionEvent(boolean connected);

    void sendLoadingStatus(boolean isLoading);

    void sendCameraStatusEvent(boolean isCameraForbidden);

    void sendGroupDismissEvent(GroupDismissEvent event);

    void sendLiveStateChangeEvent();

    void sendLiveCallBusyEvent();

    void sendLiveMyCameraChangeEvent();

    void sendLiveCostumeAnimatorEvent(int costumeId);

    void sendShowMyCostumeViewAnimatorEvent();

    void sendLivePeerProximityChangeEvent();

    void sendLivePeerCameraOpenCloseChangeEvent();

    void sendLivePeerSwitch2VoiceEvent();

    void sendLiveRejectByOtherEvent(String peerUserId);

    /**
     * One tick carries the elapsed seconds, the credit and the 30-second warning flag together, so
     * the warning needs no event of its own.
     */
    void sendLiveDurationTimeEvent(long seconds, int credit, boolean is30sWarn);

    void sendLiveChatPopupMenuEvent();

    void sendLivingStartEvent();

    void sendPreviewContainerHideEvent();

    void sendPresentationViewHideEvent();

    void sendLiveFirstVideoFrameEvent();

    void sendLivePeerCostumeChangeEvent();

    /**
     * The result and the success flag are passed separately, so a receiver should check success
     * rather than infer it from the result.
     */
    void sendPayConfirmRespEvent(ConfirmOrderResult result, boolean success);

    void sendWeChatPayRespEvent(int weChatPayResult);

    void sendBuyEvent(PayOrderResult payOrderResult);

    /**
     * errorMsg goes with a failed purchase; on success it has nothing to report.
     */
    void sendBuyFinishedEvent(boolean isSucess, String errorMsg);

    void sendStartConfirmPayResult();

    void sendHideKeyBoardEmojiPanel(boolean isHideTextEmojiPanel);

    /**
     * Forwards the raw key code and KeyEvent unchanged, leaving receivers to decide which keys
     * they handle.
     */
    void sendOnKeyDownEvent(int keyCode, KeyEvent event);

    void sendFacePannelHideOrShowEvent(boolean isHideOrShow);

    void sendMessagePanelDismissEvent();

    void sendImageShareUploadResult(SlideSceneResource presentation);

    void sendHeartBeatStart();

    void sendGameStartEvent(String gameId);

    void sendCloseGameEvent(boolean fromPeer);

    void sendGameStatusEvent(int type);

    /**
     * Sends the whole list of download statuses in one call rather than one event per game.
     */
    void sendGameDownloadEvent(List<GameDownloadStatus> downloadStatuses);

    void sendGameDownloadCallbackEvent(GameDownloadCallbackEvent event);

    /**
     * Game ids are int here and in the following game events, while sendGameStartEvent takes a
     * String id, so callers convert between the two forms.
     */
    void sendGameExtractEvent(int gameId, boolean isSuccess);

    void sendGameUpdateStatusEvent(int gameId, boolean updateSuccess);

    void sendGameUpdateCountEvent(int count);

    void sendGameDownloadTaskAddEvent(int gameId, boolean isCall);

    void sendGameUpdateProgressEvent(int gameId, int progress);

    void sendGameListDismissEvent();

    void sendGamePlayInVideoEvent(String gameType);

    void sendGameOverEvent(boolean b);

    void sendSlideSceneInfo(SlideSceneInfo slideSceneInfo);

    void sendShowFacePanelEvent(boolean isShowFacePanel);

    void sendNetworkTipShowEvent(boolean isShowNetworkTip);

    void sendCameraTakePictureEvent();

    void sendCallStartEvent();

    void sendBackToDestopEvent();

    void sendSpeaker(SpeakerCommand speaker);

    void sendCallEvent(CallEventInfo callEventInfo);

    void sendOpenCostumeWhenCameraCloseEvent();

    void sendCostumeOnOffEvent();

    void sendFaceConfigEvent(String faceConfigFilePath);

    /**
     * The call id is a String here, but sendGroupVideoActorApplyEvent takes a long callId.
     */
    void sendCallCloseEvent(boolean fromPeer, String callId);

    void sendMediaDataStartEvent();

    /**
     * Carries both the message id and the full message, along with the peer's numeric id.
     */
    void sendMsgStatusChangeEvent(String msgId, long peerId, DuduMessage message);

    void sendChatPreviewSurfaceChange(int width, int height);

    void sendAudioPlayStart();

    void sendAudioPlayStop();

    void sendSwitch2VoiceEvent();

    void sendShowUnsentMsgEvent();

    void sendShowTextSendButtonEvent(final boolean isShow);

    void sendMsgDeleteEvent(String msgId);

    void sendRecordEndEvent();

    void sendRecordAudioStart();

    void sendRecordAudioStop();

    void sendRecordVideoStart();

    void sendRecordVideoStop();

    void sendPPTMsgSendPageKeyboardShowEvent(int height);

    void sendPPTMsgSendPageKeyboardHideEvent();

    void sendFinishPPTMsgSendPageEvent();

    /**
     * Pairs a numeric status with the scene info it applies to.
     */
    void sendCallSceneInfoStatus(int status, VideoSceneInfo videoSceneInfo);

    void sendCallTimeoutHangupEvent(int status);

    void sendRejectEvent();

    void sendUserHangupEvent();

    void sendExitSingleChatPresentationEvent();

    void sendEnterGameEvent();

    void sendEnterSingleChatPresentationEvent();

    void sendVideoRecorderNotify(int type);

    void sendVideoIncomingEvent();

    void sendVideoPlayStart();

    void sendVideoPlayStop();

    void sendShowFaceExpressionEvent(boolean isShowTab);

    void sendBeautyThinChangeEvent(int beautyLevel);

    void sendCallEnd(boolean isFromPeer);

    void sendOnReadGroupVideoResult(List<MemberInfo> members);

    void sendOnGroupVideoResult(GroupVideoResult videoResult);

    void sendGifEmojiPlayEvent(boolean isPaused);

    void sendPPTDanmakumsgEvent(DuduMessage duduMessage);

    void sendFaceMagicCreateEvent(List<FaceItemData> data);

    void sendOnPPTDanmakuMsgSendPageCloseEvent();

    void sendFacesUpdateEvent(String faceActivityUrl);

    void sendPaintDrawingEvent(PaintEvent event);

    void sendCameraCostumePreviewOpenEvent();

    void sendCameraCostumePreviewCloseEvent();

    void sendGroupVideoActorApprovedEvent(GroupVideoResult videoResult);

    /**
     * Identifies the applicant by id and name and the group by name; applyType tells the kind of
     * application.
     */
    void sendGroupVideoActorApplyEvent(String userId, String userName, String groupName, int applyType,
                                       long callId);

    /**
     * code, the result object and resultType travel together, so a receiver can branch on code
     * before it reads the result.
     */
    void sendGroupVideoJoinResult(int code, GroupVideoResult videoResult, int resultType);

    void createGroupVideoResult(CreateGroupVideoResult result);

    /**
     * force is passed through to the receiver.
     */
    void sendCloseLiveEvent(boolean force);

    void sendGroupCallCommand(GroupCallCommand command);

    void sendDeleteConfigFace();

    /**
     * Takes a list of face config paths, where sendFaceConfigEvent takes a single path.
     */
    void sendFaceSaveSuccessEvent(List<String> faceConfigFilePath);

    void sendFaceLibraryEvent();

    /**
     * The parameter is named emotionView but typed Object, so any object can be registered.
     */
    void register(Object emotionView);

    void unregister(Object emotionView);
}
