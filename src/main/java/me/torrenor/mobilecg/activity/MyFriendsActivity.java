/*
 * Contact picker whose selection either starts a call or opens the main screen. The right-hand
 * button requests a call through callUtils with the contact's uid. A plain selection opens
 * MainActivity_ carrying the uid and the contact entity.
 */
package me.torrenor.mobilecg.activity;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_select_contact)
public class MyFriendsActivity extends SelectContactsActivity {

	@Bean(CallUtils.class)
	ICallUtils callUtils;

	@Override
	protected void onSelectContact(DuduContact entity, boolean rightButtonClick) {
		if (rightButtonClick) {
			callUtils.requestCallFromOtherActivity(entity.getDuduUid(), entity, "V", null);
		} else {
			MainActivity_.intent(this).from(entity.getDuduUid()).fromEntity(entity).start();
		}
	}

}
