/*
 * Hosts the settings fragment and runs the avatar change flow: pick a picture, crop it, upload it,
 * then store the new URL in the profile and in the local contact row. A gallery result goes to
 * cropImage. The crop result stores the cropped file in localAvatar and calls refreshAvatar, which
 * opens pDialog and asks systemActions to upload. uploadAvatarResp and then modifyInfoResult are
 * callbacks that continue the chain. localAvatar and pDialog are shared across these steps, so
 * each callback relies on the earlier step having set them. Logout leaves with result code 101.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.SettingFragment_;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_container)
@SuppressLint("Registered")
public class SettingActivity extends BaseActivity {

    @App
    MainApp app;

    @Bean(SDCard.class)
    ISDCard sdCard;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(SystemActions.class)
    ISystemActions systemActions;
    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    /**
     * Created once and reused by addSettingFragment; onResume and modifyInfoResult call into it
     * directly.
     */
    private SettingFragment_ settingFragment;
    private ProgressDialog pDialog;
    private String localAvatar;
    /**
     * Becomes true only after the fragment is placed in the container, so onResume never refreshes
     * a fragment that was not added.
     */
    private boolean isFragmentShow = false;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.title_setting);
        addSettingFragment();
    }

    private void addSettingFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (settingFragment == null) {
            settingFragment = new SettingFragment_();
        }

        // replace swaps out anything already in the container, and commitAllowingStateLoss lets
        // the commit go through even after the activity state has been saved.
        ft.replace(R.id.rl_fragment_container, settingFragment).commitAllowingStateLoss();
        isFragmentShow = true;
    }

    @Click(R.id.layout_title_back)
    void titleBackClick() {
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        finish();
    }

    @ViewInterfaceMethod
    public void onEventLogout() {
        // 101 is the result the starting activity must check to learn that the user logged out.
        setResult(101);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown nickname and id each time the screen returns to the foreground, but
        // only once the fragment is attached.
        if (isFragmentShow && settingFragment != null) {
            settingFragment.updateNicknamcId();
        }
    }

    /**
     * Any local broadcast with this action closes the screen.
     */
    @Receiver(actions = {"setting.update.language"}, local = true)
    void onLanguageChange() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a hint to the VM; collection is not forced.
        System.gc();
    }

    /**
     * 设置头像
     */
    @ViewInterfaceMethod
    public void onSetHeadPhoto() {
        // Custom pick action; the chosen file comes back to onResultOfGallery in the pic_path
        // extra.
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        intent.putExtra("front_camera", true);
        try {
            // If no activity handles the action, the exception is caught and printed, so the tap
            // has no visible effect.
            startActivityForResult(intent, ReqCode.GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("pic_path");
            // Cropping starts only when Utils.isNull reports the path as set.
            if (!(Utils.isNull(path))) {
                cropImage(path);
            }
        }

    }

    private void cropImage(String path) {
        File f = new File(path);
        // Free space is checked against the size of the source file before the crop writes its
        // output.
        if (!sdCard.isAvaiableSpace(f.length())) {
            app.toast(R.string.need_more_space);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            // The timestamp gives each crop a new file name, such as avatar_<millis>.png. The
            // directory string is joined directly to the name, so it must already end with a
            // separator.
            String dstPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR) + "avatar_" + System.currentTimeMillis() + ".png";
            Uri dstUri = Uri.fromFile(new File(dstPath));
            // Square crop, capped at 400 by 400 pixels. The result arrives in onResultOfCropImage
            // under Crop.REQUEST_CROP.
            Crop.of(uri, dstUri).asSquare().withMaxSize(400, 400).start(this);
        }
    }

    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultOfCropImage(int resultCode, Intent data) {
        // Any result other than OK reopens the picker, so cancelling the crop sends the user back
        // to picking instead of leaving.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Holds the cropped file until uploadAvatarResp copies it and deletes it.
                localAvatar = Crop.getOutput(data).getPath();
                // The changed flag is set before the upload starts, so it stays set even if there
                // is no network or the upload fails.
                configHandler.setAvatarChanged(true);
                refreshAvatar();
            }
        } else {
            // user cancel
            onSetHeadPhoto();
        }
    }

    private void refreshAvatar() {
        // With no network, the cropped file stays in localAvatar and nothing is uploaded.
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.tip_dialog_waiting));
            // Back can dismiss the dialog without stopping the upload, and the callbacks still
            // run.
            pDialog.setCancelable(true);
            pDialog.show();
            // The server's reply comes back through uploadAvatarResp.
            systemActions.uploadAvatar(localAvatar);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void uploadAvatarResp(String avatarUrl) {
        // A null URL means the upload failed: the dialog closes and localAvatar is cleared.
        if (avatarUrl == null) {
            closeDialog();
            app.toast(R.string.tips_avatar_upload_failed);
            localAvatar = "";
        } else {
            // Seeds the Fresco cache entries for both the full-size URL and the thumbnail URL with
            // the local crop, then deletes the crop.
            String path = imageUtils.getFrescoImageCacheFileName(avatarUrl);
            String thumbPath = imageUtils.getFrescoImageCacheFileName(Utils.getThumbUrl(avatarUrl));
            fileUtils.copyFile(localAvatar, path);
            fileUtils.copyFile(localAvatar, thumbPath);
            fileUtils.deleteFile(localAvatar);
            // Now points at the cached copy, because the cropped file was just deleted.
            localAvatar = path;
            configHandler.setAvatarUrl(avatarUrl);
            // The dialog stays open; modifyInfoResult closes it once the profile update answers.
            contactsActions.doModifyInfo(avatarUrl);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void modifyInfoResult(boolean isSucc, String avatarUrl) {
        // Closes the dialog on both success and failure.
        closeDialog();
        if (isSucc) {
            app.toast(R.string.tips_avatar_modify_succ);
            // On failure this line is skipped, and the URL already stored in uploadAvatarResp
            // remains.
            configHandler.setAvatarUrl(avatarUrl);
            settingFragment.initUserInfo();
            // Runs on a background thread because it reads and writes the database.
            updateMyselfContact();
        } else {
            app.toast(R.string.tips_avatar_modify_fail);
        }
    }


    @Background
    void updateMyselfContact() {
        // Copies the current nickname and avatar URL from config into the user's own contact row.
        // If there is no row for the uid, nothing changes.
        DuduContact contact = dbHandler.getDuduContact(configHandler.getUid());
        if (contact != null) {
            contact.setDuduNickname(configHandler.getNickname());
            contact.setAvatarUrl(configHandler.getAvatarUrl());
            dbHandler.updateDuduContact(contact);
        }
    }

    private void closeDialog() {
        // Does nothing when no dialog was created, as on the no-network path, or when the dialog
        // is already gone.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade applies to every exit through finish: back, logout and a language change.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
