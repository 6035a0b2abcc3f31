package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.BaseContact;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The text input shown over a presentation: type a message to the chat of CHAT_ENTITY and send
 * it; it also flies over the slides. A tap on the free space above closes the keyboard.
 */
@EViewGroup
public abstract class PPTBaseSendEditView<CHAT_ENTITY extends BaseContact> extends BaseSendEditorView {

    @ViewById(R.id.edit_chat)
    MonitoringEditText editText;
    @ViewById(R.id.btn_chat_send)
    IconFontTextView btnChatSend;

    private CHAT_ENTITY chatEntity;

    public PPTBaseSendEditView(Context context) {
        super(context);
    }

    public PPTBaseSendEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTBaseSendEditView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    public void afterViews() {
        // The base-class fields point at this layout's views before the base setup runs.
        baseEditChat = editText;
        baseBtnSend = btnChatSend;
        super.afterViews();
        // Long texts wrap: the input here is always multi-line.
        enableEditTextMultiLine(true);
    }

    public CHAT_ENTITY getChatEntity() {
        return chatEntity;
    }

    public void setChatEntity(CHAT_ENTITY chatEntity) {
        this.chatEntity = chatEntity;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onChooseImageButtonClick() {
        // Pictures are not sent from over a presentation.
    }

    @Click(R.id.rl_place_click)
    void closeKeyboard() {
        if (!Utils.isFastDoubleClick("ppt_close_keyboard")) {
            Utils.autoCloseKeyboard((Activity) getContext(), editText);
            onKeyBoardHide();
        }
    }
}
