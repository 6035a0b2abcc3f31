package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_group_contact_action and binds the action icon of GroupContactActionViewItem.
 */
public class GroupContactActionViewItem_ extends GroupContactActionViewItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupContactActionViewItem_(Context context) {
        super(context);
        init_();
    }

    public static GroupContactActionViewItem build(Context context) {
        GroupContactActionViewItem_ instance = new GroupContactActionViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_contact_action, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = ((ImageView) hasViews.findViewById(R.id.iv_avatar_contact));
    }
}
