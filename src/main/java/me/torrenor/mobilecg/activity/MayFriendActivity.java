/*
 * Hosts a remote contact list fragment set to the may-know type and opens a contact's detail
 * screen when the fragment reports a click or an ID search result. The fragment is added once
 * after the views are bound, and both the back button and the system back key close the activity.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.RemoteContactsListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_may_friend)
public class MayFriendActivity extends BaseActivity {

	@App
	MainApp app;

	@Bean(ContactsActions.class)
	IContactsActions contactActions;

	private FragmentManager fm;
	private RemoteContactsListFragment_ listFragment;

	@AfterViews
	void afterViews() {
		setTitleText(R.string.title_may_friends);
		fm = getSupportFragmentManager();
		listFragment = new RemoteContactsListFragment_();
		Bundle bundle = new Bundle();
		// The list type travels to the fragment in its arguments under "contact_list_type".
		bundle.putSerializable("contact_list_type", ContactListType.MAY_FRIEND);
		listFragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.frame_container, listFragment);
		ft.addToBackStack(null);
		// This commit does not throw if the activity state has already been saved.
		ft.commitAllowingStateLoss();
	}

	@ViewInterfaceMethod
	public void onContactIdSearchClick(DuduContact[] contacts, int searchResult) {
		// Only the first result is used, so the array must have at least one element or this
		// throws; a null first element is ignored.
		DuduContact contact = contacts[0];
		if (contact != null) {
			showDetailInfo(contact);
		}
	}

	@ViewInterfaceMethod
	void onContactClick(DuduContact contact) {
		showDetailInfo(contact);
	}

	private void showDetailInfo(DuduContact contact) {
		// Each opening of a detail screen records one analytics event, whichever path led to it.
		analyticsUtils.addSingleEvent("friend_add_may_know");
		Intent intent = new Intent(this, RemoteContactInfoActivity_.class);
		// The flag is set on the contact before it is put into the intent, so the detail screen
		// receives it.
		contact.setMatchById(true);
		intent.putExtra("dudu_contact", contact);
		// Contacts with a pending or read friend request are opened as strangers.
		if (contact.getPersonType() == ContactType.NEW_REQUEST
                || contact.getPersonType() == ContactType.REQUEST_READ) {
			intent.putExtra("is_stranger", true);
		}
		startActivity(intent);
	}

	@Click(R.id.btn_action_back)
	void titleBackClick() {
		handleBackpress();
	}

	@Override
	public void onBackPressed() {
		handleBackpress();
	}

	/**
	 * This finishes directly and does not pop the fragment back stack entry that was added.
	 */
	private void handleBackpress() {
		finish();
	}
}
