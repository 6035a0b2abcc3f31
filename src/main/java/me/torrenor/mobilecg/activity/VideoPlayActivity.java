/*
 * Plays the URL passed in the url extra in a VideoView with a MediaController, and keeps the
 * playback position and playing state across pause, resume and recreation.
 */
package me.torrenor.mobilecg.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity {
	@Extra("url")
	String videoUrl;
	@ViewById(R.id.video_game)
	VideoView videoGame;
	@ViewById(R.id.txt_loading)
	TextView txtLoading;

	private boolean isPlaying = false;
	private int playingPosition = 0;

	@AfterViews
	void afterViews() {
		final MediaController controller = new MediaController(context);
		videoGame.setVideoURI(Uri.parse(videoUrl));
		// The loading label stays until the stream is prepared; then it hides and the controls are
		// shown.
		videoGame.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				txtLoading.setVisibility(View.GONE);
				controller.show();
			}
		});
		videoGame.setMediaController(controller);
		controller.setMediaPlayer(videoGame);
		videoGame.requestFocus();
		// Marks playback as wanted so the first onResume starts the video.
		isPlaying = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Seeks to the saved position, 0 on the first run, before resuming if the video was
		// playing.
		videoGame.seekTo(playingPosition);
		if (isPlaying) {
			videoGame.start();
		}
	}

	@Override
	protected void onPause() {
		isPlaying = videoGame.isPlaying();
		// A position of 0 does not overwrite the saved one, so an unprepared or reset player keeps
		// the earlier position.
		if (videoGame.getCurrentPosition() != 0) {
			playingPosition = videoGame.getCurrentPosition();
		}
		videoGame.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player once the activity is no longer visible.
		videoGame.stopPlayback();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("playingPosition", playingPosition);
		outState.putBoolean("isPlaying", isPlaying);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the values saved in onSaveInstanceState; a playing video restarts at its saved
		// position.
		isPlaying = savedInstanceState.getBoolean("isPlaying");
		playingPosition = savedInstanceState.getInt("playingPosition");
		if (isPlaying) {
			videoGame.start();
			videoGame.seekTo(playingPosition);
		} else {
			// start opens the player. pauseAuto then seeks back and pauses 1000 ms later on the
			// UI thread.
			videoGame.start();
			pauseAuto();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@UiThread(delay = 1000)
	void pauseAuto() {
		videoGame.seekTo(playingPosition);
		videoGame.pause();
	}
}
