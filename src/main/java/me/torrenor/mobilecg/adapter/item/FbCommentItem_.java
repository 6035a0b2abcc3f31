/*
 * Builds and wires an FbCommentItem. The constructor creates the preferences wrapper, takes the
 * application instance and fetches the faceUtils bean. build then inflates item_feedback_comment,
 * and the notifier's callback copies each child view into the inherited fields, which bind needs
 * before it runs.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FbCommentItem_ extends FbCommentItem implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call so the layout is inflated only once, even though build
     * calls onFinishInflate itself.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FbCommentItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the constructor: it inflates the layout so the view fields are set.
     */
    public static FbCommentItem build(Context context) {
        FbCommentItem_ instance = new FbCommentItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_feedback_comment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this item's own notifier while it is swapped in. The previous
        // notifier is put back at the end, so the swap does not leak into other views.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Each item gets its own UserInfoSP_ wrapper over the app's stored user info, which bind
        // reads to compare uids.
        userInfoSp = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        // This item and its context are passed to FaceUtils_.getInstance_.
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, from notifyViewChanged after inflation. The casts must match the view types
        // in item_feedback_comment.
        txtName = (TextView) hasViews.findViewById(R.id.txt_name);
        imgAvatar = (ImageView) hasViews.findViewById(R.id.img_avatar);
        txtTime = (TextView) hasViews.findViewById(R.id.txt_time);
        imgFlagOfficial = (ImageView) hasViews.findViewById(R.id.img_flag_official);
        txtOrder = (TextView) hasViews.findViewById(R.id.txt_order);
        txtContent = (TextView) hasViews.findViewById(R.id.txt_content);
    }

}
