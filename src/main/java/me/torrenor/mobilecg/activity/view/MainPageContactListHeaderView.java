/*
 * Header above the main page's contact list, with three entries and a new-friend badge. The
 * new-friends entry opens RemoteContactsActivity_ in NEW_FRIEND mode with a fade transition. The
 * my-friends entry opens MyFriendsActivity_ set up as a plain single-select friend list. The
 * create-group entry opens CreateGroupActivity_ and records an analytics event.
 * showNewFriendNotifyMsg shows or hides the badge according to a count.
 */
package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.CreateGroupActivity_;
import me.torrenor.mobilecg.activity.MyFriendsActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_mainpage_contact_list_header)
public class MainPageContactListHeaderView extends BaseRelativeLayout {

    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;

	@ViewById(R.id.id_new_notify)
	TextView newFriendNotifyView;

	public MainPageContactListHeaderView(Context context) {
		super(context);
	}

	public MainPageContactListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageContactListHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Click(R.id.new_friend_entry)
	void clickNewFriendEntry() {
		Intent intent = new Intent(getContext(), RemoteContactsActivity_.class);
		// The contact_list_type extra chooses the new-friend list in the started activity.
		intent.putExtra("contact_list_type", ContactListType.NEW_FRIEND);
		// getContext() must be an Activity here, because the next statement casts it to apply the
		// fade transition to this start.
		getContext().startActivity(intent);
		((Activity) getContext()).overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Click(R.id.id_my_friends_entry)
	void clickMyFriendEntry() {
		// Options for the friend list: a call icon on the right, no recent contacts, no
		// multi-select, no group tab, a search that skips groups and shows everyone when empty,
		// and no right button.
		MyFriendsActivity_.intent(getContext())
				.contactRightIcon(R.string.font_img_conv_flag_call)
				.contactShowRecent(false).isMultiSelect(false)
				.showGroupTab(false).searchIncludeGroup(false)
				.showAllWhenSearchIsEmpty(true)
				.title(getResources().getString(R.string.my_friends))
				.needRightButton(false).start();
	}
	@Click(R.id.btn_create_group)
	void createGroupClick() {
		CreateGroupActivity_.intent(getContext()).start();
        // The event is recorded after the start call, each time the button is tapped.
        analyticsUtils.addSingleEvent("group_create_click");
	}

	public void showNewFriendNotifyMsg(String txt, int count) {
		// Any positive count shows txt; zero or a negative count hides the badge and ignores txt.
		// For example count 0 gives GONE, count 2 shows txt.
		if (count > 0) {
			newFriendNotifyView.setText(txt);
			newFriendNotifyView.setVisibility(VISIBLE);

		} else {
			newFriendNotifyView.setVisibility(GONE);
		}
	}

}
