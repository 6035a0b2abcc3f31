package me.torrenor.mobilecg.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ChangeMobileActivity_;
import me.torrenor.mobilecg.activity.LanguageSelectActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.activity.RegisterActivity_;
import me.torrenor.mobilecg.activity.SelectCountryActivity_;
import me.torrenor.mobilecg.activity.SetUserInfoActivity_;
import me.torrenor.mobilecg.activity.StartActivity_;
import me.torrenor.mobilecg.activity.ThirdPartyRequestActivity_;
import me.torrenor.mobilecg.handler.ThirdPartyLauncherHandler;
import me.torrenor.mobilecg.model.CountryData;
import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the program's start: sign-up, login and logout, and the profile screens,
 * over the stand-in API server (the verify code is read as the SMS brings it).
 */
@RunWith(AppRunner.class)
public class AccountTest {

    private ApiServer server;
    private final AppHost host = new AppHost();

    @Before
    public void prepare() throws Exception {
        server = AppHost.prepare();
    }



    /** A new user signs up from the start page and lands on the main screen. */
    @Test
    public void registerNewNumber() throws Exception {
        signUpAlice("7400123456", false);

        assertEquals(MainActivity_.class, host.activity().getClass());
        Users.User user = server.users.byMobile("0044", "7400123456");
        assertEquals("Alice", user.nickname);
        assertEquals(1, user.sex);
        assertTrue(user.avatarUrl.startsWith("http://files.example/file/"));
    }

    /** Back from the number page to the name page keeps the gender picked there. */
    @Test
    public void genderKeptAfterBack() throws Exception {
        signUpAlice("7400123458", true);

        assertEquals(1, server.users.byMobile("0044", "7400123458").sex);
    }

    /**
     * Signs Alice up on the start page as a woman with a gallery avatar and the UK number given,
     * going back once from the number page to the name page first when asked.
     */
    private void signUpAlice(String number, boolean backFromNumberPage) throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), StartActivity_.class));
        host.settle(1500);
        host.tap("txt_btn_register");
        host.type("et_name", "Alice");
        host.tap("iv_female");
        pickAvatar("iv_gallery", 6709);
        host.settle(500);
        host.tap("ll_next");
        if (backFromNumberPage) {
            host.back();
            host.tap("ll_next");
        }

        pickCountry("United K");
        host.type("edit_phone_number", number);
        host.tap("btn_request_code");
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        host.tap("btn_right");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", number) != null);
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", number));
        host.settleUntil(() -> host.activity() instanceof MainActivity_);
    }

    /**
     * The register screen (that the launcher and the logout open) signs up too: name and gender,
     * avatar, number, then the code on the verification screen.
     */
    @Test
    public void registerOnRegisterScreen() throws Exception {
        host.open(AppHost.launcher());
        host.settleUntil(() -> host.activity() instanceof RegisterActivity_ && ShadowDialog.getLatestDialog() != null);
        host.tap("btn_later");
        host.tap("txt_register");
        host.type("et_name", "Gus");
        host.tap("male_layout");
        host.tap("btn_next");
        pickAvatar("btn_next_choose_album", 506);
        host.settle(500);
        host.tap("btn_next");
        host.type("et_country_code", "+44");
        host.type("et_phone_number", "7400123470");
        host.tap("btn_next");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", "7400123470") != null);
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", "7400123470"));
        host.tap("btn_next");
        host.settleUntil(() -> host.activity() instanceof MainActivity_);

        assertEquals(MainActivity_.class, host.activity().getClass());
        Users.User user = server.users.byMobile("0044", "7400123470");
        assertEquals("Gus", user.nickname);
        assertEquals(0, user.sex);
        assertTrue(user.avatarUrl.startsWith("http://files.example/file/"));
    }

    /**
     * A user logs in on the start page, logs out in the settings, and logs in again on the
     * register screen that the logout opens.
     */
    @Test
    public void logOutAndLogInAgain() throws Exception {
        Users.User user = server.users.create("0044", "7400123460");
        host.open(new Intent(RuntimeEnvironment.getApplication(), StartActivity_.class));
        host.settle(1500);
        host.tap("txt_btn_login");
        host.type("et_country_code", "+44");
        host.type("et_phone_number", "7400123460");
        host.tap("btn_request_code");
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        host.tap("btn_right");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", "7400123460") != null);
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", "7400123460"));
        host.settleUntil(() -> host.activity() instanceof MainActivity_);
        assertEquals(MainActivity_.class, host.activity().getClass());
        assertTrue(user.session != null);

        ActivityController<? extends Activity> main = host.controller;
        host.tap("button_setting");
        host.tap("logout_button");
        host.tap("btn_right");
        host.returnTo(main, 701);
        host.settleUntil(() -> host.activity() instanceof RegisterActivity_ && user.session == null);
        assertEquals(RegisterActivity_.class, host.activity().getClass());
        assertEquals(null, user.session);

        host.tap("txt_login");
        host.type("et_country_code", "+44");
        host.type("et_phone_number", "7400123460");
        host.tap("btn_next");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", "7400123460") != null);
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", "7400123460"));
        host.tap("btn_next");
        host.settleUntil(() -> host.activity() instanceof MainActivity_);
        assertEquals(MainActivity_.class, host.activity().getClass());
        assertTrue(user.session != null);
    }

    /** The start page sends nothing for an empty number, and refuses a wrong verify code. */
    @Test
    public void refusesEmptyNumberAndWrongCode() throws Exception {
        Users.User user = server.users.create("0044", "7400123461");
        host.open(new Intent(RuntimeEnvironment.getApplication(), StartActivity_.class));
        host.settle(1500);
        host.tap("txt_btn_login");
        host.type("et_country_code", "+44");
        assertFalse(host.find("btn_request_code").isEnabled());
        host.tap("btn_next");
        assertEquals(StartActivity_.class, host.activity().getClass());
        assertNull(ShadowDialog.getLatestDialog());

        host.type("et_phone_number", "7400123461");
        host.tap("btn_request_code");
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        host.tap("btn_right");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", "7400123461") != null);
        String code = AccountApi.get().codeSentTo("44", "7400123461");
        host.type("et_verify_code", code.equals("1111") ? "2222" : "1111");
        host.settleUntil(() -> host.find("rl_verify_fail").getVisibility() == View.VISIBLE);
        assertEquals(StartActivity_.class, host.activity().getClass());
        assertEquals(View.VISIBLE, host.find("rl_verify_fail").getVisibility());
        assertEquals("Wrong verification code", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.txt_tips)).getText().toString());
        assertNull(user.session);
    }

    /** The nickname row opens the name screen; a new gender is saved from the profile screen. */
    @Test
    public void changeNicknameAndGender() throws Exception {
        Users.User user = Phones.account(server, "0044", "7400123462", "Carl");
        Phones.signIn(user);
        host.open(new Intent(RuntimeEnvironment.getApplication(), SetUserInfoActivity_.class));
        ActivityController<? extends Activity> profile = host.controller;
        host.tap("rl_change_name");
        host.type("et_nickname", "Carlo");
        host.tap("relative_title_right");
        host.settleUntil(() -> host.activity().isFinishing());
        host.returnTo(profile, 902);
        assertEquals("Carlo", host.<TextView>find("tv_name").getText().toString());
        assertEquals("Carlo", user.nickname);

        host.tap("iv_female");
        host.tap("relative_title_right");
        host.settleUntil(() -> user.sex == 1);
        assertEquals(1, user.sex);
    }

    /** The ID row opens the ID screen: a taken ID is refused, a free one is saved once. */
    @Test
    public void changeId() throws Exception {
        server.users.create("0044", "7400123463").account = "taken1";
        Users.User user = Phones.account(server, "0044", "7400123464", "Dana");
        Phones.signIn(user);
        host.open(new Intent(RuntimeEnvironment.getApplication(), SetUserInfoActivity_.class));
        ActivityController<? extends Activity> profile = host.controller;
        host.tap("tv_cg_id");
        host.type("et_torrenor_id", "taken1");
        host.tap("btn_verify");
        assertFalse(host.find("relative_title_right").isEnabled());
        host.type("et_torrenor_id", "dana_1");
        host.tap("btn_verify");
        host.settleUntil(() -> host.find("relative_title_right").isEnabled());
        host.tap("relative_title_right");
        host.settleUntil(() -> host.activity().isFinishing());
        host.returnTo(profile, 901);
        assertEquals("dana_1", host.<TextView>find("tv_cg_id").getText().toString());
        assertEquals("dana_1", user.account);
    }

    /** The account moves to a new number that the code sent there proves. */
    @Test
    public void changeMobile() throws Exception {
        Users.User user = Phones.account(server, "0044", "7400123465", "Emil");
        Phones.signIn(user);
        host.open(new Intent(RuntimeEnvironment.getApplication(), ChangeMobileActivity_.class));
        host.tap("btn_change_mobile");
        host.type("edit_phone_number", "7400123466");
        host.tap("btn_request_code");
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        host.tap("btn_right");
        host.settleUntil(() -> AccountApi.get().codeSentTo("44", "7400123466") != null);
        host.type("et_verify_code", AccountApi.get().codeSentTo("44", "7400123466"));
        host.settleUntil(() -> host.<TextView>find("txt_current_phone").getText().toString().equals("+44 7400 123466"));
        assertEquals("+44 7400 123466", host.<TextView>find("txt_current_phone").getText().toString());
        assertEquals("7400123466", user.mobile);
    }

    /** The picked language is applied and told to the server. */
    @Test
    public void changeLanguage() throws Exception {
        Users.User user = Phones.account(server, "0044", "7400123467", "Fay");
        Phones.signIn(user);
        host.open(new Intent(RuntimeEnvironment.getApplication(), LanguageSelectActivity_.class));
        host.settle(300);
        ListView list = host.find("lv_language");
        list.performItemClick(null, 2, 2);
        host.tap("relative_title_right");
        host.settleUntil(() -> "zh_CN".equals(user.locale));
        assertEquals("zh", host.activity().getResources().getConfiguration().locale.getLanguage());
        assertEquals("zh_CN", user.locale);
    }

    /** The country list jumps to a letter from its letter bar, and its search finds a country. */
    @Test
    public void countryListLetterBarAndSearch() throws Exception {
        Activity countries = host.open(new Intent(RuntimeEnvironment.getApplication(), SelectCountryActivity_.class));
        host.settle(500);
        View letters = host.find("slideBarBaseViewCountry");
        float y = letters.getHeight() * (20 + 0.5f) / 26;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        host.settle(300);
        ListView list = host.find("lstCountry");
        int first = list.getFirstVisiblePosition();
        assertTrue(((CountryData) list.getItemAtPosition(first)).getNameEn().startsWith("U"));
        assertFalse(((CountryData) list.getItemAtPosition(first - 1)).getNameEn().startsWith("U"));

        host.type("edit_search", "ger");
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("49", shadowOf(countries).getResultIntent().getStringExtra("country_code"));
        assertTrue(countries.isFinishing());
    }

    /** A picture shared to the app while logged out waits for the login on the register screen. */
    @Test
    public void sharedPictureLeadsToRegister() throws Exception {
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "shared.png");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        host.open(new Intent(Intent.ACTION_SEND).setType("image/png")
                .setClass(RuntimeEnvironment.getApplication(), ThirdPartyRequestActivity_.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        host.settle(300);
        assertEquals(RegisterActivity_.class, host.activity().getClass());
        assertEquals(ThirdPartyLauncherHandler.TARGET_PAGE_INDEX.SHARE_IMAGE_PAGE, ThirdPartyLauncherHandler.getPageIndex());
        assertEquals(picture.getAbsolutePath(), ThirdPartyLauncherHandler.getIntentMessage());
    }

    /** A picture shared through a provider that gives no file path is turned down, not a crash. */
    @Test
    public void sharedPictureWithoutPathIsTurnedDown() throws Exception {
        Uri shared = Uri.parse("content://photos.example/1");
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Collections.singletonList("_display_name"));
        rows.setResults(new Object[][]{{"shared.png"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(shared, rows);
        Activity share = host.open(new Intent(Intent.ACTION_SEND).setType("image/png")
                .setClass(RuntimeEnvironment.getApplication(), ThirdPartyRequestActivity_.class)
                .putExtra(Intent.EXTRA_STREAM, shared));
        assertTrue(share.isFinishing());
        assertTrue(rows.isClosed());
    }

    /**
     * The photo picker (another part's screen) answers with a picture as the user's pick does, and
     * the crop screen crops it.
     */
    private void pickAvatar(String button, int cropRequest) throws Exception {
        ActivityController<? extends Activity> caller = host.controller;
        host.settle(500);
        host.tap(button);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        host.activity().setResult(Activity.RESULT_OK, new Intent().putExtra("pic_path", picture.getPath()));
        host.activity().finish();
        host.returnTo(caller, 505);
        host.settleUntil(() -> host.find("relative_title_right").isEnabled());
        host.tap("relative_title_right");
        host.settleUntil(() -> host.activity().isFinishing());
        host.returnTo(caller, cropRequest);
    }

    /** Opens the country list from the flag, searches and picks the first match. */
    private void pickCountry(String search) throws Exception {
        ActivityController<? extends Activity> caller = host.controller;
        host.tap("img_flag");
        host.type("edit_search", search);
        ListView list = host.find("lstCountry");
        list.performItemClick(null, 0, 0);
        host.returnTo(caller, 500);
    }
}
