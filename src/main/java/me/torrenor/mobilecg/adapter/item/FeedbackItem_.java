/*
 * Subclass that wires FeedbackItem's annotated fields. The constructor fills the preferences,
 * clipboard, app and helper beans. The first onFinishInflate inflates item_feedback into this view
 * and sets every @ViewById field through the view-changed notifier. Rows should be created with
 * build(), which forces that inflation so bind() finds its views set.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.ExpandableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FeedbackItem_ extends FeedbackItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation, so a later onFinishInflate call from the framework does not inflate the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view built in code is not inflated from XML; without
     * this the view fields would stay null.
     */
    public static FeedbackItem build(Context context) {
        FeedbackItem_ instance = new FeedbackItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_feedback, this);
            // Calls onViewChanged on this view, which looks up the children just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below targets it, then restores the
        // previous one so views being set up elsewhere are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        userInfoSp = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cmanager = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        app = MainApp_.getInstance();
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgFlag = ((ImageView) hasViews.findViewById(R.id.img_flag));
        imgAvatar = ((ImageView) hasViews.findViewById(R.id.img_avatar));
        txtNumComment = ((TextView) hasViews.findViewById(R.id.txt_num_comment));
        imgExpand = ((ImageView) hasViews.findViewById(R.id.img_expand));
        imgFlagOfficial = ((ImageView) hasViews.findViewById(R.id.img_flag_official));
        txtName = ((TextView) hasViews.findViewById(R.id.txt_name));
        txtFlag = ((TextView) hasViews.findViewById(R.id.txt_flag));
        txtContent = ((ExpandableTextView) hasViews.findViewById(R.id.txt_content));
        imgPicture = ((ImageView) hasViews.findViewById(R.id.img_picture));
        txtTime = ((TextView) hasViews.findViewById(R.id.txt_time));
        relativeRoot = ((RelativeLayout) hasViews.findViewById(R.id.relative_root));
    }

}
