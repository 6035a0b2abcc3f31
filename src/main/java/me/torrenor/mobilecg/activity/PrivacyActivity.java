/*
 * Shows the privacy policy in a WebView, loading a country-specific page from the host when the
 * network is up and a bundled asset page when it is not. Links tapped in the page open in an
 * external viewer instead of the WebView, and the progress bar is hidden once loading reaches 100.
 * Six taps on the title open AdvanceSetting.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_privacy)
public class PrivacyActivity extends BaseActivity {

	private static final String URI_ASSET = "file:///android_asset/privacy_offline.html";
	private static final String URL_PRIVACY = "/static/torrenor_privacy/";
	@ViewById(R.id.txt_title)
	TextView txtTitle;

	@ViewById(R.id.webview)
	WebView webview;
	
	@ViewById(R.id.pbar_web)
	ProgressBar pbarWeb;
	
	@Bean(HostAction.class)
	IHost hostAction;
	
	@Bean(NetworkUtils.class)
	INetwork network;
	
	private String url;

	@Click(R.id.btn_action_back)
	void btnActionBackClick() {
		onBackPressed();
	}

	 private int clickCount = 0;    //连续点击6次进入高级设置界面
	 
    @Click
    void txtTitle() {
        // The count has no time limit and resets on reaching 6, so every sixth tap opens the
        // screen.
        if ((++clickCount) == 6) {
            clickCount = 0;
            startActivity(new Intent(context, AdvanceSetting.class));
        }
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void afterViews() {
		setTitleText(R.string.title_privcy);
		webview.getSettings().setJavaScriptEnabled(true);
		WebViewClient webViewClient = new MyWebViewClient();
		webview.setWebViewClient(webViewClient);
		webview.setScrollBarStyle(1);
		// Lowercasing with Locale.US keeps the country code ASCII under any device locale. For
		// example, "US" gives host + "/static/torrenor_privacy/us".
		String lang = Locale.getDefault().getCountry().toLowerCase(Locale.US);
		url = hostAction.getHostUrl() + URL_PRIVACY + lang;
		// Offline, the host URL is replaced by the bundled asset, so the country code is not used.
		if (!network.isNetworkAvailable()) {
			url = URI_ASSET;
        }
		
		webview.loadUrl(url);
		webview.setWebChromeClient(new WebChromeClient() {  

			@Override  
			public void onProgressChanged(WebView view, int newProgress) {  
				// The bar stays visible until progress reports 100, which means the load has
				// finished.
				if(newProgress == 100){  
					pbarWeb.setVisibility(View.GONE);
				}  
			}

		});  
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation from the loaded page goes to whatever app handles ACTION_VIEW;
			// returning true keeps the WebView from loading it as well.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// cancel() stops the load on any certificate error instead of proceeding.
			handler.cancel();
		}
		
	}
	
	@Override
	public boolean needLogin() {
		// Overrides BaseActivity's needLogin with false for this screen.
		return false;
	}
}
