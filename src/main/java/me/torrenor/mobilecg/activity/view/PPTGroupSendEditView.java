package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.annotations.EViewGroup;

/**
 * The text input over a group chat's presentation.
 */
@EViewGroup(R.layout.view_ppt_send_editor)
public class PPTGroupSendEditView extends PPTBaseSendEditView<DuduGroup> {

    public PPTGroupSendEditView(Context context) {
        super(context);
    }

    public PPTGroupSendEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTGroupSendEditView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    /**
     * Sends nothing when no group is set. Otherwise the text goes to the group with its settings,
     * as a GROUP conversation.
     */
    @Override
    protected void sendTextMessage(String content) {
        if (getChatEntity() != null) {
            sendTextMessage(content, getChatEntity().getGroupId(), getChatEntity().getSetting(), ConversationType.GROUP, 0);
        }
    }
}
