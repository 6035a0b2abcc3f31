/*
 * Runs the change-mobile flow inside one container as three fragments: current number, change step
 * and finish. It starts on the current-number fragment. The fragments call back through
 * onStartChangeMobileClick, onChangeMobileFinish and onCloseMobilePage to move forward or close.
 * currentFragment records which fragment is showing, and both back handling and the country-picker
 * result depend on it.
 */
package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.ChangeMobileFinishFragment_;
import me.torrenor.mobilecg.fragment.ChangeMobileFragment_;
import me.torrenor.mobilecg.fragment.CurrentMobileFragment_;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_container)
public class ChangeMobileActivity extends BaseActivity {

	private static final String FRAGMENT_CURRENT_MOBILE_TAG = "current_mobile";
	private static final String FRAGMENT_CHANGE_MOBILE_TAG = "change_mobile";
	private static final String FRAGMENT_CHANGE_MOBILE_FINISH_TAG = "change_mobile_finish";

	/**
	 * Set in afterViews. Every show*Fragment call needs it, so no step can be shown before the
	 * views are ready.
	 */
	private FragmentManager mFragmentManager;

	/**
	 * Each fragment is created the first time it is needed and then reused. Going back to a step
	 * shows the same instance with whatever state it kept.
	 */
	private CurrentMobileFragment_ currentMobileFragment;
	private ChangeMobileFragment_ changeMobileFragment;
	private ChangeMobileFinishFragment_ changeMobileFinishFragment;
	private Fragment currentFragment;

	@ViewById(R.id.txt_title)
	TextView txtTitle;

	@AfterViews
	void afterViews() {
		txtTitle.setText(R.string.contact_change_mobile);
		mFragmentManager = getSupportFragmentManager();
		showCurrentMobileFragment();
	}

	@ViewInterfaceMethod
	public void onStartChangeMobileClick() {
		showChangeMobileFragment();
	}

	/**
	 * Always moves to the finish step. The isSuccess value is not used here.
	 */
	@ViewInterfaceMethod
	public void onChangeMobileFinish(boolean isSuccess) {
		showChangeMobileFinishFragment();
	}

	@ViewInterfaceMethod
	public void onCloseMobilePage() {
		finish();

	}

	private void showCurrentMobileFragment() {
		if (currentMobileFragment == null) {
			currentMobileFragment = new CurrentMobileFragment_();
		}
		changeFragmentShowing(currentMobileFragment, FRAGMENT_CURRENT_MOBILE_TAG);
	}

	private void showChangeMobileFragment() {
		if (changeMobileFragment == null) {
			changeMobileFragment = new ChangeMobileFragment_();
		}
		changeFragmentShowing(changeMobileFragment, FRAGMENT_CHANGE_MOBILE_TAG);
	}

	private void showChangeMobileFinishFragment() {
		if (changeMobileFinishFragment == null) {
			changeMobileFinishFragment = new ChangeMobileFinishFragment_();
		}
		changeFragmentShowing(changeMobileFinishFragment, FRAGMENT_CHANGE_MOBILE_FINISH_TAG);
	}

	@Click(R.id.relative_title_center)
	void backClick() {
		handleBackPress();
	}

	/**
	 * Country data result. It reaches the fragment only while the change
	 * step is showing; otherwise it is dropped.
	 */
	@OnActivityResult(ReqCode.CHOOSE_COUNTRY)
	void onResultOfCountry(int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && data != null) {
			final String countryId = data.getStringExtra("country_id");
			final String mCountry = data.getStringExtra("country");
			final String mCountryCode = data.getStringExtra("country_code");
			final String mCountryAbb = data.getStringExtra("country_abb");

			if (currentFragment instanceof ChangeMobileFragment_) {
				((ChangeMobileFragment_) currentFragment).setCountryInfo(countryId, mCountry, mCountryCode, mCountryAbb);
			}
		}
	}

	/**
	 * Replaces whatever is in rl_fragment_container and tags the new fragment. The commit allows
	 * state loss, so it does not throw if it runs after the activity has saved its state.
	 * currentFragment is updated at once, even though the commit itself runs later.
	 */
	private void changeFragmentShowing(Fragment fragment, String tag) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.rl_fragment_container, fragment, tag);
		ft.setCustomAnimations(android.R.anim.fade_in, 0);
		ft.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * Builds "+", the stored phone code, a space, then the mobile formatted for that code. For
	 * code "1" the result starts with "+1 ", followed by whatever PhoneFormatterFactory returns.
	 */
	@ViewInterfaceMethod
	public String getFullPhone() {
		return "+" + configHandler.getPhoneCode() + " " + PhoneFormatterFactory.formatByCountryCode(configHandler.getPhoneCode(), configHandler.getMobile());
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * While the change step is showing, back is handed to that fragment, which decides what
	 * happens. On any other step, back closes the activity.
	 */
	private void handleBackPress() {
		if (currentFragment == null) {
			finish();
		}
		if (currentFragment instanceof ChangeMobileFragment_) {
			((ChangeMobileFragment_) currentFragment).handleBackPress();
		} else {
			finish();
		}

	}
}
