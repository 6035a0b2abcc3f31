/*
 * Handles share and contact intents outside the splash flow. afterViews records a target page
 * through ThirdPartyLauncherHandler, then sends a logged-in user on via the base class's
 * enterNextPage and anyone else to registration, and always finishes. The handlers' return values
 * are not used here.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ContactIntentParser;
import me.torrenor.mobilecg.handler.ShareImageIntentParser;
import me.torrenor.mobilecg.handler.ThirdPartyLauncherHandler;
import me.torrenor.mobilecg.handler.interfaces.IIntentParser;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_auto_register)
public class ThirdPartyRequestActivity extends BaseActivity {

	@App
	MainApp mApp;
	@Bean(ShareImageIntentParser.class)
	IIntentParser mShareImageIntentParser;
	@Bean(ContactIntentParser.class)
	IIntentParser mContactIntentParser;
	@Bean(AnimUtils.class)
	IAnimUtils animUtils;

	@AfterViews
	protected void afterViews() {
		handleThirdPartyLauncher();

		if (mApp.isLoginedIn()) {
			super.enterNextPage();
		} else {
			Intent intent = new Intent(context, RegisterActivity_.class);
			// CLEAR_TOP removes activities above an existing registration screen instead of adding
			// a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		finish();
	}

	/**
	 * SEND and SEND_MULTIPLE are matched by action, the profile MIME type by type; anything else
	 * returns false.
	 */
	private boolean handleThirdPartyLauncher() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			String type = intent.getType();
			if (Intent.ACTION_SEND.equals(action)) {
				return handleSendImage(intent);
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				return handleSendMultipleImages(intent);
			} else if ("vnd.android.cursor.item/vnd.me.torrenor.profile".equals(type)) {
				return handleContactChat(intent);
			}
		}
		return false;
	}

	/**
	 * A missing shared path shows a toast and finishes; a found one becomes the share-image
	 * target.
	 */
	private boolean handleSendImage(Intent intent) {
		String path = mShareImageIntentParser.parserIntent(intent);
		if (Utils.isNull(path)) {
			mApp.toast(R.string.share_pic_not_found);
			finish();
		} else {
			ThirdPartyLauncherHandler.setPageIndex(
					ThirdPartyLauncherHandler.TARGET_PAGE_INDEX.SHARE_IMAGE_PAGE, path);
		}
		return true;
	}

	private boolean handleSendMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {
			mApp.toast(R.string.share_picture_not_support);
		}
		// Unlike the other handlers this returns false, though afterViews ignores the result.
		return false;
	}

	/**
	 * An unparsable contact shows a toast and finishes; a parsed one is stored as the contact-page
	 * target.
	 */
	private boolean handleContactChat(Intent startIntent) {
		String from = mContactIntentParser.parserIntent(startIntent);
		if (Utils.isNull(from)) {
			mApp.toast(R.string.share_pic_not_found);
			finish();
		} else {
			ThirdPartyLauncherHandler.setPageIndex(
					ThirdPartyLauncherHandler.TARGET_PAGE_INDEX.CONTACT_PAGE, from);
		}
		return true;
	}
}
