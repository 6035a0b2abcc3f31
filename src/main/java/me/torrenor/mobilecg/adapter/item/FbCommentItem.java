/*
 * Displays one feedback comment. It shows the avatar, loaded from the web as a square of
 * other_avatar_w pixels, and a flag that appears only when the commenter's user id equals one
 * fixed id. It also fills in the floor number and time, and passes the nickname and content
 * through faceUtils. The nickname and floor share one color, which changes when the comment's user
 * id equals the uid stored in UserInfoSP_. All fields are assigned by FbCommentItem_.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_feedback_comment)
public class FbCommentItem extends RelativeLayout {

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Pref
    UserInfoSP_ userInfoSp;

    @App
    MainApp app;

    @ViewById(R.id.txt_name)
    TextView txtName;

    @ViewById(R.id.img_avatar)
    ImageView imgAvatar;

    @ViewById(R.id.txt_time)
    TextView txtTime;

    @ViewById(R.id.img_flag_official)
    ImageView imgFlagOfficial;

    @ViewById(R.id.txt_order)
    TextView txtOrder;

    @ViewById(R.id.txt_content)
    TextView txtContent;

    public FbCommentItem(Context context) {
        super(context);
    }

    public void bind(FeedbackComment comment) {
        String avatar = comment.getAvatarUrl();
        int avatarW = getResources().getDimensionPixelSize(R.dimen.other_avatar_w);
        app.imageLoader.loadThumbFromWeb(imgAvatar, avatar, avatarW, avatarW, true);
        // INVISIBLE keeps the flag's space when hidden, so rows line up whether or not the flag
        // shows. A null user id would throw here.
        imgFlagOfficial.setVisibility(comment.getUserId().equals("88888888888888888888888888888888") ? VISIBLE : INVISIBLE);
        // Concatenating with an empty string turns the floor into text, so a floor of 3 shows "3".
        txtOrder.setText("" + comment.getFloor());
        txtTime.setText(comment.getSystemTime());
        txtName.setText(faceUtils.getFaceTextImage(comment.getNickname(), txtName));

        // For example, when the comment's user id equals the stored uid, me is true. Both name and
        // floor then get txt_fb_name_my; any other user gets txt_fb_nickname.
        boolean me = comment.getUserId().equals(userInfoSp.uid().get());
        int color = getResources().getColor(me ? R.color.txt_fb_name_my : R.color.txt_fb_nickname);
        txtName.setTextColor(color);
        txtOrder.setTextColor(color);

        txtContent.setText(faceUtils.getFaceTextImage(comment.getContent(), txtContent));
    }

}
