package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.IconFontTextView_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * The plain video page of the recorder: the camera picture with the user's costume, a button to
 * turn the camera round, and hold-to-record.
 */
@EViewGroup(R.layout.view_video_recorder)
public class VideoRecorderView extends BaseVideoRecorderView {

    private RecordVideoView recordPreview;

    public VideoRecorderView(Context context) {
        super(context);
    }

    public VideoRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    @Override
    void afterViews() {
        super.afterViews();
    }

    @Override
    protected View createPreviewView() {
        recordPreview = RecordVideoView_.build(getContext());
        recordPreview.setTexture2(isBurned);
        return recordPreview;
    }

    @Override
    protected IconFontTextView createCameraSwitchButton() {
        IconFontTextView button = IconFontTextView_.build(getContext());
        button.setText(R.string.font_img_camera_on);
        button.setTextColor(getResources().getColor(R.color.bg_white));
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_15);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected void doShowPreviewAnim(View view, boolean startCamera, boolean frontCamera) {
        if (recordPreview != null) {
            recordPreview.startPreview();
        }
        super.doShowPreviewAnim(view, startCamera, frontCamera);
    }

    @Override
    protected void doHidePreviewAnim(View view, boolean stopCamera) {
        if (recordPreview != null) {
            recordPreview.stopPreview();
        }
        super.doHidePreviewAnim(view, stopCamera);
    }

    @Override
    protected void changeAvatar(boolean isBurn) {
        if (recordPreview != null) {
            recordPreview.setTexture2(isBurn);
        }
    }

    @Override
    protected int getVideoType() {
        return 1;
    }

    @Override
    protected int getConfigColor() {
        return isBurned ? getResources().getColor(R.color.record_alert_color) : getResources().getColor(R.color.B1);
    }

    @Override
    protected int getPreviewContainerColor() {
        return getResources().getColor(R.color.recorder_preview_bg);
    }

    @Override
    protected int getAlertBgResId() {
        return isBurned ? R.drawable.shape_bg_burn_toast : R.drawable.shape_bg_toast;
    }

    @Override
    protected String getRecordButtonIcon() {
        return getResources().getString(R.string.font_img_contact_video);
    }

    @Override
    protected int getRecordButtonBgRes() {
        return isBurned ? R.drawable.selector_bg_video_voice_burn : R.drawable.selector_bg_video_voice;
    }

    @Override
    public ColorStateList getTabColor() {
        return getResources().getColorStateList(R.color.selector_color_video_recorder_bottom_text);
    }
}
