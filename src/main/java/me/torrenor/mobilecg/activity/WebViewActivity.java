/*
 * Shows a web page, whose title and address come in as intent extras, in a WebView with JavaScript
 * on and page text pinned to a fixed size. The back button and the back key first step back
 * through the page history and only then leave the screen. Page scripts can reach four bridge
 * objects: one opens the bug report screen, and the others ask settingGuildUtils to show its
 * permission, startup or protect view. Links that contain URL_EMAIL are handed to the system
 * instead of being loaded. Six taps on the privacy page's title open the advanced settings screen.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.SettingGuildUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ISettingGuildUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_privacy)
public class WebViewActivity extends BaseActivity {

    /**
     * Any navigation whose URL contains this substring is sent out as an ACTION_VIEW intent
     * instead of loading in the WebView.
     */
    private static final String URL_EMAIL = "@support.example";
    @ViewById(R.id.webview)
    WebView webview;
    @ViewById(R.id.pbar_web)
    ProgressBar pbarWeb;
    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @Extra("webview_title")
    String title;
    @Extra("webview_url")
    String url;
    /**
     * Counts title taps on the privacy page. It returns to 0 on the sixth tap, so taps 6, 12, 18
     * and so on each open the advanced settings.
     */
    private int clickCount = 0;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(HostAction.class)
    IHost hostAction;
    @Bean(SettingGuildUtils.class)
    ISettingGuildUtils settingGuildUtils;

    @Click(R.id.btn_action_back)
    void btnActionBackClick() {
        // Steps back through the WebView history first, so the screen closes only once no earlier
        // page is left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            onBackPressed();
        }
    }

    @Click
    void txtTitle() {
        // Taps count only when the title extra equals the privacy title string; on any other page
        // they do nothing.
        if (title.equals(context.getString(R.string.title_privcy))) {
            clickCount++;
            if (clickCount == 6) {
                clickCount = 0;
                startActivity(new Intent(context, AdvanceSetting.class));
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @AfterViews
    void afterViews() {
        setTitleText(title);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // For example, 42 px at density 3.0 gives 14.
        float size = getResources().getDimension(R.dimen.font_2) / getResources().getDisplayMetrics().density;
        // The dimension is converted from pixels to CSS pixels, and the cast drops the fraction, so 15.75 becomes 15.
        webSettings.setDefaultFixedFontSize((int) size);
        // On API levels above 14 the text zoom is fixed at 100 percent, so the system font-size
        // setting does not enlarge the page text.
        if (Build.VERSION.SDK_INT > 14) {
            webSettings.setTextZoom(100);
        }

        webview.setWebViewClient(new MyWebViewClient());
        webview.loadUrl(url);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden the first time loading reaches 100; nothing here shows it
                // again on later navigations.
                if (newProgress == 100) {
                    pbarWeb.setVisibility(View.GONE);
                }
            }
        });

        // Consuming the long press blocks the WebView's default text-selection and context-menu
        // behaviour.
        webview.setOnLongClickListener(v -> {
            return true;
        });

        // Each object is exposed to page JavaScript under the given name, for example
        // bugreport.bugReport(). Such calls arrive on a WebView thread, not the main thread.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void bugReport() {
                BugReportActivity_.intent(WebViewActivity.this).start();
            }
        }, "bugreport");

        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showPermissionView() {
                settingGuildUtils.showPermissionView();
            }
        }, "showPermissionView");

        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showStartupView() {
                settingGuildUtils.showStartupView();
            }
        }, "showStartupView");

        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showProtectView() {
                settingGuildUtils.showProtectView();
            }
        }, "showProtectView");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button, so the hardware key also walks back through page
        // history before the activity handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean needLogin() {
        // Tells the base activity that this screen is shown without a login.
        return false;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning true stops the WebView from loading the link. If no app can handle the
                // intent, startActivity throws, the error is logged, and the link falls through to
                // default handling.
                if (url.contains(URL_EMAIL)) {
                    Intent actionDialIntent = new Intent(Intent.ACTION_VIEW);
                    actionDialIntent.setData(Uri.parse(url));
                    startActivity(actionDialIntent);
                    return true;
                }

            } catch (Exception e) {
                Utils.debug("shouldOverrideUrlLoading error : " + e.getMessage());
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}
