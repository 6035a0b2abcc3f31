/*
 * Runs the pre-login flow. When a session id is already stored it forwards to the main screen;
 * otherwise it swaps a home page, a registration profile page and a verification-code page inside
 * one container. Registration data (phone, country, nickname, gender, avatar) collects in one
 * RegisterBundleHolder, seeded from stored config and merged into each page's arguments before
 * that page is shown. The view interface methods take in data and events: the avatar is chosen
 * from the gallery or camera and then cropped, and a successful login updates the push token and
 * loads contacts. A contacts status of 2000 then saves the session and finishes the activity.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.UserInfo;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.LoginFragment_;
import me.torrenor.mobilecg.fragment.NewRegisterPageFragment;
import me.torrenor.mobilecg.fragment.NewRegisterPageFragment_;
import me.torrenor.mobilecg.fragment.RegisterVerifyCodeStartFragment_;
import me.torrenor.mobilecg.fragment.StartHomePageFragment_;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;
import me.torrenor.mobilecg.util.interfaces.ISDCard;
import me.torrenor.mobilecg.views.MessagePannel;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewInterfaceMethod;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@SuppressLint("Registered")
@EActivity(R.layout.activity_start)
public class StartActivity extends BaseActivity {

    /**
     * The tags serve two purposes: initFragment uses them to find pages restored after recreation,
     * and the replace calls use them to label pages, so each pair must match.
     */
    private static final String FRAGMENT_HOME_TAG= "home";

    private static final String FRAGMENT_REGISTER_TAG= "register";

    private static final String FRAGMENT_REGISTER_VERIFY_CODE_TAG= "register_verify_code";

    @Bean(ContactsActions.class)
    IContactsActions contactsAction;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(CameraHandler.class)
    ICamera mCameraHandler;

    @Bean(PushHandler.class)
    IPushHandler pushHandler;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(SDCard.class)
    ISDCard mSDCard;

    @Bean(MessagePannel.class)
    IMessagePannel messagePannel;

    @Bean(FileUtils.class)
    IFile mFileUtils;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @App
    MainApp app;

    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;

    @ViewById(R.id.rl_fragment_container)
    RelativeLayout fragmentContainer;

    @ViewById(R.id.rl_mask)
    RelativeLayout rlmask;

    @ViewById(R.id.rl_bg_start_activity)
    RelativeLayout rlBackground;

    @ViewById(R.id.title_layout)
    RelativeLayout mTitleLayout;

    /**
     * Decoded on a background thread, shown on the UI thread, and recycled in onDestroy.
     */
    private Bitmap background;
    
    //current fragment container
    private Fragment currentFragment = null;

    private StartHomePageFragment_ mHomePageFragment = null;

    private NewRegisterPageFragment mRegisterFragment = null;

    private RegisterVerifyCodeStartFragment_ mRegisterVerifyCodeFragment;

    private FragmentManager mFragmentManager;

    /**
     * Shared registration state. Every page's arguments are built from this bundle, and callbacks
     * write back into it.
     */
    private RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder();

    /**
     * True on the register path and false on the sign-in path. The register and verify pages copy
     * it into the holder and into config before they are shown.
     */
    private boolean isRegister = false;

    /**
     * Set when the home login is pressed. While it is set, back on the home page resets that page
     * instead of exiting.
     */
    private boolean isLogin = false;

    //avatar temp path
    private String mTempLocalAvatar = "";

    /**
     * Set only by a successful onLoginResult. saveSession reads its session id, so it must be set
     * before a status of 2000 arrives.
     */
    private UserInfo loginUserInfo;

    private Uri uri = null;

    /**
     * While true, handleBackpress returns at once.
     */
    private boolean isDecodingImage = false;

    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();
        getWindow().setBackgroundDrawable(null);
        languageUtils.initContextLocale(false);
        
        app.isLogout = false;
        // A stored session skips this screen. The early return leaves mFragmentManager null, so no
        // page may be shown afterwards.
        if (!TextUtils.isEmpty(configHandler.getSessionId())) {
            // 自动登录
            MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
            finish();
            return;
        }

        // initFragment must run first so a page restored by the manager is reused rather than
        // duplicated. readFromSp runs after the home page has cloned the holder bundle, so stored
        // values reach only the pages shown later.
        mFragmentManager = getSupportFragmentManager();
        initFragment();
        showHomePageFragment();
        readFromSp();

        loadBackground();
    }

    @Background
    public void loadBackground() {
        // The asset is scaled to the screen size off the UI thread. setBackground then posts the
        // result back to the UI thread.
        background = imageUtils.getAssetImage(getResources().getAssets(), "bg_register.jpg",
                                              configHandler.getScreenWidth(), configHandler.getScreenHeight());
        if (background != null) {
            setBackground();
        }
    }

    @UiThread
    public void setBackground() {
        // onDestroy may recycle the bitmap before this posted call runs, so a recycled bitmap is
        // skipped.
        if (background != null && !background.isRecycled()) {
            rlBackground.setBackgroundDrawable(new BitmapDrawable(background));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsUtils.sendEvents(false);
    }

    private void initFragment() {
        // These lookups return pages the manager restored after recreation, or null. On null, the
        // show methods create fresh instances.
        mHomePageFragment = (StartHomePageFragment_)getSupportFragmentManager().findFragmentByTag(StartActivity.FRAGMENT_HOME_TAG);
        mRegisterFragment = (NewRegisterPageFragment_)getSupportFragmentManager().findFragmentByTag(StartActivity.FRAGMENT_REGISTER_TAG);
        mRegisterVerifyCodeFragment = (RegisterVerifyCodeStartFragment_)getSupportFragmentManager()
                .findFragmentByTag(StartActivity.FRAGMENT_REGISTER_VERIFY_CODE_TAG);
    }

    private void readFromSp() {
        mFragmentBundleHolder.setAvatarFilePath(configHandler.getRegisterAvartar());
        mFragmentBundleHolder.setTempLocalAvatar(configHandler.getRegisterTempAvartar());
        mFragmentBundleHolder.setGender(configHandler.getRegisterGender());
        mFragmentBundleHolder.setAlias(configHandler.getRegisterInfoName());
        mFragmentBundleHolder.setPhone(configHandler.getRegisterInfoPhone());
        mFragmentBundleHolder.setCountryCode(configHandler.getRegisterInfoCountryCode());
        //here for open camera can auto save the image to the temp directory and the specified path
        mTempLocalAvatar = configHandler.getRegisterTempAvartar();

    }

    private void showHomePageFragment() {
        Utils.debug("StartActivity showHomePageFragment start");
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mHomePageFragment == null) {
            mHomePageFragment = new StartHomePageFragment_();
            // The clone separates the home page's arguments from the holder, so later edits to the
            // holder do not reach this page.
            Bundle newBundle = (Bundle)mFragmentBundleHolder.getBundle().clone();
            setFragmentArgument(mHomePageFragment, newBundle);
        } else {
            // A reused home page keeps its own arguments; only the phone is copied over from the
            // holder.
            Bundle arguments = mHomePageFragment.getFragmentBundleHolder().getBundle();
            arguments.putString("phone", mFragmentBundleHolder.getBundle().getString("phone"));
            setFragmentArgument(mHomePageFragment, arguments);
        }

        ft.replace(R.id.rl_fragment_container, mHomePageFragment, StartActivity.FRAGMENT_HOME_TAG);
        // Allowing state loss lets the swap happen after the state is saved, but such a swap may
        // be lost on restore.
        ft.commitAllowingStateLoss();

        // The field changes at once although the transaction runs later. setTitleBarStyle and the
        // back logic depend on it.
        currentFragment = mHomePageFragment;
        setTitleBarStyle();
        isDecodingImage = false;
        Utils.debug("StartActivity showHomePageFragment over");
    }

    private void showRegisterPageFragment() {
        Utils.debug("StartActivity showRegisterPageFragment start");
        if (mRegisterFragment == null) {
            mRegisterFragment = new NewRegisterPageFragment_();
        }
        // The mode goes into the holder and config before the bundle is merged into the page's
        // arguments.
        mFragmentBundleHolder.setRegister(isRegister);
        configHandler.putIsRegister(isRegister);
        setFragmentArgument(mRegisterFragment, mFragmentBundleHolder.getBundle());
        Utils.debugFormat("Gender is :%d", mFragmentBundleHolder.getGender());

        changeFragmentShowing(mRegisterFragment, StartActivity.FRAGMENT_REGISTER_TAG);
        Utils.debug("StartActivity showRegisterPageFragment over");
    }

    private void showRegisterVerifyCodeFragment() {
        if (mRegisterVerifyCodeFragment == null) {
            mRegisterVerifyCodeFragment = new RegisterVerifyCodeStartFragment_();
        }
        mFragmentBundleHolder.setRegister(isRegister);
        configHandler.putIsRegister(isRegister);
        setFragmentArgument(mRegisterVerifyCodeFragment, mFragmentBundleHolder.getBundle());
        changeFragmentShowing(mRegisterVerifyCodeFragment, StartActivity.FRAGMENT_REGISTER_VERIFY_CODE_TAG);
        isDecodingImage = false;

    }

    private void setFragmentArgument(Fragment fragment, Bundle bundle) {
        Bundle oldBundble = fragment.getArguments();
        if (oldBundble != null) {
            // A page that already has arguments gets the holder's entries copied in, overwriting
            // keys of the same name.
            oldBundble.putAll(bundle);
        } else {
            try {
                // A page without arguments receives the holder's bundle object itself, so the page
                // and the holder share one Bundle. setArguments throws once the page's state is
                // saved; the error is only logged.
                fragment.setArguments(bundle);

            } catch (Exception e) {
                Utils.debug("StartActivity setFragmentArgument " + e.getMessage());
            }

        }

    }

    private void changeFragmentShowing(Fragment fragment, String tag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.rl_fragment_container, fragment, tag);
        ft.setCustomAnimations(android.R.anim.fade_in, 0);
        ft.commitAllowingStateLoss();

        // The title bar style is chosen from this field, so it must be set before setTitleBarStyle
        // runs.
        currentFragment = fragment;

        setTitleBarStyle();
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @ViewInterfaceMethod
    public void onRegisterClick() {
        Utils.debug("StartActivity onRegisterClick");
        isRegister = true;

        // Back is blocked during the switch. The cancel stops an earlier pending reset from a
        // quick repeat tap, so that reset cannot clear the flag too early. The argument true lets
        // a running reset be interrupted.
        isDecodingImage = true;

        BackgroundExecutor.cancelAll("delay_to_reset_decoding_flag", true);

        // Needs mHomePageFragment, which afterViews sets. Country id, country code and phone move
        // from the home page's bundle into the shared holder.
        Bundle bundle = mHomePageFragment.getFragmentBundleHolder().getBundle();
        mFragmentBundleHolder.getBundle().putString("country_id", bundle.getString("country_id"));
        mFragmentBundleHolder.getBundle().putString("country_code", bundle.getString("country_code"));
        mFragmentBundleHolder.getBundle().putString("phone", bundle.getString("phone"));

        showRegisterPageFragment();
        // back presses are ignored until the flag is reset
        delayToResetDecodingFlag();
    }

    /**
     * Runs off the UI thread 200 ms later. Its id is what cancelAll in onRegisterClick targets.
     */
    @Background(delay = 200, id = "delay_to_reset_decoding_flag")
    void delayToResetDecodingFlag() {
        isDecodingImage = false;
    }

    @ViewInterfaceMethod
    public void onHomePageLoginInClick() {
        isLogin = true;
    }

    @ViewInterfaceMethod
    public void onSignInClick() {
        // The sign-in path skips the profile page and goes straight to the verification page.
        isRegister = false;
        showRegisterVerifyCodeFragment();
    }

    @OnActivityResult(ReqCode.CAMERA)
    void onResultOfCamera(int resultCode) {
        Utils.debug("Open Camera result : " + resultCode);
        // The locale is applied again after returning from the camera.
        languageUtils.initContextLocale(false);
        switch (resultCode) {
            // On success the temp file the camera wrote is cropped. On cancel or any other result
            // it is deleted.
            case RESULT_OK:
                cropImage(mTempLocalAvatar);
                break;
            case RESULT_CANCELED:
            default:
                deleteFileInBackground();
                break;
        }
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        Utils.debug("REGISTER onResultOfGallery " + resultCode);
        if (resultCode == RESULT_OK) {
            // The chosen image path comes from the "pic_path" extra.
            String path = data.getStringExtra("pic_path");
            cropImage(path);
        }
    }

    private void deleteFileInBackground() {
        // Runs on the calling thread. The path is cleared only when the file existed and its
        // delete was requested.
        if (!Utils.isNull(mTempLocalAvatar)) {
            final File file = new File(mTempLocalAvatar);
            if (file.exists()) {
                mFileUtils.deleteFile(mTempLocalAvatar);
                mTempLocalAvatar = "";
            }
        }
    }

    private void cropImage(String path) {
        File f = new File(path);
        // Free space is checked against the source size; a missing file has a length of 0.
        if (!mSDCard.isAvaiableSpace(f.length())) {
            // not enough space
            mApp.toast(R.string.need_more_space);
            return;
        }

        Uri uri = Uri.fromFile(new File(path));
        // The name is appended directly to the directory string, for example "avatar_" + millis +
        // ".png", so each crop gets a new file.
        String dstPath = fileHandler.getCacheDirByType(IFileHandler.CacheDir.AVATAR)
                         + "avatar_"
                         + System.currentTimeMillis()
                         + ".png";
        Uri dstUri = Uri.fromFile(new File(dstPath));
        // The crop is square and capped at 400x400. Its result returns through Crop.REQUEST_CROP
        // to onResultOfCropImage.
        Crop.of(uri, dstUri).asSquare().withMaxSize(400, 400).start(this);

    }

    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultOfCropImage(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String mLocalAvatar = Crop.getOutput(data).getPath();
            // The holder keeps the cropped path even when no register page exists to display it.
            mFragmentBundleHolder.setAvatarFilePath(mLocalAvatar);
            Utils.debugFormat("LocalAvatar crop result:%s", mLocalAvatar);
            if (mRegisterFragment != null) {
                onUserInfoChanged(mFragmentBundleHolder.getBundle());
                mRegisterFragment.setAvatar(mLocalAvatar);
            }
        }

    }

    @OnActivityResult(ReqCode.CHOOSE_COUNTRY)
    void onResultOfCountry(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String countryId = data.getStringExtra("country_id");
            String mCountry = data.getStringExtra("country");
            String mCountryCode = data.getStringExtra("country_code");
            String mCountryAbb = data.getStringExtra("country_abb");

            mFragmentBundleHolder.setCountryId(countryId);
            mFragmentBundleHolder.setCountry(mCountry);
            mFragmentBundleHolder.setCountryCode(mCountryCode);
            mFragmentBundleHolder.setCountryAbb(mCountryAbb);

            // Only the home and verification pages are told directly. The register page gets the
            // country through the holder the next time it is shown.
            if (currentFragment instanceof StartHomePageFragment_) {
                onUserInfoChanged(mFragmentBundleHolder.getBundle());
                ((StartHomePageFragment_)currentFragment).setCountryInfo(countryId, mCountry, mCountryCode, mCountryAbb);
            } else if (currentFragment instanceof RegisterVerifyCodeStartFragment_) {
                onUserInfoChanged(mFragmentBundleHolder.getBundle());
                ((RegisterVerifyCodeStartFragment_)currentFragment).setCountryInfo(countryId, mCountry, mCountryCode, mCountryAbb);
            }
        }
    }

    @ViewInterfaceMethod
    public void onNextBtnEnable(final boolean enable) {
        txtTitleRight.setEnabled(enable);
    }

    @ViewInterfaceMethod
    public void onNextBtnHighlight(boolean enable) {
        txtTitleRight.setTextColor(enable ? getResources().getColor(R.color.bg_white) :
                                   getResources().getColor(R.color.bg_white_30));
    }

    @ViewInterfaceMethod
    public void onUserInfoChanged(final Bundle info) {
        // The info entries overwrite keys of the same name in the shared bundle.
        mFragmentBundleHolder.getBundle().putAll(info);
    }

    @ViewInterfaceMethod
    public void onVerifyFragmentNextClick(String phone, String countryCode) {
        mFragmentBundleHolder.setPhone(phone);
        mFragmentBundleHolder.setCountryCode(countryCode);
    }

    private void registerSuccessful() {
        Utils.debug("registerSuccessful");
        pushHandler.updateToken();
        contactsAction.loadContactsFromServer();
    }

    @UiThread
    public void loadContactsResultResp(int status) {
        Utils.debug("loadContactsResultResp status: " + status);
        // 2000 is treated as success: move on, store the session, finish. Any other status closes
        // the progress dialog and shows a toast.
        if (status == 2000) {
            super.enterNextPage();

            saveSession();
            finish();
        } else {
            dialogHandle.closeProgressDialog();
            mApp.toast(R.string.login_failed);
        }
    }

    private void saveSession() {
        // The id is stored both as the current session and as the last session.
        configHandler.setSessionId(loginUserInfo.getSessionId());
        configHandler.putLastSession(loginUserInfo.getSessionId());
    }

    public void setTitleBarStyle() {
        Utils.debug("debug:setTitleBarStyle...");
        // The home page hides the title bar. The register page shows "next" and the verification
        // page shows "done" on the right button.
        if (currentFragment instanceof StartHomePageFragment_) {
            showTitleLayout(false);
        } else if (currentFragment instanceof NewRegisterPageFragment_) {
            showTitleLayout(true);
            txtTitleRight.setText(R.string.register_next);
        } else if (currentFragment instanceof LoginFragment_) {
            showTitleLayout(true);
            setTitleText(isRegister ? R.string.register : R.string.sign_in);
        } else if (currentFragment instanceof RegisterVerifyCodeStartFragment_) {
            showTitleLayout(true);
            txtTitleRight.setText(R.string.register_done);
        }
    }

    private void showTitleLayout(boolean visibility) {
        if (mTitleLayout != null) {
            // Whatever the argument, the right title text is always made visible.
            mTitleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        if (txtTitleRight != null) {
            txtTitleRight.setVisibility(View.VISIBLE);
        }
    }

    private void showHomeTitleLayout(boolean visibility) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        if (txtTitleRight != null) {
            txtTitleRight.setVisibility(View.GONE);
        }
    }

    @Click(R.id.txt_title_right)
    void btnTitleRightClick() {
        Utils.autoCloseKeyboard(this, txtTitleRight);
        // The right title button is forwarded to the current page only when that page implements
        // NextStep.
        if (currentFragment instanceof NextStep) {
            ((NextStep)currentFragment).next();
        }
    }

    @Click(R.id.back)
    void backClick() {
        Utils.autoCloseKeyboard(this, txtTitleRight);
        handleBackpress();
    }

    @Click(R.id.rl_mask)
    void maskClick() {
        // Tapping the mask dismisses the message panel.
        messagePannel.cancelMessagePannel(true, null);
    }

    @ViewInterfaceMethod
    public void onRegisterNextClickListener() {
    }

    @ViewInterfaceMethod
    public void onRegisterNextClickListener(String nickName, int gender, String avartar) {
        // Each value goes into both the holder and config, so readFromSp can restore it on a later
        // start before the verification page opens.
        mFragmentBundleHolder.setAlias(nickName);
        configHandler.putRegisterName(nickName);
        mFragmentBundleHolder.setGender(gender);
        configHandler.putRegisterGender(gender);
        mFragmentBundleHolder.setAvatarFilePath(avartar);
        configHandler.putRegisterAvartar(avartar);
        showRegisterVerifyCodeFragment();
    }

    @EViewInterfaceMethod
    public void onSetHeadPhoto() {
        // The camera is stopped before the picker starts. If no activity handles the action, the
        // error is only logged and nothing opens.
        mCameraHandler.stopCamera(null);
        //just get a pic from local gallery
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        intent.putExtra("need_camera", true);
        try {
            startActivityForResult(intent, ReqCode.GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @ViewInterfaceMethod
    public void onCameraImagePathChange(String path) {
        // This is the file that onResultOfCamera crops or deletes. Storing it in config lets
        // readFromSp restore it.
        mTempLocalAvatar = path;
        configHandler.putRegisterTempAvartar(path);
        mFragmentBundleHolder.setTempLocalAvatar(path);
    }

    @ViewInterfaceMethod
    public void onLoginResult(UserInfo info, int status, boolean isSucc) {
        Utils.debug("onLoginSuccess");
        // On success the phone and code stored are the holder's values, not fields of info.
        if (isSucc) {
            Utils.debug("bind success, then will load contacts");
            loginUserInfo = info;
            configHandler.setMobile(mFragmentBundleHolder.getPhone());
            configHandler.setPhoneCode(mFragmentBundleHolder.getCountryCode());
            registerSuccessful();
        } else {
            dialogHandle.closeProgressDialog();
            // Status 444 reports no network, 4002 only logs, 4003 reports a failed verification
            // code, and any other status reports a generic login failure.
            switch (status) {
                case 444:
                    mApp.toast(R.string.need_network);
                    break;
                case 4002:
                    Utils.debug("debug:need code");
                    break;
                case 4003:
                    mApp.toast(R.string.verify_code_failed);
                    break;
                default:
                    mApp.toast(R.string.login_failed);
                    break;
            }
        }
    }

    private void handleBackpress() {
        Utils.debug("debug:handleBackpress currentFragment" + currentFragment.getClass());
        Utils.debug("StartActivity handleBackpress currentFragment start " + currentFragment.getClass());
        // The order matters: a pending decode blocks back entirely, a visible mask is dismissed
        // next, and only then does the page decide.
        if (isDecodingImage) {
            Utils.debug("StartActivity handleBackpress decoding now and return directly");
            return;
        }
        if (rlmask.getVisibility() == View.VISIBLE) {
            messagePannel.cancelMessagePannel(true, null);
            return;
        }
        if (currentFragment instanceof StartHomePageFragment_) {

            // Back on the home page without a pending login exits: the splash flag is cleared, the
            // activity finishes and the process is killed.
            if (!isLogin) {
                SplashActivity.isRunning = false;
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else {
                ((StartHomePageFragment_)currentFragment).showInitView();
                showTitleLayout(false);
                isLogin = false;
            }

        }
        // The checks run in sequence against the updated field. Back from verify shows register,
        // and because the register check comes earlier it is not hit again. Reordering the checks
        // would chain verify to register to home in one press.
        if (currentFragment instanceof NewRegisterPageFragment_) {
            showHomePageFragment();
            showTitleLayout(false);
        }
        if (currentFragment instanceof RegisterVerifyCodeStartFragment_) {
            // Back from verification always returns to the register page, even on the sign-in
            // path.
            showRegisterPageFragment();
            showTitleLayout(true);
        }

        Utils.debug("StartActivity handleBackpress currentFragment over " + currentFragment.getClass());

    }

    public void hideTitle() {
        showTitleLayout(false);
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.debug("StartActivity onDestroy");
        dialogHandle.closeProgressDialog();
        // The guard prevents a second recycle. Nulling the field makes a late setBackground skip
        // the bitmap.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

}
