/*
 * Animation and navigation helpers for views and screens. They cover scale, fade,
 * slide-from-bottom and translate animations on a View. They launch activities from a Class, from
 * an Intent, or from an Intent with a request code, including from a Fragment. They also start and
 * stop a one-time tip animation and a message-loading animation on an ImageView.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import me.torrenor.mobilecg.listener.AnimCallback;

public interface IAnimUtils {
	
	/**
	 * duration and scaleToSize shape the scale animation, and listener receives the standard
	 * Animator callbacks.
	 */
	void buttonScaleClickAnimation(final View targetView, int duration,
			float scaleToSize, Animator.AnimatorListener listener);

	void openActivity(Class<?> activity);

	void openActivity(Intent intent);

	void openActivity(Intent intent, int code);

	void openActivityFromFragment(Fragment fragment, Intent intent, int code);

	void animFadeView(final View view, boolean isShow);

	void animFadeView(final View view, boolean isShow, boolean doAnimation);

	void showOrHideView(View view, boolean startAnim);

	void scaleButton(final View targetView, final AnimCallback callback);

	void translationFromBottom(final View targetView, final int action,
			boolean isOffAnim, AnimatorListenerAdapter listnerAdapter);

	void translate(@NonNull View view, float x, float y,
			@NonNull Interpolator interpolator, int duration);

	boolean isShowView();

	void playOneTimeTipAnimation(final View target);

	/**
	 * Takes no View, so the implementation has to keep the target that playOneTimeTipAnimation
	 * started on.
	 */
	void clearOneTimeTipAnimation();

	void showEarImage(final View img, boolean showOrHide, boolean isVideo);

	void startMessageLoadingAnimation(ImageView loadingMessageStateView);

	/**
	 * Counterpart of startMessageLoadingAnimation; pass the same ImageView that was started.
	 */
	void stopMessageLoadingAnimation(ImageView loadingMessageStateView);
}
