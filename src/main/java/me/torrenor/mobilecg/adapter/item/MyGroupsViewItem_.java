/*
 * Subclass that carries out the annotations on MyGroupsViewItem. The constructor injects
 * faceUtils. onFinishInflate inflates item_my_groups into the row once and then fires the
 * notifier, whose onViewChanged looks up the name, avatar and divider views. Use build when
 * creating a row in code, so the views exist before bind.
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

public class MyGroupsViewItem_ extends MyGroupsViewItem implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyGroupsViewItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new never gets onFinishInflate from the framework, so build calls it to
     * inflate the layout and wire the views.
     */
    public static MyGroupsViewItem build(Context context) {
        MyGroupsViewItem_ instance = new MyGroupsViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_groups, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only for the registration below, then the
        // previous one is restored so other views keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups are independent, so their order does not matter. Each cast must match the
        // view type in item_my_groups.
        splitBottom = hasViews.findViewById(R.id.split_bottom);
        groupAvatar = (CGImageView) hasViews.findViewById(R.id.iv_group_avatar);
        txtGroupName = (TextView) hasViews.findViewById(R.id.txt_group_name);
    }
}
