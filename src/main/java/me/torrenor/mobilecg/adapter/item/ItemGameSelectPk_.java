/*
 * Subclass of ItemGameSelectPk that inflates item_game_select_pk into itself, assigns its four
 * view fields and supplies the app, image-utility and face-utility references. Create instances
 * with build, which calls onFinishInflate right after construction so the views are ready before
 * bind is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ItemGameSelectPk_ extends ItemGameSelectPk implements HasViews, OnViewChangedListener {

    /**
     * Stops a second call to onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemGameSelectPk_(Context context) {
        super(context);
        init_();
    }

    public static ItemGameSelectPk build(Context context) {
        ItemGameSelectPk_ instance = new ItemGameSelectPk_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_game_select_pk, this);
            // Runs onViewChanged so the view fields point at the children just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's own notifier is active only during registration and bean setup, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGameName = (TextView) hasViews.findViewById(R.id.txt_game_name);
        // viewMask needs no cast because the field is a plain View.
        viewMask = hasViews.findViewById(R.id.view_mask);
        imgGameIcon = (CGImageView) hasViews.findViewById(R.id.img_game_icon);
        imgGameLock = (IconFontTextView) hasViews.findViewById(R.id.img_game_lock);
    }
}
