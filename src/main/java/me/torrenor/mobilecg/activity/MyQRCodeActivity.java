/*
 * Builds and shows a QR code for the current user or, when the is_group extra is set, for the
 * given group, alongside its name and avatar. afterViews fills the header, computes the code's
 * target URL and a cache file path, and asks qrcodeActions to generate the image.
 * showGenerateQRCodeResult then loads the image, reveals the function area and, after a delay,
 * pulls the text and code up if they crowd it. Share and download both first snapshot the canvas
 * layout into the camera album; share then opens a chooser for that file.
 */
package me.torrenor.mobilecg.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.QRCodeActions;
import me.torrenor.mobilecg.actions.interfaces.IQRCode;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.CallbackWithParam;
import me.torrenor.mobilecg.net.image.SimpleSHA1;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_my_qrcode)
public class MyQRCodeActivity extends BaseActivity {

    /**
     * When true, duduGroup must be supplied, because the group branches read its id, name and
     * avatar without a null check.
     */
    @Extra("is_group")
    boolean isGroup = false;
    @Extra("group")
    DuduGroup duduGroup;

    @App
    MainApp app;
    @Bean(QRCodeActions.class)
    IQRCode qrcodeActions;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.relative_canvas)
    RelativeLayout relativeCanvas;
    @ViewById(R.id.img_my_qrcode)
    CGImageView imgMyQrcode;
    @ViewById(R.id.rl_function)
    RelativeLayout rlFunction;
    @ViewById(R.id.img_avatar)
    CGImageView imgAvatar;
    @ViewById(R.id.txt_name)
    TextView txtName;
    @ViewById(R.id.txt_tips)
    TextView txtTips;

    /**
     * Both are set by generateQrCode. qrCodePath also names the snapshot saved to the album, so it
     * must be set before either button runs.
     */
    private String qrCodeUrl;
    private String qrCodePath;

    @AfterViews
    void afterViews() {
        if (isGroup) {
            setTitleText(R.string.title_qrcode_group);
            fillGroupInfo();
        } else {
            setTitleText(R.string.title_qrcode_my);
            fillUserInfo();
        }
        generateQrCode();
    }

    @Click(R.id.btn_qrcode_share)
    void btnShareClick() {
        // The callback runs on saveQRCodeSnapshot's background thread, which is why
        // openShareIntent is marked to run on the UI thread.
        saveQRCodeSnapshot(successed -> {
            if (successed) {
                openShareIntent();
            }
        });
        analyticsUtils.addSingleEvent("qrcode_share_count");
    }

    @UiThread
    void openShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // This is only reached after a successful save, which required a non-null album file, so
        // the stream names the same path the save wrote to.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getSnapFile()));
        startActivity(Intent.createChooser(intent, getString(R.string.qrcode_share_using)));
    }

    @Click(R.id.btn_qrcode_download)
    void btnDownloadClick() {
        saveQRCodeSnapshot(value -> {
            if (value) {
                app.toast(R.string.tips_image_save_succ);
            } else {
                app.toast(R.string.tips_image_save_fail);
            }
        });
        analyticsUtils.addSingleEvent("qrcode_download_count");
    }

    @Background
    void saveQRCodeSnapshot(CallbackWithParam<Boolean> callback) {
        // The drawing cache yields a bitmap of the whole canvas, including name, avatar, code and
        // tips. Disabling it again afterwards releases the cached bitmap.
        relativeCanvas.setDrawingCacheEnabled(true);
        Bitmap bitmap = relativeCanvas.getDrawingCache();
        boolean result = doSaveQRCode(bitmap);
        relativeCanvas.setDrawingCacheEnabled(false);
        callback.onResult(result);
    }

    private File getSnapFile() {
        // The snapshot reuses the cached QR file's name inside the camera album, so saving the
        // same code twice writes the same album file.
        File src = new File(qrCodePath);
        String camDir = fileHandler.getCameraAlbumFolder();
        return camDir == null ? null : new File(camDir, src.getName());
    }

    private boolean doSaveQRCode(Bitmap bitmap) {
        if (bitmap != null) {
            File dst = getSnapFile();
            // no camera album folder available
            if (dst == null) {
                return false;
            }
            imageUtils.saveBitmap(dst, bitmap, Bitmap.CompressFormat.JPEG);
            // Success is judged by the file existing afterwards rather than by a return value. The
            // media scan then registers the new image.
            if (dst.exists()) {
                fileHandler.scanImageFile(dst.getAbsolutePath());
                return true;
            }
        }
        return false;
    }

    private void generateQrCode() {
        String fileName;
        int width = getResources().getDimensionPixelSize(R.dimen.qrcode_my_code_img_w);
        if (isGroup) {
            qrCodeUrl = "https://api.service.example/qr/group/" + duduGroup.getGroupId();
            // Hashing the id, avatar URL and current language into the name means a change in any
            // of them yields a new cache file, so an outdated image is not reused. For example,
            // switching language gives a different name for the same group.
            fileName = SimpleSHA1.SHA1(
                    duduGroup.getGroupId() + duduGroup.getAvatarUrl() + languageUtils.getCurrentLanguage());
        } else {
            String uid = configHandler.getUid();
            qrCodeUrl = "https://api.service.example/qr/" + uid;
            fileName = SimpleSHA1.SHA1(uid + configHandler.getAvatarUrl() + languageUtils.getCurrentLanguage());
        }

        // The file name is appended to the cache directory string with no separator added here.
        qrCodePath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE) + fileName + ".jpg";

        // The width is the same dimension handleQrCodeGenResult later uses to resize the loaded
        // image, so the code is generated at display size.
        qrcodeActions.generateQrcode(qrCodeUrl, qrCodePath, width);
    }

    @UiThread
    @ViewInterfaceMethod
    public void showGenerateQRCodeResult(boolean success, String file) {
        handleQrCodeGenResult(success, file);
    }

    private void handleQrCodeGenResult(boolean success, String file) {
        if (!success) {
            app.toast(R.string.qrcode_gen_failed);
        } else {
            int w = getResources().getDimensionPixelSize(R.dimen.qrcode_my_code_img_w);
            imgMyQrcode.load(file, ImageLoadType.ORIGINAL, 0, new ResizeOptions(w, w));
            rlFunction.setVisibility(View.VISIBLE);
            reSizeAll();
        }
    }

    /**
     * The 200 ms delay lets the layout settle after rlFunction becomes visible, so the on-screen
     * positions below are measured from the new layout.
     */
    @UiThread(delay = 200)
    void reSizeAll() {
        int minH = getResources().getDimensionPixelSize(R.dimen.qrcode_rl_album_ml);

        int[] locBtn = new int[2];
        rlFunction.getLocationOnScreen(locBtn);
        int[] locTxt = new int[2];
        txtTips.getLocationOnScreen(locTxt);

        int btnTop = locBtn[1];
        int txtBottom = locTxt[1] + txtTips.getHeight();
        // delta is the free vertical gap between the bottom of the tips text and the top of the
        // function area, both in screen coordinates.
        int delta = btnTop - txtBottom;

        if (delta <= minH) {
            RelativeLayout.LayoutParams lpTxt = (RelativeLayout.LayoutParams) txtTips.getLayoutParams();
            int topTxt = lpTxt.topMargin;
            RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) imgMyQrcode.getLayoutParams();
            int topImg = lpImg.topMargin;

            // Since delta <= minH, max is zero or negative, so the animation shrinks both top
            // margins and moves the tips and code up by half the shortfall. For example, delta 10
            // and minH 40 give max -15. Integer division truncates toward zero, so a shortfall of
            // 31 also gives -15.
            int max = (delta - minH) / 2;
            animateToChangeLayout(lpTxt, lpImg, topTxt, topImg, max);
        }
    }

    private void animateToChangeLayout(RelativeLayout.LayoutParams lpTxt, RelativeLayout.LayoutParams lpImg, int topTxt,
                                       int topImg, int max) {
        // Animates from 0 to max over 300 ms. Each frame adds the current value to both original
        // margins, so the text and image move together.
        ValueAnimator anim = ValueAnimator.ofInt(0, max);
        anim.setDuration(300);
        anim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            lpTxt.topMargin = topTxt + value;
            lpImg.topMargin = topImg + value;
            txtTips.setLayoutParams(lpTxt);
            imgMyQrcode.setLayoutParams(lpImg);
        });
        anim.start();
    }

    private void fillUserInfo() {
        txtName.setText(faceUtils.getFaceTextImage(configHandler.getNickname(), txtName));
        String avatar = configHandler.getAvatarUrl();
        imgAvatar.load(avatar, ImageLoadType.THUMB_ONLY);
    }

    private void fillGroupInfo() {
        txtName.setText(faceUtils.getFaceTextImage(duduGroup.getGroupName(), txtName));
        String avatar = duduGroup.getAvatarUrl();
        imgAvatar.load(avatar, ImageLoadType.THUMB_ONLY);
        // Only the group view replaces the tips text; the user view keeps the layout's default
        // text.
        txtTips.setText(R.string.qrcode_group_tips);
    }

    @Click(R.id.relative_left_title)
    void titleBackClick() {
        onBackPressed();
    }
}
