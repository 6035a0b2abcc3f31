/*
 * Lets the user crop a local image to a fixed aspect ratio and returns the cropped copy's path to
 * the caller. After the views bind, the file's existence is checked, the image is decoded off the
 * UI thread at the stored screen size, and it is shown with its EXIF data. Crop settings are
 * applied 300 ms later, and only then is the confirm button enabled. Confirming scales the crop to
 * the requested size, saves it in the avatar cache directory on a background thread behind a
 * progress dialog, and finishes with RESULT_OK. Back finishes with RESULT_CANCELED.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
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

@EActivity(R.layout.activity_image_crop)
@SuppressLint("Registered")
public class ImageCropActivity extends BaseActivity {

	@App
	MainApp app;

	@ViewById(R.id.img_crop)
	CropImageView imgCrop;
	@ViewById(R.id.pbar_wait)
	ProgressBar pbarWait;
	@ViewById(R.id.txt_title)
	TextView txtTitle;
	@ViewById(R.id.txt_title_right)
	TextView txtTitleRight;
	@ViewById(R.id.relative_title_right)
	RelativeLayout relativeTitleRight;

	@Extra("pic_path")
	String imgPath;
	@Extra("image_w")
	int photo_w;
	@Extra("image_h")
	int photo_h;

	@Pref
	ScreenSP_ screenSp;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;
	@Bean(FileUtils.class)
	IFile fileUtils;
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;

	private ProgressDialog pDialog = null;

	@Click(R.id.btn_action_back)
	void btnActionBackClick() {
		handleBackpress();
	}

	@Click(R.id.relative_title_right)
	void btnTitleRightClick() {
		Bitmap bitmap = getCropedImage();
		if (bitmap == null) {
			app.toast(R.string.tips_image_load_fail);
			finish();
		} else {
			saveFileInBackground(bitmap);
		}
	}

	@AfterViews
	void afterViews() {
		txtTitle.setText(R.string.title_image_crop);
		txtTitleRight.setVisibility(View.VISIBLE);
		// Confirm stays disabled until delayToInitCropImage has configured the crop view, so no
		// crop is requested before the image is in place.
		relativeTitleRight.setEnabled(false);
		txtTitleRight.setEnabled(false);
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

	private Bitmap doInitImageCrop() {
		// Decoding is bounded by the screen size held in preferences, not by the requested output
		// size.
		int screen_w = screenSp.width().get(), screen_h = screenSp.height().get();
		return imageUtils.getBitmapFromLocal(imgPath, screen_w, screen_h);
	}

	@UiThread
	void initImageCropResult(Bitmap bitmap) {
		if (bitmap == null) {
			app.toast(R.string.tips_image_load_fail);
			finish();
		} else {
			try {
				ExifInterface exif = new ExifInterface(imgPath);
				imgCrop.setImageBitmap(bitmap, exif);
			} catch (IOException e) {
				e.printStackTrace();
			}
			delayToInitCropImage();
		}
	}

	@UiThread(delay = 300)
	void delayToInitCropImage() {
		imgCrop.setFixedAspectRatio(true);
		imgCrop.setAspectRatio(photo_w, photo_h);
		imgCrop.setGuidelines(1);
		// The minimum overlay side is 20% of the stored screen width. For example, 1080 gives 216
		// pixels, and that value is used for both width and height.
		int minW = (int) (screenSp.width().get() * 0.2);
		imgCrop.setOverLayMinWidth(minW);
		imgCrop.setOverLayMinHeight(minW);
		pbarWait.setVisibility(View.GONE);
		relativeTitleRight.setEnabled(true);
		txtTitleRight.setEnabled(true);
	}

	@Background
	void saveFileInBackground(Bitmap bitmap) {
		saveFileStart();
		String path = doSaveFile(bitmap);
		saveFileResult(path);
	}

	@UiThread
	void saveFileStart() {
		pDialog = ProgressDialog.show(context, null, context.getString(R.string.tip_dialog_waiting));
	}

	private String doSaveFile(Bitmap bitmap) {
		// The current time in milliseconds makes each saved file name distinct within the avatar
		// cache directory.
		String path = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR) + "avatar_" + System.currentTimeMillis() + ".png";
		fileUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG);
		// The source file is deleted only when its path contains the avatar cache directory
		// string, so images from elsewhere are kept.
		if (imgPath.contains(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR))) {
			fileUtils.deleteFile(imgPath);
		}
		// The bitmap is recycled once it is written, so nothing may use it after this call.
		Utils.recycleBitmap(bitmap);
		return path;
	}

	@UiThread
	void saveFileResult(String path) {
		closeDialog();
		Intent intent = new Intent();
		intent.putExtra("pic_path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	@UiThread
	void closeDialog() {
		// The null and isShowing checks make repeated calls harmless, and clearing the field stops
		// a stale dialog from being dismissed later.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private Bitmap getCropedImage() {
		Bitmap bitmap = null;
		try {
			Bitmap croppedImage = imgCrop.getCroppedImage();
			// The crop is rescaled to exactly the requested width and height, so a 600x600 crop
			// with a 200x200 request becomes 200x200. Any exception here leaves the result null,
			// which the confirm handler treats as a load failure.
			bitmap = Bitmap.createScaledBitmap(croppedImage, photo_w, photo_h, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		handleBackpress();
	}

	private void handleBackpress() {
		// The cancel result carries no intent, so the caller receives no path.
		setResult(RESULT_CANCELED);
		finish();
	}

}
