/*
 * Sets up the title bar with a Save label and attaches one SetUserInfoFragment_ to the frame
 * container. The fragment reports back through the listener methods: name edits turn Save on or
 * off, and the ID and nickname clicks start child screens for a result. When one of those screens
 * returns RESULT_OK, the matching fragment method refreshes the value it shows. Save calls
 * updateSex on the fragment, but only while the flag from the last name-change report is true.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.SetUserInfoFragment_;
import me.torrenor.mobilecg.listener.SetUserInfoListener;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Hosts the profile-editing fragment and wires the title-bar Save button to it through
 * SetUserInfoListener.
 */
@EActivity(R.layout.activity_set_userinfo)
@SuppressLint("Registered")
public class SetUserInfoActivity extends BaseActivity implements
		SetUserInfoListener{
	/**
	 * Assigned in addSetUserInfoFragment, which afterViews calls. The result handlers and the Save
	 * click use it without a null check.
	 */
	private SetUserInfoFragment_ setUserInfoFragment;
	private boolean rightBtnEnable;
	/**
	 * Only ever set to setUserInfoFragment, so the instanceof check in titleRightClick passes once
	 * that has run.
	 */
	private Fragment currentFragment;
	@ViewById(R.id.txt_title)
	TextView txtTitle;
	@ViewById(R.id.txt_title_right)
	TextView txtTitleRight;
	@ViewById(R.id.relative_title_right)
	RelativeLayout relativeTitleRight;
	
	@AfterViews
	void afterViews() {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(R.string.title_change_id);
		txtTitleRight.setVisibility(View.VISIBLE);
		txtTitleRight.setText(R.string.menu_save);
		addSetUserInfoFragment();

	}

	private void addSetUserInfoFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (setUserInfoFragment == null) {
			// After the activity is recreated, the container may already hold a restored fragment.
			// Reusing it avoids stacking a second copy on top.
			Fragment existing = getSupportFragmentManager().findFragmentById(R.id.frame_container);
			if (existing instanceof SetUserInfoFragment_) {
				setUserInfoFragment = (SetUserInfoFragment_) existing;
			} else {
				setUserInfoFragment = new SetUserInfoFragment_();
			}
		}
		// Set on both new and reused fragments, so the callbacks reach this activity instance.
		setUserInfoFragment.setSetUserInfoListener(this);
		// Uses add, not replace; a fragment that is already added is reused instead of added again.
		// It is only called from afterViews.
		if (!setUserInfoFragment.isAdded()) {
			ft.add(R.id.frame_container, setUserInfoFragment)
					.commitAllowingStateLoss();
		}
		currentFragment = setUserInfoFragment;
	}


	@Click(R.id.btn_back)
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

	@Override
	public void onChangeCgIdClick() {
		// The ID can be changed only once. After the flag is set, this click does nothing.
		boolean isCgIdCHanged=userInfoSp.torrenorIDChanged().get();
		if(!isCgIdCHanged)
		{
			ChangeIdActivity_.intent(this).startForResult(901);
		}
	}

	@Override
	public void onChangeCgNameClick() {
		// The request code ties this launch to refreshNickname, which refreshes the fragment only
		// on RESULT_OK.
		ChangeNickNameActivity_.intent(this).startForResult(ReqCode.MODIFY_NEW_NICKNAME);
	}

	@OnActivityResult(ReqCode.MODIFY_NEW_NICKNAME)
	void refreshNickname(int resultCode) {
		if (resultCode == RESULT_OK) {
			setUserInfoFragment.updateNickname();
		}
	}
	
	/**
	 * 901 matches the request code used in onChangeCgIdClick.
	 */
	@OnActivityResult(901)
	void refreshAccount(int resultCode, Intent data){
		Utils.debug("SetUserInfo refreshAccount "+ resultCode);
		// A cancelled change leaves the shown ID as it is and logs no analytics event.
		if(resultCode == RESULT_OK){
			setUserInfoFragment.updateTorrenorId();
			analyticsUtils.addSingleEvent("setting_edit_id");
		}
	}

	@Click(R.id.relative_title_right)
	void titleRightClick() {
		Utils.debug("debug:titleRightClick = "+rightBtnEnable);
		// Starts false. Save works only after the fragment reports a valid name through
		// onNameTextChange.
		if (rightBtnEnable) {
			if (currentFragment instanceof SetUserInfoFragment_) {
				setUserInfoFragment.updateSex();
			}
		}
	}

	@Override
	public void onNameTextChange(boolean isEnable) {
		// The flag and both title-bar views change together, so a Save that looks disabled also
		// ignores clicks through this flag.
		rightBtnEnable = isEnable;
		txtTitleRight.setTextColor(isEnable ? getResources().getColor(
				R.color.btn_select_contact) : getResources().getColor(
				R.color.txt_btn_disable));
		txtTitleRight.setEnabled(isEnable);
		relativeTitleRight.setEnabled(isEnable);
	}

}
