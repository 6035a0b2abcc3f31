package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_third_party_mayknow and binds the icon, arrow, name and divider of
 * ThirdpartyMayknowViewItem.
 */
public class ThirdpartyMayknowViewItem_ extends ThirdpartyMayknowViewItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThirdpartyMayknowViewItem_(Context context) {
        super(context);
        init_();
    }

    public static ThirdpartyMayknowViewItem build(Context context) {
        ThirdpartyMayknowViewItem_ instance = new ThirdpartyMayknowViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_third_party_mayknow, this);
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
        imgAction = ((ImageView) hasViews.findViewById(R.id.img_action));
        imgNext = ((ImageView) hasViews.findViewById(R.id.action_next));
        actionName = ((TextView) hasViews.findViewById(R.id.txt_action_name));
        viewSplit = hasViews.findViewById(R.id.view_split);
    }
}
