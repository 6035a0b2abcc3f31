/*
 * Registration step where the user picks an avatar from the camera or an album picker, previews it
 * and passes the chosen path on to the hosting activity through IRegisterEvent. Both pickers are
 * started on the activity, so the activity receives the results and hands the path back through
 * setAvatar. setAvatar stores the path in the bundle holder and reloads the preview. The next
 * button's visibility and the host's enable flag follow whether mLocalAvatar is non-empty, and a
 * path that fails to decode is cleared. userInfoChanged sends the collected bundle to the host.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_avatar)
public class AvatarFragment extends BaseFragment implements NextStep {

	@ViewById(R.id.iv_gallery)
	ImageView mAvatar;

	@ViewById(R.id.btn_next)
	TextView btnNext;

	@App
	MainApp mApp;

	/**
	 * Holds either an absolute local file path or another address; afterViews tells them apart by
	 * the leading slash.
	 */
	@FragmentArg("pic_path")
	String mLocalAvatar = "";

	/**
	 * Path the camera app is told to write its capture to; it is replaced on each camera launch.
	 */
	@FragmentArg("pic_temp_path")
	String mTempLocalAvatar = "";

	String mAvatarUrl;

	@Bean(CameraHandler.class)
	ICamera mCameraHandler;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;

	@ContextEvent
	IRegisterEvent registerEvent;

	/**
	 * Collects the avatar path and temporary capture path that userInfoChanged sends to the host.
	 */
	RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);

	@AfterViews
	void afterViews() {
		Utils.debug("REGISTER ACTIVITY " + getActivity());
		Utils.autoCloseKeyboard(getActivity(), btnNext);
		// Next starts disabled. Only the local-file branch goes through enableNextButton, so an
		// address loaded from the web leaves it disabled.
		registerEvent.onNextBtnEnable(false);
		if (!Utils.isNull(mLocalAvatar)) {
			Utils.debugFormat("LocalAvatar read:%s", mLocalAvatar);
			// For example, "/sdcard/x.jpg" is decoded from disk, while any value without a leading
			// slash goes to the image loader as a web thumbnail.
			if (mLocalAvatar.startsWith("/")) {
				reloadAvatar();
			} else {
				mApp.imageLoader.loadThumbFromWeb(mAvatar, mLocalAvatar);
			}
		}
	}

	// Click next Button
	@Override
	@Click(R.id.btn_next)
	public void next() {
		if (!Utils.isFastDoubleClick()) {
			// Passes whatever mLocalAvatar currently holds, which can be empty or a web address
			// from the fragment argument.
			registerEvent.onRegisterNextClickListener(mLocalAvatar);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Click({R.id.btn_next_choose_camera})
	void chooseCamera() {
		if (!Utils.isFastDoubleClick()) {
			mCameraHandler.stopCamera(null);
			handleChooseImage(CHOOSE_PIC_FROM_CAMERA);
		}
	}

	@Click({R.id.btn_next_choose_album})
	void chooseAlbum() {
		if (!Utils.isFastDoubleClick()) {
			handleChooseImage(CHOOSE_PIC_FROM_ALBUM);
		}
	}

	private void reloadAvatar() {
		Utils.debug("debug:reloadAvatar avatar_local = " + mLocalAvatar);
		// decodeFile yields null for a missing or unreadable file. In that case, or before the
		// ImageView is bound, the path is cleared so isValidParam fails and next is hidden.
		Bitmap avatar = BitmapFactory.decodeFile(mLocalAvatar);
		if (avatar != null && mAvatar != null) {
			mAvatar.setImageBitmap(avatar);
		} else {
			mLocalAvatar = "";
		}
		enableNextButton();
	}

	/**
	 * Called with a result path from the host. The bundle holder keeps this path even if
	 * reloadAvatar then clears mLocalAvatar because decoding failed.
	 */
	public void setAvatar(String avatar) {
		mLocalAvatar = avatar;
		mFragmentBundleHolder.setAvatarFilePath(mLocalAvatar);
		reloadAvatar();
	}

	private void enableNextButton() {
		if (isValidParam()) {
			registerEvent.onNextBtnEnable(true);
			btnNext.setVisibility(View.VISIBLE);
		} else {
			registerEvent.onNextBtnEnable(false);
			btnNext.setVisibility(View.GONE);
		}
	}

	private boolean isValidParam() {
		return !Utils.isNull(mLocalAvatar);
	}

	private static final int CHOOSE_PIC_FROM_CAMERA = 0;
	private static final int CHOOSE_PIC_FROM_ALBUM = 1;

	private void handleChooseImage(int mode) {
		Intent intent;
		File file;
		switch (mode) {
		case CHOOSE_PIC_FROM_CAMERA: {
			// Builds a unique file name from the current time, for example folder +
			// "/cg_pic_12345.jpg".
			mTempLocalAvatar = fileHandler.getCameraAlbumFolder() + File.separator + "cg_pic_" + System.currentTimeMillis() + ".jpg";
			// The capture intent writes to EXTRA_OUTPUT and does not return the path, so the host
			// and the bundle holder must learn it before launch to handle ReqCode.CAMERA.
			registerEvent.onCameraImagePathChange(mTempLocalAvatar);
			mFragmentBundleHolder.setTempLocalAvatar(mTempLocalAvatar);
			file = new File(mTempLocalAvatar);
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);// 调用前置摄像头
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// The hosting activity receives the result.
			getActivity().startActivityForResult(intent, ReqCode.CAMERA);
			break;
		}
		case CHOOSE_PIC_FROM_ALBUM: {
			// Custom pick action handled elsewhere in the app; need_camera=false asks that picker
			// to leave out its camera option, and the result comes back under ReqCode.GALLERY.
			intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
			intent.putExtra("need_camera", false);
			getActivity().startActivityForResult(intent, ReqCode.GALLERY);
			break;
		}
		default: {
			break;
		}
		}
	}

	public void userInfoChanged() {
		registerEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
	}
}
