/*
 * Lets the user pick a new account id once, check that it is free, and save it. Typing trims the
 * text and checks it locally; the verify button asks systemActions whether the id exists, and
 * isExistAccountIdResp applies the answer only if the field still holds the id that was sent. Only
 * a confirmed-free id enables the Save title button. Save sends the id through
 * postUpdateAccountNickname, and postUpdateAccountNicknameResp stores it, marks it changed in
 * configHandler and closes with RESULT_OK. The view methods recolour the lines, verify button and
 * tip row for four states: normal, typing, failed and verified.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.fragment_change_id)
public class ChangeIdActivity extends BaseActivity {

	@App
	MainApp app;

	@ViewById(R.id.v_top_line)
	View vTopLine;
	@ViewById(R.id.v_division)
	View vDivision;
	@ViewById(R.id.v_bottom_line)
	View vBottomLine;
	@ViewById(R.id.btn_verify)
	Button btnVerify;
	@ViewById(R.id.et_torrenor_id)
	EditText etTorrenorId;
	@ViewById(R.id.txt_title)
	TextView txtTitle;

	@ViewById(R.id.relative_title_right)
	RelativeLayout relativeTitleRight;
	@ViewById(R.id.txt_title_right)
	TextView txtTitleRight;

	@ViewById(R.id.iv_tips)
	ImageView ivTips;
	@ViewById(R.id.tv_tips)
	TextView tvTips;

	@Bean(SystemActions.class)
	ISystemActions systemActions;
	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(NetworkUtils.class)
	INetwork network;

	/**
	 * Color ints and tip strings are filled by loadColorsString. They hold zero or null until it
	 * runs, so every show*View call must come after it.
	 */
	private int tipsColor;
	private int transparentColor = 0;
	private int whiteColor = 0;
	private int blackColor;
	private int blueColor;
	private int redColor;
	private String tipsChangeOne;
	private String tipsIdCanUsed;

	@AfterViews
	void afterViews() {

		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(R.string.title_change_id);

		txtTitleRight.setVisibility(View.VISIBLE);
		txtTitleRight.setText(R.string.menu_save);

		// Save starts disabled and only a successful free-id check turns it on. loadColorsString
		// has to run before showNormalView, which reads the loaded colors.
		onNextBtnEnable(false);
		loadColorsString();
		showNormalView();

		// Once the id has been changed, the field and the verify button stay disabled.
		// verifyIdClick also checks this flag, so it does not depend on the views alone.
		torrenorIDChanged = configHandler.isTorreNorIdChanged();

		if (torrenorIDChanged) {
			etTorrenorId.setEnabled(false);
			btnVerify.setEnabled(false);
		}

	}

	private boolean isVerify = false;
	private String verifyingId;

	/**
	 * Any edit clears isVerify, so a verified id that is then changed must be checked again before
	 * Save works.
	 */
	@TextChange(R.id.et_torrenor_id)
	void inputTorrenorIdChange() {
		torrenorId = etTorrenorId.getEditableText().toString();
		torrenorId = torrenorId.trim();

		isVerify = false;
		if (isValidId(torrenorId)) {
			showInputStatusView();
		} else {
			onNextBtnEnable(false);
			showNormalView();
		}
	}

	private void onNextBtnEnable(boolean enable) {
		relativeTitleRight.setEnabled(enable);
		txtTitleRight.setEnabled(enable);
	}

	/**
	 * The network check comes first, so the user sees the network toast even when the id is
	 * invalid. verifyingId records which text this request is for.
	 */
	@Click(R.id.btn_verify)
	void verifyIdClick() {
		if (!network.isNetworkAvailable()) {
			app.toast(R.string.need_network);
		} else if (torrenorIDChanged || !isValidId(torrenorId))
			return;
		else {
			verifyingId = torrenorId;
			systemActions.isExistAccountId(torrenorId);
		}
	}

	@Click(R.id.linear_chat_id)
	void closeKeyBoard() {
		Utils.autoCloseKeyboard(this, etTorrenorId);
	}

	/**
	 * Drops replies that are out of date. For example, the user verifies "abcdef", then types
	 * "abcdefg" before the reply arrives. torrenorId no longer equals verifyingId, so the reply is
	 * ignored and the views are left alone. Only a successful lookup with isExist false sets
	 * isVerify.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void isExistAccountIdResp(boolean isSucc, boolean isExist) {
		Utils.debug("debug: isExist Account isSucc = " + isSucc + ",isExist = " + isExist);
		if (torrenorId == null || !torrenorId.equals(verifyingId))
			return;
		if (isSucc) {
			if (isExist) {
				onNextBtnEnable(false);
				showVerifyFailView(true);
			} else {
				isVerify = true;
				onNextBtnEnable(true);
				showVerifyOkView();
			}

		} else {
			onNextBtnEnable(false);
			showVerifyFailView(false);
		}

	}

	private void loadColorsString() {

		tipsColor = getResources().getColor(R.color.A1);
		blackColor = getResources().getColor(R.color.A3);
		blueColor = getResources().getColor(R.color.col_btn_verify_blue);
		redColor = getResources().getColor(R.color.col_btn_verify_red);
		transparentColor = getResources().getColor(android.R.color.transparent);
		whiteColor = getResources().getColor(android.R.color.white);

		tipsChangeOne = getString(R.string.tips_change_one);
		tipsIdCanUsed = getString(R.string.tips_id_can_used);

	}

	/**
	 * changeViewColor also paints the verify button black, so its background is set back to
	 * transparent afterwards.
	 */
	private void showNormalView() {
		changeViewColor(blackColor);
		btnVerify.setTextColor(blackColor);
		btnVerify.setBackgroundColor(transparentColor);
		ivTips.setVisibility(View.GONE);
		tvTips.setTextColor(tipsColor);
		tvTips.setText(tipsChangeOne);
	}

	private void showInputStatusView() {
		changeViewColor(blueColor);
		btnVerify.setTextColor(whiteColor);
		ivTips.setVisibility(View.GONE);
		tvTips.setTextColor(tipsColor);
		tvTips.setText(tipsChangeOne);
	}

	/**
	 * isExist picks the tip: "already taken" when the lookup found the id, or a general failure
	 * message when the request itself failed.
	 */
	private void showVerifyFailView(boolean isExist) {
		changeViewColor(redColor);
		btnVerify.setTextColor(whiteColor);
		ivTips.setVisibility(View.VISIBLE);
		ivTips.setImageResource(R.drawable.ic_action_verify_fail);
		tvTips.setTextColor(redColor);
		int tipsResId = isExist ? R.string.tips_id_verify_exist : R.string.tips_id_verify_fail;
		tvTips.setText(getString(tipsResId));
	}

	private void showVerifyOkView() {
		changeViewColor(blueColor);
		btnVerify.setTextColor(whiteColor);
		btnVerify.setBackgroundColor(blueColor);
		ivTips.setVisibility(View.VISIBLE);
		ivTips.setImageResource(R.drawable.ic_action_verify_ok);
		tvTips.setTextColor(tipsColor);
		tvTips.setText(tipsIdCanUsed);
	}

	private void changeViewColor(int color) {
		vTopLine.setBackgroundColor(color);
		vDivision.setBackgroundColor(color);
		vBottomLine.setBackgroundColor(color);
		btnVerify.setBackgroundColor(color);
	}

	private void saveTorrenorId() {
		configHandler.setTorreNorId(torrenorId);
	}

	private ProgressDialog pDialog;

	/**
	 * An id is usable when it has at least 6 characters and differs from the current stored id.
	 * For example, "abc12" has 5 characters and fails. "abc123" passes unless it is already the
	 * stored id. Callers pass the trimmed text.
	 */
	private boolean isValidId(String torrenorId) {

		return torrenorId != null && torrenorId.length() >= 6 && !torrenorId.equals(configHandler.getTorreNorId());
	}

	private String torrenorId;

	private boolean torrenorIDChanged;

	/**
	 * Does nothing unless the current text passed the free-id check. The dialog is cancelable, so
	 * it may already be gone when the reply arrives.
	 */
	@Click(R.id.relative_title_right)
	void titleRightClick() {
		if (isVerify) {

			pDialog = ProgressDialog.show(this, null, getString(R.string.tip_dialog_waiting));
			pDialog.setCancelable(true);

			systemActions.postUpdateAccountNickname(torrenorId, configHandler.getNickname());
		}

	}

	@UiThread
	@ViewInterfaceMethod
	public void postUpdateAccountNicknameResp(boolean isSucc, int errorCode) {

		Utils.autoCloseKeyboard(this, etTorrenorId);
		closeDialog();
		if (isSucc) {
			// update my torrenorId
			saveTorrenorId();

			// update setting
			configHandler.setTorreNorIdChanged(true);

			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();

		} else {
			// id has already been changed once before
			if (errorCode == 4033) {

				mApp.toast(R.string.tips_change_one);
				configHandler.setTorreNorIdChanged(true);

			} else {
				mApp.toast(R.string.chat_img_upload_failed);
			}

		}

	}

	private void closeDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Click(R.id.relative_title_center)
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

}
