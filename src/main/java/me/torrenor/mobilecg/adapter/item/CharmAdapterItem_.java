/*
 * Builds CharmAdapterItem rows and wires their dependencies. init_ fills the preference, app and
 * face-helper fields at construction. The first onFinishInflate inflates item_charm into the row
 * and then fills the child view fields through onViewChanged. build runs that inflation itself, so
 * rows made in code are ready to bind, while rows made from XML get it when the framework calls
 * onFinishInflate.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CharmAdapterItem_ extends CharmAdapterItem implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice, since build calls onFinishInflate itself and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public CharmAdapterItem_(Context context) {
        super(context);
        init_();
    }

    public static CharmAdapterItem build(Context context) {
        CharmAdapterItem_ instance = new CharmAdapterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_charm, this);
            // Triggers onViewChanged, which fills the child view fields; a bind before this point
            // would find them null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this row's notifier current while init_ runs, so the registration below attaches
        // this row to it; the earlier notifier is restored at the end so other views being built
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        userInfoSp = new UserInfoSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewName = (TextView) hasViews.findViewById(R.id.txt_nickname);
        mViewThumb = (CircleImageView) hasViews.findViewById(R.id.contact_thumb);
        mViewScore = (TextView) hasViews.findViewById(R.id.txt_score);
        mActionLayout = (RelativeLayout) hasViews.findViewById(R.id.contact_action_layout);
    }
}
