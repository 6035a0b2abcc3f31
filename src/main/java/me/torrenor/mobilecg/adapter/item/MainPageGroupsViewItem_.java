/*
 * Subclass that does the work the annotations on MainPageGroupsViewItem ask for. The constructor
 * injects faceUtils through init_. onFinishInflate inflates item_mainpage_groups into the row, and
 * the notifier then calls onViewChanged, which looks up the three child views. Rows created in
 * code should come from build, so the views exist before bind touches them.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MainPageGroupsViewItem_ extends MainPageGroupsViewItem implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so the layout is inflated and the views are looked up only
     * once, even if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainPageGroupsViewItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created with new, rather than inflated from
     * XML, never gets that callback from the framework.
     */
    public static MainPageGroupsViewItem build(Context context) {
        MainPageGroupsViewItem_ instance = new MainPageGroupsViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_mainpage_groups, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier current, so the registration below
        // attaches to it. The previous notifier is put back afterwards, so views being set up
        // around this one keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per inflation. The casts must match the view types declared in
        // item_mainpage_groups.
        txtGroupName = (TextView) hasViews.findViewById(R.id.txt_group_name);
        groupAvatar = (CGImageView) hasViews.findViewById(R.id.iv_group_avatar);
        splitBottom = hasViews.findViewById(R.id.split_bottom);
    }
}
