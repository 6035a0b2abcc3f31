package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * The face recorder's preview: a RecordVideoView filling this layout, driven through it.
 */
@EViewGroup
public class RecordFaceView extends RelativeLayout {

    private RecordVideoView recordVideoView;

    public RecordFaceView(Context context) {
        super(context);
    }

    public RecordFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        recordVideoView = RecordVideoView_.build(getContext());
        addView(recordVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecordVideoView getRecordVideoView() {
        return recordVideoView;
    }

    public void setFaceVideo(boolean faceVideo) {
        recordVideoView.setFaceVideo(faceVideo);
    }

    public void setTexture2(boolean texture2) {
        recordVideoView.setTexture2(texture2);
    }

    public void showImage(Bitmap bitmap) {
        recordVideoView.showImage(bitmap);
    }

    public void startPreview() {
        recordVideoView.startPreview();
    }

    public void stopPreview() {
        recordVideoView.stopPreview();
    }
}
