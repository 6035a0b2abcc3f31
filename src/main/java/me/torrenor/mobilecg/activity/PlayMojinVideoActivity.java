/*
 * Plays a short video in a VideoView and lets the user share or delete it. A path starting with
 * "http" is first downloaded into the video cache dir under a SHA-1 based name and played from
 * there, while any other path is played as a local file. Sharing sends a plain-text link through
 * ACTION_SEND, uploading the local file first when no share URL was given and none is cached for
 * it. Network callbacks and the background upload reach the views only through the @UiThread
 * methods; a failure toasts and finishes the activity.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrofen.im.HttpDownloadListener;
import com.solrofen.im.HttpUploadListener;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.image.SimpleSHA1;
import me.torrenor.mobilecg.util.CacheVideoPathUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICacheVideoPathUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@SuppressLint("Registered")
@EActivity(R.layout.activity_play_mojin)
public class PlayMojinVideoActivity extends BaseActivity {
	@ViewById(R.id.video_view)
	VideoView videoView;

	@ViewById(R.id.iv_delete)
	ImageView ivDelete;

	/**
	 * Either an http URL or a local file path; afterViews picks the branch by this prefix, and
	 * iv_delete deletes it as a file.
	 */
	@Extra("mojin_mp4_path")
	String videoPath;
	
	@Extra("mojin_video_share_url")
	String videoShareUrl;

	@Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
	INetHandler netHandler;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;

	@Bean(FileUtils.class)
	IFile fileUtils;

	@Bean(CacheVideoPathUtils.class)
	ICacheVideoPathUtils cacheVideoPathUtils;
	
	@App
	MainApp app;

	private ProgressDialog pDialog;

	/**
	 * Last path given to playVideo, kept so a tap after stopPlayback can restart it; for remote
	 * videos this is the cached file, not the URL.
	 */
	private String realPath;

	@AfterViews
	void afterViews() {
		if (videoPath != null && videoPath.startsWith("http")) {
			// A remote video has no local file to remove, so the delete button is hidden.
			ivDelete.setVisibility(View.GONE);
			cacheAndPlayVideo(videoPath);
		} else {
			playVideo(videoPath);
		}
	}

	private void cacheAndPlayVideo(String videoPath) {
    	// Hashing Utils.getThumbUrl(videoPath) maps the same URL to the same file, so a later open
    	// plays the cached copy without downloading.
    	final String pathThumb = fileHandler.getCacheDirByType(IFileHandler.CacheDir.VIDEO) + SimpleSHA1.SHA1(Utils.getThumbUrl(videoPath));
    	if (fileUtils.isFileExists(pathThumb)) {
    		playVideo(pathThumb);
    	} else {
    		showProgressDialog();
			netHandler.download(videoPath, pathThumb, new HttpDownloadListener() {
				
				@Override
				public void success(int status, Object result, int id) {
					dismissProgressDialog(true);
					Utils.debug("debug:pathThumb = " + pathThumb);
					playVideo(pathThumb);
				}
				
				@Override
				public void error(int status, int responseCode, String message, int id) {
					// False toasts a load failure and finishes the activity.
					dismissProgressDialog(false);
				}
				
				@Override
				public void downloadProgress(int status, long total, long lengthUp, int id) {
				}
			});
		}
	}

	@UiThread
	public void showProgressDialog() {
		pDialog = ProgressDialog.show(this, null, this.getString(R.string.tip_dialog_waiting));
		// Cancelable, so back can close it early; dismissProgressDialog then finds it not showing
		// and skips dismiss.
		pDialog.setCancelable(true);
	}
	
	@UiThread
	public void dismissProgressDialog(boolean isSucc) {
		if (pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
			pDialog = null;
		}
		// A false flag toasts and finishes whether or not a dialog was showing.
		if (!isSucc) {
			app.toast(R.string.fb_loading_fail);
			finish();
		}
	}

	@Click(R.id.video_view)
	void videoViewClick() {
		if (videoView.isPlaying()) {
			// stopPlayback releases the player, so resuming must set the path again through
			// playVideo with realPath rather than call start.
			videoView.stopPlayback();
		} else {
			playVideo(realPath);
		}
	}

	
	@Click
	void iv_share() {
		if (videoShareUrl != null && videoShareUrl.startsWith("http")) {
			shareMojinVideo(videoShareUrl);
		} else {
			uploadVideo(videoPath);
		}
	}
	
	@Background
	void uploadVideo(final String videoLocalPath) {
		// Only a local file can be uploaded, so a null or remote path does nothing.
		if (videoLocalPath == null || videoLocalPath.startsWith("http")){
			return;
		}
		
		// A play_url cached for this path by an earlier upload is shared directly, skipping a
		// second upload.
		if (cacheVideoPathUtils.getUrlPath(videoLocalPath, "play_url") != null) {
			shareMojinVideo(cacheVideoPathUtils.getUrlPath(videoLocalPath, "play_url"));
		} else {
			showProgressDialog();
			netHandler.uploadVideo(videoLocalPath, new HttpUploadListener() {
				
				@Override
				public void uploadProgress(int status, long total, long lengthUp, int id) {
					Utils.debug("debug: uploadProgress : " + lengthUp + ",total = " + total);
				}
				
				@Override
				public void success(int status, Object result, int id) {
					Utils.debug("debug: success : " + (String) result);
					// The dialog closes before parsing; a reply that is not a JSON string or lacks
					// play_url or file_url lands in the catch, which toasts and finishes.
					dismissProgressDialog(true);
					try {
						JSONObject jsonObject = new JSONObject((String) result);
						String videoWebUrl =  jsonObject.getString("play_url");
						String videoMp4Url = jsonObject.getString("file_url");
						// Both URLs are stored under the local path so the next share finds
						// play_url at the check above.
						cacheVideoPathUtils.putCachePath(videoLocalPath, "play_url", videoWebUrl);
						cacheVideoPathUtils.putCachePath(videoLocalPath, "file_url", videoMp4Url);
						shareMojinVideo(videoWebUrl);
					} catch (Exception e) {
						e.printStackTrace();
						dismissProgressDialog(false);
					}
				}
				
				@Override
				public void error(int status, int responseCode, String message, int id) {
					Utils.debug("debug: error :status = " + status + ",responseCode = " + responseCode + ",message = " + message);
					dismissProgressDialog(false);
				}
			});
		}
	}
	
	@UiThread
	public void shareMojinVideo(String videoWebUrl) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		String shareContent = "TorreNor Magic Video,click url to play... " + videoWebUrl;
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}



	@Click
	void iv_delete() {
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		new File(videoPath).delete();
		app.toast(R.string.tips_video_delete);
		
		// Result code 1 goes back to the calling activity after the delete.
		this.setResult(1);
		finish();
	}

	@UiThread
	void playVideo(String videoPath) {
		// realPath is updated even for a null or empty path, in which case nothing starts.
		realPath = videoPath;
		Utils.debug("debug:videoPath = "+videoPath);
		if (videoPath != null && videoPath.length() > 0) {
			videoView.setVideoPath(videoPath);
			videoView
					.setMediaController(new MediaController(PlayMojinVideoActivity.this));
			videoView.requestFocus();
			videoView.start();
		}
	}

}
