/*
 * Shares the title, description, URL and optional thumbnail image by sending an ACTION_SEND intent
 * straight to the Twitter app.
 */
package me.torrenor.mobilecg.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TwitterShareHandler extends BaseShareHandler {

	@RootContext
	Context context;

	@Override
	void shareImpl() {
		// Bundle.getBoolean gives false when the key is absent, so the default target is the
		// direct-message screen rather than the tweet composer.
		boolean isTweet = bundle.getBoolean("is_tweet");
		String title = getTitle();
		String desc = getDesc();
		String url = getUrl();
		String thumb = getThumb();
		File attach = null;
		// The thumb value is used as a local file path and is attached as a file Uri only when it
		// is present.
		if (thumb != null) {
			attach = new File(thumb);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		String activityName = isTweet ? "com.twitter.android.composer.ComposerActivity" : "com.twitter.android.DMActivity";
		ComponentName cn = new ComponentName("com.twitter.android", activityName);
		intent.setComponent(cn);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desc + "\n" + url);
		if (attach != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attach));
		}
		context.startActivity(intent);
	}

}
