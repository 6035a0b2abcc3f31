/*
 * Shows one verification-code fragment and completes phone registration or login once a bind
 * result arrives. On first layout it either leaves at once, when a verified login already exists,
 * or packs the launch extras into a bundle for a new fragment. The fragment's next action
 * registers a local receiver for the bind-result broadcast. A successful bind saves the phone and
 * country code, stops the countdown and asks the contacts actions to load contacts from the
 * server. That load answers through loadContactsResultResp, which on status 2000 moves on, sends a
 * local finish-register broadcast, stores the session id and finishes.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.UserInfo;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.fragment.VerifyCodeFragment_;
import me.torrenor.mobilecg.intent.BindResult_;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_container)
@SuppressLint("Registered")
public class AutoRegisterActivity extends BaseActivity {
	@ViewById(R.id.txt_title)
	TextView mTxtTitle;

	@ViewById(R.id.relative_title_right)
	RelativeLayout relativeTitleRight;

	@ViewById(R.id.txt_title_right)
	TextView txtTitleRight;

	@Extra("register")
	boolean isRegister;

	@Extra("verify_code")
	String mCode;

	@Extra("reset_clock")
	boolean isResetClock;

	@App
	MainApp mApp;

	@Bean(DialogHandle.class)
	IDialogHandle mDialogHandle;

	@Bean(Device.class)
	IDevice mDevice;

	@Bean(AnimUtils.class)
	IAnimUtils mAnimUtils;

	@Extra("phone")
	String mPhone;

	@Extra("country_code")
	String mCountryCode;

	@Extra("resend_interval")
	int mRresendInterval = 0;

	@Extra("nickname")
	String mName;

	@Bean(ContactsActions.class)
	IContactsActions contactsAction;

	@Extra("pic_path")
	String mAvatarPath;

	@Extra("gender")
	int mGender;

	private UserInfo loginUserInfo; // bind返回的用户信息

	private FragmentManager mFragmentManager = null;

	private VerifyCodeFragment_ mVerifyCodeFragment = null;

	private RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder();

	/**
	 * Listens only from the fragment's next click until the first result, because it unregisters
	 * itself before handling it. A success keeps the returned user info in loginUserInfo for
	 * saveSession. A failure closes the progress dialog and shows a toast chosen by status code,
	 * except 4002, which only writes a debug log.
	 */
	private BroadcastReceiver bindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unRegisterBindReceivers();
			BindResult_ bindResult = BindResult_.build(intent);
			if (bindResult.isSuccess()) {
				Utils.debug("bind success, then will load contacts");
				loginUserInfo = bindResult.getUserInfo();
				// 取消倒计时
				if (mVerifyCodeFragment != null) {
					mVerifyCodeFragment.cancelCount();
				}
				// The stored phone comes from the launch extra, while the country code comes from
				// the user info the bind returned.
				configHandler.setMobile(mPhone); // 登陆成功后，保存手机号
				configHandler.setPhoneCode(bindResult.getUserInfo()
						.getCountryCode());
				registerSuccessful();
			} else {
				mDialogHandle.closeProgressDialog();
				switch (bindResult.getStatus()) {
				case 444:
					mApp.toast(R.string.need_network);
					break;
				case 4002:
					Utils.debug("debug:need code");
					break;
				case 4003:
					mApp.toast(R.string.verify_code_failed);
					break;
				case 4023:
					mApp.toast(R.string.login_failed);
					break;
				default:
					mApp.toast(R.string.login_failed);
					break;
				}
			}
		}
	};

	@AfterViews
	void afterViews() {
		mTxtTitle.setText(R.string.verification);
		txtTitleRight.setVisibility(View.VISIBLE);

		mFragmentManager = getSupportFragmentManager();
		// Reads the same extra key straight from the intent, overwriting the injected mCode.
		mCode = getIntent().getStringExtra("verify_code");
		// When a verified login already exists, MainActivity opens in a new task only if a code
		// came with the intent, and the activity finishes either way without adding a fragment.
		if (mApp.isLoginedIn() && configHandler.getUserVerified()) {
			if (mCode != null) {
				Utils.debug("AutoRegisterActivity start");
				Intent intent = new Intent(this, MainActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mAnimUtils.openActivity(intent);
			}
			finish();
		} else {
			// The code is put in the holder before processVerifyCodeRequest builds the bundle, so
			// it reaches the fragment arguments with the other fields.
			mFragmentBundleHolder.setVerifyCode(mCode);
			enterToNextPage();
		}
	}

	/**
	 * 进入下一个验证步骤
	 */
	private void enterToNextPage() {
		processVerifyCodeRequest(null);
	}

	private void processVerifyCodeRequest(Intent intent) {
		mFragmentBundleHolder.setPhone(mPhone);
		mFragmentBundleHolder.setCountryCode(mCountryCode);

		// This screen always passes false for account switching, whatever the extras say.
		mFragmentBundleHolder.setSwitchAccount(false);

		mFragmentBundleHolder.setAlias(mName);
		mFragmentBundleHolder.setRegister(isRegister);
		mFragmentBundleHolder.setAvatarFilePath(mAvatarPath);
		mFragmentBundleHolder.setGender(mGender);

		jumpToTargetFragment(mFragmentBundleHolder.getBundle());
	}

	private void jumpToTargetFragment(Bundle bundle) {
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// Every call makes a new fragment instance. An existing one is removed and replaced in the
		// same transaction, so the container holds only the newest fragment and
		// mVerifyCodeFragment points to it.
		if (mVerifyCodeFragment == null) {
			// 第一次添加Fragment
			mVerifyCodeFragment = new VerifyCodeFragment_();

		} else {
			ft.remove(mVerifyCodeFragment);
			mVerifyCodeFragment = null;
			mVerifyCodeFragment = new VerifyCodeFragment_();
		}
		// reset_clock is added after the holder built the bundle, so it sits in the arguments
		// beside the holder's fields.
		bundle.putBoolean("reset_clock", isResetClock);
		mVerifyCodeFragment.setArguments(bundle);
		ft.replace(R.id.rl_fragment_container, mVerifyCodeFragment);
		// Lets the transaction run even after the activity state was saved, at the cost of losing
		// it if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 验证码下一步按钮的状态
	 */
	@ViewInterfaceMethod
	public void onNextBtnEnable(boolean enable) {
		// Both the clickable container and its label change together, so the tap area and the
		// text's look stay in step.
		relativeTitleRight.setEnabled(enable);
		txtTitleRight.setEnabled(enable);
	}

	/**
	 * 验证手机号码后,直接注册
	 */
	@ViewInterfaceMethod
	public void onVerifyFragmentNextClick() {
		registerBindReceivers();
	}

	/**
	 * 注册广播
	 */
	private void registerBindReceivers() {
		LocalBroadcastManager.getInstance(context).registerReceiver(
				bindReceiver, new IntentFilter("me.torrenor.mobilecg_bind_result"));
	}

	/**
	 * 注销广播
	 */
	private void unRegisterBindReceivers() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				bindReceiver);
	}

	/**
	 * 注册成功
	 */
	private void registerSuccessful() {
		// The progress dialog stays open until loadContactsResultResp closes it.
		contactsAction.loadContactsFromServer();
	}

	@UiThread
	@ViewInterfaceMethod
	public void loadContactsResultResp(int status) {
		mDialogHandle.closeProgressDialog();
		if (status == 2000) {
			super.enterNextPage();

			// Sent before finish, so receivers of this action are told before this activity goes
			// away.
			Intent intent = new Intent("me.torrenor.mobilecg_finish_register_activity");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			saveSession();
			finish();
		} else {
			mApp.toast(R.string.login_failed);
		}
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	/**
	 * 保存当前用户sessionid
	 */
	private void saveSession() {
		// Relies on loginUserInfo from the successful bind and saves its session id both as the
		// current and as the last session.
		configHandler.setSessionId(loginUserInfo.getSessionId());
		configHandler.putLastSession(loginUserInfo.getSessionId());
	}

	@Click(R.id.relative_title_right)
	void titleRightClick() {
		// The fragment is null if afterViews finished the activity without creating one; then the
		// tap does nothing.
		if (mVerifyCodeFragment != null) {
			mVerifyCodeFragment.next();
		}
	}

	@Click(R.id.view_title_back)
	void backClick() {
		handleBackpress();
	}

	private void handleBackpress() {
		finish();
	}

	@Override
	protected boolean needCamera() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters here as well, for the case where no bind result arrived after the fragment's
		// next click.
		unRegisterBindReceivers();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs after afterViews on every resume. A verified login that completed
		// elsewhere skips this page.
		if (mApp.isLoginedIn() && configHandler.getUserVerified()) {
			// Leaves even when a verification fragment is already showing.
			enterNextPage();
			finish();
		}
	}
}
