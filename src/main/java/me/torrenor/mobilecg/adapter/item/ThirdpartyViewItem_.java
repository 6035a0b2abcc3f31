package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_third_party and binds the thumbnail, arrow, name and divider of
 * ThirdpartyViewItem.
 */
public class ThirdpartyViewItem_ extends ThirdpartyViewItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ThirdpartyViewItem_(Context context) {
        super(context);
        init_();
    }

    public static ThirdpartyViewItem build(Context context) {
        ThirdpartyViewItem_ instance = new ThirdpartyViewItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_third_party, this);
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
        imgThumb = ((ImageView) hasViews.findViewById(R.id.img_thumb));
        imgArrow = ((ImageView) hasViews.findViewById(R.id.img_arrow_next));
        txtName = ((TextView) hasViews.findViewById(R.id.txt_third_party_name));
        viewSplit = ((ImageView) hasViews.findViewById(R.id.view_split));
    }
}
