/*
 * Robolectric tests that drive the app by clicks and typing. They check results in the views, in
 * SharedPreferences and in the JSON state of AppRun.server, an HTTP server on 127.0.0.1. They
 * cover the main tabs, login, registration, password reset and change, logout, session loss,
 * update checks and download, static pages, feedback, the service call and the unread badge. Most
 * tests start through launchWithoutUpdate so no update dialog covers the screens, and helpers open
 * the login and settings screens the way a user would from the mine tab.
 */
package com.cysato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.AboutUsActivity;
import com.cysato.sjxc.activity.AgreementActivity;
import com.cysato.sjxc.activity.AlterPwdActivity;
import com.cysato.sjxc.activity.CommonQuestionActivity;
import com.cysato.sjxc.activity.FeedbackActivity;
import com.cysato.sjxc.activity.FindPwdActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.RegisterActivity;
import com.cysato.sjxc.activity.SettingActivity;
import com.cysato.sjxc.fragment.internal.MainPageInternalFragment;
import com.cysato.sjxc.fragment.salesman.MainPageSalesFragment;
import com.cysato.sjxc.service.VersionUpdateService;
import com.cysato.ui.AppUpdateDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The main tabs and the account (login, register, passwords, logout, update, static pages, feedback, phone, unread count). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Tests change the server's state (versions, users, pages), so each one begins with
     * AppRun.freshServer().
     */
    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones.
        AppRun.quiet();
    }

    // ---- helpers: what a user reaches from the main page

    private static LoginActivity loginScreen(MainPageActivity main) {
        // Used while logged out, where tapping rlMine on the mine tab leads to LoginActivity,
        // which is returned.
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.rlMine));
        return AppRun.next(LoginActivity.class);
    }

    private static SettingActivity settings(MainPageActivity main) {
        // Settings open from the userset entry of the mine tab; the tests call this after logging
        // in.
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.userset));
        return AppRun.next(SettingActivity.class);
    }

    /**
     * The password form the server stores and the tests compare against: the MD5 hex of the Base64
     * of the UTF-8 password.
     */
    private static String hash(String password) {
        return CommonUtils.getMD5(CommonUtils.getBase64(password));
    }

    /**
     * getShownDialogs keeps every dialog shown so far, and the latest one may be a different
     * dialog. This returns the first dialog of the wanted type that is still showing, or null if
     * there is none.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * The static pages load their content through loadDataWithBaseURL. This waits for that call
     * and returns the HTML passed to it.
     */
    private static String page(Activity screen) {
        AppRun.waitUntil("page content", () -> shadowOf((WebView) screen.findViewById(R.id.wvNews)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) screen.findViewById(R.id.wvNews)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * With the server reporting 1.0.0 the app finds nothing newer, while 1.0.1 already counts as
     * newer (see the settings check test), so no update dialog covers the main page.
     */
    private static MainPageActivity launchWithoutUpdate() {
        AppRun.server.state().getAsJsonObject("appVersion").addProperty("version", "1.0.0");
        return AppRun.launchToMainPage();
    }

    // ---- the main page

    @Test
    public void mainPageTabsOverlayAndBackTwice() {
        MainPageActivity main = launchWithoutUpdate();
        ViewPager pages = main.findViewById(R.id.vpMain);
        // Without a login, the sales home fragment is the one added.
        assertTrue(AppRun.fragment(main, MainPageSalesFragment.class).isAdded());

        // The mine tab, at index 3, opens without asking for a login.
        AppRun.click(main.findViewById(R.id.llMine));
        assertEquals(3, pages.getCurrentItem());
        assertNull("the mine tab needs no login", shadowOf(main).peekNextStartedActivity());
        // The reward tab, at index 1, starts login for a result. Cancelling it moves the pager
        // back to tab 0.
        AppRun.click(main.findViewById(R.id.llReward));
        assertEquals(1, pages.getCurrentItem());
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null); // back out of login
        assertEquals(0, pages.getCurrentItem());
        // The authorize tab starts the login screen with a plain startActivity instead.
        AppRun.click(main.findViewById(R.id.llAuthorize));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The guide overlay stays through four taps and hides on the fifth, which also clears the
        // stored guide flag.
        View overlay = main.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        for (int i = 0; i < 4; i++) {
            AppRun.click(overlay);
            assertEquals(View.VISIBLE, overlay.getVisibility());
        }
        AppRun.click(overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(SharedPreferencesUtils.getGuide());

        // The first back press only shows a warning toast. The second finishes the activity and
        // kills the process.
        main.onBackPressed();
        assertEquals("再按一次返回键，退出应用", AppRun.lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---- login

    @Test
    public void loginStoresRoleCompanyAvatarAndOpensTheRolesMainPage() {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000001", "123456");
        // Role code "02" selects the internal home fragment, and the mine tab shows the logged-in
        // phone and company.
        assertEquals("02", SharedPreferencesUtils.getUserRoleCode());
        assertEquals("北京京诚资产管理有限公司", SharedPreferencesUtils.getCompanyName());
        assertTrue(SharedPreferencesUtils.getUserPhoto().endsWith("files/avatar-1.png"));
        // Every value in the UserData preferences file is checked for the plain password.
        assertFalse("the password is not kept", AppRun.app().getSharedPreferences("UserData", 0).getAll().containsValue("123456"));
        assertTrue(AppRun.fragment(main, MainPageInternalFragment.class).isAdded());
        View mine = AppRun.mineTab(main);
        assertEquals("13800000001", AppRun.text(mine, R.id.userphone));
        assertEquals("北京京诚资产管理有限公司", AppRun.text(mine, R.id.company));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = loginScreen(launchWithoutUpdate());
        // Empty fields are checked in order, phone first. Local checks are read with lastToast and
        // server answers with AppRun.toast.
        AppRun.click(login.findViewById(R.id.login_Button));
        assertEquals("请输入手机号码", AppRun.lastToast());
        AppRun.type(login, R.id.login_EditText_name, "13800000002");
        AppRun.click(login.findViewById(R.id.login_Button));
        assertEquals("请输入登录密码", AppRun.lastToast());
        AppRun.type(login, R.id.login_EditText_passWord, "654321");
        AppRun.click(login.findViewById(R.id.login_Button));
        // The server refuses the wrong password; the login screen stays open and no login is
        // recorded.
        AppRun.toast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferencesUtils.isLoginSuccess());
        // office staff ("09") get the internal home page too
        AppRun.type(login, R.id.login_EditText_passWord, "123456");
        AppRun.click(login.findViewById(R.id.login_Button));
        // The login screen finishing is what marks a successful login.
        AppRun.waitUntil("login", login::isFinishing);
        assertTrue(AppRun.fragment(AppRun.next(MainPageActivity.class), MainPageInternalFragment.class).isAdded());
    }

    // ---- register

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = loginScreen(launchWithoutUpdate());
        AppRun.click(login.findViewById(R.id.register_Button));
        RegisterActivity reg = AppRun.next(RegisterActivity.class);
        AppRun.type(reg, R.id.etPhone, "13700000009");
        AppRun.click(reg.findViewById(R.id.checkCodeBtn));
        AppRun.toast("验证码已发送！");
        // The SMS code is read back from the server with lastSmsCode, so the exact code that was
        // sent is typed.
        AppRun.type(reg, R.id.etCheckCode, AppRun.server.lastSmsCode("13700000009"));
        AppRun.type(reg, R.id.etPassword, "abc12345");
        AppRun.type(reg, R.id.etName, "新用户");
        // The company registration code decides companyId; "jc2018" must give C1.
        AppRun.type(reg, R.id.etCompanyRegisterCode, "jc2018");
        AppRun.click(reg.findViewById(R.id.sureBtn));
        AppRun.toast("注册成功");
        JsonObject u = AppRun.user("13700000009");
        assertEquals("C1", u.get("companyId").getAsString());
        // The stored record holds hash("abc12345"), not the typed password.
        assertEquals(hash("abc12345"), u.get("password").getAsString());
        assertEquals("新用户", u.get("userName").getAsString());

        // Back from registration returns to the same LoginActivity, which then logs in as the new
        // user; this account gets the sales home page.
        AppRun.click(reg.findViewById(R.id.iv_back));
        AppRun.type(login, R.id.login_EditText_name, "13700000009");
        AppRun.type(login, R.id.login_EditText_passWord, "abc12345");
        AppRun.click(login.findViewById(R.id.login_Button));
        AppRun.waitUntil("login", login::isFinishing);
        assertTrue(AppRun.fragment(AppRun.next(MainPageActivity.class), MainPageSalesFragment.class).isAdded());
    }

    @Test
    public void registerChecksItsFieldsAndTheCode() {
        LoginActivity login = loginScreen(launchWithoutUpdate());
        AppRun.click(login.findViewById(R.id.register_Button));
        RegisterActivity reg = AppRun.next(RegisterActivity.class);
        // With ten digits the code button stays disabled; the next click shows that eleven digits
        // make it usable.
        AppRun.type(reg, R.id.etPhone, "1370000000");
        assertFalse(reg.findViewById(R.id.checkCodeBtn).isEnabled());
        AppRun.type(reg, R.id.etPhone, "13800000003");
        AppRun.click(reg.findViewById(R.id.checkCodeBtn));
        // The server refuses a number that is already registered.
        AppRun.toast("该手机号已注册");
        AppRun.type(reg, R.id.etPhone, "13700000009");
        AppRun.click(reg.findViewById(R.id.checkCodeBtn));
        AppRun.toast("验证码已发送！");
        AppRun.type(reg, R.id.etName, "新用户");
        AppRun.type(reg, R.id.etCompanyRegisterCode, "JC2018");
        // Local checks run in this order: code length ("123"), password length (seven characters
        // fail), a letter in the password, then the agreement box, which ivAgree toggles off and
        // back on.
        AppRun.type(reg, R.id.etCheckCode, "123");
        AppRun.click(reg.findViewById(R.id.sureBtn));
        assertEquals("请正确输入验证码", AppRun.lastToast());
        // Picks a six-digit code that differs from the one sent. If the server sent 000000 the
        // test types 111111, otherwise 000000, so the server must reject it.
        AppRun.type(reg, R.id.etCheckCode, "000000".equals(AppRun.server.lastSmsCode("13700000009")) ? "111111" : "000000");
        AppRun.type(reg, R.id.etPassword, "abc1234");
        AppRun.click(reg.findViewById(R.id.sureBtn));
        assertEquals("密码至少8位", AppRun.lastToast());
        AppRun.type(reg, R.id.etPassword, "12345678");
        AppRun.click(reg.findViewById(R.id.sureBtn));
        assertEquals("密码必须包含字母", AppRun.lastToast());
        AppRun.type(reg, R.id.etPassword, "abc12345");
        AppRun.click(reg.findViewById(R.id.ivAgree));
        AppRun.click(reg.findViewById(R.id.sureBtn));
        assertEquals("请同意用户协议", AppRun.lastToast());
        AppRun.click(reg.findViewById(R.id.ivAgree));
        AppRun.click(reg.findViewById(R.id.sureBtn));
        AppRun.toast("验证码错误");
        // A failed registration leaves no user record for that phone.
        assertNull(AppRun.find("users", "userId", "13700000009"));
    }

    // ---- forgotten password

    @Test
    public void resetAForgottenPasswordWithAnSmsCode() {
        LoginActivity login = loginScreen(launchWithoutUpdate());
        AppRun.click(login.findViewById(R.id.findPwd));
        FindPwdActivity find = AppRun.next(FindPwdActivity.class);
        AppRun.type(find, R.id.etPhone, "13600000000");
        AppRun.click(find.findViewById(R.id.checkCodeBtn));
        // The server refuses a code for an unregistered number. For a registered one, the sent
        // code is read back and, once the screen finishes, the server holds the hash of the new
        // password.
        AppRun.toast("该手机号未注册");
        AppRun.type(find, R.id.etPhone, "13800000004");
        AppRun.click(find.findViewById(R.id.checkCodeBtn));
        AppRun.toast("验证码已发送！");
        AppRun.type(find, R.id.etCheckCode, AppRun.server.lastSmsCode("13800000004"));
        AppRun.type(find, R.id.etPassword, "newpass123");
        AppRun.click(find.findViewById(R.id.sureBtn));
        AppRun.waitUntil("reset", find::isFinishing);
        assertEquals("密码已重置，请重新登录", AppRun.lastToast());
        assertEquals(hash("newpass123"), AppRun.user("13800000004").get("password").getAsString());
    }

    // ---- change the password, log out

    @Test
    public void changeThePasswordWhileLoggedIn() {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        AppRun.click(settings(main).findViewById(R.id.rlAlterPwd));
        AlterPwdActivity alter = AppRun.next(AlterPwdActivity.class);
        AppRun.type(alter, R.id.etPassword, "123456");
        AppRun.type(alter, R.id.etAlterPwd1, "abcd1234");
        AppRun.type(alter, R.id.etAlterPwd2, "abcd1235");
        // Mismatched new passwords are caught on the device before any request is made.
        AppRun.click(alter.findViewById(R.id.sureButton));
        assertEquals("新密码和确认密码不一致，请确认", AppRun.lastToast());
        AppRun.type(alter, R.id.etPassword, "1234567");
        AppRun.type(alter, R.id.etAlterPwd2, "abcd1234");
        AppRun.click(alter.findViewById(R.id.sureButton));
        // A wrong old password, "1234567", is refused by the server and the screen stays open.
        AppRun.toast("原密码错误");
        assertFalse(alter.isFinishing());
        AppRun.type(alter, R.id.etPassword, "123456");
        AppRun.click(alter.findViewById(R.id.sureButton));
        // The screen finishing marks success; the server then holds the hash of the new password.
        AppRun.waitUntil("password changed", alter::isFinishing);
        assertEquals("密码修改成功", AppRun.lastToast());
        assertEquals(hash("abcd1234"), AppRun.user("13800000003").get("password").getAsString());
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        // The token is read before logout because logout empties it; the old value is then sent
        // straight to the server.
        String token = SharedPreferencesUtils.getToken();
        SettingActivity settings = settings(main);
        AppRun.click(settings.findViewById(R.id.exitButton));
        AppRun.waitUntil("logout", settings::isFinishing);
        // Logout finishes this main page and starts a new MainPageActivity whose mine tab shows
        // the logged-out label.
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtils.isLoginSuccess());
        assertEquals("", SharedPreferencesUtils.getToken());
        assertEquals("点击登录", AppRun.text(AppRun.mineTab(AppRun.next(MainPageActivity.class)), R.id.userphone));
        assertTrue("the stand-in dropped the token", call("messageCenter/getMessagePrompt", token).contains("无效token"));
    }

    /** A call to the stand-in from outside the app (another device holding the same session). */
    private static String call(String path, String token) throws Exception {
        // Plain GET to /api/appuser/<path> with a Bearer token. getInputStream throws IOException
        // on an HTTP error status, so a 4xx or 5xx answer fails the test instead of returning a
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppRun.server.port() + "/api/appuser/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void anExpiredTokenReturnsToTheFirstTabAndOpensLogin() throws Exception {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        SettingActivity settings = settings(main);
        AppRun.click(settings.findViewById(R.id.rlAlterPwd));
        AlterPwdActivity alter = AppRun.next(AlterPwdActivity.class);
        // Ending the session from outside leaves the app holding a dead token, which the password
        // change then runs into.
        call("system/logout", SharedPreferencesUtils.getToken()); // the session ends elsewhere
        AppRun.type(alter, R.id.etPassword, "123456");
        AppRun.type(alter, R.id.etAlterPwd1, "abcd1234");
        AppRun.type(alter, R.id.etAlterPwd2, "abcd1234");
        AppRun.click(alter.findViewById(R.id.sureButton));
        // The expired token closes the password and settings screens but keeps the main page,
        // moves it to tab 0, clears the login flag and opens login. The password change is not
        // applied.
        AppRun.waitUntil("token expiry", alter::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        assertFalse(SharedPreferencesUtils.isLoginSuccess());
        assertNotNull(AppRun.next(LoginActivity.class));
        assertEquals(hash("123456"), AppRun.user("13800000003").get("password").getAsString());
    }

    @Test
    public void aLoginOnAnotherDeviceIsToldAndLeadsBackToLogin() throws Exception {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        SettingActivity settings = settings(main);
        AppRun.click(settings.findViewById(R.id.rlAlterPwd));
        AlterPwdActivity alter = AppRun.next(AlterPwdActivity.class);
        // Getting a token for the same account directly from the server represents a login on a
        // second device.
        URL elsewhere = new URL("http://127.0.0.1:" + AppRun.server.port()
                + "/api/auth/oauth/token?grant_type=password&username=13800000003&pwd=" + hash("123456"));
        assertTrue(new String(elsewhere.openStream().readAllBytes(), "UTF-8").contains("access_token"));
        AppRun.type(alter, R.id.etPassword, "123456");
        AppRun.type(alter, R.id.etAlterPwd1, "abcd1234");
        AppRun.type(alter, R.id.etAlterPwd2, "abcd1234");
        AppRun.click(alter.findViewById(R.id.sureButton));
        // The app's next request brings up the single-login dialog. Its confirm button closes both
        // screens, returns to tab 0 and opens login, and the password stays unchanged.
        AppRun.waitUntil("told", () -> ShadowDialog.getLatestDialog() != null && "您的账号已在其他设备登录，请重新登录"
                .equals(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMsg)));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.click(dialog.findViewById(R.id.tvSure));
        assertTrue(alter.isFinishing() && settings.isFinishing());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        assertFalse(SharedPreferencesUtils.isLoginSuccess());
        assertNotNull(AppRun.next(LoginActivity.class));
        assertEquals(hash("123456"), AppRun.user("13800000003").get("password").getAsString());
    }

    // ---- updates

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // Robolectric creates the service, and its binder is registered as the result of
        // bindService, so binding from the app reaches this instance.
        VersionUpdateService service = Robolectric.setupService(VersionUpdateService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VersionUpdateService.class), service.onBind(null));
        // Without launchWithoutUpdate the server's default version is offered, shown as "V1.2.0".
        MainPageActivity main = AppRun.launchToMainPage();
        AppRun.waitUntil("update dialog", () -> shown(AppUpdateDialog.class) != null);
        AppUpdateDialog dialog = shown(AppUpdateDialog.class);
        assertEquals("V1.2.0", ((TextView) dialog.findViewById(R.id.versionName)).getText().toString());
        // Accepting clears the show-update preference and starts VersionUpdateService. The
        // download ends with an ACTION_VIEW intent for the APK MIME type.
        AppRun.click(dialog.findViewById(R.id.update_sure_btn));
        assertFalse(SharedPreferencesUtils.isShowUpate());
        assertEquals(VersionUpdateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        AppRun.waitUntil("installer", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // The file at Config.APK_FILE_PATH must match the server's APK byte for byte.
        assertTrue(java.util.Arrays.equals(AppRun.server.file("files/sjxc-1.2.0.apk"),
                Files.readAllBytes(new File(Config.APK_FILE_PATH).toPath())));
    }

    @Test
    public void noDialogWithoutANewerVersionAndTheSettingsCheckByHand() {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        AppRun.settle();
        assertNull(shown(AppUpdateDialog.class));
        SettingActivity settings = settings(main);
        // Checked by hand from settings, version 1.0.0 gives the up-to-date message. After the
        // server moves to 1.0.1, the same entry reports a new version.
        AppRun.click(settings.findViewById(R.id.rlCheckUpdate));
        AppRun.waitUntil("latest", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        assertEquals("当前已经是最新版本！", AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMsg));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        AppRun.server.state().getAsJsonObject("appVersion").addProperty("version", "1.0.1");
        AppRun.click(settings.findViewById(R.id.rlCheckUpdate));
        AppRun.waitUntil("new version", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null
                && "发现新版！".equals(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMsg)));
    }

    @Test
    public void aVersionWithAFourthPartIsStillOfferedAtStartAndInSettings() {
        AppRun.server.state().getAsJsonObject("appVersion").addProperty("version", "1.2.0.1");
        AppRun.launchToMainPage();
        AppRun.waitUntil("update dialog", () -> shown(AppUpdateDialog.class) != null);
        MainPageActivity main = AppRun.login("13800000003", "123456");
        AppRun.click(settings(main).findViewById(R.id.rlCheckUpdate));
        AppRun.waitUntil("new version", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null
                && "发现新版！".equals(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMsg)));
    }

    // ---- static pages

    @Test
    public void readAboutUsCommonQuestionsAndTheAgreement() {
        MainPageActivity main = launchWithoutUpdate();
        // relative05 opens About us and relative03 the FAQ, both without a login. The agreement is
        // reached from the register screen.
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative05));
        assertTrue(page(AppRun.next(AboutUsActivity.class)).contains("关于我们"));
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative03));
        String faq = page(AppRun.next(CommonQuestionActivity.class));
        assertTrue(faq, faq.contains("常见问题"));
        LoginActivity login = loginScreen(main);
        AppRun.click(login.findViewById(R.id.register_Button));
        AppRun.click(AppRun.next(RegisterActivity.class).findViewById(R.id.tvAgreement));
        assertTrue(page(AppRun.next(AgreementActivity.class)).contains("用户协议"));
    }

    @Test
    public void aStaticPageMissingOnTheServerShowsItsMessage() {
        // The information list is replaced with an empty array, so About us only shows its
        // no-content toast and the WebView never receives data.
        AppRun.server.state().remove("information");
        AppRun.server.state().add("information", new com.google.gson.JsonArray());
        MainPageActivity main = launchWithoutUpdate();
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative05));
        AboutUsActivity about = AppRun.next(AboutUsActivity.class);
        AppRun.toast("暂无资讯");
        assertNull(shadowOf((WebView) about.findViewById(R.id.wvNews)).getLastLoadDataWithBaseURL());
    }

    // ---- feedback

    @Test
    public void sendFeedback() {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative07));
        FeedbackActivity feedback = AppRun.next(FeedbackActivity.class);
        // Whitespace-only feedback is refused on the device. After a successful send the field is
        // cleared, and the newest server feedback entry holds the user id, content and contact
        // text as typed.
        AppRun.type(feedback, R.id.etFeedback, "   ");
        AppRun.click(feedback.findViewById(R.id.sureButton));
        assertEquals("请输入反馈内容", AppRun.lastToast());
        AppRun.type(feedback, R.id.etFeedback, "搜索很快");
        AppRun.type(feedback, R.id.etContact, "微信 abc");
        AppRun.click(feedback.findViewById(R.id.sureButton));
        AppRun.toast("感谢您的反馈");
        assertEquals("", AppRun.text(feedback, R.id.etFeedback));
        JsonObject stored = AppRun.server.state().getAsJsonArray("feedback").get(AppRun.server.state().getAsJsonArray("feedback").size() - 1).getAsJsonObject();
        assertEquals("13800000003", stored.get("userId").getAsString());
        assertEquals("搜索很快", stored.get("feedBackContent").getAsString());
        assertEquals("微信 abc", stored.get("connectWay").getAsString());
    }

    // ---- customer service

    @Test
    public void phoneCustomerService() {
        MainPageActivity main = launchWithoutUpdate();
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative06));
        // The first tap requests permissions. The grants are then delivered by hand as two
        // PERMISSION_GRANTED results.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(0x1101, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // Handling the result must neither start another permission request nor open a screen.
        assertSame("the scan's permission chain stays out", asked, shadowOf(main).getLastRequestedPermission());
        assertNull("no other screen opens", shadowOf(main).getNextStartedActivity());
        // A second tap, now with permission, shows a dialog. Its confirm starts ACTION_CALL to
        // R.string.telphone_number and closes the dialog.
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative06));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.click(dialog.findViewById(R.id.tvSure));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.telphone_number), call.getDataString());
        assertFalse(dialog.isShowing());
    }

    // ---- unread messages

    @Test
    public void unreadMessagesShowOnTheMainAndMinePages() {
        launchWithoutUpdate();
        MainPageActivity main = AppRun.login("13800000003", "123456");
        View bar = main.findViewById(R.id.llMine);
        // The badge appears only after the unread count arrives, so the test waits for it; this
        // account has four unread messages.
        AppRun.waitUntil("unread count", () -> bar.findViewById(R.id.ivNewSysMsg).getVisibility() == View.VISIBLE);
        assertEquals(4, main.getMessageNum());
        assertEquals(View.VISIBLE, AppRun.mineTab(main).findViewById(R.id.ivNewSysMsg).getVisibility());

        SettingActivity settings = settings(main);
        AppRun.click(settings.findViewById(R.id.exitButton));
        AppRun.waitUntil("logout", settings::isFinishing);
        AppRun.next(MainPageActivity.class);
        // After logout, an account with no unread messages shows a count of 0, and both badges are
        // hidden once pending work settles.
        main = AppRun.login("13800000005", "123456");
        AppRun.settle();
        assertEquals(0, main.getMessageNum());
        assertEquals(View.GONE, main.findViewById(R.id.llMine).findViewById(R.id.ivNewSysMsg).getVisibility());
        assertEquals(View.GONE, AppRun.mineTab(main).findViewById(R.id.ivNewSysMsg).getVisibility());
    }
}
