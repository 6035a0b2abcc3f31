package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.GroupVideoActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupVideoActions;
import me.torrenor.mobilecg.activity.GroupSettingActivity_;
import me.torrenor.mobilecg.adapter.GroupChatListAdapter;
import me.torrenor.mobilecg.adapter.GroupChatListAdapter_;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Chat with a group. Besides the messages, its title shows whether the group has a video call
 * running: members can start one, join it or watch it, and while in it the title turns into the
 * call's bar (camera switch, hang up, leave, call statistics).
 */
@EViewGroup(R.layout.view_group_chat)
public class GroupChatView extends BaseChatView<GroupChatListAdapter, DuduGroup> {

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(LocalMessageUtils.class)
    ILocalMesssageUtils localMessageUtils;
    @Bean(GroupVideoContactsHandler.class)
    IGroupVideoContactsHandler groupVideoContactsHandler;
    @Bean(UtilsImpl.class)
    IUtils utils;
    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;
    @Bean(GroupVideoActions.class)
    IGroupVideoActions groupVideoActions;
    @Bean(NetworkUtils.class)
    INetwork networkUtils;

    @ViewById(R.id.layout_title)
    View layoutTitle;
    @ViewById(R.id.rl_group_video_request)
    GroupVideoRequestView groupVideoRequestView;
    @ViewById(R.id.txt_icon_exit)
    IconFontTextView btnIconExit;
    @ViewById(R.id.txt_icon_switch)
    IconFontTextView btnIconSwitch;
    @ViewById(R.id.rl_group_video_tips)
    RelativeLayout rlGroupVideoTips;
    @ViewById(R.id.txt_group_video_info)
    TextView txtGroupVideoInfo;
    @ViewById(R.id.frame_title)
    FrameLayout frameTitle;
    @ViewById(R.id.layout_title_video)
    View layoutTitleVideo;
    @ViewById(R.id.txt_analytics)
    TextView txtAnalytics;
    @ViewById(R.id.title_split)
    View titleSplit;
    @ViewById(R.id.rl_title)
    RelativeLayout rlGroupTitle;
    @ViewById(R.id.txt_title_group_video)
    TextView txtTitleGroupVideo;
    @ViewById(R.id.txt_icon_group_video)
    IconFontTextView btnIconGroupCall;
    @ViewById(R.id.txt_icon_hangup)
    IconFontTextView btnIconHangup;
    @ViewById(R.id.txt_title_group)
    TextView txtTitleGroup;

    private GroupChatSendEditorView groupSendEditorView;
    private GroupVideoResult groupVideoResult;
    private long callStartTime;

    public GroupChatView(Context context) {
        super(context);
    }

    public GroupChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {
        initChatList(GroupChatListAdapter_.getInstance_(getContext(), this));
        groupSendEditorView = GroupChatSendEditorView_.build(getContext());
        addSendEditorView(groupSendEditorView);
    }

    /**
     * Opens the chat of group and asks whether it has a video call running.
     */
    public void setGroup(DuduGroup group) {
        this.chatEntity = group;
        adapter.setChatEntity(group);
        groupSendEditorView.setGroup(group);
        if (txtTitleGroup != null) {
            txtTitleGroup.setText(faceUtils.getFaceTextImage(group.getShowName(), txtTitleGroup));
        }
        groupVideoResult = groupVideoManager.getGroupVideoInformation(group.getGroupId());
        notifyVideoChanged();
        show();
        groupVideoActions.getGroupVideoRoomInfo(group);
    }

    public DuduGroup getGroup() {
        return chatEntity;
    }

    /**
     * My place in the group's member list, which the group call uses as my seat number.
     */
    private int getMySeq() {
        String members = chatEntity.getGroupMembers();
        if (members == null) {
            return 0;
        }
        List<String> uids = Arrays.asList(members.split(","));
        return Math.max(0, uids.indexOf(configHandler.getUid()));
    }

    private boolean isInThisGroupVideo() {
        return chatEntity != null && groupVideoHandler.isInGroupVideo()
                && chatEntity.getGroupId().equals(CallService.getInstance().getCallingGroupId());
    }

    /**
     * The group's call: type 2000 with participants means one is running.
     */
    @UiThread
    @ViewInterfaceMethod
    void getGroupVideoInfoResp(DuduGroup group, GroupVideoResult result, int type) {
        if (chatEntity == null || group == null || !chatEntity.getGroupId().equals(group.getGroupId())) {
            return;
        }
        if (result != null && result.getParticipant() != null && result.getParticipant().length > 0) {
            groupVideoResult = result;
            groupVideoManager.addOneGroupVideoInformation(group.getGroupId(), result);
        } else {
            groupVideoResult = null;
            groupVideoManager.removeOneGroupVideoInformation(group.getGroupId());
        }
        notifyVideoChanged();
    }

    /**
     * Shows the call's title bar while I am in the group's call, the running call's member count
     * while one runs without me, and the plain title otherwise.
     */
    @UiThread
    void notifyVideoChanged() {
        boolean inVideo = isInThisGroupVideo();
        if (layoutTitle != null) layoutTitle.setVisibility(inVideo ? View.GONE : View.VISIBLE);
        if (layoutTitleVideo != null) layoutTitleVideo.setVisibility(inVideo ? View.VISIBLE : View.GONE);
        if (rlGroupVideoTips != null) {
            boolean running = groupVideoResult != null && !inVideo;
            rlGroupVideoTips.setVisibility(running ? View.VISIBLE : View.GONE);
            if (running && txtGroupVideoInfo != null) {
                txtGroupVideoInfo.setText(String.valueOf(groupVideoResult.getParticipant().length));
            }
        }
        if (txtTitleGroupVideo != null && chatEntity != null) {
            txtTitleGroupVideo.setText(chatEntity.getShowName());
        }
        if (inVideo) {
            if (callStartTime == 0) {
                callStartTime = System.currentTimeMillis();
                showCallAnalyticsTimer();
                sendMyVideoInfoPeriod();
            }
        } else {
            callStartTime = 0;
        }
    }

    /**
     * The title's call button: starts the group's call, or joins the running one.
     */
    void groupTitleRightClick() {
        if (Utils.isFastDoubleClick("group_title_call") || chatEntity == null) return;
        if (!networkUtils.isNetworkAvailable()) {
            app.toast(R.string.need_network);
            return;
        }
        if (groupVideoResult == null) {
            CallService.getInstance().startGroupVideo(chatEntity.getGroupId(), chatEntity.getRegion(), getMySeq());
        } else {
            CallService.getInstance().joinGroupVideo(chatEntity.getGroupId(), getMySeq());
        }
        analyticsUtils.addSingleEvent("group_video_start");
    }

    /**
     * The running-call banner: watches the call without sending video.
     */
    void joinVideoGroup() {
        if (Utils.isFastDoubleClick("group_watch_video") || chatEntity == null) return;
        CallService.getInstance().watchGroupVideo(chatEntity.getGroupId(), getMySeq());
    }

    void exitWatchGroupVideoClick() {
        leaveGroupVideo();
    }

    void groupVideoHangupClick() {
        leaveGroupVideo();
    }

    private void leaveGroupVideo() {
        if (chatEntity == null) return;
        CallService.getInstance().exitGroupVideo(chatEntity.getGroupId());
        showGroupVideoFinishTips();
        notifyVideoChanged();
    }

    void groupVideoCameraSwitchClick() {
        if (!Utils.isFastDoubleClick("group_camera_switch")) {
            CallService.getInstance().rotateCamera(false);
        }
    }

    void enterGroupSetting() {
        if (Utils.isFastDoubleClick() || chatEntity == null) return;
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, GroupSettingActivity_.class);
        intent.putExtra("group_id", chatEntity);
        intent.putExtra("group_owner", configHandler.getUid().equals(chatEntity.getGroupCreator()));
        activity.startActivity(intent);
    }

    @UiThread
    void showGroupVideoFinishTips() {
        if (rlGroupVideoTips != null) {
            rlGroupVideoTips.setVisibility(View.GONE);
        }
        delayChangePlaceHolder();
    }

    /**
     * The input's placeholder follows the call state: it is cleared while in the call.
     */
    @UiThread(delay = 500)
    void delayChangePlaceHolder() {
        if (txtPlaceHolder != null) {
            txtPlaceHolder.setVisibility(isInThisGroupVideo() ? View.GONE : View.VISIBLE);
        }
    }

    @UiThread(delay = 200)
    void delayStopVideoAudio() {
        audioMessagePlayUtils.stopPlay();
        stopAllPlayingVideo(false);
    }

    /**
     * Ticks the call's length in the title once a second while I am in the call.
     */
    @Background(delay = 1000, serial = "bg_serial_analytics_call")
    void showCallAnalyticsTimer() {
        if (callStartTime != 0) {
            showAnalyticsInfo();
            showCallAnalyticsTimer();
        }
    }

    @UiThread
    void showAnalyticsInfo() {
        if (txtAnalytics != null && callStartTime != 0) {
            long seconds = (System.currentTimeMillis() - callStartTime) / 1000;
            txtAnalytics.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    /**
     * Tells the group's call every 3 s whether my camera and costume are on, while I am in it.
     */
    @Background(id = "id_send_costume", delay = 3000)
    void sendMyVideoInfoPeriod() {
        if (callStartTime != 0 && chatEntity != null) {
            String roomId = groupVideoResult != null ? groupVideoResult.getRoomId() : CallState.getInstance().getRoomId();
            groupVideoActions.sendMyVideoInfoToVideoGroup(chatEntity.getGroupId(), roomId,
                    CallState.getInstance().isMyCameraOpen(), configHandler.getCostumEnable(), configHandler.dbProject());
            sendMyVideoInfoPeriod();
        }
    }

    /**
     * A like sent during the group's call is kept in the chat's history.
     */
    @Background
    void handlePraiseMessage(DuduMessage duduMessage) {
        dbHandler.addDuduMessage(duduMessage, 0);
        refresh();
    }

    /**
     * Starts a presentation in the group's call.
     */
    @Background
    void createSceneOnBackground(DuduGroup group, GroupVideoResult result) {
        if (group == null || result == null) return;
        VideoSceneInfo info = sceneActions.createNewScene(group.getRegion(), result.getRoomId(), group.getGroupId(), 1);
        if (info != null) {
            groupVideoManager.addOneGroupCallSceneInformation(group.getGroupId(), info);
            processCreateSceneResult(info);
        }
    }

    /**
     * Stops the group's presentation; abnormal marks a stop forced by a failure.
     */
    @Background
    void stopSceneOnBackground(DuduGroup group, GroupVideoResult result, boolean abnormal) {
        VideoSceneInfo info = videoSceneInfo != null ? videoSceneInfo : (group == null ? null : groupVideoManager.getGroupCallSceneInformation(group.getGroupId()));
        if (group == null || info == null) return;
        boolean ok = sceneActions.stopScene(group.getRegion(), result != null ? result.getRoomId() : info.getRoomId(), info, group.getGroupId());
        processStopSceneResult(ok, abnormal);
    }

    @UiThread
    void processStopSceneResult(boolean ok, boolean abnormal) {
        if (ok || abnormal) {
            if (chatEntity != null) {
                groupVideoManager.removeOneGroupCallSceneInformation(chatEntity.getGroupId());
            }
            videoSceneInfo = null;
        }
        updateSceneView();
    }
}
