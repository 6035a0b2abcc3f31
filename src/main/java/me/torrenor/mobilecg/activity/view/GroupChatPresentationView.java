package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * The presentation of a group chat: the call members' videos run down the side, and the
 * presenter's page turns go to the group.
 */
@EViewGroup(R.layout.view_chat_presentation)
public class GroupChatPresentationView extends BaseChatPresentationView<DuduGroup> {

    @Bean
    PresentationVideoPreview groupVideoPreview;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    public GroupChatPresentationView(Context context) {
        super(context);
    }

    public GroupChatPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatPresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(DuduGroup chatEntity, boolean isStartByMe) {
        super.init(chatEntity, isStartByMe);
        showVideo(groupVideoPreview);
        if (isStartByMe) {
            sendSlideInfoPeriod();
        }
    }

    @Override
    protected void broadcastSceneUrlInfo(SlideSceneResource resource, int page, int total) {
        sceneActions.broadcastSceneUrlInfo(chatEntity.getGroupId(), resource.getSceneId(), page, total, resource.getUrl());
    }

    /**
     * Repeats the presenter's current page every 2 s, so a side that missed a turn catches up.
     */
    @Background(id = "send_slide_info_period", delay = 2000)
    void sendSlideInfoPeriod() {
        if (broadcastCurrentPage()) {
            sendSlideInfoPeriod();
        }
    }
}
