package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;

import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_face_gif and binds the face image of GifFaceGridItem.
 */
public class GifFaceGridItem_ extends GifFaceGridItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GifFaceGridItem_(Context context) {
        super(context);
        init_();
    }

    public static GifFaceGridItem build(Context context) {
        GifFaceGridItem_ instance = new GifFaceGridItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, even if onFinishInflate is called again after build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_face_gif, this);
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
        imgFace = ((ImageView) hasViews.findViewById(R.id.img_face_gif));
    }
}
