/*
 * Subclass of CountryAdapterItem that creates the row: the constructor injects the app and file
 * handler, and build inflates the layout and binds the view fields. init_ briefly makes this
 * instance's notifier current so the row registers only with it, then restores the previous one.
 * bind should be called only after build, since the views are null until onViewChanged runs.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CountryAdapterItem_ extends CountryAdapterItem implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CountryAdapterItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Triggers inflation and view binding right away so the returned row is ready for bind.
     */
    public static CountryAdapterItem build(Context context) {
        CountryAdapterItem_ instance = new CountryAdapterItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_country, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Saved so the shared notifier can be restored once this row has registered itself.
        OnViewChangedNotifier previousNotifier_ =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        fileHandler = FileHandler_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtNameEn = ((TextView) hasViews.findViewById(R.id.txt_name_en));
        mCountryCode = ((TextView) hasViews.findViewById(R.id.txt_country_code));
        mCountryLine = hasViews.findViewById(R.id.country_line);
        mLetterLine = hasViews.findViewById(R.id.letter_line);
        txtNameLocal = ((TextView) hasViews.findViewById(R.id.txt_name_local));
        imgFlag = ((CGImageView) hasViews.findViewById(R.id.img_flag));
    }

}
