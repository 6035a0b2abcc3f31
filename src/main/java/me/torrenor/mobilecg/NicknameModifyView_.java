/*
 * Subclass that assembles NicknameModifyView at runtime. The constructor fills the injected
 * services and the default string. onFinishInflate inflates the layout and then onViewChanged
 * binds the four views, plus click and text listeners, to the parent's handlers. The three server
 * response methods are posted to the main thread before calling the parent, so callers may invoke
 * them from any thread.
 */
package me.torrenor.mobilecg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NicknameModifyView_ extends NicknameModifyView implements HasViews, OnViewChangedListener {

	/**
	 * Stops the layout from being inflated twice when both build and the framework call
	 * onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bound to the main looper so posted responses run on the UI thread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	public NicknameModifyView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * A view created in code is not inflated by a parent layout, so onFinishInflate is called here
	 * by hand to inflate and bind the views.
	 */
	public static NicknameModifyView build(Context context, AttributeSet attrs) {
		NicknameModifyView_ instance = new NicknameModifyView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_modify_nickname, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The view's own notifier is swapped in while beans are created, so any view listeners
		// they register attach to this view; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		defaultNick = getContext().getResources().getString(R.string.contact_reqeust);
		inputManager = ((InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE));
		app = MainApp_.getInstance();
		faceUtils = FaceUtils_.getInstance_(getContext(), this);
		network = NetworkUtils_.getInstance_(getContext(), this);
		contactsActions = ContactsActions_.getInstance_(getContext(), this);
		dbhandler = DBHandler_.getInstance_(getContext(), this);
		eventSender = EventSender_.getInstance_(getContext(), this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs after inflation. A missing id leaves its field null and skips its listener.
		txtSaveName = (TextView) hasViews.findViewById(R.id.btn_save_name);
		etNote = (EditText) hasViews.findViewById(R.id.et_note);
		tvNote = (TextView) hasViews.findViewById(R.id.tv_note);
		imgChangeName = (IconFontTextView) hasViews.findViewById(R.id.img_change_name);
		if (txtSaveName != null) {
			txtSaveName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NicknameModifyView_.this.btnSaveName();
				}
			});
		}
		if (imgChangeName != null) {
			imgChangeName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NicknameModifyView_.this.btnChangeNameClick();
				}
			});
		}
		if (tvNote != null) {
			tvNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NicknameModifyView_.this.btnChangeNameClick();
				}
			});
		}
		// The root, the label and the icon all route to btnChangeNameClick, which itself checks
		// the icon's visibility.
		View view_root_modify_nickname = hasViews.findViewById(R.id.root_modify_nickname);
		if (view_root_modify_nickname != null) {
			view_root_modify_nickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NicknameModifyView_.this.btnChangeNameClick();
				}
			});
		}
		TextView etNoteView = (TextView) hasViews.findViewById(R.id.et_note);
		if (etNoteView != null) {
			// Every text change, not just the last one, calls noteTextChange to enforce the length
			// cap.
			etNoteView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					NicknameModifyView_.this.noteTextChange();
				}
				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
		}
	}


	@Override
	public void updateContactRemarkNicknameResp(final boolean isSucc) {
		// Posting defers the work even when already on the main thread, so the parent method runs
		// after the current message finishes.
		handler_.post(new Runnable() {
			public void run() {
				NicknameModifyView_.super.updateContactRemarkNicknameResp(isSucc);
			}
		});
	}

	@Override
	public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
		handler_.post(new Runnable() {

			public void run() {
				NicknameModifyView_.super.processAcceptContactResp(status, contact, className);
			}
		});
	}

	@Override
	public void updateContactInfoResp(final String uid, final DuduContact contactNew) {
		handler_.post(new Runnable() {

			public void run() {
				NicknameModifyView_.super.updateContactInfoResp(uid, contactNew);
			}
		});
	}
}
