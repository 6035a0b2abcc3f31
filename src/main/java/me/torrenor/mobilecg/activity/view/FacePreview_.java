/*
 * Subclass of FacePreview that fills in the event sender, camera handler and voip manager during
 * construction. Its constructors and build factories match the three base constructors, and each
 * factory calls onFinishInflate itself. A flag makes the view-changed notification go out only
 * once.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FacePreview_
        extends FacePreview
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FacePreview_(Context context) {
        super(context);
        init_();
    }

    public FacePreview_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FacePreview_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FacePreview build(Context context) {
        FacePreview_ instance = new FacePreview_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second notification when both a build factory and layout inflation call
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Handlers fetched while this notifier is installed register their view listeners on this
        // view; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        eventSender = EventSender_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FacePreview build(Context context, AttributeSet attrs) {
        FacePreview_ instance = new FacePreview_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FacePreview build(Context context, AttributeSet attrs, int defStyle) {
        FacePreview_ instance = new FacePreview_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
