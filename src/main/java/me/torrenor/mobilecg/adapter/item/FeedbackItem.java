/*
 * Fills one feedback list row from a FeedbackData: bind() sets the avatar, name, time, comment
 * count, optional picture, top/private flag and the expandable content, and attaches the click
 * handlers. A row tap is forwarded to the adapter's item listener, and a picture tap opens a
 * single-image preview. A long press on the content offers a copy menu. Link taps in the content
 * arrive as Handler messages and go to handleURLClick, which either asks for confirmation or opens
 * the browser. The view fields are only filled after the layout is inflated, so bind() must not
 * run before that.
 */
package me.torrenor.mobilecg.adapter.item;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.model.FeedbackData;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.ExpandableTextView;
import me.torrenor.mobilecg.views.LinkMovementMethodExt;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 反馈详情Adapter项
 */
@EViewGroup(R.layout.item_feedback)
public class FeedbackItem extends RelativeLayout {

    @App MainApp app;

    /**
     * Kept from the constructor and used for the copy dialog, the preview intent and starting the
     * browser.
     */
    private Context context;
    @ViewById(R.id.img_flag) ImageView imgFlag;
    @ViewById(R.id.img_avatar) ImageView imgAvatar;
    @ViewById(R.id.txt_num_comment) TextView txtNumComment;
    @ViewById(R.id.img_expand) ImageView imgExpand;
    @ViewById(R.id.img_flag_official) ImageView imgFlagOfficial;
    @ViewById(R.id.txt_name) TextView txtName;
    @ViewById(R.id.txt_flag) TextView txtFlag;
    @ViewById(R.id.txt_content) ExpandableTextView txtContent;
    @ViewById(R.id.img_picture) ImageView imgPicture;
    @ViewById(R.id.txt_time) TextView txtTime;
    @ViewById(R.id.relative_root) RelativeLayout relativeRoot;

    /**
     * Clipboard used by the copy choice of the long-press menu.
     */
    @SystemService ClipboardManager cmanager;
    /**
     * Its stored uid is compared with the row's author to pick the name colour.
     */
    @Pref UserInfoSP_ userInfoSp;

    @Bean(FaceUtils.class) IFaceUtils faceUtils;
    @Bean(AnimUtils.class) IAnimUtils animUtils;
    @Bean(DialogHandle.class) IDialogHandle dialogHandle;

    public FeedbackItem(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Rows are reused by the list, so most visibility flags here are set for both outcomes rather
     * than assumed from a fresh layout.
     */
    @SuppressLint("HandlerLeak")
    public void bind(final FeedbackData data, final AdapterView.OnItemClickListener itemClick, final int position) {
        relativeRoot.setBackgroundResource(R.drawable.selector_fb_item);
        relativeRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is passed as null and the position doubles as the row id, so
                // listeners must not rely on either.
                if(itemClick != null) itemClick.onItemClick(null, v, position, position);
            }
        });
        // 用户头像、官方标识
        String avatar = data.getAvatarUrl();
        // The same dimension is used for width and height, so the avatar is requested as a square
        // thumbnail.
        int avatarW = getResources().getDimensionPixelSize(R.dimen.other_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatar, avatar, avatarW, avatarW, true);
        // The badge shows only when the user id equals this fixed literal; INVISIBLE rather than
        // GONE keeps its space in the layout.
        imgFlagOfficial.setVisibility(data.getUserId().equals("88888888888888888888888888888888") ? VISIBLE : INVISIBLE);
        txtTime.setText(data.getSystemTime());
        // Joining with an empty string turns the int into text; passing the bare int to setText
        // would be taken as a string resource id.
        txtNumComment.setText(""+data.getCommentNum());
        // The content is run through faceUtils before display, and the view is hidden when
        // Utils.isNull reports no content.
        txtContent.setTextContent(faceUtils.getFaceTextImage(data.getContent(), txtContent));
        txtContent.setVisibility(Utils.isNull(data.getContent()) ? GONE : VISIBLE);
        // The expand arrow hides once the text reports it is expanded and shows again when it
        // collapses.
        txtContent.setCallback(new ExpandableTextView.ExpandCallback() {
            @Override
            public void onExpand(boolean isExpand) {
                imgExpand.setVisibility(isExpand ? GONE : VISIBLE);
            }
        });
        txtName.setText(faceUtils.getFaceTextImage(data.getNickname(), txtName));
        // The author's name gets its own colour when the row was written by the stored current
        // user.
        boolean isMy = data.getUserId().equals(userInfoSp.uid().get());
        txtName.setTextColor(getResources().getColor(isMy ? R.color.txt_fb_name_my : R.color.txt_fb_nickname));

        // 图片
        boolean haveImage = !Utils.isNull(data.getPicUrl());
        imgPicture.setVisibility(haveImage ? VISIBLE : GONE);
        if (haveImage) {
            app.imageLoader.loadThumbFromWeb(imgPicture, data.getPicUrl());
            imgPicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounces taps so a quick double tap opens only one preview.
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent = new Intent(context, ImagePreviewActivity_.class);
                        intent.putExtra("preview_type", PreviewType.SINGLE);
                        intent.putExtra("pic_url", data.getPicUrl());
                        animUtils.openActivity(intent);
                    }
                }
            });
        }
        // 置顶、私聊标识
        boolean isTop = data.isTop();
        boolean isPrivate = !data.isPublic();
        if (isTop || isPrivate) { // 置顶或私聊时显示标识
            imgFlag.setVisibility(VISIBLE);
            txtFlag.setVisibility(VISIBLE);
        } else {
            imgFlag.setVisibility(GONE);
            txtFlag.setVisibility(GONE);
        }
        // Both checks run in order, so a post that is both pinned and private ends with the
        // private label and icon overwriting the top ones.
        if (isTop) { // TOP
            txtFlag.setText(R.string.fb_item_top);
            imgFlag.setBackgroundResource(R.drawable.ic_fb_top);
        }
        if (isPrivate) { // 私聊，优先级最高
            txtFlag.setText(R.string.fb_item_private);
            imgFlag.setBackgroundResource(R.drawable.ic_fb_private);
        }
        // 展开
        boolean needExpand = data.isNeedExpand();
        // Rows that need no expanding get null listeners, which clears handlers left over from a
        // reused row.
        imgExpand.setVisibility(needExpand ? VISIBLE : GONE);
        imgExpand.setOnClickListener(needExpand ? expandClick : null);
        txtContent.setOnClickListener(needExpand ? expandClick : null );
        // 点击链接
        txtContent.setOnLongClickListener(contentLongClick);
        // LinkMovementMethodExt posts link taps to this Handler, which hands them to
        // handleURLClick; it is given URLSpan as the span type.
        if (data.getContent() != null) {
            txtContent.setMovementMethod(new LinkMovementMethodExt(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handleURLClick(msg);
                }
            }, URLSpan.class));
        }
    }

    /** 展开按钮、内容点击事件 */
    private OnClickListener expandClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            txtContent.expandClick();
        }
    };

    /** 内容长按事件 */

    private OnLongClickListener contentLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            String[] arrays = context.getResources().getStringArray(R.array.fb_long_click);
            dialogHandle.showListDialog(context, "", arrays, new DialogListCallback() {
                @Override
                public void onItemClick(int which) {
                    switch (which) {
                        case 0:
                            String text = ((TextView)v).getText().toString();
                            cmanager.setPrimaryClip(ClipData.newPlainText("",text));
                            app.toast(R.string.tips_txt_copy_succ);
                            break;
                    }
                }
            });
            return true;
        }
    };
    // 以下客户端为URL点击做的处理
    private void handleURLClick(Message msg) {
        if (msg.what == 100) {
            Object[] spans = (Object[]) msg.obj;
            for (Object span : spans) {
                if (span instanceof URLSpan) {
                    String url = ((URLSpan) span).getURL();
                    if (Utils.isValidURL(url)) {
                        showURLAlertDialog(url);
                    } else {
                        openUrlInBrowser(url);
                    }
                }
            }
        }
    }

    /**
     * Cancel does nothing; OK opens the link.
     */
    private void showURLAlertDialog(final String url) {
        dialogHandle.showNormalDialog(context, R.string.fb_alert_url_title,
                R.string.fb_alert_url_content, R.string.app_yes, R.string.app_cancel, true, new DialogCallback() {
            @Override
            public void onCancelClick() { }
            @Override
            public void onOkClick() {
                openUrlInBrowser(url);
            }
        });
    }

    /**
     * Opens the link with an ACTION_VIEW intent from the stored context, leaving the choice of app
     * to the system.
     */
    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
