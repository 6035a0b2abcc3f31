/*
 * Subclass of ImageGridItem that inflates item_images into itself, binds its view fields and fills
 * in the app and image-utility references. Create instances with build, which constructs the
 * object and then calls onFinishInflate, so the views are bound before bind is used.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ImageGridItem_ extends ImageGridItem implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageGridItem_(Context context) {
        super(context);
        init_();
    }

    public static ImageGridItem build(Context context) {
        ImageGridItem_ instance = new ImageGridItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_images, this);
            // Runs onViewChanged on this view, which assigns the child views just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier while it registers itself, then restores the previous
        // notifier, so the registration lands on this view only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each child by id in the inflated layout and casts it to the field's type.
        txtFolder = (TextView) hasViews.findViewById(R.id.txt_folder);
        imgPreview = (CGImageView) hasViews.findViewById(R.id.imgPreview);
        imgCover = (ImageView) hasViews.findViewById(R.id.imgCover);
        imgPreview1 = (CGImageView) hasViews.findViewById(R.id.imgPreview1);
        imgPreview2 = (CGImageView) hasViews.findViewById(R.id.imgPreview2);
        btnCount = (Button) hasViews.findViewById(R.id.btnCount);
        imgPreviewSingle = (CGImageView) hasViews.findViewById(R.id.imgPreviewSingle);
    }
}
