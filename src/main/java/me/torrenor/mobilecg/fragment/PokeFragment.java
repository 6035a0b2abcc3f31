/*
 * Shows five body-part buttons that pop in one after another once the views exist, and reports
 * taps to a PokeListener. A body tap first plays the shared button scale animation and reports a
 * location string only when that animation ends. The cancel button calls the listener at once. The
 * listener may be unset, so each callback checks it for null.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.listener.AnimCallback;
import me.torrenor.mobilecg.listener.PokeListener;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_poke)
public class PokeFragment extends BaseFragment {

	@ViewById(R.id.btn_face)
	TextView tvFace;
	@ViewById(R.id.btn_hand)
	TextView tvHand;
	@ViewById(R.id.btn_chest)
	TextView tvChest;
	@ViewById(R.id.btn_hip)
	TextView tvHip;
	@ViewById(R.id.btn_leg)
	TextView tvLeg;
	@Bean(AnimUtils.class)
	IAnimUtils animUtils;
	
	private PokeListener pokeListener;

	public void setPokeListener(PokeListener listener) {
		pokeListener = listener;
	}

	@AfterViews
	void afterViews() {
		addAnimationInOrder();
	}

	@Click(R.id.btn_cancel)
	void btnCancelClick() {
		if (pokeListener != null)
			pokeListener.onCancel();
	}

	/**
	 * The empty handler consumes taps on the background without doing anything.
	 */
	@Click(R.id.layout_bg)
	void bgClick() {
	}

	/**
	 * The listener is read when the animation ends, not at the tap, so a listener set or cleared
	 * meanwhile decides whether the location is reported.
	 */
	private void performBodyClick(View v, final String bodyLoc) {
		animUtils.scaleButton(v,
				new AnimCallback() {
					@Override
					public void onEnd() {
						if (pokeListener != null) {
							pokeListener.onBodyClick(bodyLoc);
						}
					}

				});
	}

	@Click(R.id.btn_face)
	void faceClick(View v) {
		performBodyClick(v, "face");
	}

	@Click(R.id.btn_chest)
	void chestClick(View v) {
		performBodyClick(v, "chest");
	}

	@Click(R.id.btn_hand)
	void handClick(View v) {
		performBodyClick(v, "hand");
	}

	@Click(R.id.btn_leg)
	void legClick(View v) {
		performBodyClick(v, "leg");
	}

	/**
	 * The hip button reports its location as behind.
	 */
	@Click(R.id.btn_hip)
	void hipClick(View v) {
		performBodyClick(v, "behind");
	}
	
	/**
	 * Face runs for 300 ms and the other four for 150 ms each, back to back in the order face,
	 * hand, chest, leg, hip, about 900 ms in all.
	 */
	private void addAnimationInOrder() {
		AnimatorSet allAnimators = new AnimatorSet();

		allAnimators.playSequentially(getScaleAnimator(tvFace, 300),
				getScaleAnimator(tvHand, 150), getScaleAnimator(tvChest, 150),
				getScaleAnimator(tvLeg, 150), getScaleAnimator(tvHip, 150));
		allAnimators.start();
	}

	/**
	 * Scales both axes from 0 to 1 together; the overshoot interpolator grows the button past full
	 * size before it settles at 1.
	 */
	private Animator getScaleAnimator(View view, int duration) {
		Property<View, Float> x = View.SCALE_X;
		Property<View, Float> y = View.SCALE_Y;
		float from = 0;
		float to = 1;

		OvershootInterpolator inter = new OvershootInterpolator();
		AnimatorSet scaleAnimators = new AnimatorSet();
		scaleAnimators.setDuration(duration);
		scaleAnimators.setInterpolator(inter);
		Animator anim1 = ObjectAnimator.ofFloat(view, x, from, to);
		Animator anim2 = ObjectAnimator.ofFloat(view, y, from, to);
		scaleAnimators.playTogether(anim1, anim2);
		// Zeroing the scale now hides the button until its turn in the sequence. Without it, later
		// buttons would show at full size until their animator starts.
		view.setScaleX(0);
		view.setScaleY(0);
		return scaleAnimators;
	}
}
