/*
 * Exercises the vehicle screens end to end in Robolectric. Each test logs in by phone number, taps
 * through activities and fragments, and checks both the text on screen and the JSON state held by
 * AppRun.server. Through @Config, BeijingGeocoder replaces reverse geocoding, so every
 * getFromLocation call yields the same Beijing address, and setUp grants the audio, phone-state,
 * camera and location permissions. The helpers follow one order: clear pending activity starts,
 * tap, wait until a condition holds, then read views. Scan tests pass the recognised plate or VIN
 * through the kernal.plate and kernal.vin system properties, and tearDown clears both.
 */
package com.cysato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.LookHistoryActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.NewsActivity;
import com.cysato.sjxc.activity.RecogVehicleInfoActivity;
import com.cysato.sjxc.activity.SearchActivity;
import com.cysato.sjxc.activity.VehicleDetailActivity;
import com.cysato.sjxc.activity.VoiceSearchActivity;
import com.cysato.sjxc.activity.ActiveGPSActivity;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.activity.salesman.MyClueActivity;
import com.cysato.sjxc.fragment.ClueHitFragment;
import com.cysato.sjxc.fragment.ClueMissFragment;
import com.cysato.sjxc.fragment.RecogVinFragment;
import com.cysato.sjxc.fragment.RewardFragment;
import com.cysato.sjxc.fragment.VehicleClueInfoFragment;
import com.cysato.sjxc.fragment.VehicleGpsInfoFragment;
import com.cysato.sjxc.fragment.VehicleInfoFragment;
import com.cysato.sjxc.fragment.VehicleInsuranceInfoFragment;
import com.cysato.sjxc.fragment.VehicleViolationInfoFragment;
import com.cysato.sjxc.fragment.internal.MainPageInternalFragment;
import com.cysato.sjxc.fragment.salesman.MainPageSalesFragment;
import com.cysato.ui.OrderChartView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Vehicle search and detail, reward list, home pages, clues and plate scanning. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VehicleJobsTest.BeijingGeocoder.class)
public class VehicleJobsTest {
    /**
     * SALES serves both as a login phone and as the userId in server records, as the searchHistory
     * count shows; PWD is the password passed to AppRun.login.
     */
    static final String SALES = "13800000003", PWD = "123456";

    /** The device's geocoder: every fix is in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Ignores the coordinates and max and always returns one address. The scan tests
            // expect clueAddress to be admin area, locality, sub-locality and thoroughfare joined
            // in that order, giving 北京市北京市朝阳区建国路.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("北京市");
            a.setLocality("北京市");
            a.setSubLocality("朝阳区");
            a.setThoroughfare("建国路");
            a.setAddressLine(0, "北京市朝阳区建国路");
            return Collections.singletonList(a);
        }
    }

    @Before
    public void setUp() {
        AppRun.freshServer();
        // Permissions are granted up front, so the voice, camera and location paths are not held
        // back by a missing grant during the run.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        AppRun.quiet();
        // System properties outlive a single test, so both recognition values are cleared here;
        // otherwise the next scanner would read a stale plate or VIN.
        System.clearProperty("kernal.plate");
        System.clearProperty("kernal.vin");
    }

    // ---- helpers ----

    /** Runs the tap and opens the activity it starts, once the app has started it. */
    static <T extends Activity> T after(Class<T> type, Runnable tap) {
        // The loop body is empty because getNextStartedActivity both returns and removes an
        // intent; the loop drains every earlier start, so the wait below can only see a start
        // caused by this tap.
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
        }
        tap.run();
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued, so
        // AppRun.next can still take it on the next line.
        AppRun.waitUntil(type.getSimpleName() + " started", () -> shadowOf(AppRun.app()).peekNextStartedActivity() != null);
        return AppRun.next(type);
    }

    /** The home banner's first page, once the news has reached it. */
    static View firstBannerPage(View home) {
        ViewGroup banner = home.findViewById(R.id.banner);
        // The banner's first child is taken as its ViewPager.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // A ViewPager adds its page views while it is measured, so the condition lays the banner
        // out on every check. lay never returns null, so the null test serves only to run the
        // layout before the child count is read.
        AppRun.waitUntil("banner pages", () -> lay(banner) != null && pages.getChildCount() > 0);
        return pages.getChildAt(0);
    }

    static View lay(View v) {
        // Measures with EXACTLY specs at 1080 by 8000 pixels and then lays out at the same size,
        // so lists and pagers create and bind child views even though nothing is drawn. The tall
        // height lets a long list lay out many rows in a single pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
        return v;
    }

    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    static int rows(View root, int id) {
        return AppRun.count(list(root, id));
    }

    static void dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails before clicking if no dialog has been shown yet or if the most recent one has
        // already been dismissed.
        assertTrue("dialog showing", d != null && d.isShowing());
        AppRun.click(d.findViewById(id));
    }

    /** Waits for the points question and answers it. */
    static void points(int button) {
        // The condition also needs a visible tvMsg mentioning points (积分), so the tap does not
        // land on some earlier dialog that is still the latest one.
        AppRun.waitUntil("points dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tvMsg) != null
                    && AppRun.text(d.findViewById(android.R.id.content), R.id.tvMsg).contains("积分");
        });
        dialogButton(button);
    }

    static void search(SearchActivity s, String plate) {
        // The lookup is started by the editor's search action, not by a button, so the helper
        // fires IME_ACTION_SEARCH after typing.
        AppRun.type(s, R.id.etPlateNum, plate);
        ((EditText) s.findViewById(R.id.etPlateNum)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Counts the entries of a top-level array in the server state whose field, read as a string,
     * equals value. A missing or JSON-null field never matches; for example, three clues with
     * checkFlag "0" give 3.
     */
    static int count(String array, String key, String value) {
        int n = 0;
        for (JsonElement e : AppRun.server.state().getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) n++;
        }
        return n;
    }

    static RewardFragment rewardTab(MainPageActivity main) {
        // Opens the reward tab and then waits until its list shows at least one row; the settle
        // afterwards lets later row reads see bound views.
        AppRun.click(main.findViewById(R.id.llReward));
        RewardFragment reward = AppRun.fragment(main, RewardFragment.class);
        AppRun.waitUntil("reward list", () -> rows(reward.getView(), R.id.rvRewardVehicle) > 0);
        AppRun.settle();
        return reward;
    }

    static int rowOf(RecyclerView rv, String shownPlate) {
        // The list is laid out first so its rows exist. Plates in the list are shown masked with a
        // bullet, for example 粤*•88888, so callers must pass that form. The loop returns the first
        // matching index and fails the test if no row matches.
        lay(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (AppRun.text(AppRun.row(rv, i), R.id.plateNum).equals(shownPlate)) return i;
        }
        throw new AssertionError("no row " + shownPlate);
    }

    // ---- typed search and the vehicle detail with its tabs ----

    @Test
    public void typedPlateSearchOpensTheVehicleDetailAndItsTabs() {
        MainPageActivity main = AppRun.loginAs(SALES);
        SearchActivity s = after(SearchActivity.class, () -> AppRun.click(main.findViewById(R.id.rlSearch)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.llVoice).getVisibility());
        // The plate is typed in lower case; the history check below expects it saved as 京A12345.
        VehicleDetailActivity d = after(VehicleDetailActivity.class, () -> search(s, "京a12345"));
        assertTrue(AppRun.app().getSharedPreferences("History", 0).getString("HistoryList", "").contains("京A12345"));
        // Counts this user's searchHistory records on the server after the search.
        assertEquals(4, count("searchHistory", "userId", SALES));
        // The detail page puts a • after the province and letter, so the wait compares against
        // 京A•12345 and not the typed form.
        AppRun.waitUntil("detail", () -> AppRun.text(d.findViewById(android.R.id.content), R.id.plateNum).equals("京A•12345"));
        assertEquals("自己已授权", AppRun.text(d.findViewById(android.R.id.content), R.id.applyReward));
        assertEquals("刘建国", AppRun.text(AppRun.fragment(d, VehicleInfoFragment.class).getView(), R.id.tvVehicleOwner));
        ViewPager pages = d.findViewById(R.id.vpMain);
        AppRun.click(d.findViewById(R.id.gpsInfo));
        // Tapping a tab header moves the pager: GPS is page 1 and insurance is page 4.
        assertEquals(1, pages.getCurrentItem());
        View gps = AppRun.fragment(d, VehicleGpsInfoFragment.class).getView();
        assertEquals("gps_jA12345", AppRun.text(gps, R.id.tvGpsAccount));
        assertEquals("在线", AppRun.text(gps, R.id.tvGpsStatus));
        AppRun.click(d.findViewById(R.id.clueInfo));
        assertEquals(1, rows(AppRun.fragment(d, VehicleClueInfoFragment.class).getView(), R.id.rvClueInfo));
        AppRun.click(d.findViewById(R.id.violationInfo));
        // Compared with BeijingGeocoder's address, this text is the admin area followed by the
        // locality.
        assertEquals("北京市北京市", AppRun.text(AppRun.fragment(d, VehicleViolationInfoFragment.class).getView(), R.id.tvAddress));
        AppRun.click(d.findViewById(R.id.insuranceInfo));
        assertEquals(4, pages.getCurrentItem());
        assertEquals("LSVAM4187C2184521", AppRun.text(AppRun.fragment(d, VehicleInsuranceInfoFragment.class).getView(), R.id.tvVIN));
    }

    @Test
    public void searchRefusesAnEmptyFieldAnUnknownPlateAndTooFewPoints() {
        MainPageActivity main = AppRun.loginAs("13800000004");
        SearchActivity s = after(SearchActivity.class, () -> AppRun.click(main.findViewById(R.id.rlSearch)));
        search(s, "");
        // An empty field is refused with a toast before any lookup.
        assertEquals("搜索内容不能为空", AppRun.lastToast());
        search(s, "京Z00000");
        AppRun.toast("未查询到车辆信息");
        // An unknown plate gets a toast, and the empty start queue shows that no detail page was
        // opened.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        // an unseen vehicle costs 10 points; this salesman has 5
        after(VehicleDetailActivity.class, () -> {
            search(s, "京B67890");
            points(R.id.tvSure);
        });
        AppRun.toast("积分不足，查看需要10积分");
        // The score is unchanged after the refusal, so nothing was charged.
        assertEquals(5, AppRun.score("13800000004"));
    }

    // ---- voice search ----

    @Test
    public void spokenPlateComesBackIntoTheSearchField() {
        MainPageActivity main = AppRun.loginAs(SALES);
        SearchActivity s = after(SearchActivity.class, () -> AppRun.click(main.findViewById(R.id.rlSearch)));
        VoiceSearchActivity voice = after(VoiceSearchActivity.class, () -> AppRun.click(s.findViewById(R.id.llVoice)));
        // Drives the speech recognizer that the voice page created most recently.
        ShadowSpeechRecognizer speech = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Triggers a no-match error, after which the voice page must still be open.
        speech.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertFalse("an error restarts listening", voice.isFinishing());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("京A12345")));
        speech.triggerOnResults(results);
        assertTrue(voice.isFinishing());
        // Recognition results end the page with RESULT_OK and the text in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        // Robolectric does not hand a finished activity's result back on its own, so the search
        // page is given the voice page's result intent directly.
        shadowOf(s).receiveResult(new Intent(s, VoiceSearchActivity.class), Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        assertEquals("京A12345", AppRun.text(s.findViewById(android.R.id.content), R.id.etPlateNum));
        // The filled field searches just as a typed plate does.
        after(VehicleDetailActivity.class, () -> ((EditText) s.findViewById(R.id.etPlateNum)).onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    // ---- search history ----

    @Test
    public void searchHistoryListsSearchedVehiclesAndReopensOne() {
        MainPageActivity main = AppRun.loginAs(SALES);
        rewardTab(main);
        LookHistoryActivity h = after(LookHistoryActivity.class, () -> AppRun.click(main.findViewById(R.id.ivHistory)));
        // The server's history for SALES holds three vehicles, and its first row shows 京B•67890.
        AppRun.waitUntil("history", () -> rows(h.findViewById(android.R.id.content), R.id.rvRewardVehicle) == 3);
        RecyclerView rv = list(h.findViewById(android.R.id.content), R.id.rvRewardVehicle);
        assertEquals("京B•67890", AppRun.text(AppRun.row(rv, 0), R.id.plateNum));
        // the search screen keeps its own history: a tapped row fills the field and searches again
        SearchActivity s = after(SearchActivity.class, () -> AppRun.click(main.findViewById(R.id.rewardSearch)));
        // One search on the device adds 沪E11223 to the search screen's own history.
        after(VehicleDetailActivity.class, () -> search(s, "沪E11223"));
        SearchActivity again = after(SearchActivity.class, () -> AppRun.click(main.findViewById(R.id.rewardSearch)));
        RecyclerView local = list(again.findViewById(android.R.id.content), R.id.recyclerView);
        // Exactly one local entry is expected, because this test ran only one search on the
        // device; the server history above is kept separately.
        assertEquals(1, local.getAdapter().getItemCount());
        assertEquals("沪E11223", AppRun.text(AppRun.row(local, 0), R.id.searchText));
        // Tapping the history row copies its text back into the plate field.
        AppRun.click(AppRun.row(local, 0).findViewById(R.id.llSearchHistory));
        assertEquals("沪E11223", AppRun.text(again.findViewById(android.R.id.content), R.id.etPlateNum));
    }

    // ---- reward list, filter, paging, refresh ----

    @Test
    public void rewardListFiltersPagesAndRefreshes() {
        JsonArray vehicles = AppRun.server.state().getAsJsonArray("vehicles");
        for (int i = 0; i < 15; i++) {
            // Adds 15 reward vehicles with no GPS, 京F10010 through 京F10024. With these added, the
            // first page shows 20 rows and page 2 brings one more.
            vehicles.add(JsonParser.parseString("{\"plate\":\"京F100" + (10 + i) + "\",\"reward\":\"1\",\"hasGpsFlag\":\"0\","
                    + "\"volitionFlag\":\"0\",\"clueFlag\":\"0\",\"priceRange\":\"a\",\"companyId\":\"C1\"}"));
        }
        MainPageActivity main = AppRun.loginAs(SALES);
        RewardFragment reward = rewardTab(main);
        View root = reward.getView();
        assertEquals(20, rows(root, R.id.rvRewardVehicle));
        // The load-more request goes through pullUpRefusedThenAgain on the footer for the reward
        // request, and the list must still reach 21 rows afterwards.
        AppRun.pullUpRefusedThenAgain(root.findViewById(R.id.footer), com.cysato.Config.POST_REWARD_FOR_VEHICLE);
        AppRun.waitUntil("page 2", () -> rows(root, R.id.rvRewardVehicle) == 21);
        // A footer tap past the last page must leave the 21 rows as they are.
        AppRun.click(root.findViewById(R.id.footer));
        AppRun.settle();
        assertEquals("the end keeps the list", 21, rows(root, R.id.rvRewardVehicle));

        AppRun.click(root.findViewById(R.id.ivScreen));
        // The filter opens as a PopupWindow, whose content view holds the choices.
        PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        View filter = popup.getContentView();
        // Selects the GPS flag, then the province in row 1, then confirms. The confirm closes the
        // popup and reloads the list, and only one vehicle matches, shown as 京*•12345.
        AppRun.click(filter.findViewById(R.id.hasGpsFlag));
        RecyclerView provinces = list(filter, R.id.lvProvince);
        AppRun.click(AppRun.row(provinces, 1).findViewById(R.id.province));
        AppRun.click(filter.findViewById(R.id.tvSure));
        assertFalse(popup.isShowing());
        AppRun.waitUntil("filtered", () -> rows(root, R.id.rvRewardVehicle) == 1);
        assertEquals("京*•12345", AppRun.text(AppRun.row(list(root, R.id.rvRewardVehicle), 0), R.id.plateNum));

        // a vehicle taken off the reward list disappears on pull to refresh
        vehicles.get(0).getAsJsonObject().addProperty("reward", "0");
        AppRun.click(root.findViewById(R.id.header));
        AppRun.waitUntil("refreshed", () -> rows(root, R.id.rvRewardVehicle) == 0);
    }

    // ---- opening a reward, recommended or clue vehicle, paying points ----

    @Test
    public void openingAnUnseenRewardVehiclePaysPointsOnce() {
        MainPageActivity main = AppRun.loginAs(SALES);
        RecyclerView rv = list(rewardTab(main).getView(), R.id.rvRewardVehicle);
        // The list shows the plate masked; the detail below shows it unmasked as 粤B•88888.
        int i = rowOf(rv, "粤*•88888");
        VehicleDetailActivity d = after(VehicleDetailActivity.class, () -> {
            AppRun.click(AppRun.row(rv, i).findViewById(R.id.llRewardVehicle));
            points(R.id.tvSure);
        });
        // The score is read right after the points are confirmed and again once the detail has
        // loaded, so a second charge during loading would show.
        assertEquals(190, AppRun.score(SALES));
        AppRun.waitUntil("detail", () -> AppRun.text(d.findViewById(android.R.id.content), R.id.plateNum).equals("粤B•88888"));
        assertEquals(190, AppRun.score(SALES));
        // After the reset, the latest dialog can only come from the second open, and it must have
        // no confirm button.
        ShadowDialog.reset();
        // The score stays 190 on the second open.
        after(VehicleDetailActivity.class, () -> AppRun.click(AppRun.row(rv, i).findViewById(R.id.llRewardVehicle)));
        assertNull("seen vehicles open without asking", ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        assertEquals(190, AppRun.score(SALES));
    }

    @Test
    public void pointsRefusalAndCancelOpenNothing() {
        MainPageActivity main = AppRun.loginAs("13800000004");
        RecyclerView rv = list(rewardTab(main).getView(), R.id.rvRewardVehicle);
        AppRun.click(AppRun.row(rv, rowOf(rv, "京*•67890")).findViewById(R.id.llRewardVehicle));
        // Cancelling closes the points question and opens nothing.
        points(R.id.tvCancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppRun.click(AppRun.row(rv, rowOf(rv, "京*•67890")).findViewById(R.id.llRewardVehicle));
        // Confirming with too few points shows the refusal toast, opens no activity and leaves the
        // score at 5.
        points(R.id.tvSure);
        AppRun.toast("积分不足，查看需要10积分");
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertEquals(5, AppRun.score("13800000004"));
    }

    // ---- salesman home ----

    @Test
    public void salesmanHomeShowsCountNewsRecoveriesAndRecommendations() {
        // A location fix is set before login; the next test shows that without one no vehicles are
        // recommended.
        AppRun.locate();
        MainPageActivity main = AppRun.loginAs("13800000005");
        View home = AppRun.fragment(main, MainPageSalesFragment.class).getView();
        // The count and the three recommendations arrive separately, so the wait requires both.
        AppRun.waitUntil("home", () -> AppRun.text(home, R.id.tvVehicleCount).equals("寻车总量10辆")
                && rows(home, R.id.rvVehicleDetail) == 3);
        // The city shown matches the geocoder's locality.
        assertEquals("北京市", AppRun.text(home, R.id.tvCity));
        // The not-logged-in panel is hidden after login.
        assertEquals(View.GONE, home.findViewById(R.id.llNoLogin).getVisibility());
        ViewGroup marquee = home.findViewById(R.id.marqueeView);
        assertEquals(3, marquee.getChildCount());
        // a recommended vehicle: first view costs points
        RecyclerView rv = list(home, R.id.rvVehicleDetail);
        after(VehicleDetailActivity.class, () -> {
            AppRun.click(AppRun.row(rv, 0).findViewById(R.id.llRewardVehicle));
            points(R.id.tvSure);
        });
        // After the first recommended vehicle is confirmed and opened, the score is 40.
        assertEquals(40, AppRun.score("13800000005"));
        // news
        NewsActivity news = after(NewsActivity.class, () -> AppRun.click(firstBannerPage(home)));
        // A banner page opens NewsActivity with a News extra.
        assertNotNull(news.getIntent().getStringExtra("News"));
    }

    @Test
    public void homeWithoutLocationOrLoginRecommendsNothing() {
        // With no login, the home shows the vehicle count and the not-logged-in panel, but no
        // recommendations.
        MainPageActivity main = AppRun.launchToMainPage();
        View home = AppRun.fragment(main, MainPageSalesFragment.class).getView();
        AppRun.waitUntil("count", () -> AppRun.text(home, R.id.tvVehicleCount).equals("寻车总量10辆"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llNoLogin).getVisibility());
        assertEquals(0, rows(home, R.id.rvVehicleDetail));
        // Logging in without AppRun.locate gives the location-failure toast, and the list stays
        // empty.
        MainPageActivity in = AppRun.login(SALES, PWD);
        AppRun.toast("位置获取失败！无法推荐");
        assertEquals(0, rows(AppRun.fragment(in, MainPageSalesFragment.class).getView(), R.id.rvVehicleDetail));
    }

    // ---- company home ----

    @Test
    public void companyHomeShowsCountsBadgesAndChart() {
        // 13800000001 gets MainPageInternalFragment instead of the salesman home.
        MainPageActivity main = AppRun.loginAs("13800000001");
        View home = AppRun.fragment(main, MainPageInternalFragment.class).getView();
        // Statistics, badges and the total count load separately, so each is waited for in turn.
        AppRun.waitUntil("statistics", () -> AppRun.text(home, R.id.tvOrderCount).equals("8台"));
        AppRun.waitUntil("badges", () -> home.findViewById(R.id.tvMsgCenterNum).getVisibility() == View.VISIBLE);
        AppRun.waitUntil("count", () -> AppRun.text(home, R.id.tvVehicleCount).equals("寻车总量10辆"));
        assertEquals("2台", AppRun.text(home, R.id.tvOrderFinishCount));
        assertEquals("1", AppRun.text(home, R.id.tvOrderManageNum));
        assertEquals("2", AppRun.text(home, R.id.tvMsgCenterNum));
        // Chart i must show num[i] vehicles of of[i]. The first four charts share a total of 8 and
        // the last two a total of 2, the same numbers as the 8台 and 2台 texts above.
        int[] num = {1, 0, 5, 1, 1, 1};
        int[] of = {8, 8, 8, 8, 2, 2};
        int[] ids = {R.id.orderChartView1, R.id.orderChartView2, R.id.orderChartView3, R.id.orderChartView4, R.id.orderChartView5, R.id.orderChartView6};
        for (int i = 0; i < 6; i++) {
            OrderChartView chart = home.findViewById(ids[i]);
            assertEquals("chart " + (i + 1), num[i], chart.getVehicleNum());
            assertEquals("chart " + (i + 1), of[i], chart.getVehicleCount());
        }
        after(NewsActivity.class, () -> AppRun.click(firstBannerPage(home)));
    }

    // ---- my clues ----

    @Test
    public void myCluesShowHitsMissesBadgeAndOpenAHit() {
        MainPageActivity main = AppRun.loginAs(SALES);
        MyClueActivity clues = after(MyClueActivity.class, () -> AppRun.click(main.findViewById(R.id.tvClue)));
        View hit = AppRun.fragment(clues, ClueHitFragment.class).getView();
        View miss = AppRun.fragment(clues, ClueMissFragment.class).getView();
        // The hit list, the miss list and the unread badge are filled separately, so all three
        // conditions are waited for together.
        AppRun.waitUntil("clues", () -> rows(hit, R.id.rvAuthorList) == 3 && rows(miss, R.id.rvAuthorList) == 2
                && clues.findViewById(R.id.tvUnreadMsgNum).getVisibility() == View.VISIBLE);
        RecyclerView rv = list(hit, R.id.rvAuthorList);
        assertEquals("京N54321", AppRun.text(AppRun.row(rv, 0), R.id.tvPlateNum2));
        AppRun.click(clues.findViewById(R.id.llMissClue));
        // The pager moves to the miss page. rv still points at the hit list, whose rows stay bound
        // for the tap below.
        assertEquals(1, ((ViewPager) clues.findViewById(R.id.vpMain)).getCurrentItem());
        VehicleDetailActivity d = after(VehicleDetailActivity.class, () -> AppRun.click(AppRun.row(rv, 0).findViewById(R.id.llClue)));
        AppRun.waitUntil("detail", () -> AppRun.text(d.findViewById(android.R.id.content), R.id.plateNum).equals("京N•54321"));
        // Opening the hit changes the server's clues so that three of them carry checkFlag 0.
        AppRun.waitUntil("clue read", () -> count("clues", "checkFlag", "0") == 3);
        // a recovered vehicle's clue cannot be opened
        AppRun.click(AppRun.row(rv, 1).findViewById(R.id.llClue));
        AppRun.toast("该车辆已被回收");
    }

    @Test
    public void aFailedPullUpOfMyCluesIsAskedAgain() {
        // The previous test showed 3 hits and 2 misses, so 18 and 19 copies give 21 each: a full
        // first page of 20 plus one row on page 2.
        AppRun.copies("clues", "id", "C401", 18);
        AppRun.copies("clues", "id", "C404", 19);
        MainPageActivity main = AppRun.loginAs(SALES);
        MyClueActivity clues = after(MyClueActivity.class, () -> AppRun.click(main.findViewById(R.id.tvClue)));
        View hit = AppRun.fragment(clues, ClueHitFragment.class).getView();
        View miss = AppRun.fragment(clues, ClueMissFragment.class).getView();
        AppRun.waitUntil("first pages", () -> rows(hit, R.id.rvAuthorList) == 20 && rows(miss, R.id.rvAuthorList) == 20);
        // The hit list goes through the dropped path and the miss list through the refused path;
        // each must still grow to 21 rows afterwards.
        AppRun.pullUpDroppedThenAgain(hit.findViewById(R.id.footer), com.cysato.Config.GET_CLUE_INFOMATION);
        AppRun.waitUntil("hits page 2", () -> rows(hit, R.id.rvAuthorList) == 21);
        AppRun.pullUpRefusedThenAgain(miss.findViewById(R.id.footer), com.cysato.Config.GET_CLUE_INFOMATION);
        AppRun.waitUntil("misses page 2", () -> rows(miss, R.id.rvAuthorList) == 21);
    }

    @Test
    public void noUncheckedHitsHideTheBadge() {
        MainPageActivity main = AppRun.loginAs("13800000004");
        MyClueActivity clues = after(MyClueActivity.class, () -> AppRun.click(main.findViewById(R.id.tvClue)));
        View hit = AppRun.fragment(clues, ClueHitFragment.class).getView();
        // This salesman has one hit and no misses. The settle lets any late badge update land
        // before the badge must be GONE.
        AppRun.waitUntil("clues", () -> rows(hit, R.id.rvAuthorList) == 1);
        AppRun.settle();
        assertEquals(View.GONE, clues.findViewById(R.id.tvUnreadMsgNum).getVisibility());
        assertEquals(0, rows(AppRun.fragment(clues, ClueMissFragment.class).getView(), R.id.rvAuthorList));
    }

    // ---- a sighting from the street ----

    static RecogVehicleInfoActivity scanner(MainPageActivity main) {
        Application a = AppRun.app();
        // A bind intent for either recognition service is answered with that service's binder from
        // Robolectric.setupService, because Robolectric does not bind services on its own.
        Class<?>[] engines = {com.kernal.plateid.RecogService.class, com.kernal.smartvisionocr.RecogService.class};
        for (Class<?> engine : engines) {
            @SuppressWarnings("unchecked") Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) engine;
            shadowOf(a).setComponentNameAndServiceForBindServiceForIntent(new Intent(a, engine), new ComponentName(a, engine),
                    Robolectric.setupService(type).onBind(null));
        }
        return after(RecogVehicleInfoActivity.class, () -> AppRun.click(main.findViewById(R.id.scanPlate)));
    }

    /** The camera shows the scan screen what kernal.plate / kernal.vin name: surface up, then frames. */
    static void pointCamera(RecogVehicleInfoActivity scan) {
        SurfaceView surface = scan.findViewById(R.id.surfaceView);
        // Robolectric never creates a real surface, so surfaceCreated is called on every callback
        // the screen registered before its camera field is read.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        try {
            // The camera field is private, so reflection reads it to reach the shadow camera and
            // its preview callback.
            java.lang.reflect.Field f = RecogVehicleInfoActivity.class.getDeclaredField("camera");
            f.setAccessible(true);
            Camera camera = (Camera) f.get(scan);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The frame is sized as YUV 4:2:0, width times height for luma plus half of that
            // again; a 640x480 preview, for example, gives 460800 bytes. Its contents are left as
            // zeros.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            for (int i = 0; i < 6; i++) { // one frame in six reaches recognition
                shadowOf(camera).invokePreviewCallback(frame);
            }
        } catch (ReflectiveOperationException e) {
            // Wraps the reflection failure so the helper needs no checked exception while still
            // failing the test.
            throw new AssertionError(e);
        }
        AppRun.settle();
    }

    @Test
    public void scannedTargetPlateUploadsASightingAndOffersGps() {
        AppRun.locate();
        // The scanner reports 京A12346, one character away from the target 京A12345.
        System.setProperty("kernal.plate", "京A12346");
        MainPageActivity main = AppRun.loginAs(SALES);
        RecogVehicleInfoActivity scan = scanner(main);
        pointCamera(scan);
        assertEquals("京A12346", ((GridPasswordView) scan.findViewById(R.id.plateNumber)).getPassWord());
        AppRun.searchPlate(scan, "\b5"); // the misread last character corrected on the plate keyboard
        View plate = scan.findViewById(R.id.tvUpload);
        // The upload button is visible once a plate has been entered.
        assertEquals(View.VISIBLE, plate.getVisibility());
        // Reading the clue count before the upload lets the test require exactly one new clue.
        int before = AppRun.server.state().getAsJsonArray("clues").size();
        AppRun.click(plate);
        AppRun.toast("发现目标车辆京A12345，已记录线索");
        JsonArray clues = AppRun.server.state().getAsJsonArray("clues");
        assertEquals(before + 1, clues.size());
        JsonObject c = clues.get(clues.size() - 1).getAsJsonObject();
        assertEquals("北京市北京市朝阳区建国路", c.get("clueAddress").getAsString());
        assertEquals("116.4", c.get("appLon").getAsString());
        // The score after the sighting is 202.
        assertEquals(202, AppRun.score(SALES));
        // The target dialog's GPS button opens ActiveGPSActivity.
        after(ActiveGPSActivity.class, () -> dialogButton(R.id.tvActive));
    }

    @Test
    public void scannedVinOfATargetUploadsASightingAndAppliesForAnAuthorisation() throws java.io.IOException {
        AppRun.locate();
        System.setProperty("kernal.vin", "LVSHCAMB1CE088880");
        MainPageActivity main = AppRun.loginAs(SALES);
        RecogVehicleInfoActivity scan = scanner(main);
        // Switches to the VIN tab before frames arrive.
        AppRun.click(scan.findViewById(R.id.tvVinTable));
        pointCamera(scan);
        View vin = AppRun.fragment(scan, RecogVinFragment.class).getView();
        assertEquals("LVSHCAMB1CE088880", ((GridPasswordView) vin.findViewById(R.id.vinNumber)).getPassWord());
        // Backspace then 8 changes the last character: LVSHCAMB1CE088880 becomes
        // LVSHCAMB1CE088888, which the assertion below expects.
        AppRun.keys(vin.findViewById(R.id.view_keyboard), "\b8");
        AppRun.click(vin.findViewById(R.id.tvUpload));
        AppRun.toast("发现目标车辆粤B88888，已记录线索");
        JsonArray clues = AppRun.server.state().getAsJsonArray("clues");
        JsonObject c = clues.get(clues.size() - 1).getAsJsonObject();
        assertEquals("LVSHCAMB1CE088888", c.get("vehicleIdentifyNum").getAsString());
        assertEquals("北京市北京市朝阳区建国路", c.get("clueAddress").getAsString());

        // The dialog's apply button opens the authorisation form. Name, phone, ID number, two
        // photos and a video are filled in before the upload, and the wait ends when the form
        // closes.
        ApplyAuthorizeActivity a = after(ApplyAuthorizeActivity.class, () -> dialogButton(R.id.tvApply));
        AppRun.type(a, R.id.etName, "王强");
        AppRun.type(a, R.id.etPhone, SALES);
        AppRun.type(a, R.id.etID, "110101199001011234");
        AuthorizationJobsTest.photo(a, 0);
        AuthorizationJobsTest.photo(a, 1);
        AuthorizationJobsTest.video(a);
        AppRun.click(a.findViewById(R.id.upload));
        AppRun.waitUntil("application sent", a::isFinishing);
        // Exactly one authorisation for 粤B88888 is stored on the server.
        assertEquals(1, count("authorizations", "plate", "粤B88888"));
    }

    @Test
    public void scanOfANonTargetPlateOnlyRecordsTheClue() {
        AppRun.locate();
        MainPageActivity main = AppRun.loginAs(SALES);
        System.setProperty("kernal.plate", "京Q99999");
        RecogVehicleInfoActivity scan = scanner(main);
        pointCamera(scan);
        // After the reset, the latest dialog can only come from the upload, and it must have no
        // tvActive, so the target offer was not shown.
        ShadowDialog.reset();
        AppRun.click(scan.findViewById(R.id.tvUpload));
        AppRun.toast("非目标车辆");
        assertNull("no target dialog", ShadowDialog.getLatestDialog().findViewById(R.id.tvActive));
        // After a non-target upload the button is hidden, yet the clue is still stored once.
        assertEquals(View.GONE, scan.findViewById(R.id.tvUpload).getVisibility());
        assertEquals(1, count("clues", "plate", "京Q99999"));
    }
}
