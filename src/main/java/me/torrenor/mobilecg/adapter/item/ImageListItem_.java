/*
 * Subclass of ImageListItem that inflates item_images_list into itself, assigns its view fields
 * and supplies the app, file-utility and image-utility references. Create instances with build,
 * which calls onFinishInflate right after construction so the fields are set before bind runs.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ImageListItem_ extends ImageListItem implements HasViews, OnViewChangedListener {

    /**
     * Makes the inflation run only once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageListItem_(Context context) {
        super(context);
        init_();
    }

    public static ImageListItem build(Context context) {
        ImageListItem_ instance = new ImageListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_images_list, this);
            // Triggers onViewChanged, which assigns the child views of the layout just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is active only while it registers itself and its beans are
        // created, and the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        fileUtils = FileUtils_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout and cast to its declared view type.
        imgPreview1 = (CGImageView) hasViews.findViewById(R.id.imgPreview1);
        txtFolder = (TextView) hasViews.findViewById(R.id.txt_folder);
        imgPreview = (CGImageView) hasViews.findViewById(R.id.imgPreview);
        txtSum = (TextView) hasViews.findViewById(R.id.txt_sum);
        imgPreview2 = (CGImageView) hasViews.findViewById(R.id.imgPreview2);
    }
}
