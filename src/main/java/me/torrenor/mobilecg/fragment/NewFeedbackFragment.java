package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvanix.proxy.JsonProxy;
import com.solrofen.im.HttpUploadListener;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions;
import me.torrenor.mobilecg.actions.interfaces.IFeedbackActions;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.listener.NewFeedbackFragmentCallback;
import me.torrenor.mobilecg.model.FileResult;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Form for posting a new feedback, shown above the feedback lists: the text, an optional image and
 * whether the post is public. While the text is being edited a shade covers the lists below the
 * form. The host learns through NewFeedbackFragmentCallback whether unsent content exists and how
 * a post ended.
 */
@EFragment(R.layout.fragment_newfeedback)
public class NewFeedbackFragment extends BaseFragment {

    @ViewById(R.id.relative_content)
    RelativeLayout layoutContent;

    @ViewById(R.id.et_feedback)
    EditText etFeedback;

    @ViewById(R.id.tv_inpublic)
    TextView tvInPublic;

    @ViewById(R.id.img_attach)
    ImageView imgAttach;

    @ViewById(R.id.img_attach_delete)
    ImageView imgAttachDelete;

    @ViewById(R.id.tv_feedback)
    TextView btnPost;

    @ViewById(R.id.rl_mask)
    View viewMask;

    @Bean(FeedbackActions.class)
    IFeedbackActions feedbackActions;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    /**
     * True while the shade below the form is shown. The host checks it on back so that back first
     * removes the shade.
     */
    public boolean isMaskShadeShow = false;

    private NewFeedbackFragmentCallback callback;

    /**
     * Local path of the attached image, or null when none is attached.
     */
    private String imagePath;

    /**
     * Public posts are shown in the list of all feedback.
     */
    private boolean isPublic = true;

    public void setNewFeedbackFragmentCallback(NewFeedbackFragmentCallback callback) {
        this.callback = callback;
    }

    @AfterViews
    void afterViews() {
        tvInPublic.setSelected(isPublic);
        refreshAttach();
        refreshPostButton();
        viewMask.setVisibility(View.GONE);
    }

    @AfterTextChange(R.id.et_feedback)
    void onContentChanged(Editable s) {
        refreshPostButton();
        notifyUnsendContent();
    }

    /**
     * Editing the text shows the shade below the form.
     */
    @FocusChange(R.id.et_feedback)
    void onContentFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            viewMask.setVisibility(View.VISIBLE);
            isMaskShadeShow = true;
        }
    }

    @Click(R.id.rl_mask)
    void maskClick() {
        cancelMaskShade();
    }

    /**
     * Hides the shade and the keyboard and takes the focus off the text.
     */
    public void cancelMaskShade() {
        isMaskShadeShow = false;
        if (viewMask != null) {
            viewMask.setVisibility(View.GONE);
        }
        if (etFeedback != null) {
            Utils.autoCloseKeyboard(getActivity(), etFeedback);
            etFeedback.clearFocus();
        }
    }

    @Click(R.id.tv_inpublic)
    void inPublicClick() {
        isPublic = !isPublic;
        tvInPublic.setSelected(isPublic);
    }

    /**
     * Opens the image picker for one image.
     */
    @Click(R.id.img_attach)
    void attachClick() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        intent.putExtra("need_camera", false);
        startActivityForResult(intent, ReqCode.GALLERY);
    }

    @Click(R.id.img_attach_delete)
    void attachDeleteClick() {
        imagePath = null;
        refreshAttach();
        notifyUnsendContent();
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra("pic_path");
            if (!Utils.isNull(path)) {
                imagePath = path;
                refreshAttach();
                notifyUnsendContent();
            }
        }
    }

    @Click(R.id.tv_feedback)
    void postClick() {
        if (Utils.isFastDoubleClick("new_feedback_post_click")) {
            return;
        }
        postFeedback();
    }

    /**
     * Sends the text, uploading the attached image first when there is one. Empty text sends
     * nothing. The result arrives in showPostFeedbackResult.
     */
    public void postFeedback() {
        final String content = etFeedback.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        cancelMaskShade();
        dialogHandle.showProgressDialog(getActivity(), R.string.tip_dialog_waiting);
        if (imagePath == null) {
            feedbackActions.postFeedbackContent(content, isPublic, "");
        } else {
            feedbackActions.uploadImage(imagePath, false, new HttpUploadListener() {
                @Override
                public void uploadProgress(int status, long total, long sofar, int request_id) {
                }

                @Override
                public void success(int status, Object response, int request_id) {
                    FileResult fileResult = JsonProxy.fromJson(String.valueOf(response), FileResult.class);
                    if (fileResult == null || fileResult.getFileUrl() == null) {
                        showPostFeedbackResult(false);
                    } else {
                        feedbackActions.postFeedbackContent(content, isPublic, fileResult.getFileUrl());
                    }
                }

                @Override
                public void error(int status, int error_code, String error_string, int request_id) {
                    showPostFeedbackResult(false);
                }
            });
        }
    }

    /**
     * After a successful post the form is cleared and the feedback lists reload.
     */
    @UiThread
    @ViewInterfaceMethod
    public void showPostFeedbackResult(boolean resp) {
        dialogHandle.closeProgressDialog();
        if (getActivity() == null) {
            return;
        }
        if (resp) {
            clearContentAndImage();
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent("me.torrenor.mobilecg_refresh_feedback"));
            if (callback != null) {
                callback.postFeedbackSuccessTips();
            }
        } else {
            if (callback != null) {
                callback.postFeedbackFailTips();
            }
        }
    }

    /**
     * Empties the text and drops the attached image.
     */
    public void clearContentAndImage() {
        imagePath = null;
        if (etFeedback != null) {
            etFeedback.setText("");
            refreshAttach();
        }
        notifyUnsendContent();
    }

    /**
     * Height of the form, by which the host moves the lists down. 0 before the view exists.
     */
    public int getContentHeight() {
        return layoutContent == null ? 0 : layoutContent.getHeight();
    }

    private void refreshAttach() {
        if (imagePath == null) {
            imgAttach.setImageResource(R.drawable.ic_attach_add);
            imgAttachDelete.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                imgAttach.setImageBitmap(bitmap);
            }
            imgAttachDelete.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPostButton() {
        btnPost.setEnabled(etFeedback.getText().toString().trim().length() > 0);
    }

    private void notifyUnsendContent() {
        if (callback != null) {
            boolean hasText = etFeedback != null && etFeedback.getText().toString().trim().length() > 0;
            callback.hasUnsendContent(hasText || imagePath != null);
        }
    }
}
