/*
 * Builds and wires a FeedbackCommentsItem. The constructor creates the preferences wrapper, sets
 * the application instance and fetches the animUtils and faceUtils beans. build then inflates
 * item_feedback_notify_comment, and onViewChanged fills the inherited view fields from the result.
 * bind dereferences these fields, so items should be created through build.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FeedbackCommentsItem_ extends FeedbackCommentsItem implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated only once. build calls onFinishInflate itself, and a later
     * framework call then only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FeedbackCommentsItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the item and inflates it immediately, so the returned view is ready for bind.
     */
    public static FeedbackCommentsItem build(Context context) {
        FeedbackCommentsItem_ instance = new FeedbackCommentsItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_feedback_notify_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration and bean setup run while this item's own notifier is installed. The previous
     * notifier is restored afterwards so other views being built keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        userInfoSp = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // Both beans are fetched by passing this item and its context to their getInstance_
        // methods. animUtils is the object the picture tap uses to open the preview screen.
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once after inflation. imgPicture must be a RoundedImageView in the layout, or the
        // cast throws ClassCastException.
        tvCommentsContent = (TextView) hasViews.findViewById(R.id.tv_comments_content);
        tvTime = (TextView) hasViews.findViewById(R.id.tv_time);
        imgPicture = (RoundedImageView) hasViews.findViewById(R.id.img_picture);
        tvCommentNickname = (TextView) hasViews.findViewById(R.id.tv_comment_nickname);
        tvFbNickname = (TextView) hasViews.findViewById(R.id.tv_fb_nickname);
        txtContent = (TextView) hasViews.findViewById(R.id.txt_content);
        imgAvatar = (ImageView) hasViews.findViewById(R.id.img_avatar);
        imgFlagOfficial = (ImageView) hasViews.findViewById(R.id.img_flag_official);
    }

}
