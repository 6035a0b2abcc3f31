/*
 * Shows a contact's remark nickname as a label with tap-to-edit. It saves edits, or the result of
 * accepting a friend request, through the contacts actions. init fills both views from the
 * contact's default nickname. Tapping swaps in an EditText with the keyboard, and saving runs
 * changeRemarkNickname, which either keeps the name locally or calls saveNickname. The server
 * answer reaches updateContactRemarkNicknameResp, which closes the progress dialog, finishes the
 * host activity, toasts and sends refresh events. init must run before any click or response, and
 * setActivity before acceptFriend.
 */
package me.torrenor.mobilecg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.ContactCallback;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.view_modify_nickname)
public class NicknameModifyView extends RelativeLayout{
	@App
	MainApp app;
	
	@SystemService
	InputMethodManager inputManager;
	
	@Bean(ContactsActions.class)
	IContactsActions contactsActions;
	
	@Bean(DBHandler.class)
	IDBHandler dbhandler;
	
	@Bean(NetworkUtils.class)
	INetwork network;
	
	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;
	
	@Bean(EventSender.class)
	IEventSender eventSender;
	
	@StringRes(R.string.contact_reqeust)
	String defaultNick;

	
	@ViewById(R.id.et_note)
	EditText etNote;
	@ViewById(R.id.tv_note)
	TextView tvNote;
	
	@ViewById(R.id.img_change_name)
	IconFontTextView imgChangeName;
	
	@ViewById(R.id.btn_save_name)
	TextView txtSaveName; 
	
	/**
	 * nickname holds the last accepted remark name and is compared against edits so unchanged text
	 * is not resent. from is the contact's uid; it keys both server calls and the filtering of
	 * responses.
	 */
	private String nickname, from;
	private DuduContact contact;
	
	private ProgressDialog pDialog;

	/**
	 * isSpecial is set in init and only hides the edit icon, which in turn disables
	 * btnChangeNameClick. isAccepted is set once status 2000 arrives and switches
	 * changeRemarkNickname and the success toast to the accept path.
	 */
	private boolean isSpecial = false;
	private boolean isAccepted = false;
	private ContactCallback contactCallback;
	
	public void setContactCallback(ContactCallback contactCallback) {
		this.contactCallback = contactCallback;
	}
	
	/**
	 * Host activity. Its class name tags accept requests so only responses for this screen are
	 * handled, and it is finished and cleared after a remark save response.
	 */
	Activity activity;
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public NicknameModifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the views are bound, since it touches etNote, tvNote and imgChangeName. When
	 * update is true it also asks the server for fresh contact info, answered later through
	 * updateContactInfoResp.
	 */
	public void init(final DuduContact contact, boolean update) {
		this.contact = contact;
		from = contact.getDuduUid();
		nickname = contactsActions.getDefaultNickName(contact, defaultNick);

		// Only the one fixed uid counts as special; a null uid leaves isSpecial false.
		if (from != null) {
			isSpecial = from.equals("88888888888888888888888888888888");
		}

		if (update ) {
			contactsActions.updateContactInfoFromServer(from);
		}

		//输入法中的‘完成’响应
		etNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send, Done, or a hardware Enter key-down all act like tapping the label and then
				// Save. Returning false lets the default editor action still run.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| ((event != null) && (KeyEvent.KEYCODE_ENTER == event
						.getKeyCode())
						&& (event.getAction() == KeyEvent.ACTION_DOWN))) {
					btnChangeNameClick();
					btnSaveName();
				}
				return false;
			}
		});

		if (isSpecial) {
			imgChangeName.setVisibility(View.GONE);
		} else {
			imgChangeName.setVisibility(View.VISIBLE);
		}
		// This filter and noteTextChange both cap the field at 20 characters.
		int maxLength = 20;
		faceUtils.filterEditTextWithLength(etNote, maxLength);
		Spannable spanEtNote = faceUtils.getFaceTextImage(nickname, etNote);
		etNote.setText(spanEtNote);
		// The hint is the contact's own nickname, which btnSaveName shows when the field is left
		// empty.
		etNote.setHint(contact.getDuduNickname());
		Spannable spanTvNote = faceUtils.getFaceTextImage(nickname, tvNote);
		tvNote.setText(spanTvNote);
		// Starts in display mode, with the label visible and the edit field hidden.
		tvNote.setVisibility(View.VISIBLE);
		etNote.setVisibility(View.GONE);
	}

	@UiThread
	@ViewInterfaceMethod
	public void updateContactInfoResp(final String uid,final DuduContact contactNew) {
		// Responses for other uids are ignored, a null contact is dropped, and nothing happens
		// unless a callback was set.
		if (uid.equals(from)) {
			//update after get name
			if (contactNew != null) {
				// 设置为后台获取的用户名称
				if (contactCallback != null) {
					contactCallback.onContactInfoUpdate(contactNew);
				}
			}
		}
	}
	
	@Click({R.id.img_change_name, R.id.root_modify_nickname, R.id.tv_note})
	void btnChangeNameClick() {
		// The edit icon's visibility is the gate: it is GONE for the special contact and INVISIBLE
		// while already editing, so the tap does nothing in either case.
		if (imgChangeName.getVisibility() == View.VISIBLE) {		
			showEditingUI();
			popupKeyboard();
		}
	}

	@Click(R.id.btn_save_name)
	void btnSaveName() {
		// Runs before the displayed text is updated. Without network nothing is saved, so the
		// view stays in edit mode with the keyboard open.
		changeRemarkNickname();
		if (!network.isNetworkAvailable()) {
			return;
		}
		// Empty text falls back to the hint, so clearing the field shows the contact's nickname
		// again in the label.
		String editNickString = etNote.getText().toString();
		if (TextUtils.isEmpty(editNickString)) {
			editNickString = etNote.getHint().toString();
		}
		Spannable spanNote = faceUtils.getFaceTextImage(editNickString, tvNote);
		tvNote.setText(spanNote);
		showEditedUI();
	}

	@TextChange(R.id.et_note)
		//maxLength为20
	void noteTextChange() {
		String text = etNote.getText().toString();
		int maxLen = 20;
		// Truncating calls setText, which fires this listener again; the second pass sees exactly
		// 20 characters and stops. For example, 23 characters become the first 20.
		if (text.length() > maxLen) {
			etNote.setText(text.substring(0, maxLen));
		}
	}

	private void showEditingUI() {
		// INVISIBLE rather than GONE keeps the icon's space in the layout and makes
		// btnChangeNameClick ignore further taps.
		imgChangeName.setVisibility(View.INVISIBLE);
		txtSaveName.setVisibility(View.VISIBLE);		
		etNote.setVisibility(View.VISIBLE);
		tvNote.setVisibility(View.GONE);
	}

	private void showEditedUI() {
		txtSaveName.setVisibility(View.INVISIBLE);
		imgChangeName.setVisibility(View.VISIBLE);		
		tvNote.setVisibility(View.VISIBLE);
		etNote.setVisibility(View.GONE);
	}

	/**
	 * 编辑备注名时，弹出软键盘
	 */
	private void popupKeyboard() {
		etNote.setFocusable(true);  
		etNote.setFocusableInTouchMode(true);  
		etNote.requestFocus();
		inputManager.showSoftInput(etNote, 0);
		// Places the cursor after the existing text.
		etNote.setSelection(etNote.getEditableText().toString().length());
	}

	/**
	 * 接受对方好友请求
	 */
	public void acceptFriend() {
		// The activity class name is passed along so processAcceptContactResp can tell its own
		// response apart.
		Utils.debugFormat("NewFriend debug start acceptFriend, contact is %s", contact.getDuduUid());
		contactsActions.acceptRequest(contact, activity.getClass().getName());
	}

	@UiThread
	@ViewInterfaceMethod
	public void processAcceptContactResp(int status, DuduContact contact, String className) {
		Utils.debugFormat("NewFriend debug start acceptFriend resp, contact is %s, className is %s, status is %s", contact.getDuduUid(), className, status);
		// Responses tagged with another activity's class are ignored; activity must still be set
		// when this runs.
		if(activity.getClass().getName().equals(className)) {
			// Only 2000 counts as success. It then saves the current field text as the remark
			// through the accept branch of changeRemarkNickname.
			if (status == 2000) {
				this.isAccepted = true;			
				changeRemarkNickname();
			} else {
				app.toast(R.string.accept_contact_failed);
			}
		}
	}

	/**
	 * 修改备注名
	 */
	private void changeRemarkNickname() {
		// Without network nothing changes: the keyboard stays up and the field stays focusable.
		if (!network.isNetworkAvailable()){
			app.toast(R.string.need_network);
			return;
		}
		String modifyNickname = etNote.getEditableText().toString();
		Utils.debugFormat("NewFriend debug changeRemarkNickname, modifyNickname is %s, nickName is %s", modifyNickname, nickname);
		//置空备注名就等于当前昵称
		if (TextUtils.isEmpty(modifyNickname)) {
			modifyNickname = contact.getDuduNickname();
		}
		//对于已加为好友的人，修改不为空且不为原昵称, 修改备注名
		if (contact.isValidDuduFriend()) {		
			if (!TextUtils.isEmpty(modifyNickname)
					&& !modifyNickname.equals(nickname)) {
				nickname = modifyNickname;
				saveNickname(nickname);
			}
		} else {
			//对于未加为好友的人，未接受请求，如果修改名字不为空且不等于原名字，修改tip
			if (!isAccepted) {
				if (!TextUtils.isEmpty(modifyNickname)
						&& !modifyNickname.equals(nickname)) {
					nickname = modifyNickname;
					app.toast(R.string.note_modify_succ);
				}
			} else {
				// After acceptance the save always runs, even when the name is unchanged, so the
				// accept flow always reaches updateContactRemarkNicknameResp.
				if (!TextUtils.isEmpty(modifyNickname)
						&& !modifyNickname.equals(nickname)) {
					nickname = modifyNickname;
				}
				saveNickname(nickname);
			}
		}
		
		// Focus is turned off so the field stops taking input until popupKeyboard enables it
		// again.
		inputManager.hideSoftInputFromWindow(etNote.getWindowToken(), 0);
		etNote.setFocusable(false);
		etNote.setFocusableInTouchMode(false);   
	}

	private void saveNickname(String nickname) {
		// The progress dialog is shown only when the view sits in an Activity that is not
		// finishing; otherwise the save still goes ahead without a dialog.
		if (this.getContext() != null && this.getContext() instanceof Activity) {
			if (!((Activity)this.getContext()).isFinishing()) {
				pDialog = ProgressDialog.show(this.getContext(), null, getResources().getString(R.string.tip_dialog_waiting));
				pDialog.setCancelable(true);
			}
		}
		Utils.debugFormat("NewFriend debug saveNickname, nickname is %s", nickname);
		contactsActions.updateContactRemarkNickname(from, nickname);
	}

	@UiThread
	@ViewInterfaceMethod
	public void updateContactRemarkNicknameResp(boolean isSucc) {
		// The dialog is closed and the host activity finished whatever the outcome.
		closeDialog();
		
		if (activity != null) {
			activity.finish();
			setActivity(null);
		}

		Utils.debugFormat("NewFriend debug updateContactRemarkNicknameResp, isSucc is %s, isAccept is %s", isSucc, isAccepted);
		if (!isSucc) {
			app.toast(R.string.note_modify_fail);
		} else {
			// isAccepted picks the added-contact message over the plain remark message.
			if (isAccepted) {
				app.toast(R.string.contact_item_action_added);
			} else {
				app.toast(R.string.note_modify_succ);
			}

			// The local contact is updated only on success. Refresh events then go out for all
			// contacts, for the nickname, and for this one contact.
			contact.setRemarkNickName(nickname);
			eventSender.sendContactRefreshAllEvent();
			eventSender.sendNicknameModifyEvent();
			eventSender.sendContactRefreshOneEvent(contact);
		}
	}
    
    private void closeDialog() {
    	// Checking isShowing lets this run when no dialog was ever shown, and nulling the field
    	// stops a second dismiss.
    	if (pDialog != null && pDialog.isShowing()) {
    		pDialog.dismiss();
    		pDialog = null;
    	}
    }
}
