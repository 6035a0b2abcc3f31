/*
 * Shows one-to-one chat text rows, including two kinds of system message whose raw text carries a
 * clickable part. A push message is split by a utility into leading text, user id, nickname and
 * trailing text, and only the nickname becomes a span holding the user id. A setting message ends
 * in JSON whose content becomes a span holding its action and extra. Both paths reuse the base
 * text binding and set the time. They choose centred or start gravity and register a long-click
 * menu titled from the passed contact rather than the stored one.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.listener.SettingClickableSpan_;
import me.torrenor.mobilecg.listener.UserClickableSpan_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.LongClickLinkMovementMethod;

import org.androidannotations.annotations.EViewHolder;
import org.json.JSONObject;

/**
 * Desc: 私聊文本消息
 */
@EViewHolder
public class SingleChatTextViewHolder extends TextViewHolder implements IContactSetter {

    private DuduContact contact;

    public SingleChatTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    @SuppressLint("RtlHardcoded")
    public void bindSecPushMessage(final DuduMessage data, final int position, final DuduContact contactNow) {
        super.bind(data);
        chatListAdapterUtils.setTimeText(txtTime, data);
        final String text = data.getMsgRaw();
        // Relies on the result having at least four entries, in the order leading text, user id,
        // nickname, trailing text.
        String parseResult[] = Utils.parseSecPushMessageText(text);
        String text1 = parseResult[0];
        String uid = parseResult[1];
        String nickname = parseResult[2];
        String text3 = parseResult[3];
        String result = text1 + nickname + text3;
        SpannableString sp = new SpannableString((result));
        UserClickableSpan_ clickSpan = UserClickableSpan_.getInstance_(context);
        clickSpan.setUid(uid);
        // The span covers only the nickname: with text1 "Hi " (3 chars) and nickname "Ann" (3
        // chars), it spans the half-open range 3 to 6.
        sp.setSpan(clickSpan, text1.length(), text1.length() + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.setText(sp);
        txtContent.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        // The length test uses the raw message, not the displayed string, so any raw text of three
        // or fewer characters is centred.
        if (text.length() <= 3) { // 表情 居中
            txtContent.setGravity(Gravity.CENTER);
        } else { // 普通文本 居左
            txtContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        chatListAdapterUtils.viewLongClick(txtContent, data, contactNow == null ? null : contactNow.getShowName());
    }

    public void bindSecSettingMessage(final DuduMessage data, final int position, final DuduContact contactNow) {
        super.bind(data);
        chatListAdapterUtils.setTimeText(txtTime, data);
        final String text = data.getMsgRaw();
        // Requires a '{' in the raw text; everything from the first '{' to the end is parsed as
        // one JSON object.
        String jsonText = text.substring(text.indexOf("{"));
        // Removing the JSON leaves the leading plain text, e.g. "Open {...}" leaves "Open ".
        String otherText = text.replace(jsonText, "");
        String actionType = null;
        String content = null;
        String extra = null;

        try {
            JSONObject obj = new JSONObject(jsonText);
            // getString throws as soon as a key is missing, so keys read before the failure keep
            // their values and later ones stay null.
            actionType = obj.getString("action");
            content = obj.getString("content");
            extra = obj.getString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = otherText + content;
        SpannableString sp = new SpannableString((result));
        SettingClickableSpan_ clickSpan = SettingClickableSpan_.getInstance_(context);
        clickSpan.setActionType(actionType);
        clickSpan.setExtra(extra);
        // The span runs from the end of the plain text to the end of the result, e.g. "Open " plus
        // content "settings" spans 5 to 13.
        sp.setSpan(clickSpan, otherText.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.setText(sp);
        txtContent.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        if (text.length() <= 3) { // 表情 居中
            txtContent.setGravity(Gravity.CENTER);
        } else { // 普通文本 居左
            txtContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        chatListAdapterUtils.viewLongClick(txtContent, data, contactNow == null ? null : contactNow.getShowName());
    }

    @Override
    protected String getPopMenuTitle(DuduMessage message) {
        return contact == null ? null : contact.getShowName();
    }
}
