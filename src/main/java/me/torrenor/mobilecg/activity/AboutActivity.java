/*
 * Runs the About screen, which shows the app name with its version and offers a privacy page, a
 * rating panel, an update check and a mail link. The update check passes this class's name to
 * systemActions.update, and the reply comes back through updateResp, which ignores replies tagged
 * with any other class name. rlMask is the host view for the rating panel, and its visibility
 * decides what back does: when it is visible, back, goback and mask taps dismiss the panel;
 * otherwise the activity finishes.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.MessagePannel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @App
    MainApp app;
    @ViewById(R.id.txt_version)
    TextView txtVersion;
    /**
     * Host view handed to messagePannel; handleBackpress reads its visibility to choose between
     * closing the panel and finishing.
     */
    @ViewById(R.id.rl_mask)
    RelativeLayout rlMask;
    @Bean(Device.class)
    IDevice device;
    @Bean(SystemActions.class)
    ISystemActions systemActions;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;
    @Bean(MessagePannel.class)
    IMessagePannel messagePannel;



    @AfterViews
    void viewCreated() {
        setTitleText(R.string.title_about);
        // The version name comes from the device bean and is joined to the app name with one
        // space.
        txtVersion.setText(getString(R.string.app_name) + " " + device.getVersionName());
    }

    @Click(R.id.goback)
    public void onBackClick() {
        handleBackpress();
    }


    @Click(R.id.txt_privacy)
    void privacyClick() {
        // Acts only when Utils.isFastDoubleClick() returns false, so a quick second tap is dropped
        // instead of opening the page twice.
        if (!Utils.isFastDoubleClick()) {
            final String lang = languageUtils.getCurrentLanguage();
            // The current language code fills the %s, so each language gets its own page name.
            String url = String.format("http://static.example/privacy/index_%s.html", lang);
            // Without a network, the bundled offline asset is shown in place of the online page.
            if (!network.isNetworkAvailable()) {
                url = "file:///android_asset/privacy_offline.html";
            }
            String title = context.getString(R.string.title_privcy);
            // The URL and title travel as extras under the keys webview_url and webview_title.
            WebViewActivity_.intent(context).extra("webview_url", url).extra("webview_title", title).start();
        }
    }

    @Click(R.id.txt_rating)
    void rateTorreNorClick() {
        if (!Utils.isFastDoubleClick()) {
            showRatePannel();
        }
    }

    @Click(R.id.txt_zone_update)
    void udpateClick() {
        if (!Utils.isFastDoubleClick()) {
            // With no network, the user only gets a toast and no update request is sent.
            if (!network.isNetworkAvailable()) {
                app.toast(R.string.need_network);
            } else {
                app.toast(R.string.update_start);
                // The class name is the tag that updateResp compares, so only this screen reacts
                // to the reply.
                systemActions.update(true, getClass().getName());
                // Old APKs are cleared right after the request is sent, without waiting for its
                // result, and only when the download folder has at least one entry.
                if (!isDownloadDirEmpty()) {
                    clearHistoryApkFiles();
                }
            }
        }
    }

    @Click(R.id.txt_mail)
    void sendMail() {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        final String addr = app.getString(R.string.about_mail_ceo_addr);
        intent.setData(Uri.parse("mailto:" + addr));
        intent.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.about_mail_ceo_theme));
        // Checks whether any installed activity can handle the mailto intent; if none can, the
        // address is copied to the clipboard instead.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo.size() == 0) {
            copyToClipboard(addr);
        } else {
            try {
                startActivity(intent);
            } catch (Exception e) {
                copyToClipboard(addr);
                e.printStackTrace();
            }
            // The analytics event is logged whenever a handler was found, even if the start
            // failed.
            analyticsUtils.addSingleEvent("setting_mail_ceo_click");

        }
    }

    private void copyToClipboard(String text) {
        app.toast(app.getString(R.string.about_mail_copy_success));
        final ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    private void showRatePannel() {
        // Builds two item colours: index 0 uses txt_tip_redial and index 1 is black. They are
        // passed along with the rate_torrenor strings.
        final int[] colors = new int[2];
        for (int i = 0; i < colors.length; i++) {
            if (i == 0) {
                colors[i] = getResources().getColor(R.color.txt_tip_redial);
            } else {
                colors[i] = Color.BLACK;
            }
        }
        // Both the item listener and the cancel listener dismiss the panel; an item tap then acts
        // on its position.
        messagePannel.showMessagePannel(rlMask, getResources().getStringArray(R.array.rate_torrenor), colors, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                messagePannel.cancelMessagePannel(true, null);
                handleChooseItem(position);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messagePannel.cancelMessagePannel(true, null);
            }
        });
    }

    /**
     * Position 0 is the only position handled, and any other position does nothing.
     */
    private final static int ITEM_RATE_TORRENOR = 0;

    private void handleChooseItem(int position) {
        switch (position) {
            case ITEM_RATE_TORRENOR:
                Utils.showMarket(context);
                break;
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void updateResp(final UpdateType type, final ApkVersion remote, final String clsFullName) {
        // Replies tagged with another class are ignored; update types other than NONE and NORMAL
        // do nothing here.
        if (clsFullName.equals(getClass().getName())) {
            switch (type) {
                case NONE:
                    app.toast(R.string.update_up_to_date);
                    break;
                case NORMAL:
                    handleNormalUpdate(remote);
                    break;
            }
        }
    }

    private void handleNormalUpdate(final ApkVersion remote) {
        dialogHandle.showNormalUpdateDialog(context, new DialogListCallback() {
            @Override
            public void onItemClick(final int which) {
                // The choice and the remote full version are saved before acting: 0 opens the
                // market and 1 only saves.
                systemActions.updateSave(which, remote.getFullVersion());
                if (which == 0) {
                    Utils.showMarket(context);
                }
                //which == 1 do nothing
            }
        });
    }

    /**
     * Returns true when Utils.isNull flags the path, the folder is missing, listFiles() returns
     * null (not a directory or an I/O error), or it has no entries. Any file, APK or not, makes it
     * non-empty.
     */
    private boolean isDownloadDirEmpty() {
        boolean empty = true;
        final String dirDL = fileHandler.getFileDirByType(IFileHandler.DataDir.DOWNLOAD);
        if (!Utils.isNull(dirDL)) {
            final File dir = new File(dirDL);
            if (dir.exists()) {
                final File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    empty = false;
                }
            }
        }
        return empty;
    }

    private void clearHistoryApkFiles() {
        // Runs only after isDownloadDirEmpty returned false, so this path has passed Utils.isNull
        // and listed at least one entry.
        final File[] files = new File(fileHandler.getFileDirByType(IFileHandler.DataDir.DOWNLOAD)).listFiles();
        if (files != null) {
            for (final File f : files) {
                final String path = f.getAbsolutePath();
                // Only paths ending exactly in ".apk" (case-sensitive) are deleted, through
                // systemActions.
                if (path.endsWith(".apk")) {
                    systemActions.deleteFile(path);
                }
            }
        }

    }

    @Click(R.id.rl_mask)
    void maskClick() {
        messagePannel.cancelMessagePannel(true, null);
    }

    @Override
    public void onBackPressed() {
        // Hardware back uses the same rule as the goback button.
        handleBackpress();
    }

    private void handleBackpress() {
        if (rlMask.getVisibility() == View.VISIBLE) {
            messagePannel.cancelMessagePannel(true, null);
        } else {
            finish();
        }
    }
}
