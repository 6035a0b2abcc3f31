/*
 * Shows the activity_ad layout and finishes itself when its close icon is tapped.
 */
package me.torrenor.mobilecg.activity;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_ad)
public class AdActivity extends BaseActivity {

	@Click(R.id.iv_mainpage_close)
	void onCloseClick() {
		finish();
	}
}
