/*
 * Shows the signed-in user's avatar, nickname, id and gender from the config handler on a settings
 * screen, and sends taps on its rows to other activities or to web pages. After the views are
 * bound, afterViews works out the round avatar size, fills in the user info, hides the verify row
 * and registers with the event sender; onDestroy unregisters it. Logout runs through a
 * confirmation dialog, then logoutTcpServer on the UI thread does the local teardown and passes
 * the server logout to a background thread. Sex and mobile-verify events arrive on the main thread
 * and refresh the gender icon and the verify row.
 */
package me.torrenor.mobilecg.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.activity.AboutActivity_;
import me.torrenor.mobilecg.activity.ChangeMobileActivity_;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.activity.LanguageSelectActivity_;
import me.torrenor.mobilecg.activity.MyQRCodeActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.activity.SetUserInfoActivity_;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.events.MobileVerifyEvent;
import me.torrenor.mobilecg.events.SexUpdateEvent;
import me.torrenor.mobilecg.fragment.events.ILogoutEvent;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    @App
    MainApp app;

    @Bean(IMService.class)
    IMService imService;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    @Bean(HostAction.class)
    IHost hostAction;

    /**
     * Calls to netHandler go through NetHandlerRetryInvocationHandler, so their behaviour depends
     * on that handler as well as on NetHandler.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * logoutEventHandler is told about a logout through onEventLogout, and fragmentEvent gets
     * onSetHeadPhoto when the change-avatar button is tapped.
     */
    @ContextEvent
    ILogoutEvent logoutEventHandler;

    @ContextEvent
    IRegisterEvent fragmentEvent;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.iv_avatar)
    CGImageView ivAvatar;

    @ViewById(R.id.img_avatar_round)
    CGImageView imgAvatarRound;

    @ViewById(R.id.txt_account)
    TextView txtAccount;

    @ViewById(R.id.txt_nickname)
    TextView txtNickname;

    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;

    @ViewById(R.id.rl_verify)
    RelativeLayout rlVerify;

    @ViewById(R.id.rl_avatar)
    RelativeLayout rlAvatar;

    /**
     * Both uploadAvatarProgress and closeDialog check this for null before using it, and
     * closeDialog sets it back to null after dismissing it.
     */
    private ProgressDialog pDialog;

    private String avatar_local = "";

    /**
     * Recycled and cleared in onDestroy before the superclass teardown.
     */
    private Bitmap bmpAvatar;

    /**
     * Pixel size of the round avatar. It stays 0 until afterViews sets it, and initUserInfo skips
     * the round image load while it is 0.
     */
    private int avatarW = 0;

    @AfterViews
    void afterViews() {

        // This must run before initUserInfo, or the round avatar would not be loaded on the first
        // pass.
        avatarW = app.getPxFromDp(R.dimen.iv_avatar_round_h);

        initUserInfo();
        initSetting();

        // Registering comes last, after the views are filled, so the sex and verify handlers find
        // populated views; onDestroy undoes it.
        eventSender.register(this);
    }

    @Click(R.id.btn_enter_black_list)
    void btnEnterBlockClick() {
        Intent intent = new Intent(getActivity(),
                RemoteContactsActivity_.class);
        // The extra tells RemoteContactsActivity_ to list blacklisted contacts.
        intent.putExtra("contact_list_type",
                ContactListType.BLACK_LIST);
        startActivity(intent);
    }

    @Click(R.id.btn_multi_language)
    void btnMultiLanguageClick() {
        Intent intent = new Intent(getActivity(), LanguageSelectActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.change_avatar_button)
    void changeAvatarButtonClick() {
        fragmentEvent.onSetHeadPhoto();
    }

    @Click(R.id.rl_nickname)
    void onSetNameClick() {
        Intent intent = new Intent(getActivity(), SetUserInfoActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.rl_qr_code)
    void onSetQrCodeClick() {
        if (!Utils.isFastDoubleClick("setting_enter_qrcode")) {
            MyQRCodeActivity_.intent(getActivity()).start();
        }
    }

    @Click(R.id.rl_about)
    void onAboutClick() {
        if (!Utils.isFastDoubleClick("setting_enter_about")) {
            AboutActivity_.intent(this).start();
        }
    }

    @Click(R.id.rl_introduction)
    void onIntroductionClick() {
        if (!Utils.isFastDoubleClick("setting_enter_introduction")) {
            if (!network.isNetworkAvailable()) {
                app.toast(R.string.need_network);
            } else {
                String lang = languageUtils.getCurrentLanguage();
                // The page is chosen by the current language code; for example "en" gives
                // intro_en.html.
                String url = String.format("http://static.example/app/function_intro/intro_%s.html", lang);
                String title = getString(R.string.setting_menu_introduction);
                WebViewActivity_.intent(this)
                        .extra("webview_url", url)
                        .extra("webview_title", title)
                        .start();
            }
        }
    }

    @Click(R.id.rl_help_feedback)
    void onFeedbackClick() {
        if (!Utils.isFastDoubleClick("setting_enter_bug")) {
            if (!network.isNetworkAvailable()) {
                app.toast(R.string.need_network);
            } else {
                String lang = languageUtils.getCurrentLanguage();
                String url = String.format("http://static.example/app/help/feedback_%s.html", lang);
                // Manufacturer and API level are added as query parameters; for example
                // Build.MANUFACTURER "Google" with SDK_INT 30 gives "?client=Google&apilevel=30".
                url += "?client=" + Build.MANUFACTURER + "&apilevel=" + Build.VERSION.SDK_INT;
                String title = getString(R.string.setting_menu_help_feedback);
                Utils.debug("Feedback url: " + url);
                WebViewActivity_.intent(this)
                        .extra("webview_url", url)
                        .extra("webview_title", title)
                        .start();
            }
        }
    }

    @Click(R.id.logout_button)
    void onLogoutClick() {
        // Without a network the dialog is never shown and nothing is counted.
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else {
            dialogHandle.showNormalDialog(getActivity(),
                    R.string.setting_menu_logout,
                    R.string.tip_dialog_content_logout,
                    R.string.app_quit,
                    R.string.app_cancel,
                    true,
                    new DialogCallback() {
                        @Override
                        public void onOkClick() {
                            logoutTcpServer();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }
            );

            // The count is recorded when the dialog is shown, whether the user then confirms or
            // cancels.
            analyticsUtils.addSingleEvent("setting_logout_count");
        }
    }

    /**
     * Public so the host can refresh the screen. It loads the same avatar URL twice: a square
     * thumbnail resized to avatarW into the round view, and a blurred copy into ivAvatar. It then
     * dismisses any progress dialog that is still open.
     */
    public void initUserInfo() {
        setAccountInfo();

        String avatar = config.getAvatarUrl();
        if (avatarW != 0) {
            imgAvatarRound.load(avatar, ImageLoadType.THUMB_ONLY, 0,
                    new ResizeOptions(avatarW, avatarW));
        }

        CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
        optionParams.needBlur = true;
        ivAvatar.load(avatar, ImageLoadType.THUMB_ONLY, 0, null, optionParams);

        closeDialog();
    }

    /**
     * Called from afterViews and again on each MobileVerifyEvent; both paths leave the verify row
     * hidden.
     */
    private void initSetting() {
        rlVerify.setVisibility(View.GONE);
    }

    @ViewInterfaceMethod
    @UiThread
    public void uploadAvatarProgress(int percent) {
        if (pDialog != null) {
            pDialog.setProgress(percent);
        }
    }

    private void closeDialog() {
        // While the fragment has no activity, the dialog is left alone and pDialog is kept.
        if (getActivity() != null) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }


    @Override
    public void onDestroy() {
        // The bitmap is released here because the fragment owns it, and the reference is cleared
        // so it cannot be used after recycling.
        if (bmpAvatar != null) {
            bmpAvatar.recycle();
            bmpAvatar = null;
        }
        eventSender.unregister(this);
        super.onDestroy();
    }

    /**
     * The order is: disconnect from the message server, clear notifications, tell the host, and
     * then start the server logout. The local steps do not wait for netHandler.logout to finish.
     */
    @UiThread
    void logoutTcpServer() {
        //disconnect from TcpServer
        imService.logoutFromMessageServer();
        notifyUtils.cancelAllNotification();
        logoutEventHandler.onEventLogout();

        logoutInBackground();
    }

    /**
     * Runs off the main thread, so the network call in netHandler.logout does not block the UI.
     */
    @Background
    void logoutInBackground() {
        netHandler.logout();
    }

    /**
     * Public hook that re-reads the nickname, id and gender from config.
     */
    public void updateNicknamcId() {
        setAccountInfo();
    }

    private void setAccountInfo() {
        // Once the fragment is detached, the config is not read and no view is touched.
        if (getActivity() != null && isAdded()){
            String nickname = config.getNickname();
            txtNickname.setText(faceUtils.getFaceTextImage(nickname, txtNickname));

            // The TorreNor id is formatted into the setting_txt_id resource pattern and then
            // passed through faceUtils like the nickname.
            String id = String.format(getString(R.string.setting_txt_id), config.getTorreNorId());
            txtAccount.setText(faceUtils.getFaceTextImage(id, txtAccount));
            setSexInfo();
        }
    }

    /**
     * The gender comes from config.getSex: MALE gives the male glyph in color_gender_male, FEMALE
     * gives the female glyph in R1, and any other value, such as one that was never set, gives the
     * unknown glyph in A5.
     */
    private void setSexInfo(){
        int sex = config.getSex();

        int strId = 0;
        int color = 0;
        if (sex == Gender.MALE.getType()) {
            strId = R.string.font_img_gender_male;
        } else if (sex == Gender.FEMALE.getType()) {
            strId = R.string.font_img_gender_female;
        } else {
            strId = R.string.font_img_gender_unknown;
        }

        // This repeats the same three-way test as the glyph choice, so both branches must change
        // together if a Gender value is added.
        color = sex == Gender.MALE.getType()?R.color.color_gender_male :
                (sex == Gender.FEMALE.getType() ? R.color.R1 : R.color.A5);

        imgGender.setText(strId);
        imgGender.setTextColor(getResources().getColor(color));
    }

    @Click({R.id.iv_avatar})
    void avatarPreview() {
        // This check is called without a key, unlike the keyed checks used by the rows above.
        if (!Utils.isFastDoubleClick()) {
            previewAvatarImage();
        }
    }

    @Click({R.id.rl_verify})
    void verifyClick() {
        if (!Utils.isFastDoubleClick()) {
            ChangeMobileActivity_.intent(getContext()).start();
        }
    }

    private void previewAvatarImage() {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
        intent.putExtra("preview_type", PreviewType.SINGLE);
        intent.putExtra("pic_url", config.getAvatarUrl());
        // The activity that starts the preview is fetched again here, so this is only reached from
        // a click while the fragment is attached.
        getActivity().startActivity(intent);
    }

    /**
     * MAIN thread mode is needed because setSexInfo changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSexUpdateEvent(SexUpdateEvent sexUpdateEvent) {
        setSexInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMobileVerifyEvent(MobileVerifyEvent mobileVerifyEvent) {
        // Reruns initSetting, which hides the verify row again.
        initSetting();
    }
}
