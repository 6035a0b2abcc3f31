/*
 * Turns calls from the rest of the app into typed event objects and posts them on the default
 * greenrobot EventBus, so publishers and subscribers never refer to each other. Nearly every
 * method builds or forwards one event and posts it synchronously on the caller's thread.
 * sendSpeaker is the only exception: it puts its command on a blocking queue, and one background
 * thread drains that queue and posts each item in arrival order. The drain loop starts once, right
 * after injection, and never returns. register and unregister wrap the same default bus, so
 * subscribers attach and detach through this singleton as well.
 */
package me.torrenor.mobilecg.handler;

import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.command.SpeakerCommand;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.events.BackToDestopEvent;
import me.torrenor.mobilecg.events.BeautyThinChangeEvent;
import me.torrenor.mobilecg.events.BuyEvent;
import me.torrenor.mobilecg.events.BuyFinishEvent;
import me.torrenor.mobilecg.events.CallCloseEvent;
import me.torrenor.mobilecg.events.CallEndEvent;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.events.CallRejectEvent;
import me.torrenor.mobilecg.events.CallSceneInfo;
import me.torrenor.mobilecg.events.CallStartEvent;
import me.torrenor.mobilecg.events.CallTimeoutHangupEvent;
import me.torrenor.mobilecg.events.CameraCostumePreviewCloseEvent;
import me.torrenor.mobilecg.events.CameraCostumePreviewOpenEvent;
import me.torrenor.mobilecg.events.CameraStatusEvent;
import me.torrenor.mobilecg.events.CameraTakePictureEvent;
import me.torrenor.mobilecg.events.ChatPreviewSurfaceChangedEvent;
import me.torrenor.mobilecg.events.CloseGameEvent;
import me.torrenor.mobilecg.events.CloseLiveViewEvent;
import me.torrenor.mobilecg.events.ConnectionEvent;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.events.ContactRefreshOneEvent;
import me.torrenor.mobilecg.events.ContactsUpdateEvent;
import me.torrenor.mobilecg.events.ConversationUpdateEvent;
import me.torrenor.mobilecg.events.CostumeOnOffEvent;
import me.torrenor.mobilecg.events.DeleteChatMsgEvent;
import me.torrenor.mobilecg.events.DeleteConfigFaceEvent;
import me.torrenor.mobilecg.events.DismissMessagePanelEvent;
import me.torrenor.mobilecg.events.EmotionPannelShowOrHideEvent;
import me.torrenor.mobilecg.events.EnterGameEvent;
import me.torrenor.mobilecg.events.EnterSingleChatPresentationEvent;
import me.torrenor.mobilecg.events.ExitOneGroupEvent;
import me.torrenor.mobilecg.events.ExitSingleChatPresentationEvent;
import me.torrenor.mobilecg.events.FaceConfigEvent;
import me.torrenor.mobilecg.events.FaceLibraryEvent;
import me.torrenor.mobilecg.events.FaceMagicCreateEvent;
import me.torrenor.mobilecg.events.FaceSaveEvent;
import me.torrenor.mobilecg.events.FacesUpdateEvent;
import me.torrenor.mobilecg.events.FinishPPtSendMsgPageEvent;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameDownloadEvent;
import me.torrenor.mobilecg.events.GameDownloadStatus;
import me.torrenor.mobilecg.events.GameDownloadTaskAddEvent;
import me.torrenor.mobilecg.events.GameExtractEvent;
import me.torrenor.mobilecg.events.GameListDismissEvent;
import me.torrenor.mobilecg.events.GameOverEvent;
import me.torrenor.mobilecg.events.GamePlayInVideoEvent;
import me.torrenor.mobilecg.events.GameStartEvent;
import me.torrenor.mobilecg.events.GameStatusEvent;
import me.torrenor.mobilecg.events.GameUpdateCountEvent;
import me.torrenor.mobilecg.events.GameUpdateProgressEvent;
import me.torrenor.mobilecg.events.GameUpdateStatusEvent;
import me.torrenor.mobilecg.events.GifEmojiPlayEvent;
import me.torrenor.mobilecg.events.GroupCallCommand;
import me.torrenor.mobilecg.events.GroupDismissEvent;
import me.torrenor.mobilecg.events.GroupInfoUpdateEvent;
import me.torrenor.mobilecg.events.GroupRefreshEvent;
import me.torrenor.mobilecg.events.GroupVideoActorApplyEvent;
import me.torrenor.mobilecg.events.GroupVideoActorApprovedEvent;
import me.torrenor.mobilecg.events.GroupVideoEvent;
import me.torrenor.mobilecg.events.GroupVideoJoinEvent;
import me.torrenor.mobilecg.events.GroupVideoResultEvent;
import me.torrenor.mobilecg.events.HeartBeatStartEvent;
import me.torrenor.mobilecg.events.HideKeyboardAndEmojiPanelEvent;
import me.torrenor.mobilecg.events.HidePresentationViewEvent;
import me.torrenor.mobilecg.events.KeyDownEvent;
import me.torrenor.mobilecg.events.LiveCallBusyEvent;
import me.torrenor.mobilecg.events.LiveChatPopupMenuEvent;
import me.torrenor.mobilecg.events.LiveCostumeAnimatorEvent;
import me.torrenor.mobilecg.events.LiveDurationTimeEvent;
import me.torrenor.mobilecg.events.LiveFirstVideoFrameEvent;
import me.torrenor.mobilecg.events.LiveMyCameraChangeEvent;
import me.torrenor.mobilecg.events.LivePeerCameraChangeEvent;
import me.torrenor.mobilecg.events.LivePeerCostumeChangeEvent;
import me.torrenor.mobilecg.events.LivePeerProximityChangeEvent;
import me.torrenor.mobilecg.events.LivePeerSwitch2VoiceEvent;
import me.torrenor.mobilecg.events.LiveRejectByOtherEvent;
import me.torrenor.mobilecg.events.LiveStateChangeEvent;
import me.torrenor.mobilecg.events.LivingStartEvent;
import me.torrenor.mobilecg.events.LoadingStatusEvent;
import me.torrenor.mobilecg.events.MessageUpdateEvent;
import me.torrenor.mobilecg.events.MobileChangeEvent;
import me.torrenor.mobilecg.events.MobileVerifyEvent;
import me.torrenor.mobilecg.events.MsgStatusChangeEvent;
import me.torrenor.mobilecg.events.NetworkTipShowEvent;
import me.torrenor.mobilecg.events.NewMessageEvent;
import me.torrenor.mobilecg.events.NicknameModifyEvent;
import me.torrenor.mobilecg.events.OnCreateGroupVideoResult;
import me.torrenor.mobilecg.events.OpenCostumeWhenCameraCloseEvent;
import me.torrenor.mobilecg.events.PPTDanmakuMsgEvent;
import me.torrenor.mobilecg.events.PPTDanmakuMsgSendPageCloseEvent;
import me.torrenor.mobilecg.events.PPTMsgSendPageKeyboardHideEvent;
import me.torrenor.mobilecg.events.PPTMsgSendPageKeyboardShowEvent;
import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.events.PayConfirmRespEvent;
import me.torrenor.mobilecg.events.RecordEndEvent;
import me.torrenor.mobilecg.events.ScreenOnOffEvent;
import me.torrenor.mobilecg.events.SendMediaStartEvent;
import me.torrenor.mobilecg.events.SexUpdateEvent;
import me.torrenor.mobilecg.events.ShortVideoPreviewContainerHideEvent;
import me.torrenor.mobilecg.events.ShowFaceExpressionPanelEvent;
import me.torrenor.mobilecg.events.ShowFacePanelEvent;
import me.torrenor.mobilecg.events.ShowMyCostumeViewAnimatorEvent;
import me.torrenor.mobilecg.events.ShowTextSendButtonEvent;
import me.torrenor.mobilecg.events.ShowUnsentMsgEvent;
import me.torrenor.mobilecg.events.SlideResourceUploadEvent;
import me.torrenor.mobilecg.events.SlideSceneInfo;
import me.torrenor.mobilecg.events.StartConfirmPayResultEvent;
import me.torrenor.mobilecg.events.Switch2VoiceEvent;
import me.torrenor.mobilecg.events.UpdateGroupMemberEvent;
import me.torrenor.mobilecg.events.UpdateLivingViewUnreadEvent;
import me.torrenor.mobilecg.events.UserHangupEvent;
import me.torrenor.mobilecg.events.VideoIncomingEvent;
import me.torrenor.mobilecg.events.VideoRecorderNotify;
import me.torrenor.mobilecg.events.WeChatPayRespEvent;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

/**
 * There is only one instance of this class, other component which want to send event
 * should depend on this class instance.
 */
@EBean(scope = EBean.Scope.Singleton)
public class EventSender implements IEventSender {
	/**
	 * Holds events waiting for the background poster. It is created without a capacity, so its
	 * bound is Integer.MAX_VALUE and add does not block the caller. Only addEventToQueue puts
	 * items here, and only runEventQueue takes them out.
	 */
	private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();
	/**
	 * A single worker thread, so queued events are posted one at a time in the order they were
	 * added. runEventQueue occupies this thread permanently. Any other task submitted to this
	 * executor would wait behind the loop and never start.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * A method reference bound to this instance, created when the field is initialized, so the
	 * executor runs the drain loop of this same singleton.
	 */
	private Runnable queueRunnable = this::runEventQueue;

	/**
	 * AndroidAnnotations calls this once the bean's dependencies are injected. Because the bean is
	 * singleton-scoped, the drain loop is started for just one instance. If this call were
	 * removed, commands given to sendSpeaker would pile up in the queue and never be posted.
	 */
	@AfterInject
	void afterInject() {
		startToRunEventQueue();
	}

	/**
	 * Adds the subscriber to the default bus only if it is not already there, so registering the
	 * same object twice is harmless. The isRegistered check avoids the exception EventBus throws
	 * for a duplicate registration. Any other exception from register, such as one for a class
	 * with no subscriber methods, is printed and swallowed. In that case the caller carries on
	 * without being registered.
	 */
	@Override
	public void register(Object object) {
		if (!EventBus.getDefault().isRegistered(object)) {
			try {
				EventBus.getDefault().register(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors register. Only objects currently on the bus are removed, so unregistering an object
	 * that was never added, or was already removed, does nothing.
	 */
	@Override
	public void unregister(Object object) {
		if (EventBus.getDefault().isRegistered(object)) {
			EventBus.getDefault().unregister(object);
		}
	}

	/**
	 * Hands an event to the background poster without waiting. The calling thread returns before
	 * any subscriber has seen the event.
	 */
	private void addEventToQueue(Object event) {
		eventQueue.add(event);
	}

	/**
	 * This is the body of the single worker thread. It waits for the next queued event, posts it
	 * on the default bus from this thread, logs it, and repeats forever. Subscribers using
	 * EventBus's POSTING mode therefore run on this background thread, not on the thread that
	 * called sendSpeaker. A slow subscriber delays every event queued behind it.
	 */
	@SuppressWarnings("InfiniteLoopStatement")
	final void runEventQueue() {
		Utils.debug("[EventBus] run event queue");
		while (true) {
			try {
				// take blocks while the queue is empty, so the loop sleeps instead of spinning.
				// Items come out first in, first out.
				Object event = eventQueue.take();
				EventBus.getDefault().post(event);
				Utils.debugFormat("[EventBus] queue send event: %s", event);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Submits the endless drain loop to the single-thread executor. The call returns at once while
	 * the loop runs on the worker thread.
	 */
	private void startToRunEventQueue() {
		executor.execute(queueRunnable);
	}

	/**
	 * From here on, each method posts directly on the calling thread. Under EventBus's POSTING
	 * mode, subscribers have run before post returns. Subscribers declared with other thread modes
	 * are dispatched as their annotation says.
	 */
	@Override
	public void updateLivingUnRead() {
		EventBus.getDefault().post(UpdateLivingViewUnreadEvent.newInstance());
	}

	@Override
	public void messageUpdate() {
		EventBus.getDefault().post(MessageUpdateEvent.newInstance());
	}

	@Override
	public void conversationUpdate() {
		EventBus.getDefault().post(ConversationUpdateEvent.getInstance());
	}

	/**
	 * The server result is attached through setData rather than a constructor, then posted. The
	 * result is passed along without a null check.
	 */
	@Override
	public void createGroupVideoResult(CreateGroupVideoResult result) {
		GroupVideoEvent event = new GroupVideoEvent();
		event.setData(result);
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendMsgStatusChangeEvent(String oldId, long msgId, DuduMessage msg) {
		MsgStatusChangeEvent event = new MsgStatusChangeEvent(oldId, msgId, msg);
		EventBus.getDefault().post(event);
	}

	@Override
	public void newMessages(DuduMessage[] newMsgs, boolean needPlusOne) {
		EventBus.getDefault().post(new NewMessageEvent(newMsgs, needPlusOne));
	}

	// 删除消息
	@Override
	public void sendMsgDeleteEvent(String msgUuid) {
		EventBus.getDefault().post(new DeleteChatMsgEvent(msgUuid));
	}

	@Override
	public void sendCallSceneInfoStatus(int type, VideoSceneInfo videoSceneInfo) {
		// The type code and the scene info are wrapped together. This method does not validate the
		// type value.
		EventBus.getDefault().post(new CallSceneInfo(type, videoSceneInfo));
	}

	@Override
	public void sendSlideSceneInfo(SlideSceneInfo slideSceneInfo) {
		// Posts the caller's own object as it is. Every subscriber receives that same instance, so
		// a change one subscriber makes to it is visible to the subscribers called after it.
		EventBus.getDefault().post(slideSceneInfo);
	}

	@Override
	public void sendPaintDrawingEvent(PaintEvent paintEvent) {
		EventBus.getDefault().post(paintEvent);
	}

	@Override
	public void sendLoadingStatus(boolean loading) {
		// The flag is handed to a static factory on LoadingStatusEvent. Whether that returns a
		// fresh object or a shared one is up to that class.
		EventBus.getDefault().post(LoadingStatusEvent.getInstance(loading));
	}

	@Override
	public void sendCloseLiveEvent(boolean hasTimeoutAd) {
		// The flag goes into the event unchanged. Subscribers decide what a true value means for
		// closing the view.
		EventBus.getDefault().post(new CloseLiveViewEvent(hasTimeoutAd));
	}

	@Override
	public void sendCameraCostumePreviewOpenEvent() {
		EventBus.getDefault().post(CameraCostumePreviewOpenEvent.getInstance());
	}

	@Override
	public void sendCameraCostumePreviewCloseEvent() {
		EventBus.getDefault().post(CameraCostumePreviewCloseEvent.getInstance());
	}

	//瘦脸消息
	@Override
	public void sendBeautyThinChangeEvent(int value) {
		// The event is built with its no-argument constructor, and the int is stored through
		// setData, not passed to a constructor.
		BeautyThinChangeEvent datum = new BeautyThinChangeEvent();
		datum.setData(value);
		EventBus.getDefault().post(datum);
	}

	@Override
	public void sendCameraTakePictureEvent() {
		EventBus.getDefault().post(CameraTakePictureEvent.getInstance());
	}

	@Override
	public void sendCameraStatusEvent(boolean open) {
		// A true value is posted for open and false for closed, so one event type covers both
		// transitions.
		EventBus.getDefault().post(new CameraStatusEvent(open));
	}

	@Override
	public void sendOpenCostumeWhenCameraCloseEvent() {
		EventBus.getDefault().post(OpenCostumeWhenCameraCloseEvent.getInstance());
	}

	@Override
	public void sendCostumeOnOffEvent() {
		EventBus.getDefault().post(CostumeOnOffEvent.getInstance());
	}

	@Override
	public void sendLivePeerSwitch2VoiceEvent() {
		EventBus.getDefault().post(LivePeerSwitch2VoiceEvent.getInstance());
	}

	@Override
	public void sendSwitch2VoiceEvent() {
		EventBus.getDefault().post(Switch2VoiceEvent.getInstance());
	}

	@Override
	public void sendLiveCostumeAnimatorEvent(int state) {
		// The int state is passed through as is. Its allowed values are defined by whoever reads
		// LiveCostumeAnimatorEvent.
		EventBus.getDefault().post(new LiveCostumeAnimatorEvent(state));
	}

	@Override
	public void sendConnectionEvent(boolean status) {
		// One event type carries both connected and disconnected, told apart by the boolean.
		EventBus.getDefault().post(new ConnectionEvent(status));
	}

	@Override
	public void sendShowMyCostumeViewAnimatorEvent() {
		EventBus.getDefault().post(ShowMyCostumeViewAnimatorEvent.getInstance());
	}

	@Override
	public void sendUserHangupEvent() {
		EventBus.getDefault().post(UserHangupEvent.getInstance());
	}

	@Override
	public void sendLiveFirstVideoFrameEvent() {
		EventBus.getDefault().post(LiveFirstVideoFrameEvent.getInstance());
	}

	@Override
	public void sendLivePeerProximityChangeEvent() {
		EventBus.getDefault().post(LivePeerProximityChangeEvent.getInstance());
	}

	@Override
	public void sendLivePeerCameraOpenCloseChangeEvent() {
		EventBus.getDefault().post(LivePeerCameraChangeEvent.getInstance());
	}

	@Override
	public void sendLiveMyCameraChangeEvent() {
		EventBus.getDefault().post(LiveMyCameraChangeEvent.getInstance());
	}

	@Override
	public void sendLiveDurationTimeEvent(long currentTime, int mode, boolean hasEnableKiss) {
		// Three values are delivered together: the current time, a mode and the kiss flag.
		// Subscribers see a consistent snapshot rather than three separate posts.
		EventBus.getDefault().post(new LiveDurationTimeEvent(currentTime, mode, hasEnableKiss));
	}

	@Override
	public void sendLivePeerCostumeChangeEvent() {
		EventBus.getDefault().post(LivePeerCostumeChangeEvent.getInstance());
	}

	@Override
	public void sendLiveStateChangeEvent() {
		EventBus.getDefault().post(new LiveStateChangeEvent());
	}

	@Override
	public void sendHeartBeatStart() {
		EventBus.getDefault().post(new HeartBeatStartEvent());
	}

	@Override
	public void sendLivingStartEvent() {
		EventBus.getDefault().post(new LivingStartEvent());
	}

	@Override
	public void sendCallTimeoutHangupEvent(int flag) {
		// The flag is forwarded unchanged inside CallTimeoutHangupEvent.
		EventBus.getDefault().post(new CallTimeoutHangupEvent(flag));
	}

	@Override
	public void sendLiveCallBusyEvent() {
		EventBus.getDefault().post(new LiveCallBusyEvent());
	}

	@Override
	public void sendExitSingleChatPresentationEvent() {
		EventBus.getDefault().post(new ExitSingleChatPresentationEvent());
	}

	@Override
	public void sendEnterSingleChatPresentationEvent() {
		EventBus.getDefault().post(new EnterSingleChatPresentationEvent());
	}

	@Override
	public void sendNicknameModifyEvent() {
		EventBus.getDefault().post(new NicknameModifyEvent());
	}

	@Override
	public void sendGroupCallCommand(GroupCallCommand groupCallCommand) {
		// Like the other pass-through senders, the command object supplied by the caller is posted
		// without being copied or wrapped.
		EventBus.getDefault().post(groupCallCommand);
	}

	@Override
	public void sendGroupDismissEvent(GroupDismissEvent groupDismissEvent) {
		EventBus.getDefault().post(groupDismissEvent);
	}

	@Override
	public void sendCallEvent(CallEventInfo info) {
		// The info object is posted as it is, so its runtime class decides which subscriber
		// methods receive it.
		EventBus.getDefault().post(info);
	}

	@Override
	public void sendGameStartEvent(String gameName) {
		EventBus.getDefault().post(new GameStartEvent(gameName));
	}

	@Override
	public void sendGameDownloadEvent(List<GameDownloadStatus> statuses) {
		// The status list is posted by reference inside the event. If the caller keeps modifying
		// the list after this call, subscribers may see those changes.
		EventBus.getDefault().post(new GameDownloadEvent(statuses));
	}

	@Override
	public void sendGameDownloadTaskAddEvent(int appId, boolean success) {
		// Each game event in this group pairs an appId with one value, such as a success flag, a
		// count or a progress number. Subscribers are expected to filter by appId.
		EventBus.getDefault().post(new GameDownloadTaskAddEvent(appId, success));
	}

	@Override
	public void sendGameUpdateCountEvent(int count) {
		EventBus.getDefault().post(new GameUpdateCountEvent(count));
	}

	@Override
	public void sendGameUpdateStatusEvent(int appId, boolean success) {
		EventBus.getDefault().post(new GameUpdateStatusEvent(appId, success));
	}

	@Override
	public void sendGameUpdateProgressEvent(int appId, int progress) {
		// The progress value is forwarded unchanged. No range check or clamping is done here.
		EventBus.getDefault().post(new GameUpdateProgressEvent(appId, progress));
	}

	@Override
	public void sendGameExtractEvent(int appId, boolean success) {
		EventBus.getDefault().post(new GameExtractEvent(appId, success));
	}

	@Override
	public void sendGameDownloadCallbackEvent(GameDownloadCallbackEvent event) {
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendRejectEvent() {
		EventBus.getDefault().post(new CallRejectEvent());
	}

	@Override
	public void sendCallEnd(boolean sendBusyAvailable) {
		// The flag goes straight into CallEndEvent. The same pattern is used by the game over and
		// close game senders below.
		EventBus.getDefault().post(new CallEndEvent(sendBusyAvailable));
	}

	@Override
	public void sendGameStatusEvent(int status) {
		EventBus.getDefault().post(new GameStatusEvent(status));
	}

	@Override
	public void sendGameOverEvent(boolean hasBusyAvailable) {
		EventBus.getDefault().post(new GameOverEvent(hasBusyAvailable));
	}

	@Override
	public void sendCloseGameEvent(boolean hasBusyAvailable) {
		EventBus.getDefault().post(new CloseGameEvent(hasBusyAvailable));
	}

	@Override
	public void sendPPTDanmakumsgEvent(DuduMessage message) {
		// Built with a no-argument constructor and setData, matching the other data-carrying
		// events in this class.
		PPTDanmakuMsgEvent event = new PPTDanmakuMsgEvent();
		event.setData(message);
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendOnPPTDanmakuMsgSendPageCloseEvent() {
		EventBus.getDefault().post(new PPTDanmakuMsgSendPageCloseEvent());
	}

	@Override
	public void sendFinishPPTMsgSendPageEvent() {
		EventBus.getDefault().post(new FinishPPtSendMsgPageEvent());
	}

	@Override
	public void sendPPTMsgSendPageKeyboardShowEvent(int keyboardHeight) {
		// The keyboard height is passed on so subscribers can adjust their layout by that many
		// units.
		EventBus.getDefault().post(new PPTMsgSendPageKeyboardShowEvent(keyboardHeight));
	}

	@Override
	public void sendPPTMsgSendPageKeyboardHideEvent() {
		EventBus.getDefault().post(new PPTMsgSendPageKeyboardHideEvent());
	}

	@Override
	public void sendImageShareUploadResult(SlideSceneResource slideSceneResource) {
		// The upload result is wrapped in SlideResourceUploadEvent, so subscribers listen for that
		// type, not for SlideSceneResource.
		EventBus.getDefault().post(new SlideResourceUploadEvent(slideSceneResource));
	}

	@Override
	public void sendShowUnsentMsgEvent() {
		EventBus.getDefault().post(new ShowUnsentMsgEvent());
	}

	// posted from the single-thread event queue instead of the caller's thread
	@Override
	public void sendSpeaker(SpeakerCommand speakerCommand) {
		// Unlike its neighbours, this returns before delivery. A caller cannot assume the command
		// has reached subscribers when the call returns.
		addEventToQueue(speakerCommand);
	}

	@Override
	public void sendCallCloseEvent(boolean isGroupChat, String targetId) {
		// Both whether the call was a group call and the target id are carried, so one event type
		// serves single and group calls.
		EventBus.getDefault().post(new CallCloseEvent(isGroupChat, targetId));
	}

	@Override
	public void sendGifEmojiPlayEvent(boolean isPlay) {
		EventBus.getDefault().post(new GifEmojiPlayEvent(isPlay));
	}

	@Override
	public void sendOnKeyDownEvent(int keyCode, KeyEvent event) {
		// Both the key code and the original KeyEvent are passed on, so subscribers can read
		// detail beyond the code, such as the action or meta state.
		EventBus.getDefault().post(new KeyDownEvent(keyCode, event));
	}

	@Override
	public void sendContactUpdate() {
		EventBus.getDefault().post(new ContactsUpdateEvent());
	}

	@Override
	public void sendOnReadGroupVideoResult(List<MemberInfo> userIds) {
		// The member list is wrapped in OnCreateGroupVideoResult and posted by reference.
		EventBus.getDefault().post(new OnCreateGroupVideoResult(userIds));
	}

	@Override
	public void sendOnGroupVideoResult(GroupVideoResult groupVideoResult) {
		EventBus.getDefault().post(new GroupVideoResultEvent(groupVideoResult));
	}

	@Override
	public void sendBackToDestopEvent() {
		EventBus.getDefault().post(new BackToDestopEvent());
	}

	@Override
	public void sendGroupVideoJoinResult(final int sendPingTimeout, GroupVideoResult groupVideoResult, int role) {
		// Three values are posted together: the ping timeout, the server's join result and the
		// role.
		EventBus.getDefault().post(new GroupVideoJoinEvent(sendPingTimeout, groupVideoResult, role));
	}

	@Override
	public void sendGameListDismissEvent() {
		EventBus.getDefault().post(new GameListDismissEvent());
	}

	@Override
	public void sendGamePlayInVideoEvent(String gameName) {
		EventBus.getDefault().post(new GamePlayInVideoEvent(gameName));
	}

	@Override
	public void sendCallStartEvent() {
		EventBus.getDefault().post(new CallStartEvent());
	}

	@Override
	public void sendPresentationViewHideEvent() {
		EventBus.getDefault().post(new HidePresentationViewEvent());
	}

	@Override
	public void sendEnterGameEvent() {
		EventBus.getDefault().post(new EnterGameEvent());
	}

	@Override
	public void sendFaceSaveSuccessEvent(List<String> dist) {
		FaceSaveEvent event = new FaceSaveEvent();
		if (dist != null) {
			// setDisDirs is skipped for a null list, so the event keeps whatever default
			// FaceSaveEvent gives its directories instead of receiving null.
			event.setDisDirs(dist);
		}
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendFacesUpdateEvent(String dir) {
		// The directory string is passed to the constructor. Unlike the save event, a null value
		// is not screened here.
		FacesUpdateEvent event = new FacesUpdateEvent(dir);
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendFaceLibraryEvent() {
		EventBus.getDefault().post(new FaceLibraryEvent());
	}

	@Override
	public void sendFaceConfigEvent(String name) {
		// The name is attached through setData after construction.
		FaceConfigEvent event = new FaceConfigEvent();
		event.setData(name);
		EventBus.getDefault().post(event);
	}

	@Override
	public void sendFaceMagicCreateEvent(List<FaceItemData> datas) {
		// The list of face items goes into the event by reference.
		EventBus.getDefault().post(new FaceMagicCreateEvent(datas));
	}

	@Override
	public void sendChatPreviewSurfaceChange(int width, int height) {
		// Width and height travel together, so subscribers resize once per change rather than once
		// per dimension.
		EventBus.getDefault().post(new ChatPreviewSurfaceChangedEvent(width, height));
	}

	@Override
	public void sendLiveChatPopupMenuEvent() {
		EventBus.getDefault().post(new LiveChatPopupMenuEvent());
	}

	@Override
	public void sendMessagePanelDismissEvent() {
		EventBus.getDefault().post(new DismissMessagePanelEvent());
	}

	@Override
	public void sendLiveRejectByOtherEvent(String user) {
		EventBus.getDefault().post(new LiveRejectByOtherEvent(user));
	}

	@Override
	public void sendShowTextSendButtonEvent(boolean isShow) {
		EventBus.getDefault().post(new ShowTextSendButtonEvent(isShow));
	}

	@Override
	public void sendHideKeyBoardEmojiPanel(boolean needLongClick) {
		EventBus.getDefault().post(new HideKeyboardAndEmojiPanelEvent(needLongClick));
	}

	@Override
	public void sendGroupVideoActorApplyEvent(String groupId, String from, String target, int role, long when) {
		// Built with chained setters. Note the mapping: from becomes the room id, target becomes
		// the user id, and when is stored as the apply time. The group id and role keep their own
		// names.
		EventBus.getDefault().post(new GroupVideoActorApplyEvent()
				.setGroupId(groupId)
				.setApplyTime(when)
				.setRole(role)
				.setRoomId(from)
				.setUserId(target));
	}

	@Override
	public void sendGroupVideoActorApprovedEvent(GroupVideoResult groupVideoResult) {
		EventBus.getDefault().post(new GroupVideoActorApprovedEvent(groupVideoResult));
	}

	@Override
	public void sendGroupRefreshEvent(String groupId) {
		// These group events each carry only a group id. Subscribers look up whatever else they
		// need themselves.
		EventBus.getDefault().post(new GroupRefreshEvent(groupId));
	}

	@Override
	public void sendGroupInfoUpdateEvent(String groupId) {
		EventBus.getDefault().post(new GroupInfoUpdateEvent(groupId));
	}

	@Override
	public void sendGroupMemberUpdateEvent(String groupId) {
		EventBus.getDefault().post(new UpdateGroupMemberEvent(groupId));
	}

	@Override
	public void sendNetworkTipShowEvent(boolean show) {
		EventBus.getDefault().post(new NetworkTipShowEvent(show));
	}

	@Override
	public void sendRecordAudioStart() {
		// Recording, audio playback and video playback all post the same ScreenOnOffEvent: true on
		// start, false on stop. Subscribers cannot tell which activity caused the event. There is
		// no count of overlapping activities, so the most recent call decides the value posted.
		EventBus.getDefault().post(new ScreenOnOffEvent(true));
	}

	@Override
	public void sendRecordAudioStop() {
		EventBus.getDefault().post(new ScreenOnOffEvent(false));
	}

	@Override
	public void sendRecordVideoStart() {
		EventBus.getDefault().post(new ScreenOnOffEvent(true));
	}

	@Override
	public void sendRecordVideoStop() {
		EventBus.getDefault().post(new ScreenOnOffEvent(false));
	}

	@Override
	public void sendRecordEndEvent() {
		// RecordEndEvent is a separate type, unlike the start and stop signals above, which share
		// ScreenOnOffEvent.
		EventBus.getDefault().post(new RecordEndEvent());
	}

	@Override
	public void sendAudioPlayStop() {
		EventBus.getDefault().post(new ScreenOnOffEvent(false));
	}

	@Override
	public void sendAudioPlayStart() {
		EventBus.getDefault().post(new ScreenOnOffEvent(true));
	}

	@Override
	public void sendVideoPlayStart() {
		// Logs before posting the same true value used by the recording and audio start methods.
		Utils.debug("VideoPlayEvent start");
		EventBus.getDefault().post(new ScreenOnOffEvent(true));
	}

	@Override
	public void sendVideoPlayStop() {
		// Logs, then posts false. To a subscriber this is identical to the audio and recording
		// stop events.
		Utils.debug("VideoPlayEvent stop");
		EventBus.getDefault().post(new ScreenOnOffEvent(false));
	}

	@Override
	public void sendContactRefreshOneEvent(DuduContact contact) {
		// Only the one contact is carried, so subscribers can refresh a single entry. The next
		// method posts a separate type for a full refresh.
		EventBus.getDefault().post(new ContactRefreshOneEvent(contact));
	}

	@Override
	public void sendContactRefreshAllEvent() {
		EventBus.getDefault().post(new ContactRefreshAllEvent());
	}

	@Override
	public void sendShowFacePanelEvent(boolean isShow) {
		ShowFacePanelEvent datum = new ShowFacePanelEvent();
		// The boolean is set through setData. The expression and emotion panel senders below pass
		// their flag to a constructor instead.
		datum.setData(isShow);
		EventBus.getDefault().post(datum);
	}

	@Override
	public void sendShowFaceExpressionEvent(boolean isShow) {
		EventBus.getDefault().post(new ShowFaceExpressionPanelEvent(isShow));
	}

	@Override
	public void sendFacePannelHideOrShowEvent(boolean isShow) {
		EventBus.getDefault().post(new EmotionPannelShowOrHideEvent(isShow));
	}

	@Override
	public void sendPreviewContainerHideEvent() {
		EventBus.getDefault().post(new ShortVideoPreviewContainerHideEvent());
	}

	@Override
	public void sendDeleteConfigFace() {
		EventBus.getDefault().post(new DeleteConfigFaceEvent());
	}

	@Override
	public void sendBuyEvent(PayOrderResult payOrderResult) {
		// The order result is wrapped in BuyEvent and posted by reference.
		EventBus.getDefault().post(new BuyEvent(payOrderResult));
	}

	@Override
	public void sendWeChatPayRespEvent(int errCode) {
		// Only the integer error code is forwarded. What each code means is left to subscribers.
		EventBus.getDefault().post(new WeChatPayRespEvent(errCode));
	}

	@Override
	public void sendPayConfirmRespEvent(ConfirmOrderResult confirmOrderResult, boolean fromWechat) {
		// Besides the confirmation result, the event records whether the flow came from WeChat, so
		// one event type covers both payment paths.
		EventBus.getDefault().post(new PayConfirmRespEvent(confirmOrderResult, fromWechat));
	}

	@Override
	public void sendExitOneGroupEvent(String groupId) {
		EventBus.getDefault().post(new ExitOneGroupEvent(groupId));
	}

	@Override
	public void sendStartConfirmPayResult() {
		EventBus.getDefault().post(new StartConfirmPayResultEvent());
	}

	@Override
	public void sendBuyFinishedEvent(boolean isSuccess, final String sku) {
		// The outcome flag and the sku are sent together, so subscribers can match the result to
		// the item bought.
		EventBus.getDefault().post(new BuyFinishEvent(isSuccess, sku));
	}

	@Override
	public void sendVideoRecorderNotify(int what) {
		// The what code is forwarded unchanged inside VideoRecorderNotify.
		EventBus.getDefault().post(new VideoRecorderNotify(what));
	}

	@Override
	public void sendMobileChangeEvent() {
		EventBus.getDefault().post(new MobileChangeEvent());
	}

	@Override
	public void sendMobileVerifyEvent() {
		EventBus.getDefault().post(new MobileVerifyEvent());
	}

	@Override
	public void sendMediaDataStartEvent() {
		EventBus.getDefault().post(new SendMediaStartEvent());
	}

	@Override
	public void sendSexUpdateEvent() {
		EventBus.getDefault().post(new SexUpdateEvent());
	}

	@Override
	public void sendVideoIncomingEvent() {
		// Like the other no-argument senders, this creates a new event object on every call and
		// posts it synchronously.
		EventBus.getDefault().post(new VideoIncomingEvent());
	}
}
