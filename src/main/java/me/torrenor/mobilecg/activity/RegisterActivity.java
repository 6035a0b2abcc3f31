/*
 * Runs a multi-step sign-up and sign-in flow inside one fragment container. The steps are home,
 * then name and gender, then avatar, then phone and country, and each step calls back into this
 * activity to move on. One shared RegisterBundleHolder carries the entered values: each step gets
 * its bundle as arguments, and the values are also written to shared preferences so readFromSp can
 * restore them. The isRegister flag, currentFragment and fragmentSelected decide the title bar,
 * the back navigation and saved-state restore. The phone step hands off to AutoRegisterActivity
 * and listens for a local broadcast that closes this screen; update checks, camera, gallery, crop
 * and country results are handled here as well.
 */
package me.torrenor.mobilecg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.fragment.AvatarFragment_;
import me.torrenor.mobilecg.fragment.HomePageFragment_;
import me.torrenor.mobilecg.fragment.LoginFragment_;
import me.torrenor.mobilecg.fragment.RegisterFragment_;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.LastSessionSP_;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.SDCard;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.ISDCard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    /**
     * Indices kept in fragmentSelected and saved under CURRENT_FRAGMENT; onRestoreInstanceState
     * maps them back to a show method, and any unknown value falls through to the home page.
     */
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_REGISTER = 1;
    private static final int FRAGMENT_LOGIN = 2;
    private static final int FRAGMENT_AVATAR = 3;
    /**
     * Tags are used when replacing fragments and again in initFragment to find instances the
     * FragmentManager kept across recreation.
     */
    private static final String FRAGMENT_HOME_TAG = "home";
    private static final String FRAGMENT_REGISTER_TAG = "register";
    private static final String FRAGMENT_LOGIN_TAG = "login";
    private static final String FRAGMENT_AVATAR_TAG = "avatar";
    private FragmentManager mFragmentManager;
    /**
     * Read by handleBackpress, setTitleBarStyle and analyticsExit; it is updated by
     * changeFragmentShowing and showHomePageFragment.
     */
    private Fragment currentFragment = null;
    private HomePageFragment_ mHomePageFragment = null;
    private RegisterFragment_ mRegisterFragment = null;
    private LoginFragment_ mLoginFragment = null;
    private AvatarFragment_ mAvatarFragment = null;
    /**
     * One holder is shared by every step, and its bundle is given as each fragment's arguments, so
     * values set in one step reach the later ones.
     */
    private RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder();
    /**
     * True on the register path and false on the sign-in path; it picks the login title and
     * decides where back from the login step goes.
     */
    private boolean isRegister = false;
    private int fragmentSelected = 0;
    /**
     * Camera capture target set by onCameraImagePathChange; it is cropped when the camera succeeds
     * and deleted otherwise.
     */
    private String mTempLocalAvatar = "";

    @App
    MainApp app;

    @ViewById(R.id.title_layout)
    RelativeLayout mTitleLayout;

    @ViewById(R.id.relative_title_right)
    RelativeLayout relativeTitleRight;
    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @Bean(FileUtils.class)
    IFile mFileUtils;
    @Bean(SDCard.class)
    ISDCard mSDCard;

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(value = SystemActions.class, invocationHandler = BeanLogger.class)
    ISystemActions systemActions;

    @Bean(PushHandler.class)
    IPushHandler pushHandler;

    @Pref
    RegisterInfoSP_ registerInfoSp;
    @Pref
    UserInfoSP_ mUserInfoSp;
    @Pref
    LastSessionSP_ lastSessionSp;


    /**
     * The fragment manager must be set before initFragment and showHomePageFragment use it;
     * readFromSp then fills the holder so later steps get the saved values when their arguments
     * are set.
     */
    @AfterViews
    void afterViews() {

        mFragmentManager = getSupportFragmentManager();
        initFragment();
        showHomePageFragment();
        readFromSp();

    }

    /**
     * After recreation, fragments the FragmentManager re-added are found by tag and reused instead
     * of duplicated; on first launch all four are null and are created lazily by the show methods.
     */
    private void initFragment() {
        mHomePageFragment = (HomePageFragment_) getSupportFragmentManager().findFragmentByTag(FRAGMENT_HOME_TAG);
        mRegisterFragment = (RegisterFragment_) getSupportFragmentManager().findFragmentByTag(FRAGMENT_REGISTER_TAG);
        mAvatarFragment = (AvatarFragment_) getSupportFragmentManager().findFragmentByTag(FRAGMENT_AVATAR_TAG);
        mLoginFragment = (LoginFragment_) getSupportFragmentManager().findFragmentByTag(FRAGMENT_LOGIN_TAG);
    }

    /**
     * Restores what the register steps stored, so an interrupted registration resumes with its
     * avatar, gender, name, phone and country code.
     */
    private void readFromSp(){
        mFragmentBundleHolder.setAvatarFilePath(registerInfoSp.avartar().get());
        mFragmentBundleHolder.setTempLocalAvatar(registerInfoSp.tempAvartar().get());
        mFragmentBundleHolder.setGender(registerInfoSp.gender().get());
        mFragmentBundleHolder.setAlias(registerInfoSp.name().get());
        mFragmentBundleHolder.setPhone(registerInfoSp.phone().get());
        mFragmentBundleHolder.setCountryCode(registerInfoSp.countryCode().get());
        mTempLocalAvatar = registerInfoSp.tempAvartar().get();
    }

    /**
     * 显示HomePage
     */
    private void showHomePageFragment() {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Arguments are set only when the fragment is created, so a reused home fragment keeps the
        // arguments it already had.
        if (mHomePageFragment == null) {

            mHomePageFragment = new HomePageFragment_();
            mHomePageFragment.setArguments(mFragmentBundleHolder.getBundle());
        }

        ft.replace(R.id.rl_fragment_container, mHomePageFragment, FRAGMENT_HOME_TAG);
        // commitAllowingStateLoss does not throw if state was already saved, for example when this
        // runs from onRestoreInstanceState; the transaction can then be lost on a later restore.
        ft.commitAllowingStateLoss();
        currentFragment = mHomePageFragment;
        fragmentSelected = FRAGMENT_HOME;
        setTitleBarStyle();
    }

    /**
     * 显示注册信息填写页面（姓名和性别）
     */
    private void showRegisterPageFragment() {

        if (mRegisterFragment == null) {
            mRegisterFragment = new RegisterFragment_();
        }

        // The flag goes into both the bundle and preferences before setArguments, so the fragment
        // sees which path it is on.
        mFragmentBundleHolder.setRegister(isRegister);
        registerInfoSp.isRegister().put(isRegister);
        mRegisterFragment.setArguments(mFragmentBundleHolder.getBundle());
        Utils.debugFormat("Gender is :%d",mFragmentBundleHolder.getGender());

        changeFragmentShowing(mRegisterFragment, FRAGMENT_REGISTER_TAG);
        fragmentSelected = FRAGMENT_REGISTER;
    }

    /**
     * 显示登录界面（包含国家选择，手机，头像和昵称）
     */
    private void showSignInFragment(){

        if (mLoginFragment == null) {

            mLoginFragment = new LoginFragment_();
        }

        mFragmentBundleHolder.setRegister(isRegister);
        registerInfoSp.isRegister().put(isRegister);
        mLoginFragment.setArguments(mFragmentBundleHolder.getBundle());
        fragmentSelected = FRAGMENT_LOGIN;
        changeFragmentShowing(mLoginFragment,FRAGMENT_LOGIN_TAG);

    }

    /**
     * 显示头像选择页面
     */
    private void showAvatarFragment() {

        // Unlike the register and login steps, this step does not touch isRegister; it relies on
        // the value set when the flow began.
        if (mAvatarFragment == null) {
            mAvatarFragment = new AvatarFragment_();
        }
        mAvatarFragment.setArguments(mFragmentBundleHolder.getBundle());
        Utils.debugFormat("Gender is :%d",mFragmentBundleHolder.getGender());
        changeFragmentShowing(mAvatarFragment,FRAGMENT_AVATAR_TAG);
        fragmentSelected = FRAGMENT_AVATAR;

        setTitleBarStyle();
    }

    /**
     * Fragment View显示
     *
     * @param fragment fragment
     * @param tag      显示fragment绑定的tag
     */
    private void changeFragmentShowing(Fragment fragment, String tag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // replace removes whatever is in the container, so only one step is shown at a time.
        ft.replace(R.id.rl_fragment_container, fragment, tag);
        ft.commitAllowingStateLoss();
        // currentFragment must be updated before setTitleBarStyle, because that method reads it.
        currentFragment = fragment;
        setTitleBarStyle();
    }

    @Click(R.id.btn_back)
    void backClick(){

        Utils.autoCloseKeyboard(this,relativeTitleRight);
        handleBackpress();
    }

    /**
     * The flag only affects the title bar; the right button is made visible on every call.
     */
    private void showTitleLayout(boolean visibility){

        if(mTitleLayout != null){
            mTitleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        if(mBtnRight != null){
            mBtnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回键返回效果
     */
    private void handleBackpress() {
        Utils.debug("debug:handleBackpress currentFragment"+String.valueOf(currentFragment.getClass()));
        if(currentFragment instanceof HomePageFragment_){

            // The flag is cleared and the activity finished, then the process is killed at once.
            SplashActivity.isRunning = false;
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }else if(currentFragment instanceof RegisterFragment_){

            showHomePageFragment();
            // The show method has already set currentFragment; this assignment sets the same value
            // again.
            currentFragment = mHomePageFragment;
            showTitleLayout(false);
        }else if(currentFragment instanceof LoginFragment_){

            if(isRegister){
                showAvatarFragment();
                currentFragment = mAvatarFragment;
            }else{

                showHomePageFragment();
                currentFragment = mHomePageFragment;
                showTitleLayout(false);
            }
        }else if(currentFragment instanceof AvatarFragment_){

            showRegisterPageFragment();
            currentFragment = mRegisterFragment;
        }else {
            finish();
        }
    }

    /**
     * Example: on the login step with isRegister true, the title shows R.string.register; with
     * false it shows R.string.sign_in. Home hides the bar.
     */
    public void setTitleBarStyle() {
        Utils.debug("debug:setTitleBarStyle...");
        if (currentFragment instanceof HomePageFragment_) {
            showTitleLayout(false);
        }
        if (currentFragment instanceof RegisterFragment_ || currentFragment instanceof AvatarFragment_) {
            showTitleLayout(true);
            setTitleText(R.string.register);
        }

        if(currentFragment instanceof LoginFragment_){
            showTitleLayout(true);
            setTitleText(isRegister?R.string.register:R.string.sign_in);

        }
    }

    @ViewInterfaceMethod
    public void onRegisterClick(){

        // The flag must be set before the show method, since that method copies it into the bundle
        // and preferences.
        isRegister = true;
        showRegisterPageFragment();
    }

    @ViewInterfaceMethod
    public void onSignInClick(){

        isRegister = false;
        showSignInFragment();
    }

    @ViewInterfaceMethod
    public void onRegisterNextClickListener(String nickName, int gender) {

        /**
         * nickname   昵称
         * gender     性别
         */

        mFragmentBundleHolder.setAlias(nickName);
        registerInfoSp.name().put(nickName);
        mFragmentBundleHolder.setGender(gender);
        registerInfoSp.gender().put(gender);
        showAvatarFragment();
    }

    @ViewInterfaceMethod
    public void onRegisterNextClickListener(String avartar) {

        mFragmentBundleHolder.setAvatarFilePath(avartar);
        registerInfoSp.avartar().put(avartar);
        showSignInFragment();
    }

    @ViewInterfaceMethod
    public void onUserInfoChanged(Bundle info){

        // Keys already in the shared bundle are overwritten by those in info.
        mFragmentBundleHolder.getBundle().putAll(info);
    }

    @ViewInterfaceMethod
    public void onLoginNextClickListener(String phone, String countryCode,
                                         String avatarPath, String nickName,
                                         int gender) {

        // The old number is read before it is overwritten. Example: saved "123" and entered "123"
        // gives resetClock false; entered "456" gives true.
        String previousPhone = mUserInfoSp.registerMobile().get();
        mUserInfoSp.registerMobile().put(phone);
        mUserInfoSp.registerPhoneCode().put(countryCode);

        jumpToVerifyCodeFragment(phone,
                countryCode,
                avatarPath,
                nickName,
                gender,
                !phone.equals(previousPhone));

        setTitleBarStyle();
        // Push setup starts only after the verification screen has been launched.
        initPushInBackground();
    }

    @Click(R.id.txt_title_right)
    void btnTitleRightClick(){

        Utils.autoCloseKeyboard(this,txtTitleRight);
        ((NextStep)currentFragment).next();
    }

    private void initPushInBackground(){

        pushHandler.initPushProvider();
    }

    private void jumpToVerifyCodeFragment(String phone, String countryCode,
                                          String avatarPath, String nickName,
                                          int gender, boolean resetClock) {

        // The receiver is registered before the next screen starts, so its finish broadcast can
        // close this activity.
        registerReceiver();
        Utils.debug("AutoRegisterActivity Enter from registeractivity");
        Intent intent = new Intent(this, AutoRegisterActivity_.class);
        // SINGLE_TOP delivers the intent to an existing AutoRegisterActivity on top of the stack
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("reset_clock", resetClock);
        intent.putExtra("phone", phone);
        intent.putExtra("nickname", nickName);
        intent.putExtra("country_code", countryCode);

        // This flow always sends mobile_modify as false.
        intent.putExtra("mobile_modify", false);
        intent.putExtra("pic_path", avatarPath);
        intent.putExtra("register", isRegister);
        intent.putExtra("gender", gender);
        animUtils.openActivity(intent);
    }

    /**
     * Any local broadcast matching the filter finishes this activity, whatever its extras.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(finishReceiver, new IntentFilter("me.torrenor.mobilecg_finish_register_activity"));
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(finishReceiver);
    }

    @Override
    protected boolean needCamera() {
        return false;
    }

    @Override
    public void onBackPressed() {

        handleBackpress();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with registerReceiver, which runs only when the user reaches the verification
        // step.
        unRegisterReceiver();
        analyticsExit();
    }

    /**
     * Logs the step the user left on. Home yields a null action and no event, and nothing is
     * logged while MainActivity.isInMain is true.
     */
    private void analyticsExit() {
        if (MainActivity.isInMain) {
            return;
        }
        String action = null;
        if (currentFragment instanceof LoginFragment_) {
            action = "register_exit_phone";
        } else if (currentFragment instanceof AvatarFragment_) {
            action = "register_exit_photo";
        } else if (currentFragment instanceof RegisterFragment_) {
            action = "register_exit_name";
        }
        if (!Utils.isNull(action)) {
            analyticsUtils.addSingleEvent(action);
        }
    }

    private static final String IS_REGISTER = "IsRegister";
    private static final String CURRENT_FRAGMENT = "CurrentFragment";

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // All entered values are merged into outState first, then the two control keys are added
        // so they take precedence.
        outState.putAll(mFragmentBundleHolder.getBundle());
        outState.putInt(CURRENT_FRAGMENT,fragmentSelected);
        outState.putBoolean(IS_REGISTER,isRegister);
        Utils.debugFormat("fragmentSelected:%d",fragmentSelected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // The whole saved state, including framework keys, is copied into the holder bundle.
        // isRegister must be restored before the switch, because the show methods write it back.
        mFragmentBundleHolder.getBundle().putAll(savedInstanceState);
        isRegister = savedInstanceState.getBoolean(IS_REGISTER);
        // This runs after afterViews has already shown home, so the saved step replaces it.
        switch (savedInstanceState.getInt(CURRENT_FRAGMENT)){
            case FRAGMENT_REGISTER:
                showRegisterPageFragment();
                break;
            case FRAGMENT_LOGIN:
                showSignInFragment();
                break;
            case FRAGMENT_AVATAR:
                showAvatarFragment();
                break;
            default:
                showHomePageFragment();
                break;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // The soft keyboard is hidden each time the activity starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, one second later on the UI thread.
        checkUpdate();
    }

    @UiThread(delay = 1000)
    public void checkUpdate(){

        // The class name goes with the request so updateResp can ignore answers meant for other
        // screens.
        systemActions.update(false, this.getClass().getName());
    }

    /** The answer of systemActions.update, which names no download URLs. */
    @ViewInterfaceMethod
    public void updateResp(UpdateType type, ApkVersion remote, String clsFullName) {
        // With an empty URL array, either dialog still appears but no download is started.
        updateResp(type, remote, new String[0], clsFullName);
    }

    @UiThread
    @ViewInterfaceMethod
    public void updateResp(final UpdateType type, ApkVersion remote, final String[] urls, String clsFullName) {

        // Only NORMAL and FORCE are handled; any other type does nothing.
        if(clsFullName.equals(this.getClass().getName())){
            switch (type) {
                case NORMAL://显示升级提醒
                    handleNormalUpdate(remote, urls);
                    break;
                case FORCE://强制升级
                    handleForceUpdate(remote, urls);
                    break;
            }
        }
    }

    /**
     * The chosen item is saved whichever it is. Item 0 downloads only when at least two URLs
     * exist: exactly two uses urls[1], three or more use urls[0].
     */
    private void handleNormalUpdate(final ApkVersion remote, final String[] urls){

        dialogHandle.showNormalUpdateDialog(context, new DialogListCallback() {
            @Override
            public void onItemClick(int item) {
                systemActions.updateSave(item, remote.getFullVersion());
                if (item == 0) {
                    if (urls.length >= 2) {
                        Utils.debug("APKdownloadUrls : " + urls[0] + ", " + urls[1]);
                        dialogHandle.downloadNewVersion(context, urls.length == 2 ? urls[1] : urls[0]);
                    }
                }
            }
        });
    }

    /**
     * Confirming always saves item 0. Any non-empty array downloads: one URL gives urls[0], two
     * give urls[1], three give urls[0].
     */
    private void handleForceUpdate(final ApkVersion remote, final String[] urls){

        dialogHandle.showForceUpdateDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemActions.updateSave(0, remote.getFullVersion());
                if (urls.length > 0) {
                    dialogHandle.downloadNewVersion(context, urls.length == 2 ? urls[1] : urls[0]);
                }
            }
        });
    }

    @Override
    public boolean needLogin(){
        return false;
    }

    /**
     * The camera wrote to mTempLocalAvatar. On success that file is cropped; on cancel or failure
     * it is deleted and the path cleared.
     */
    @OnActivityResult(ReqCode.CAMERA)
    void onResultOfCamera(int resultCode) {

        Utils.debug("Open Camera result : " + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                cropImage(mTempLocalAvatar);
                analyticsUtils.addSingleEvent("register_take_photo");
                break;
            default:
                deleteFileInBackground();
                break;
        }
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {

        Utils.debug("REGISTER onResultOfGallery " + resultCode);
        if (resultCode == RESULT_OK) {
            // On RESULT_OK, data is assumed non-null and to carry pic_path.
            String path = data.getStringExtra("pic_path");
            cropImage(path);
            analyticsUtils.addSingleEvent("register_choose_album");
        }
    }

    private void deleteFileInBackground() {

        // Nothing happens for an empty path or a file that no longer exists.
        if (!Utils.isNull(mTempLocalAvatar) && new File(mTempLocalAvatar).exists()) {
            mFileUtils.deleteFile(mTempLocalAvatar);
            mTempLocalAvatar = "";
        }
    }

    private void cropImage(String path) {

        File f = new File(path);
        // File.length() is 0 for a missing file, so the space check then asks for zero bytes;
        // otherwise a 400x400 crop is requested.
        if (!mSDCard.isAvaiableSpace(f.length())) {
            mApp.toast(R.string.need_more_space);
        } else {
            Intent intent = new Intent(this, ImageCropActivity_.class);
            intent.putExtra("pic_path", path);
            intent.putExtra("image_w", 400);
            intent.putExtra("image_h", 400);
            startActivityForResult(intent, ReqCode.CROP_IMG);
        }
    }

    @OnActivityResult(ReqCode.CROP_IMG)
    void onResultOfCropImage(int resultCode, Intent data) {

        Utils.debug("REGISTER onResultOfCropImage " + resultCode);
        // The cropped path always goes into the holder, but the screen is refreshed only if the
        // avatar fragment exists.
        if (resultCode == RESULT_OK && data != null) {
            String mLocalAvatar = data.getStringExtra("pic_path");
            mFragmentBundleHolder.setAvatarFilePath(mLocalAvatar);

            Utils.debugFormat("LocalAvatar crop result:%s",mLocalAvatar);

            if(mAvatarFragment != null){

                onUserInfoChanged(mFragmentBundleHolder.getBundle());
                mAvatarFragment.setAvatar(mLocalAvatar);
            }
        }
    }

    @OnActivityResult(ReqCode.CHOOSE_COUNTRY)
    void onResultOfCountry(int resultCode, Intent data) {

        // Name, dialing code and abbreviation are stored, then the login fragment is updated if it
        // has been created.
        if (resultCode == RESULT_OK && data != null) {

            String mCountry = data.getStringExtra("country");
            String mCountryCode = data.getStringExtra("country_code");
            String mCountryAbb = data.getStringExtra("country_abb");
            mFragmentBundleHolder.setCountry(mCountry);
            mFragmentBundleHolder.setCountryCode(mCountryCode);
            mFragmentBundleHolder.setCountryAbb(mCountryAbb);

            String pinyinName = data.getStringExtra("country_pinyin");
            if(mLoginFragment != null){

                onUserInfoChanged(mFragmentBundleHolder.getBundle());
                mLoginFragment.setCountryInfo(mCountry,mCountryCode,mCountryAbb);
            }
        }
    }

    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enable) {

        // The title container and its text are enabled together, so the whole next button looks
        // and acts the same.
        relativeTitleRight.setEnabled(enable);
        txtTitleRight.setEnabled(enable);
    }

    @ViewInterfaceMethod
    public void onCameraImagePathChange(String path){
        // The path is kept in the field, preferences and holder so the camera result and a
        // restarted flow use the same file.
        mTempLocalAvatar = path;
        registerInfoSp.tempAvartar().put(path);
        mFragmentBundleHolder.setTempLocalAvatar(path);
    }

}
