/*
 * Carries out the wiring that the annotations on VerifyCodeFragment declare. It reads the fragment
 * arguments, fills the bean, service and activity-event fields, finds the views and attaches their
 * listeners, and registers the SMS-code broadcast receiver. onCreate injects everything before
 * super.onCreate, onCreateView keeps the root view, and onViewCreated triggers onViewChanged,
 * which binds views and then calls afterViews. Methods marked for the UI thread are overridden to
 * post onto a main-looper handler, at once or after 500 ms. FragmentBuilder_ packs the arguments
 * into the Bundle that injectFragmentArguments_ later reads back.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RegisterActions_;
import me.torrenor.mobilecg.fragment.events.IVerifyCodeEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VerifyCodeFragment_ extends VerifyCodeFragment implements
		HasViews, OnViewChangedListener {

	/**
	 * Bundle keys matching the names in the parent's FragmentArg annotations; the builder and the
	 * injector both go through these constants.
	 */
	public static final String COUNTRY_CODE_ARG = "country_code";
	public static final String IS_REGISTER_ARG = "register";
	public static final String IS_RESET_CLOCK_ARG = "reset_clock";
	public static final String M_AVATAR_PATH_ARG = "pic_path";
	public static final String M_CODE_ARG = "verify_code";
	public static final String M_GENDER_ARG = "gender";
	public static final String M_NAME_ARG = "nickname";
	public static final String PHONE_ARG = "phone";
	public static final String RESEND_INTERVAL_ARG = "resend_interval";

	/**
	 * Root view from onCreateView; it is null before that and after onDestroyView, and
	 * findViewById relies on this.
	 */
	private View contentView_;

	/**
	 * Collects this fragment's view listeners; it is the current static notifier only while
	 * onCreate runs init_.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With this fragment's notifier swapped in, listeners registered during injection attach
		// here instead of to whichever notifier was current; the previous one is restored
		// afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// init_ runs first so the injected fields and arguments are already set when
		// super.onCreate runs.
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so broadcast codes are delivered only
		// between those two lifecycle points.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				onReceiveVerifyCodeMessageReceiver_, intentFilter1_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null outside the onCreateView to onDestroyView window.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super
				.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout itself when the base class returns no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_verify_code,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		contentView_ = null;
		super.onDestroyView();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		// Uses getActivity, so init_ must run after the fragment is attached, as it is when called
		// from onCreate.
		imm = ((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE));
		app = MainApp_.getInstance();
		languageUtils = LanguageUtils_.getInstance_(getActivity(), this);
		config = ConfigHandler_.getInstance_(getActivity(), this);
		device = Device_.getInstance_(getActivity(), this);
		registerActions = RegisterActions_.getInstance_(getActivity(), this);
		mDialogHander = DialogHandle_.getInstance_(getActivity(), this);
		mTimeUtils = TimeUtils_.getInstance_(getActivity(), this);
		// intentFilter1_ is declared further down, but field initialisers run before onCreate, so
		// it already exists here.
		intentFilter1_.addAction("me.torrenor.mobilecg_receive_verify_code");
		// Forwards IVerifyCodeEvent calls to the host activity through a reflective proxy.
		verifyEvent = ReflectInterfaceProxy.newInstance(
				IVerifyCodeEvent.class, getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds views and runs afterViews once the view exists.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * Listeners are attached only to views that exist. The text watcher is added before
	 * afterViews, so the code prefilled there reaches onVerifyCodeFilled.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		mTickShowLayout = (RelativeLayout) hasViews
				.findViewById(R.id.clock_layout);
		tvVerifyTickCount = (TextView) hasViews
				.findViewById(R.id.tv_verify_tickcount);
		tvPhoneNumber = (TextView) hasViews.findViewById(R.id.tv_phone_number);
		btnNext = (TextView) hasViews.findViewById(R.id.btn_next);
		etVerifyCode = (EditText) hasViews.findViewById(R.id.et_verify_code);
		tvRetryVerify = (TextView) hasViews.findViewById(R.id.tv_retry_verify);
		if (btnNext != null) {
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					VerifyCodeFragment_.this.next();
				}
			});
		}
		if (tvRetryVerify != null) {
			tvRetryVerify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					VerifyCodeFragment_.this.retryVerifyCode();
				}
			});
		}
		{
			View view = hasViews.findViewById(R.id.sv_verify);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VerifyCodeFragment_.this.closeKeyBoard();
					}

				});
			}
		}
		{
			TextView view = (TextView) hasViews
					.findViewById(R.id.et_verify_code);
			if (view != null) {
				view.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						VerifyCodeFragment_.this.onVerifyCodeFilled(s);
					}

				});
			}
		}
		// Called last because afterViews uses the views bound above.
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// Only keys present in the Bundle overwrite a field, so a missing resend_interval keeps
		// its default of 0 and a missing boolean stays false.
		if (args_ != null) {
			if (args_.containsKey(M_AVATAR_PATH_ARG)) {
				mAvatarPath = args_.getString(M_AVATAR_PATH_ARG);
			}
			if (args_.containsKey(M_GENDER_ARG)) {
				mGender = args_.getInt(M_GENDER_ARG);
			}
			if (args_.containsKey(PHONE_ARG)) {
				phone = args_.getString(PHONE_ARG);
			}
			if (args_.containsKey(IS_RESET_CLOCK_ARG)) {
				isResetClock = args_.getBoolean(IS_RESET_CLOCK_ARG);
			}
			if (args_.containsKey(RESEND_INTERVAL_ARG)) {
				resendInterval = args_.getInt(RESEND_INTERVAL_ARG);
			}
			if (args_.containsKey(M_CODE_ARG)) {
				mCode = args_.getString(M_CODE_ARG);
			}
			if (args_.containsKey(M_NAME_ARG)) {
				mName = args_.getString(M_NAME_ARG);
			}
			if (args_.containsKey(IS_REGISTER_ARG)) {
				isRegister = args_.getBoolean(IS_REGISTER_ARG);
			}
			if (args_.containsKey(COUNTRY_CODE_ARG)) {
				countryCode = args_.getString(COUNTRY_CODE_ARG);
			}
		}
	}

	private final IntentFilter intentFilter1_ = new IntentFilter();

	/**
	 * Hands every broadcast matching intentFilter1_ to onReceiveVerifyCodeMessage.
	 */
	private final BroadcastReceiver onReceiveVerifyCodeMessageReceiver_ = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			VerifyCodeFragment_.this.onReceiveVerifyCodeMessage(intent);
		}
	};

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate, while getActivity is still available, before
		// super.onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				onReceiveVerifyCodeMessageReceiver_);
		super.onDestroy();
	}

	/**
	 * Each setter writes one argument key and returns the builder for chaining; build creates this
	 * subclass rather than the base, so injection and view wiring take place.
	 */
	public static class FragmentBuilder_ extends
			FragmentBuilder<FragmentBuilder_, VerifyCodeFragment> {

		@Override
		public VerifyCodeFragment build() {
			VerifyCodeFragment_ fragment_ = new VerifyCodeFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ mAvatarPath(String mAvatarPath) {
			args.putString(M_AVATAR_PATH_ARG, mAvatarPath);
			return this;
		}

		public FragmentBuilder_ mGender(int mGender) {
			args.putInt(M_GENDER_ARG, mGender);
			return this;
		}

		public FragmentBuilder_ phone(String phone) {
			args.putString(PHONE_ARG, phone);
			return this;
		}

		public FragmentBuilder_ isResetClock(boolean isResetClock) {
			args.putBoolean(IS_RESET_CLOCK_ARG, isResetClock);
			return this;
		}

		public FragmentBuilder_ resendInterval(int resendInterval) {
			args.putInt(RESEND_INTERVAL_ARG, resendInterval);
			return this;
		}

		public FragmentBuilder_ mCode(String mCode) {
			args.putString(M_CODE_ARG, mCode);
			return this;
		}

		public FragmentBuilder_ mName(String mName) {
			args.putString(M_NAME_ARG, mName);
			return this;
		}

		public FragmentBuilder_ isRegister(boolean isRegister) {
			args.putBoolean(IS_REGISTER_ARG, isRegister);
			return this;
		}

		public FragmentBuilder_ countryCode(String countryCode) {
			args.putString(COUNTRY_CODE_ARG, countryCode);
			return this;
		}
	}

	@Override
	public void requestVerifyCodeResp(final int status, final int time) {
		// Posts to the main looper so callers on any thread reach the UI-thread body; the call
		// returns before that body runs.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VerifyCodeFragment_.super.requestVerifyCodeResp(status, time);
			}
		});
	}

	@Override
	public void popKeyboard() {
		// Delayed by the 500 ms declared on the parent; performVerifyClickDelay and delayAutoLogin
		// below follow the same pattern.
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				VerifyCodeFragment_.super.popKeyboard();
			}
		}, 500);
	}

	@Override
	public void performVerifyClickDelay() {
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				VerifyCodeFragment_.super.performVerifyClickDelay();
			}
		}, 500);
	}

	@Override
	public void delayAutoLogin() {
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				VerifyCodeFragment_.super.delayAutoLogin();
			}
		}, 500);
	}

	/**
	 * Bound to the main looper, so every posted body runs on the UI thread whichever thread made
	 * the call.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());
}
