package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_image_camera, injects the animation helper, binds the camera views and posts
 * playAnimation to the main looper after 500 ms.
 */
public class ImageCameraItem_ extends ImageCameraItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ImageCameraItem_(Context context) {
        super(context);
        init_();
    }

    public static ImageCameraItem build(Context context) {
        ImageCameraItem_ instance = new ImageCameraItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_image_camera, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUitls = AnimUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        camera = ((IconFontTextView) hasViews.findViewById(R.id.camera));
        linearCamera = ((LinearLayout) hasViews.findViewById(R.id.linear_camera));
    }

    @Override
    void playAnimation() {
        // The 500 ms delay matches the annotation on the parent method.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageCameraItem_.super.playAnimation();
            }
        }, 500);
    }
}
