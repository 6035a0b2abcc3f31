package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_image_plus and binds the plus button and the split line of AddMagicMajinItem.
 */
public class AddMagicMajinItem_ extends AddMagicMajinItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddMagicMajinItem_(Context context) {
        super(context);
        init_();
    }

    public static AddMagicMajinItem build(Context context) {
        AddMagicMajinItem_ instance = new AddMagicMajinItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_image_plus, this);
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
        addMagicMajin = ((RelativeLayout) hasViews.findViewById(R.id.linear_plus));
        splitLayout = hasViews.findViewById(R.id.split_layout);
    }
}
