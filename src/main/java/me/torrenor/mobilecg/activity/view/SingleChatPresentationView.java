package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * The presentation of the single chat: the call video of both sides sits in the corner, and the
 * presenter's page turns go to the contact.
 */
@EViewGroup(R.layout.view_chat_presentation)
public class SingleChatPresentationView extends BaseChatPresentationView<DuduContact> {

    @Bean
    ChatPresentationPreview chatPresentationPreview;

    public SingleChatPresentationView(Context context) {
        super(context);
    }

    public SingleChatPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChatPresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(DuduContact chatEntity, boolean isStartByMe) {
        super.init(chatEntity, isStartByMe);
        showVideo(chatPresentationPreview);
        if (isStartByMe) {
            sendSlideInfoPeriod();
        }
    }

    @Override
    protected void broadcastSceneUrlInfo(SlideSceneResource resource, int page, int total) {
        sceneActions.broadcastSceneUrlInfo(resource.getSceneId(), page, total, resource.getUrl());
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
