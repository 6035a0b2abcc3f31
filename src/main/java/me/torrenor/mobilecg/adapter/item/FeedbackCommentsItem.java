/*
 * Shows a notification row pairing a comment with a feedback entry. The comment supplies the
 * avatar, the fixed-id flag, its nickname, time and text. The feedback supplies its nickname,
 * optional text and optional picture. Tapping the picture opens ImagePreviewActivity_ through
 * animUtils to preview that single image. Fields other than context are assigned by
 * FeedbackCommentsItem_.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.model.FeedbackCommentData;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.RoundedImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_feedback_notify_comment)
public class FeedbackCommentsItem extends RelativeLayout {

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Pref
    UserInfoSP_ userInfoSp;

    @App
    MainApp app;

    @ViewById(R.id.img_avatar)
    ImageView imgAvatar;

    @ViewById(R.id.txt_content)
    TextView txtContent;

    @ViewById(R.id.img_flag_official)
    ImageView imgFlagOfficial;

    @ViewById(R.id.tv_comments_content)
    TextView tvCommentsContent;

    @ViewById(R.id.img_picture)
    RoundedImageView imgPicture;

    @ViewById(R.id.tv_comment_nickname)
    TextView tvCommentNickname;

    @ViewById(R.id.tv_fb_nickname)
    TextView tvFbNickname;

    @ViewById(R.id.tv_time)
    TextView tvTime;

    /**
     * Kept from the constructor because the picture's click handler needs a Context to build its
     * Intent.
     */
    private Context context;

    public FeedbackCommentsItem(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(final FeedbackCommentData data) {
        String avatar = data.getComment().getAvatarUrl();
        int avatarW = getResources().getDimensionPixelSize(R.dimen.other_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatar, avatar, avatarW, avatarW, true);

        // INVISIBLE keeps the flag's space when the user id is not the fixed id.
        imgFlagOfficial.setVisibility(data.getComment().getUserId().equals("88888888888888888888888888888888") ? VISIBLE : INVISIBLE);

        String name_comment = data.getComment().getNickname();
        String name_fb = data.getFeedback().getNickname();
        tvCommentNickname.setText(faceUtils.getFaceTextImage(name_comment, tvCommentNickname));
        tvFbNickname.setText(faceUtils.getFaceTextImage(name_fb, tvFbNickname));
        tvTime.setText(data.getComment().getSystemTime());

        String content_comment = data.getComment().getContent();
        tvCommentsContent.setText(faceUtils.getFaceTextImage(content_comment, tvCommentsContent));

        // When Utils.isNull reports no content, the text view is hidden and given an empty string
        // instead of the raw value. The setText call still runs either way, so a recycled row
        // never keeps the previous row's text.
        boolean isExistContent = !Utils.isNull(data.getFeedback().getContent());
        String content_fb = isExistContent ? data.getFeedback().getContent() : ("");
        txtContent.setVisibility(isExistContent ? VISIBLE : GONE);
        txtContent.setText(faceUtils.getFaceTextImage(content_fb, txtContent));

        // The picture is shown only when the feedback has a URL, and is GONE otherwise.
        boolean haveImage = !Utils.isNull(data.getFeedback().getPicUrl());
        imgPicture.setVisibility(haveImage ? VISIBLE : GONE);
        // The click listener is attached only when there is an image. On a recycled row an older
        // listener can remain, but the view is GONE then, so it cannot be tapped.
        if (haveImage) {
            app.imageLoader.loadThumbFromWeb(imgPicture, data.getFeedback().getPicUrl());
            imgPicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored when Utils.isFastDoubleClick returns true. Otherwise the
                    // picture URL is read from data at tap time and sent with PreviewType.SINGLE
                    // under the keys "preview_type" and "pic_url".
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent = new Intent(context, ImagePreviewActivity_.class);
                        intent.putExtra("preview_type", PreviewType.SINGLE);
                        intent.putExtra("pic_url", data.getFeedback().getPicUrl());
                        animUtils.openActivity(intent);
                    }
                }
            });
        }
    }
}
