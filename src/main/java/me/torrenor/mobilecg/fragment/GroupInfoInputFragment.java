/*
 * Fragment where the user enters a new group's name and avatar. Edits to the name enable or
 * disable the host's next button through nextButtonEvent. Tapping the avatar opens a picker; the
 * chosen file is cropped into a square cache file, which becomes avatarLocalPath and is uploaded
 * through systemActions, and uploadAvatarResp stores the returned URL, closes the progress dialog
 * and shows the image. next() passes name, URL and local path on to groupInfoReadyNext.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.fragment.events.IGroupInfoReadyNext;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_group_info_input)
public class GroupInfoInputFragment extends BaseFragment implements NextStep {

    @App
    MainApp app;

    @Bean(SystemActions.class)
    ISystemActions systemActions;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.iv_avatar)
    CGImageView ivAvatar;

    @ViewById(R.id.edit_group_name)
    EditText editGroupName;

    /**
     * Local avatar file; starts from the pic_path argument and is replaced by every successful
     * crop.
     */
    @FragmentArg("pic_path")
    String avatarLocalPath = null;

    /**
     * URL of the uploaded avatar; empty until an upload succeeds and reset to empty when one
     * fails.
     */
    private String avatarUrl = "";

    /**
     * Avatar edge in pixels, set in afterViews and used for both square thumbnail loads.
     */
    private int avatarW = 0;

    private ProgressDialog pDialog;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean(NetworkUtils.class)
    INetwork network;

    @ContextEvent
    IActivityNext nextButtonEvent;

    @ContextEvent
    IGroupInfoReadyNext groupInfoReadyNext;

    @Bean(SDCard.class)
    ISDCard sdCard;

    @AfterViews
    void afterViews() {

        // Converted once from the dimension resource so both image loads request the same square
        // size.
        avatarW = app.getPxFromDp(R.dimen.group_create_avatar_width);
        // 20 is passed to faceUtils as the length limit for the group name field.
        faceUtils.filterEditTextWithLength(editGroupName, 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is closed on return unless the name field currently has focus.
        if (!editGroupName.hasFocus()) {
            Utils.autoCloseKeyboard(getActivity(), editGroupName);
        }

        // With a null path the avatar view keeps whatever the layout shows.
        if (avatarLocalPath != null) {
            ivAvatar.load(avatarLocalPath, ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(avatarW, avatarW));
        }
    }

    @AfterTextChange(R.id.edit_group_name)
    void afterTextChange() {
        String groupName = editGroupName.getText().toString();
        // The trimmed name decides the button state, so a name of spaces alone does not count.
        nextButtonEvent.onNextBtnEnable(Utils.isNotNull(groupName.trim()));
    }

    @Override
    public void next() {
        Utils.autoCloseKeyboard(getActivity(), editGroupName);
        // The name is sent untrimmed; avatarUrl is still empty if no upload has succeeded.
        groupInfoReadyNext.groupInfoReadyNext(editGroupName.getText().toString(), avatarUrl, avatarLocalPath);
    }

    /**
     * Same check through TextUtils: a name of "   " trims to "" and gives false.
     */
    public boolean canGoNext() {
        return !TextUtils.isEmpty(editGroupName.getText().toString().trim());
    }

    @Click(R.id.avatar)
    void avatarClick() {

        // onResultOfGallery reads the chosen file from the pic_path extra of the result.
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        try {
            // If no activity handles the action, the error is only logged and the click event is
            // still recorded.
            startActivityForResult(intent, ReqCode.GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        analyticsUtils.addSingleEvent("group_create_avatar_click");
    }

    //相册
    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("pic_path");
            if (!Utils.isNull(path)) {
                cropImage(path);
            }
        }
    }


    private void cropImage(String path) {
        File f = new File(path);
        // Compares free space with the source file size before cropping; too little space shows a
        // toast and no crop starts.
        if (!sdCard.isAvaiableSpace(f.length())) {
            app.toast(R.string.need_more_space);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            // The millisecond timestamp gives each crop its own PNG file in the avatar cache
            // directory.
            String dstPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR) + "avatar_" + System.currentTimeMillis() + ".png";
            Uri dstUri = Uri.fromFile(new File(dstPath));
            // The output is at most 400x400 and square.
            Crop.of(uri, dstUri).asSquare().withMaxSize(400, 400).start(getActivity(), this);
        }

    }

    //裁剪
    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultOfCropImage(int resultCode, Intent data) {
        // Any result other than OK, including cancel, reopens the picker through avatarClick, so
        // leaving the crop screen returns the user to picking.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The cropped file becomes the avatar path before the upload, so it stays set
                // locally even if the upload fails.
                avatarLocalPath = Crop.getOutput(data).getPath();
                refreshAvatar();
            }
        } else {
            avatarClick();
        }
    }


    /**
     * 上传裁剪后的头像
     */
    private void refreshAvatar() {

        // Without network the crop is kept but not uploaded, and avatarUrl keeps its previous
        // value.
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.tip_dialog_waiting));
            // Cancelable, so the user can dismiss it; closeDialog later only acts if it is still
            // showing.
            pDialog.setCancelable(true);
            pDialog.show();
            systemActions.uploadAvatar(avatarLocalPath);
        }
    }

    /**
     * Delivered on the UI thread; a null url means the upload failed.
     */
    @UiThread
    @ViewInterfaceMethod
    public void uploadAvatarResp(String url) {
        closeDialog();
        if (url == null) {
            app.toast(R.string.tips_avatar_upload_failed);
            avatarUrl = "";
        } else {
            avatarUrl = url;
            ivAvatar.load(avatarLocalPath, ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(avatarW, avatarW));
        }
    }

    private void closeDialog() {
        // Dismisses only while attached to an activity and while the dialog is showing; the field
        // is cleared after dismissal.
        if (getActivity() != null) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
}
