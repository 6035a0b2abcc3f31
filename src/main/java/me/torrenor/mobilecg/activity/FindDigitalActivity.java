/*
 * Shows server search results for the number from the "digitals" extra, in a remote contacts list
 * fragment configured as SAME_NUMBER. It asks radarAction to enter a digital radar session on
 * start and again on each successful non-heartbeat network broadcast, and exits the session on
 * back. Results arrive through showContacts, which replaces the list; local broadcasts add or
 * remove one contact at a time, and clicks open the contact's detail screen.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Arrays;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RadarAction;
import me.torrenor.mobilecg.actions.interfaces.IRadarAction;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.RemoteContactsListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_find_digital)
public class FindDigitalActivity extends BaseActivity {
	@App
	MainApp app;

	@Extra("digitals")
	String number;

	private FragmentManager fm;
	private RemoteContactsListFragment_ listFragment;

	@Bean(RadarAction.class)
	IRadarAction radarAction;

	@AfterViews
	void afterViews() {
		setTitleText(R.string.contact_search_result);
		fm = getSupportFragmentManager();
		FragmentTransaction ft;

		listFragment = new RemoteContactsListFragment_();
		Bundle bundle = new Bundle();
		// The list type must be in the arguments before the fragment is added.
		bundle.putSerializable("contact_list_type",
				ContactListType.SAME_NUMBER);
		listFragment.setArguments(bundle);

		ft = fm.beginTransaction();
		ft.add(R.id.frame_container, listFragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		// The fragment is added first so that results arriving through showContacts have a list to
		// fill.
		getContactsFromServer();
	}

	@Receiver(actions = "me.torrenor.mobilecg_upate_radar_digital", local = true)
	void updateReceiver(Intent intent) {
		DuduContact contact = (DuduContact) intent
				.getSerializableExtra("dudu_contact");
		// When "is_delete" is missing it defaults to false, so the contact is added.
		boolean isRemove = intent.getBooleanExtra("is_delete",
				false);

		if (isRemove)
			removeOneContact(contact);
		else
			addOneContact(contact);
	}

	@Receiver(actions = "me.torrenor.mobilecg_net_status", local = true)
	void receiveNetStatusChange(Intent intent) {
		// Heartbeat broadcasts are ignored; a missing "is_succ" counts as success and triggers a
		// fresh request.
		boolean isHeartBeat = intent.getBooleanExtra(
				"is_heart_beat", false);
		if (!isHeartBeat) {
			boolean isNetOK = intent.getBooleanExtra("is_succ",
					true);
			if (isNetOK)
				getContactsFromServer();
		}
	}

	private void getContactsFromServer() {
		radarAction.enterRadarDigital(number);
	}

	private void addOneContact(DuduContact contact) {
		listFragment.addOneContact(contact);
	}

	private void removeOneContact(DuduContact contact) {
		listFragment.removeOneContact(contact);
	}

	@ViewInterfaceMethod
	public void onContactIdSearchClick(DuduContact[] contacts, int size) {
		// Only the first entry is used and size is never read; a null first entry opens nothing.
		DuduContact contact = contacts[0];
		if (contact != null)
			showDetailInfo(contact);
	}

	@ViewInterfaceMethod
	void onContactClick(DuduContact contact) {
		showDetailInfo(contact);
	}

	private void showDetailInfo(DuduContact contact) {
		analyticsUtils.addSingleEvent("friend_add_number");
		Intent intent = new Intent(this, RemoteContactInfoActivity_.class);
		// The contact is flagged as matched by id before it is sent; contacts of type NEW_REQUEST
		// or REQUEST_READ also get is_stranger set to true.
		contact.setMatchById(true);
		intent.putExtra("dudu_contact", contact);

		if (contact.getPersonType() == ContactType.NEW_REQUEST
				|| contact.getPersonType() == ContactType.REQUEST_READ) {
			intent.putExtra("is_stranger", true);
		}
		startActivity(intent);
	}

	@Click(R.id.txt_title_left)
	void titleBackClick() {
		handleBackpress();
	}

	@Override
	public void onBackPressed() {
		handleBackpress();
	}

	private void handleBackpress() {
		// The radar session is exited before finishing, for both the title button and the hardware
		// back key.
		radarAction.exitRadarDigital(number);
		finish();
	}

	/**
	 * Runs on the main thread. A null array, or a fragment not yet created, leaves the list
	 * unchanged; otherwise the button is hidden and the old entries are cleared before the new
	 * ones are added.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void showContacts(DuduContact[] contacts) {
		if (contacts != null && listFragment != null) {
			listFragment.setShowButton(false);
			listFragment.clearListDatas();
			listFragment.addContactsToList(Arrays.asList(contacts));
		}
	}
}
