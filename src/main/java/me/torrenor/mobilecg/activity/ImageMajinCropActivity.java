/*
 * Lets the user crop a picture given by path to a fixed aspect ratio, then saves the crop and
 * returns its new path to the caller. After the views are bound, the image bounds are read and a
 * screen-fitted bitmap is loaded on a background thread and handed back to the UI thread for the
 * crop view. The confirm click crops, scales to the requested size and writes the file in the
 * background, showing a progress dialog in the meantime. The result carries "pic_path" with
 * RESULT_OK, while back or a failed load ends the screen without a saved file.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.crop.CropImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@SuppressLint("Registered")
@EActivity(R.layout.activity_image_crop)
public class ImageMajinCropActivity extends BaseActivity {

    @ViewById(R.id.img_crop)
    CropImageView imgCrop;

    @App
    MainApp app;

    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;

	@ViewById(R.id.pbar_wait)
	ProgressBar pbarWait;

    /**
     * Path of the source picture; it is also the key used for the output path in the result
     * intent.
     */
    @Extra("pic_path")
    String imgPath;
    /**
     * Requested output size; it sets both the crop ratio and the final scaled size.
     */
    @Extra("image_w")
    int photo_w;
    @Extra("image_h")
    int photo_h;

    @Pref
    ScreenSP_ screenSp;

    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

	/**
	 * Only set while a save is running; it is shown from saveFileStart and cleared by closeDialog.
	 */
	private ProgressDialog pDialog = null;

    @Click(R.id.btn_action_back)
    void btnActionBackClick() {
        handleBackpress();
    }

    @Click(R.id.relative_title_right)
    void btnTitleRightClick() {
        // A null crop counts as a load failure, so the screen closes with no result set.
        Bitmap croppedImg = getCropedImage();
        if (croppedImg == null) {
            app.toast(R.string.tips_image_load_fail);
            finish();
        } else {
            saveFileInBackground(croppedImg);
        }
    }

	@Override
	protected boolean needCamera() {
		return false;
	}

    @SuppressWarnings("unused")
    @AfterViews
    void viewCreated() {
        // Shared with BaseActivity; saveFileStart later uses it to show the dialog.
        context = this;

        txtTitle.setText(R.string.title_image_crop);
        txtTitleRight.setVisibility(View.VISIBLE);
        if (!fileUtils.isFileExists(imgPath)) {
            app.toast(R.string.tips_image_load_fail);
            finish();
        } else {
            initImageCropInBackground();
        }
    }

    @Background
    void initImageCropInBackground() {
        Bitmap bitmap = doInitImageCrop();
        initImageCropResult(bitmap);
    }
    /**
     * Fits the image inside the screen while keeping its ratio, using the smaller of the two scale
     * factors. With a 1080x1920 screen and a 4000x3000 image, w_scale is 0.27 and h_scale is 0.64,
     * so the target is 1080x810.
     */
    private Bitmap doInitImageCrop() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read here and no pixels are decoded, so outWidth and outHeight
        // are filled cheaply.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imgPath, options);

        int screen_w = screenSp.width().get();
        int screen_h = screenSp.height().get();
        int width = options.outWidth;
        int height = options.outHeight;

        float w_scale = screen_w * 1.0f / width;
        float h_scale = screen_h * 1.0f / height;

        if (w_scale <= h_scale) {
            width = screen_w;
            height = (int) (w_scale * height);
        } else {
            height = screen_h;
            width = (int) (h_scale * width);
        }
        return imageUtils.getBitmapFromLocal(imgPath, width, height, 0, null);
    }

    @UiThread
    void initImageCropResult(Bitmap bitmap) {
        // On a null bitmap the user is told and the screen closes.
        if (bitmap != null) {
            try {
                // If reading EXIF throws, the bitmap is never set on the view, but the delayed
                // overlay setup below still runs.
                ExifInterface exif = new ExifInterface(imgPath);
                imgCrop.setImageBitmap(bitmap, exif);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The crop overlay is set up and the spinner hidden 500 ms after the image is posted.
            txtTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgCrop.setFixedAspectRatio(true);
                    imgCrop.setAspectRatio(photo_w, photo_h);
                    imgCrop.setGuidelines(1);

                    // The overlay cannot shrink below a square of a fifth of the screen width, for
                    // example 216 px on a 1080 px screen.
                    int minW = (int) (screenSp.width().get() * 0.2);
                    imgCrop.setOverLayMinWidth(minW);
                    imgCrop.setOverLayMinHeight(minW);
					pbarWait.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            app.toast(R.string.tips_image_load_fail);
            finish();
        }
    }

    @Background
    void saveFileInBackground(Bitmap bitmap) {
        saveFileStart();
        String localPath = doSaveFile(bitmap);
        saveFileResult(localPath);
    }
    @UiThread
    void saveFileStart() {
		pDialog = ProgressDialog.show(context, null, getString(R.string.tip_dialog_waiting));
    }
    private String doSaveFile(Bitmap bitmap) {
		String localPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR) + "avatar_" +
                System.currentTimeMillis() + ".png";
        fileUtils.saveBitmap(localPath, bitmap, Bitmap.CompressFormat.JPEG);
        // The source is deleted only when it already sits in the avatar cache, which leaves
        // pictures taken from elsewhere untouched.
        if (imgPath.contains(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR))) {
            fileUtils.deleteFile(imgPath);
        }
        return localPath;
    }
    @UiThread
    void saveFileResult(String localPath) {
		closeDialog();
		pDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("pic_path", localPath);
        setResult(RESULT_OK, intent);
        finish();
    }
	@UiThread
	void closeDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

    private Bitmap getCropedImage() {
        Bitmap crop = imgCrop.getCroppedImage();
        if (crop == null) {
            return null;
        }
        // The crop ratio is fixed to photo_w:photo_h, so this scale keeps the proportions and
        // gives exactly the requested size.
        return Bitmap.createScaledBitmap(crop, photo_w, photo_h, true);
    }
    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    /**
     * Back from either the title button or the system key reports RESULT_CANCELED.
     */
    private void handleBackpress() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
