/*
 * Shows a list of remote contacts whose behaviour depends on the list type passed as a fragment
 * argument. Contacts handed in through addContacts before the views exist are loaded into the
 * adapter in afterViews. The may-know-friends type instead pages recommendations from the contacts
 * actions using a modify-time cursor, with pull-to-refresh and load-more. Results come back on the
 * UI thread through the public response methods, and local broadcasts trigger reloads and updates.
 * An empty adapter swaps the list for an empty state chosen by list type.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.adapter.RemoteContactsListAdapter;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.IContactClickEvent;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_contact_blacklist)
public class RemoteContactsListFragment extends BaseFragment {
	@ViewById(R.id.lv_contacts)
	XListView mContanctslist;

	@Bean
	RemoteContactsListAdapter adapter;

	@ViewById(R.id.tv_empty_tips)
	TextView mViewEmpty;
	@ViewById(R.id.empty_txt_hint)
	TextView mViewEmptyHint;
	@ViewById(R.id.empty_layout)
	RelativeLayout emptyLayout;
	@ViewById(R.id.relative_search)
	RelativeLayout relativeSearch;
	@ViewById(R.id.img_dot_1)
	ImageView imgDot1;

	@ViewById(R.id.img_dot_2)
	ImageView imgDot2;

	@ViewById(R.id.img_dot_3)
	ImageView imgDot3;
	private boolean isRepeating = true;
	/**
	 * The dot animation currently running. An ended set restarts only if it is still this one, so
	 * a replaced set stops looping.
	 */
	private AnimatorSet searchingAnimatorSet;

	@ContextEvent
	IContactSearchEvent contactSearchEvent;

	@ContextEvent
	IContactClickEvent contactClickEvent;

	@Bean(ContactsActions.class)
	IContactsActions contactsActions;

	@FragmentArg("contact_list_type")
	ContactListType listType = ContactListType.FIND_SEARCH;

	@App
	MainApp mApp;

	/**
	 * Paging cursor sent with each recommendation request: 0 on refresh, then the modify time of
	 * the last contact received.
	 */
	private long timestamp;
	private List<DuduContact> mList;
	/**
	 * True for a refresh, which clears the adapter and ends with stopRefresh. False for load-more,
	 * which appends and ends with stopLoadMore.
	 */
	private boolean isRefresh = true;

	private RemoteContactslistItemListener contactActionListener = new RemoteContactslistItemListener() {

		@Override
		public void onAcceptClick(int position) {
			DuduContact contact = adapter.getItem(position);
			// For new-friend lists the contact is marked approved and redrawn before the request
			// is sent. The class name goes along so that only this fragment acts on the response.
			// Other list types treat the button as a contact click.
			if (listType == ContactListType.NEW_FRIEND) {
				contact.setPersonType(ContactType.REQUEST_APPROVE);
				adapter.setData(position, contact);
				adapter.notifyDataSetChanged();
				contactsActions.acceptRequest(contact, RemoteContactsListFragment.this.getClass()
						.getName());
			} else {
				contactClickEvent.onContactClick(contact);
			}
		}

	};

	@AfterViews
	void afterViews() {
		// Contacts handed in by addContacts before the views were built are shown here; with none,
		// the empty state appears.
		if (mList != null && mList.size() > 0) {
			adapter.removeAll();
			adapter.addAll(mList);
			showOrHideEmptyTips(false);
		} else {
			showOrHideEmptyTips(true);
		}

		// Only the may-know-friends list gets pull-to-refresh and load-more, and only it fetches
		// its first page right away.
		boolean isMayFriend = listType == ContactListType.MAY_FRIEND;
		adapter.setListener(contactActionListener);
		mContanctslist.hideHeadText();
		mContanctslist.setPullRefreshEnable(isMayFriend);
		mContanctslist.setPullLoadEnable(isMayFriend);
		mContanctslist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				timestamp = 0;
				isRefresh = true;
				getMayKnowFriends();
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				getMayKnowFriends();
			}
		});
		mContanctslist.setAdapter(adapter, isMayFriend);
		
		if (isMayFriend) {
			getMayKnowFriends();
		}
	}

	private void getMayKnowFriends() {
		contactsActions.getRecommendContacts(timestamp);
	}

	/**
	 * The total and the refresh flag that the contacts actions also report are not used here.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void recommandContactsResp(DuduContact[] contacts, int total, boolean needRefresh) {
		// A null result adds nothing, because addContactsToList returns on null, but the pending
		// refresh or load-more indicator is still stopped.
		if (contacts == null) {
			addContactsToList(null);
			if (isRefresh) {
				mContanctslist.stopRefresh();
			} else {
				mContanctslist.stopLoadMore(false);
			}
		} else {
			setShowButton(false);
			if (isRefresh) {
				adapter.removeAll();
			}
			addContactsToList(Arrays.asList(contacts));

			// If the last contact's modify time is 1500, the next load-more sends 1500. An empty
			// page leaves the cursor unchanged and tells the list there is no more to load.
			if (contacts.length > 0)
				timestamp = contacts[contacts.length - 1].getModifyTime();
			boolean isNoMore = contacts.length == 0;
			if (isRefresh) {
				mContanctslist.stopRefresh();
			} else {
				mContanctslist.stopLoadMore(isNoMore);
			}
		}
	}

	@UiThread
	@ViewInterfaceMethod
	public void processAcceptContactResp(int retcode, DuduContact contact,
			String className) {
		// Ignores responses to requests sent by other classes; the name is the one passed in
		// onAcceptClick. Only a code of 2000 is treated as success.
		if (getClass().getName().equals(className)) {
			if (retcode == 2000) {
				mApp.toast(R.string.contact_item_action_added);
				contact.setPersonType(ContactType.REQUEST_APPROVE);
			} else {
				mApp.toast(R.string.accept_contact_failed);
			}
		}
	}

	@ItemClick(R.id.lv_contacts)
	void contactListItemClick(int position) {
		// List positions are one higher than adapter indexes, so position 1 selects item 0.
		DuduContact contact = adapter.getItem(position - 1);
		contactSearchEvent.onContactIdSearchClick(
				new DuduContact[] { contact }, 1);
	}

	public void addContacts(List<DuduContact> list) {
		mList = null;
		mList = list;
	}

	public void clearListDatas() {
		if (getActivity() != null) {
			adapter.removeAll();
		}
	}

	public void addContactsToList(List<DuduContact> list) {
		// Does nothing before the fragment is attached or on a null list. The empty state is
		// hidden first and shown again only if the adapter is still empty after adding.
		if (null == getActivity() || null == list)
			return;

		showOrHideEmptyTips(false);
		adapter.addAll(list);

		if (adapter.getCount() == 0) {
			showOrHideEmptyTips(true);
		}
	}

	public void addOneContact(DuduContact data) {
		adapter.addOne(data);
		showOrHideEmptyTips(adapter.getCount() == 0);
	}

	public void removeOneContact(DuduContact data) {
		adapter.removeOne(data);
		showOrHideEmptyTips(adapter.getCount() == 0);
	}

	public void setShowButton(boolean show) {
		adapter.setShowButton(show);
	}

	private void showOrHideEmptyTips(boolean isShow) {
		// The list is hidden whenever the empty state shows. List types without a case here only
		// toggle the list.
		mContanctslist.setVisibility(isShow ? View.GONE : View.VISIBLE);

		switch (listType) {
		case FIND_SEARCH:
			relativeSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
			break;
		case SAME_NUMBER:
			// This runs before relativeSearch changes visibility, because both animation methods
			// check the current visibility. The animation starts only when the panel was hidden
			// and stops only when it was showing.
			if (isShow) {
				showSearchingAnimation();
			} else {
				clearSearchingAnimation();
			}
			relativeSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
			break;
		case MAY_FRIEND:
			mViewEmptyHint.setText(getString(R.string.empty_tip_recommend));
			mViewEmpty.setText(getString(R.string.empty_list_recommend));
			emptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
			break;
		}
	}

	private void showSearchingAnimation() {
		// Each dot scales 1 to 2 to 1 over 400 ms, starting at 0, 400 and 800 ms, so the dots
		// pulse in turn. A full pass lasts 1200 ms before the listener restarts it.
		if (relativeSearch.getVisibility() != View.VISIBLE) {
			isRepeating = true;
			int durationTime = 400;

			AnimatorSet set1 = new AnimatorSet();
			set1.playTogether(
					ObjectAnimator.ofFloat(imgDot1, "scaleX", 1f, 2f, 1f),
					ObjectAnimator.ofFloat(imgDot1, "scaleY", 1f, 2f, 1f));
			set1.setDuration(durationTime);

			AnimatorSet set2 = new AnimatorSet();
			set2.playTogether(
					ObjectAnimator.ofFloat(imgDot2, "scaleX", 1f, 2f, 1f),
					ObjectAnimator.ofFloat(imgDot2, "scaleY", 1f, 2f, 1f));
			set2.setDuration(durationTime);
			set2.setStartDelay(durationTime);

			AnimatorSet set3 = new AnimatorSet();
			set3.playTogether(
					ObjectAnimator.ofFloat(imgDot3, "scaleX", 1f, 2f, 1f),
					ObjectAnimator.ofFloat(imgDot3, "scaleY", 1f, 2f, 1f));
			set3.setDuration(durationTime);
			set3.setStartDelay(durationTime * 2);

			final AnimatorSet allSet = new AnimatorSet();
			allSet.playTogether(set1, set2, set3);

			// restart the dot animation until clearSearchingAnimation() stops it
			allSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (isRepeating) {						
						if (searchingAnimatorSet == allSet) {
							allSet.start();
						}
					}
				}

			});
			searchingAnimatorSet = allSet;
			allSet.start();
		}
	}

	private void clearSearchingAnimation() {
		if (relativeSearch.getVisibility() != View.GONE) {
			imgDot1.clearAnimation();
			imgDot2.clearAnimation();
			imgDot3.clearAnimation();
			isRepeating = false;
		}

	}

	@Override
	public void onDestroy() {
		// The flag is cleared before cancel because cancel ends the set, which would otherwise
		// fire the restart listener.
		isRepeating = false;
		if (searchingAnimatorSet != null) {
			searchingAnimatorSet.cancel();
		}
		super.onDestroy();
	}

	@Receiver(actions = "me.torrenor.mobilecg_new_contact_number_change", local = true)
	void newFriendReceiver(Intent intent) {
		contactsActions.getNewContactList();
	}
	
	@Receiver(actions = "me.torrenor.mobilecg_add_friend_success", local = true)
	void acceptReceiver(Intent intent) {
		// The adapter entry is updated for the user id sent in the from extra.
		String uid = intent.getStringExtra("from");
		Utils.debug("acceptReceived " + uid);
		adapter.updateAccept(uid);
	}

	@UiThread
	@ViewInterfaceMethod
	public void getNewContactResp(DuduContact[] contacts) {
		if (contacts != null) {
			adapter.updateReqData(contacts);
		}
	}

}
