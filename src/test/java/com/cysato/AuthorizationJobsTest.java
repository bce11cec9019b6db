/*
 * Drives the app through Robolectric for a salesman's authorisations, recovery tasks and GPS
 * activations, always starting from the main page. AppRun carries the shared state: server data
 * reset before each test, seeded records looked up with find and s, and each screen reached
 * through AppRun.next. The helpers below open the authorise tab, pick a state from its 更多 popup,
 * and act as the camera and video recorder by writing a file and sending the result back. Most
 * tests finish by checking the server records the app changed, not only what the screen shows.
 */
package com.cysato;

import static com.cysato.AppRun.click;
import static com.cysato.AppRun.col;
import static com.cysato.AppRun.count;
import static com.cysato.AppRun.find;
import static com.cysato.AppRun.home;
import static com.cysato.AppRun.lastToast;
import static com.cysato.AppRun.list;
import static com.cysato.AppRun.locate;
import static com.cysato.AppRun.row;
import static com.cysato.AppRun.rowWith;
import static com.cysato.AppRun.s;
import static com.cysato.AppRun.searchPlate;
import static com.cysato.AppRun.settle;
import static com.cysato.AppRun.text;
import static com.cysato.AppRun.type;
import static com.cysato.AppRun.waitUntil;
import static com.cysato.AppRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ActiveGPSActivity;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.activity.AuthDetailActivity;
import com.cysato.sjxc.activity.GpsActiveHistoryActivity;
import com.cysato.sjxc.activity.GpsLoginModeActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.MaterialPreviewActivity;
import com.cysato.sjxc.activity.VideoRecordActivity;
import com.cysato.sjxc.activity.salesman.MyOrderActivity;
import com.cysato.sjxc.activity.salesman.MyOrderSearchActivity;
import com.cysato.sjxc.activity.salesman.OrderAuthorizeDetailActivity;
import com.cysato.sjxc.activity.salesman.OrderVehicleDetailActivity;
import com.cysato.sjxc.fragment.AuthorApplyFragment;
import com.cysato.sjxc.fragment.AuthorizationFragment;
import com.cysato.sjxc.fragment.ExecuteOrderFragment;
import com.cysato.sjxc.fragment.FinishedOrderFragment;
import com.cysato.sjxc.fragment.LockedOrderFragment;
import com.cysato.ui.GpsActiveDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Authorisations, recovery tasks and GPS activation, driven from the main page. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationJobsTest {
    /**
     * Phone number used as the salesman's login; the apply page also fills it in as the applicant
     * phone.
     */
    private static final String SALESMAN = "13800000003";

    /**
     * Runs before each test, so records a test changes or adds do not carry over into the next
     * one.
     */
    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() {
        AppRun.quiet();
    }

    // ---- helpers ----

    private static Dialog dialog() {
        // Returns the newest dialog Robolectric knows of and fails if none was shown, so a missing
        // confirm dialog stops the test here instead of at a later null.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /**
     * Clicks the authorise tab, lets the UI settle so the fragment is attached, then returns the
     * view of the first AuthorizationFragment among the activity's fragments, or fails if there is
     * none.
     */
    private static View authorizeTab(MainPageActivity main) {
        click(main.findViewById(R.id.llAuthorize));
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthorizationFragment) return f.getView();
        }
        throw new AssertionError("no authorize tab");
    }

    /** Picks a state under the authorise tab's 更多 and returns its popup. */
    private static PopupWindow chooseMore(View tab, String label) {
        // The state list reuses the lvPriceRange, priceRange and rlPriceRange ids, so a state is
        // picked by matching its label in the priceRange text of a row and clicking that row's
        // rlPriceRange; the popup is returned so callers can check it closed.
        click(tab.findViewById(R.id.llMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(rowWith(popup.getContentView().findViewById(R.id.lvPriceRange), R.id.priceRange, label).findViewById(R.id.rlPriceRange));
        return popup;
    }

    /**
     * Takes the next started activity off the application's queue, failing if nothing was started;
     * each call consumes one intent.
     */
    private static Intent nextIntent() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    /**
     * Grants camera, location and phone-state permissions, then fixes the location at 23.1, 113.3;
     * the apply test expects the saved longitude to read "113.3" from this call.
     */
    private static void here() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        locate(23.1, 113.3);
        AppRun.newDevice();
    }

    /**
     * Opens the GPS activation screen from the main page's tvGPS entry.
     */
    private static ActiveGPSActivity gps(MainPageActivity main) {
        click(main.findViewById(R.id.tvGPS));
        return AppRun.next(ActiveGPSActivity.class);
    }

    /**
     * Goes from the activation screen to its history and returns only once the list holds at least
     * one row, so callers can read rows at once.
     */
    private static GpsActiveHistoryActivity history(MainPageActivity main) {
        click(gps(main).findViewById(R.id.tvActiveHistory));
        GpsActiveHistoryActivity h = AppRun.next(GpsActiveHistoryActivity.class);
        waitUntil("history", () -> count(h.findViewById(R.id.rvRewardVehicle)) > 0);
        return h;
    }

    /** Takes a photo into the slot through the system camera, which writes only into the folder the app made. */
    static void photo(ApplyAuthorizeActivity a, int slot) throws IOException {
        // The camera intent's EXTRA_OUTPUT names the file; the test writes a file with that name
        // into Config.IMAGE_PATH, then returns RESULT_OK with no data intent, which is how a
        // camera answers once it has written to EXTRA_OUTPUT.
        click(row(a.findViewById(R.id.rvPhoto), slot).findViewById(R.id.llTakePhoto));
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue("the camera's folder is there", new File(Config.IMAGE_PATH).isDirectory());
        write(Config.IMAGE_PATH, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Acts as the recorder screen: checks the started component is VideoRecordActivity, writes
     * clip.mp4 and returns its path in the "VideoPath" extra.
     */
    static void video(ApplyAuthorizeActivity a) throws IOException {
        click(a.findViewById(R.id.rlRecordVideo));
        Intent rec = nextIntent();
        assertEquals(VideoRecordActivity.class.getName(), rec.getComponent().getClassName());
        File clip = write(Config.VIDEO_PATH, "clip.mp4");
        shadowOf(a).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("VideoPath", clip.getPath()));
    }

    // ---- apply for an authorisation ----

    @Test
    public void salesmanAppliesWithPhotosAndVideoAndTheApplicationIsPending() throws IOException {
        // Seeds a successful activation by the salesman so the history offers an apply button on
        // that plate, then fills in the application, takes three photos and a video, and checks
        // both the toast and the stored authorisation.
        here();
        AppRun.server.state().getAsJsonArray("gpsActivations").add(new com.google.gson.Gson().fromJson("{userId:'13800000003',"
                + "vehicleIdentifyNum:'LVSHCAMB1CE088888',plate:'粤B88888',simCode:'GPS20001',result:'1',operateTime:1700000000000,"
                + "gpsSystemUserName:'gps_20001',gpsSystemUserPassword:'gps20001'}", JsonObject.class));
        MainPageActivity main = home(SALESMAN);
        GpsActiveHistoryActivity h = history(main);
        // The apply button sits on the history row for the seeded plate; rowWith finds that row by
        // its tvPlate text.
        click(rowWith(h.findViewById(R.id.rvRewardVehicle), R.id.tvPlate, "粤B88888").findViewById(R.id.tvApplyAuth));
        // The apply page only starts after something asynchronous, so the test waits for a started
        // activity before AppRun.next takes it.
        waitUntil("apply page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ApplyAuthorizeActivity a = AppRun.next(ApplyAuthorizeActivity.class);
        // The phone field is already filled with the logged-in user's number.
        assertEquals(SALESMAN, text(a, R.id.etPhone));
        type(a, R.id.etName, "王强");
        type(a, R.id.etID, "110101199001011234");
        type(a, R.id.etRemark, "地库发现");
        photo(a, 0);
        photo(a, 1);
        photo(a, 2);
        // Three photos leave four rows in the grid, so the grid holds one row more than the photos
        // taken.
        assertEquals(4, count(a.findViewById(R.id.rvPhoto)));
        video(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlShowVideo).getVisibility());
        click(a.findViewById(R.id.upload));
        waitUntil("application sent", a::isFinishing);
        assertEquals("申请提交成功，请等待审核", lastToast());
        JsonObject saved = find("authorizations", "plate", "粤B88888");
        // The application's stored status code is checked as saved, along with the applicant
        // fields typed above.
        assertEquals("01", s(saved, "authorizationStatus"));
        assertEquals("王强", s(saved, "applicantName"));
        assertEquals("110101199001011234", s(saved, "applicantIdentityNum"));
        assertTrue(s(saved, "frontPhoto").length() > 0 && s(saved, "exteriorPhoto").length() > 0 && s(saved, "video").length() > 0);
        // The third photo, beyond front and exterior, lands in the otherPhoto array, so it holds
        // exactly one entry.
        assertEquals(1, saved.getAsJsonArray("otherPhoto").size());
        assertEquals("113.3", s(saved, "lon"));
        assertEquals("", s(saved, "address")); // the geocoder knows no address here: no "null" parts

        View tab = authorizeTab(main);
        // Once the authorise tab is opened, the pending list must show the new plate.
        waitUntil("pending list", () -> col(list(main, AuthorApplyFragment.class), R.id.tvPlateNum).contains("粤B88888"));
    }

    /**
     * Reopens a refused application and submits it with one field wrong at a time, then without
     * photos and without a video, checking each toast and that the refused record on the server is
     * left as it was.
     */
    @Test
    public void applicationIsCheckedFieldByFieldBeforeAnythingIsSent() throws IOException {
        here();
        MainPageActivity main = home(SALESMAN);
        View tab = authorizeTab(main);
        click(tab.findViewById(R.id.llMore));
        RecyclerView states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPriceRange);
        // Picks the 审核不通过 state by hand, the same steps chooseMore takes, to reach the single
        // refused application.
        click(rowWith(states, R.id.priceRange, "审核不通过").findViewById(R.id.rlPriceRange));
        RecyclerView refused = list(main, com.cysato.sjxc.fragment.AuthorRefusedFragment.class);
        waitUntil("refused list", () -> count(refused) == 1);
        click(row(refused, 0).findViewById(R.id.rlAuthorize));
        waitUntil("detail opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AuthDetailActivity d = AppRun.next(AuthDetailActivity.class);
        waitUntil("detail", () -> "重新申请".equals(text(d, R.id.tvApply)));
        click(d.findViewById(R.id.tvApply));
        // Tapping 重新申请 closes the detail screen and opens the apply page.
        waitUntil("apply page", d::isFinishing);
        ApplyAuthorizeActivity a = AppRun.next(ApplyAuthorizeActivity.class);
        // The apply page is filled in from stored application A103: its name field equals the
        // applicantName saved on the server.
        assertEquals(s(find("authorizations", "authorizationId", "A103"), "applicantName"), text(a, R.id.etName));

        // Each step holds a view id name, a bad value and the toast it should cause; the order
        // matches the order of checks, so earlier fields are valid when a later one is tested.
        String[][] steps = {{"etName", "", "请输入姓名"}, {"etPhone", "1380000", "请正确输入手机号"}, {"etID", "1101011990", "请正确输入身份证号"}};
        for (String[] step : steps) {
            // The id name is turned into a resource id at run time so the steps can stay plain
            // strings.
            int id = a.getResources().getIdentifier(step[0], "id", a.getPackageName());
            String kept = text(a, id);
            type(a, id, step[1]);
            click(a.findViewById(R.id.upload));
            assertEquals(step[2], lastToast());
            // Restores the field's earlier value so the next step fails only on its own field.
            type(a, id, kept);
        }
        click(a.findViewById(R.id.upload));
        assertEquals("请拍摄车牌正面照和车辆外观照", lastToast());
        photo(a, 0);
        photo(a, 1);
        // Deleting the exterior photo again brings back the same error, so the check looks at the
        // photos currently in the grid.
        click(row(a.findViewById(R.id.rvPhoto), 1).findViewById(R.id.deletePhoto));
        click(a.findViewById(R.id.upload));
        assertEquals("请拍摄车牌正面照和车辆外观照", lastToast());
        photo(a, 1);
        click(a.findViewById(R.id.upload));
        assertEquals("请拍摄视频", lastToast());
        // After settling, the page is still open and A103 keeps its stored status, so none of the
        // failed submits reached the server.
        settle();
        assertFalse(a.isFinishing());
        assertEquals("02", s(find("authorizations", "authorizationId", "A103"), "authorizationStatus"));
    }

    // ---- my authorisations by state ----

    @Test
    public void authorizeTabListsEachStateOfMyApplications() {
        // Sets the completed application's approval date 13 days and 19 hours before its finish
        // date: (13 × 86400 + 19 × 3600) × 1000 = 1,191,600,000 ms, which the 已完成 row must show as
        // 耗时：13天19小时.
        JsonObject finished = find("authorizations", "plate", "冀D13579");
        finished.addProperty("approvalDate", finished.get("finishDate").getAsLong() - (13 * 86400 + 19 * 3600) * 1000L);
        MainPageActivity main = home(SALESMAN);
        View tab = authorizeTab(main);
        // The pending state is shown first and holds a single plate.
        waitUntil("pending", () -> col(list(main, AuthorApplyFragment.class), R.id.tvPlateNum).equals(List.of("京B67890")));
        click(tab.findViewById(R.id.llAuthorization));
        waitUntil("granted", () -> col(list(main, com.cysato.sjxc.fragment.AuthorTaskFinishedFragment.class), R.id.tvPlateNum).equals(List.of("京A12345")));
        long approved = find("authorizations", "plate", "京A12345").get("approvalDate").getAsLong();
        // The date column of the granted row is formatted as yyyy.MM.dd HH:mm from the stored
        // approvalDate, in the default time zone.
        assertEquals("审核时间 shows the approval", new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm").format(new java.util.Date(approved)),
                text(row(list(main, com.cysato.sjxc.fragment.AuthorTaskFinishedFragment.class), 0), R.id.tvDate));
        // Each entry holds a state label under 更多, the fragment that lists it, and the one plate
        // expected in that list.
        Object[][] more = {{"授权失效", com.cysato.sjxc.fragment.AuthorInvalidFragment.class, "浙A99887"},
                {"已完成", com.cysato.sjxc.fragment.AuthorFinishedFragment.class, "冀D13579"},
                {"审核不通过", com.cysato.sjxc.fragment.AuthorRefusedFragment.class, "冀A10086"},
                {"取消申请", com.cysato.sjxc.fragment.AuthorCanceledFragment.class, "津A36912"},
                {"委托方取消", com.cysato.sjxc.fragment.PartCanceledFragment.class, "京N54321"}};
        for (Object[] m : more) {
            PopupWindow popup = chooseMore(tab, (String) m[0]);
            // Choosing a state closes the popup and puts the chosen label into tvMore.
            assertFalse(popup.isShowing());
            assertEquals(m[0], text(tab, R.id.tvMore));
            waitUntil((String) m[0], () -> col(list(main, (Class<?>) m[1]), R.id.tvPlateNum).equals(List.of((String) m[2])));
            if ("已完成".equals(m[0])) {
                assertEquals("耗时：13天19小时", text(row(list(main, (Class<?>) m[1]), 0), R.id.tvSpendTime));
            }
        }
    }

    // ---- detail, timeline, cancel ----

    @Test
    public void pendingApplicationDetailShowsTimelineAndCanBeCancelled() {
        // Opens the one pending application, checks its detail and timeline, cancels it through
        // the confirm dialog, and checks the stored status changed.
        MainPageActivity main = home(SALESMAN);
        authorizeTab(main);
        RecyclerView pending = list(main, AuthorApplyFragment.class);
        waitUntil("pending", () -> count(pending) == 1);
        click(row(pending, 0).findViewById(R.id.rlAuthorize));
        waitUntil("detail opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AuthDetailActivity d = AppRun.next(AuthDetailActivity.class);
        waitUntil("detail", () -> "取消申请".equals(text(d, R.id.tvApply)));
        // The detail screen shows the plate with a "•" after its first two characters, unlike the
        // list.
        assertEquals("京B•67890", text(d, R.id.plateNum));
        assertEquals(1, count(d.findViewById(R.id.rvAuthInfo)));
        click(d.findViewById(R.id.tvApply));
        click(dialog().findViewById(R.id.tvSure));
        waitUntil("cancelled", d::isFinishing);
        assertEquals("取消申请成功", lastToast());
        assertEquals("06", s(find("authorizations", "authorizationId", "A102"), "authorizationStatus"));
    }

    /**
     * Adds ten copies of each of three applications so every list spans two pages: the first shows
     * 10 rows, and the second page brings the count to 11.
     */
    @Test
    public void aFailedPullUpOfMyApplicationsIsAskedAgain() {
        for (String id : new String[] {"A101", "A105", "A107"}) {
            AppRun.copies("authorizations", "authorizationId", id, 10);
        }
        MainPageActivity main = home(SALESMAN);
        View tab = authorizeTab(main);
        // Switches to the granted list; it has no 更多 label, hence the null first entry below.
        click(tab.findViewById(R.id.llAuthorization));
        // granted: the server refuses; cancelled by the applicant and by the client: the connection is lost
        Object[][] lists = {{null, com.cysato.sjxc.fragment.AuthorTaskFinishedFragment.class},
                {"取消申请", com.cysato.sjxc.fragment.AuthorCanceledFragment.class}, {"委托方取消", com.cysato.sjxc.fragment.PartCanceledFragment.class}};
        for (Object[] l : lists) {
            Class<?> type = (Class<?>) l[1];
            if (l[0] != null) {
                chooseMore(tab, (String) l[0]);
            }
            waitUntil("first page", () -> count(list(main, type)) == 10);
            // The footer that triggers loading the next page is found through the list's parent
            // view.
            View footer = ((View) list(main, type).getParent()).findViewById(R.id.footer);
            if (l[0] == null) {
                // The granted list's second page is refused by the server first; the other two
                // lose the connection instead; in both cases the request is sent again and must
                // then add the missing row.
                AppRun.pullUpRefusedThenAgain(footer, Config.GET_AUTHORIZATION_LIST);
            } else {
                AppRun.pullUpDroppedThenAgain(footer, Config.GET_AUTHORIZATION_LIST);
            }
            waitUntil("page 2", () -> count(list(main, type)) == 11);
        }
    }

    // ---- materials preview ----

    @Test
    public void materialPreviewShowsTheApplicantDataAndPhotos() throws Exception {
        // Fresh device and a logged-in salesman, then the preview opens straight on application
        // A101 through its "authorizationId" extra.
        AppRun.newDevice();
        home(SALESMAN);
        // Nothing in the app opens this screen (see README): it is started as its callers would.
        MaterialPreviewActivity p = AppRun.start(MaterialPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialPreviewActivity.class).putExtra("authorizationId", "A101"));
        JsonObject a = find("authorizations", "authorizationId", "A101");
        // The preview fills in its fields asynchronously, so the test waits for the name to match
        // the stored applicant before reading the rest.
        waitUntil("material", () -> s(a, "applicantName").equals(text(p, R.id.etName)));
        assertEquals(s(a, "applicantPhone"), text(p, R.id.etPhone));
        assertEquals(s(a, "applicantIdentityNum"), text(p, R.id.etID));
        // front, exterior and the one other photo, each downloaded before a tap opens it
        View grid = p.findViewById(R.id.rvTakePhoto);
        assertEquals(3, count(grid));
        waitUntil("photos downloaded", () -> row(grid, 0).findViewById(R.id.progress).getVisibility() == View.GONE
                && row(grid, 1).findViewById(R.id.progress).getVisibility() == View.GONE
                && row(grid, 2).findViewById(R.id.progress).getVisibility() == View.GONE);
        click(row(grid, 0).findViewById(R.id.llTakePhoto));
        // A tap on the first photo starts an ACTION_VIEW intent whose path ends with the front
        // photo's file name.
        Intent viewer = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith("apply-front.jpg"));
    }

    // ---- my recovery tasks ----

    @Test
    public void aFailedPullUpOfMyOrdersIsAskedAgain() {
        // Twenty copies of each seeded task make each list fill one page of 20, and the second
        // page brings it to 21.
        for (String id : new String[] {"T204", "T201", "T202"}) {
            AppRun.copies("tasks", "taskId", id, 20);
        }
        click(home(SALESMAN).findViewById(R.id.tvOrder));
        MyOrderActivity o = AppRun.next(MyOrderActivity.class);
        Object[][] lists = {{R.id.llExecute, ExecuteOrderFragment.class}, {R.id.llLocked, LockedOrderFragment.class}, {R.id.llFinished, FinishedOrderFragment.class}};
        for (Object[] l : lists) {
            Class<?> type = (Class<?>) l[1];
            // Each tab is opened by its own view id before its fragment's list is read.
            click(o.findViewById((Integer) l[0]));
            waitUntil("first page", () -> count(list(o, type)) == 20);
            View footer = ((View) list(o, type).getParent()).findViewById(R.id.footer);
            // First the next page is refused by the server, then asked for again.
            AppRun.pullUpRefusedThenAgain(footer, Config.POST_RECOVERY_TASK_LIST);
            waitUntil("page 2", () -> count(list(o, type)) == 21);
            // The executing and finished lists also go through a pull-down followed by a pull-up
            // that loses its connection; the locked list is not taken through this second round.
            if (type != LockedOrderFragment.class) {
                // after a pull-down, a lost connection on the pull-up
                click(((View) footer.getParent()).findViewById(R.id.header));
                waitUntil("page 1 again", () -> count(list(o, type)) == 20);
                AppRun.pullUpDroppedThenAgain(footer, Config.POST_RECOVERY_TASK_LIST);
                waitUntil("page 2 again", () -> count(list(o, type)) == 21);
            }
        }
    }

    /**
     * Checks the three tab counts, then opens one task from each state: an executing task opens
     * its vehicle detail, a locked one the detail of the authorisation it carries.
     */
    @Test
    public void myOrdersShowCountsAndEachStateOpensItsDetail() {
        MainPageActivity main = home(SALESMAN);
        click(main.findViewById(R.id.tvOrder));
        MyOrderActivity o = AppRun.next(MyOrderActivity.class);
        waitUntil("counts", () -> "1".equals(text(o, R.id.tvExecuteNum)) && "1".equals(text(o, R.id.tvLockedNum)) && "1".equals(text(o, R.id.tvFinishedNum)));
        waitUntil("executing", () -> col(list(o, ExecuteOrderFragment.class), R.id.plateNum).equals(List.of("京N54321")));
        click(row(list(o, ExecuteOrderFragment.class), 0).findViewById(R.id.llRewardVehicle));
        OrderVehicleDetailActivity v = AppRun.next(OrderVehicleDetailActivity.class);
        assertEquals("京N•54321", text(v, R.id.plateNum));
        // The vehicle detail opened from my orders hides the reward application button.
        assertEquals(View.GONE, v.findViewById(R.id.applyReward).getVisibility());
        // The VIN sits inside the vpMain pager and loads asynchronously, so the test waits for it.
        waitUntil("vehicle detail", () -> text(v.findViewById(R.id.vpMain), R.id.tvVIN).contains("LBV3M2105HMC54321"));

        click(o.findViewById(R.id.llLocked));
        waitUntil("locked", () -> col(list(o, LockedOrderFragment.class), R.id.plateNum).equals(List.of("京A12345")));
        click(row(list(o, LockedOrderFragment.class), 0).findViewById(R.id.llRewardVehicle)); // authorised to this user: it opens
        // The locked task opens the authorisation detail with A101 passed in its "authorizationId"
        // extra.
        assertEquals("A101", AppRun.next(OrderAuthorizeDetailActivity.class).getIntent().getStringExtra("authorizationId"));
        click(o.findViewById(R.id.llFinished));
        waitUntil("finished", () -> col(list(o, FinishedOrderFragment.class), R.id.plateNum).equals(List.of("冀D13579")));
    }

    /**
     * Logs in as a second user who reaches tasks through their group, and opens a group task and
     * an authorised locked order.
     */
    @Test
    public void groupTaskAndAuthorisedOrderOpenTheirDetails() {
        MainPageActivity main = home("13800000004");
        click(main.findViewById(R.id.tvOrder));
        MyOrderActivity o = AppRun.next(MyOrderActivity.class);
        waitUntil("group task", () -> col(list(o, ExecuteOrderFragment.class), R.id.plateNum).equals(List.of("京N54321")));
        click(row(list(o, ExecuteOrderFragment.class), 0).findViewById(R.id.llRewardVehicle)); // dispatched to the user's group
        OrderVehicleDetailActivity v = AppRun.next(OrderVehicleDetailActivity.class);
        waitUntil("vehicle detail", () -> text(v.findViewById(R.id.vpMain), R.id.tvVIN).contains("LBV3M2105HMC54321"));
        click(o.findViewById(R.id.llLocked));
        waitUntil("locked", () -> col(list(o, LockedOrderFragment.class), R.id.plateNum).equals(List.of("津C24680")));
        click(row(list(o, LockedOrderFragment.class), 0).findViewById(R.id.llRewardVehicle));
        OrderAuthorizeDetailActivity d = AppRun.next(OrderAuthorizeDetailActivity.class);
        // This user's locked order carries authorisation A109.
        assertEquals("A109", d.getIntent().getStringExtra("authorizationId"));
        waitUntil("detail", () -> text(d, R.id.plateNum).equals("津C•24680"));
    }

    // ---- find an order by plate ----

    @Test
    public void orderSearchFindsMyOrderByPlateAndSaysWhenNoneMatches() {
        MainPageActivity main = home(SALESMAN);
        click(main.findViewById(R.id.tvOrder));
        MyOrderActivity o = AppRun.next(MyOrderActivity.class);
        click(o.findViewById(R.id.orderSearch));
        MyOrderSearchActivity s = AppRun.next(MyOrderSearchActivity.class);
        // An empty query is refused with a toast and no request.
        searchPlate(s, "");
        assertEquals("搜索内容不能为空", lastToast());
        // A partial plate is enough to find the matching order.
        searchPlate(s, "京A12");
        waitUntil("found", () -> col(s.findViewById(R.id.recyclerView), R.id.plateNum).equals(List.of("京A12345")));
        click(s.findViewById(R.id.etPlateNum));
        // Tapping the plate field shows the app's own keyboard view.
        assertEquals(View.VISIBLE, s.findViewById(R.id.view_keyboard).getVisibility());
        // The five leading backspace characters cover the four characters of the earlier query
        // before the new prefix is entered; no order matches it.
        searchPlate(s, "\b\b\b\b\b粤B");
        waitUntil("none", () -> "未查询到车辆信息".equals(lastToast()));
        assertEquals(0, count(s.findViewById(R.id.recyclerView)));
    }

    // ---- activate a GPS device ----

    @Test
    public void gpsDeviceIsActivatedOnAVinFoundByItsLastSixCharacters() {
        // Typing the last six VIN characters brings up a popup of matching VINs; choosing one
        // fills the full VIN, and activating records the device on that vehicle.
        MainPageActivity main = home(SALESMAN);
        ActiveGPSActivity g = gps(main);
        type(g, R.id.etVin, "088888");
        // The VIN popup appears after a lookup, so the test waits until one exists before reading
        // its list.
        waitUntil("vin list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView vins = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvVin);
        click(rowWith(vins, R.id.priceRange, "LVSHCAMB1CE088888").findViewById(R.id.rlPriceRange));
        assertEquals("LVSHCAMB1CE088888", text(g, R.id.etVin));
        type(g, R.id.etGpsId, "GPS20001");
        click(g.findViewById(R.id.tvActive));
        waitUntil("activated", () -> ShadowDialog.getLatestDialog() instanceof GpsActiveDialog);
        // Activation links the device to the VIN on the server and sets the vehicle's hasGpsFlag.
        assertEquals("LVSHCAMB1CE088888", s(find("gpsDevices", "simCode", "GPS20001"), "vehicleIdentifyNum"));
        assertEquals("1", s(find("vehicles", "plate", "粤B88888"), "hasGpsFlag"));
        // Confirming the success dialog leads on to the GPS login mode screen.
        click(dialog().findViewById(R.id.tvSure));
        GpsLoginModeActivity mode = AppRun.next(GpsLoginModeActivity.class);
        assertEquals("GPS登录方式", text(mode, R.id.tv_title));
    }

    /**
     * Checks the order of input checks: a missing device number is reported first, then a missing
     * VIN, then an unknown VIN, and an unknown device is refused by the server in a dialog.
     */
    @Test
    public void gpsActivationRefusesMissingInputUnknownVinsAndUnknownDevices() {
        MainPageActivity main = home(SALESMAN);
        ActiveGPSActivity g = gps(main);
        click(g.findViewById(R.id.tvActive));
        assertEquals("请输入GPS设备号", lastToast());
        type(g, R.id.etGpsId, "GPS99998");
        click(g.findViewById(R.id.tvActive));
        assertEquals("请选择车架号", lastToast());
        type(g, R.id.etVin, "ZZZZZZ");
        waitUntil("unknown vin", () -> "未查询到该车架号对应的车辆".equals(lastToast()));
        // Clears the unknown VIN before typing a suffix that does match.
        click(g.findViewById(R.id.ivClearVin));
        type(g, R.id.etVin, "013579");
        waitUntil("vin list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView vins = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvVin);
        click(row(vins, 0).findViewById(R.id.rlPriceRange));
        // Choosing this VIN first shows a dialog whose message mentions 已完成; the VIN field is only
        // filled once it is confirmed.
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tvMsg).contains("已完成"));
        click(dialog().findViewById(R.id.tvSure));
        assertEquals("LHGCR2650E8013579", text(g, R.id.etVin));
        click(g.findViewById(R.id.tvActive));
        waitUntil("refused", () -> "GPS设备号不存在".equals(text(dialog().getWindow().getDecorView(), R.id.tvMsg)));
        // The refused attempt is still stored, with result "0", under the device number typed.
        assertEquals("0", s(find("gpsActivations", "simCode", "GPS99998"), "result"));
        // The download entry also opens the GPS login mode screen.
        click(g.findViewById(R.id.tvDownload));
        AppRun.next(GpsLoginModeActivity.class);
    }

    // ---- activation history ----

    @Test
    public void activationHistoryShowsResultsCopiesAccountsAndChecksBeforeApplying() {
        // Reads the seeded history rows in order: two activations on one plate, the second of them
        // failed, then another plate.
        MainPageActivity main = home(SALESMAN);
        GpsActiveHistoryActivity h = history(main);
        View rv = h.findViewById(R.id.rvRewardVehicle);
        assertEquals(List.of("津C24680", "津C24680", "京A12345"), col(rv, R.id.tvPlate));
        View failed = row(rv, 1);
        assertEquals("激活失败", text(failed, R.id.tvActiveStatus));
        // A failed activation hides the apply button on its row.
        assertEquals(View.GONE, failed.findViewById(R.id.tvApplyAuth).getVisibility());
        View ok = row(rv, 0);
        assertEquals("激活成功", text(ok, R.id.tvActiveStatus));
        // The copy button puts the row's GPS system account on the clipboard and confirms with a
        // toast.
        click(ok.findViewById(R.id.tvCopy));
        assertEquals("复制完成", lastToast());
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("gps_jC24680", clip.getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
        click(ok.findViewById(R.id.tvApplyAuth));
        // The first plate is already applied for by another user, and the third row's plate
        // already has this user's own authorisation; both taps end in a toast, and nothing is
        // started.
        waitUntil("taken by another", () -> "该车辆已被他人申请授权".equals(lastToast()));
        click(row(rv, 2).findViewById(R.id.tvApplyAuth));
        waitUntil("own authorisation", () -> "不可再申请".equals(lastToast()));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
