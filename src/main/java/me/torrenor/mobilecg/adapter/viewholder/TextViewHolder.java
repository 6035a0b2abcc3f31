/*
 * Shows a text chat bubble with its avatar, time and send state. bind runs the AvatarViewHolder
 * binding, resets the fail and loading indicators, and sets the bubble text and a background
 * chosen by sender and layout direction. It then centres short text and attaches a long-press
 * menu. For the current user's own messages, the status code picks the indicator state, and status
 * 4 also makes the fail icon and the bubble resend on tap.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class TextViewHolder extends AvatarViewHolder {

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @ViewById(R.id.txt_content)
    TextView txtContent;

    @RootContext
    Context context;

    /**
     * Minimum bubble width in pixels, read once after injection; needCenter compares against it.
     */
    private int minW;

    @ViewById(R.id.img_loading)
    ProgressBar imgLoading;
    @ViewById(R.id.img_fail)
    ImageView imgFail;

    protected NormalCallback callback;

    public TextViewHolder(View itemView) {
        super(itemView);
    }

    @AfterInject
    void afterInject() {
        minW = context.getResources().getDimensionPixelSize(R.dimen.item_chat_txt_min_w);
    }

    @SuppressLint("RtlHardcoded")
    public void bind(final DuduMessage data, final int position) {
        super.bind(data);
        // Both indicators may be missing from a layout, so they are null-checked; they start
        // hidden and are shown again only by the status switch below.
        if (imgFail != null) {
            imgFail.setVisibility(View.GONE);
        }

        if (imgLoading != null) {
            imgLoading.setVisibility(View.GONE);
        }

        chatListAdapterUtils.setTimeText(txtTime, data);

        // getSender is dereferenced here, so a message with no sender throws.
        final boolean isMine = data.getSender().equals(config.getUid());
        String content = CommViewHolderUtils.getAtText(data.getMsgRaw());

        // Guards against a null from getAtText, so the text setter and the long-click menu receive
        // an empty string instead.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        chatListAdapterUtils.setTextViewText(txtContent, content, false, true);
        txtContent.setBackgroundResource(getLayoutbackground(isMine));
        if (needCenter(txtContent)) {
            txtContent.setGravity(Gravity.CENTER);
        } else {
            txtContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        processLongClick(txtContent, content, data);
        boolean showFailAndLoadUi = data.getSender().equals(config.getUid());
        if (showFailAndLoadUi) {
            // Clears any click listener a recycled row may carry from an earlier bind, before the
            // status decides whether to add one.
            txtContent.setOnClickListener(null);
            // Statuses other than -1, 1 and 4 leave both indicators hidden.
            switch (data.getMsgStatus()) {
                case -1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading,
                                                        -1);
                    break;
                case 1:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading,
                                                        1);
                    break;
                case 4:
                    chatListAdapterUtils.changeTxtMsgUI(imgFail, imgLoading, 4);
                    chatListAdapterUtils.clickToReSend(imgFail, data);
                    chatListAdapterUtils.clickToReSend(txtContent, data);
                    break;
            }
        }
    }

    /**
     * Picks the mirrored bubble drawables when the avatar view lays out right-to-left; if the
     * direction check throws, the left-to-right pair is used.
     */
    private int getLayoutbackground(boolean isMine) {
        try {
            if (Utils.getLayoutDirectionisRTL(this.avatarView)) {
                return isMine ? R.drawable.selector_bg_chat_rtl_my
                        : R.drawable.selector_bg_chat_rtl_other;
            } else {
                return isMine ? R.drawable.selector_bg_chat_my
                        : R.drawable.selector_bg_chat_other;
            }
        } catch (Exception e) {
            return isMine ? R.drawable.selector_bg_chat_my : R.drawable.selector_bg_chat_other;
        }
    }

    /**
     * Measures with unspecified specs to get the natural width. A width equal to minW means the
     * text fits inside the minimum bubble width, so it is centred.
     */
    protected boolean needCenter(TextView textView) {
        textView.measure(0, 0);
        int width = textView.getMeasuredWidth();
        return width == minW;
    }

    protected void processLongClick(View view, String content, DuduMessage message) {
        chatListAdapterUtils.txtLongClick(view, content, message, getPopMenuTitle(message));
    }

    /**
     * Returns no title here; subclasses can override this to give the long-press menu one.
     */
    @SuppressWarnings("ConstantConditions")
    protected String getPopMenuTitle(DuduMessage data) {
        return null;
    }

}
