/*
 * Subclass that carries out GroupsSelectViewItem's annotations. The constructor injects the face
 * helper, and onFinishInflate inflates item_select_groups and binds its five views. Use build to
 * obtain a ready item; it calls onFinishInflate directly because a view made in code is not
 * inflated from XML, and would otherwise never get its views.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupsSelectViewItem_ extends GroupsSelectViewItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupsSelectViewItem_(Context context) {
        super(context);
        init_();
    }

    public static GroupsSelectViewItem build(Context context) {
        GroupsSelectViewItem_ instance = new GroupsSelectViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; later calls, such as one from the framework,
        // go straight to super.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_select_groups, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds this view to whichever notifier is current, so the
        // instance's own notifier is installed first and the previous one is put back after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(),this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mActionLayout = (RelativeLayout) hasViews.findViewById(R.id.group_action_layout);
        groupAvatar = (CGImageView) hasViews.findViewById(R.id.iv_group_avatar);
        mImageContactAction = (ImageView) hasViews.findViewById(R.id.contact_action_thumb);
        txtGroupName = (TextView) hasViews.findViewById(R.id.txt_group_name);
        splitBottom = hasViews.findViewById(R.id.split_bottom);
    }
}
