/*
 * Narrows the PPT send editor to a DuduContact chat entity and supplies how typed text is sent for
 * it.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewGroup;

/**
 * 聊天页面底部控制区域封装
 */
@EViewGroup(R.layout.view_ppt_send_editor)
public class PPTSingleSendEditView extends PPTBaseSendEditView<DuduContact> {

    public PPTSingleSendEditView(Context context) {
        super(context);
    }

    public PPTSingleSendEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTSingleSendEditView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    protected void sendTextMessage(String content) {
        // With no chat entity set, the text is dropped; otherwise it goes to the entity's uid with
        // its setting as a USER conversation, with 0 as the last argument.
        if (getChatEntity() != null) {
            sendTextMessage(content, getChatEntity().getDuduUid(), getChatEntity().getSetting(), ConversationType.USER, 0);
        }
    }
}
