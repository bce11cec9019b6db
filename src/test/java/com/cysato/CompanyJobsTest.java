/*
 * Drives the app through Robolectric for case management, task dispatch and the organisation,
 * logged in either as a salesman or as a manager. Each test starts from a reset server and checks
 * what the screens show as well as the records on the server, read through AppRun.find and
 * AppRun.s. Dialogs and popups are reached by id through view and shown, which search every open
 * window from the newest down; popupRows tells a popup's group list from the screen's list with
 * the same id. The helpers at the top open each entry screen and return only once its first data
 * has loaded.
 */
package com.cysato;

import static com.cysato.AppRun.click;
import static com.cysato.AppRun.col;
import static com.cysato.AppRun.count;
import static com.cysato.AppRun.find;
import static com.cysato.AppRun.home;
import static com.cysato.AppRun.list;
import static com.cysato.AppRun.locate;
import static com.cysato.AppRun.row;
import static com.cysato.AppRun.rowWith;
import static com.cysato.AppRun.s;
import static com.cysato.AppRun.searchPlate;
import static com.cysato.AppRun.settle;
import static com.cysato.AppRun.text;
import static com.cysato.AppRun.toast;
import static com.cysato.AppRun.waitUntil;
import static com.cysato.AppRun.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.VideoRecordActivity;
import com.cysato.sjxc.activity.internal.CMinternalActivity;
import com.cysato.sjxc.activity.internal.CMinternalSearchActivity;
import com.cysato.sjxc.activity.internal.OrderManageActivity;
import com.cysato.sjxc.activity.internal.OrderManageSearchActivity;
import com.cysato.sjxc.activity.internal.OrganizationActivity;
import com.cysato.sjxc.activity.internal.OrganizationGroupManageActivity;
import com.cysato.sjxc.activity.internal.OrganizationSearchActivity;
import com.cysato.sjxc.activity.internal.OrganizationSelectGroupActivity;
import com.cysato.sjxc.activity.salesman.AddCSRecordActivity;
import com.cysato.sjxc.activity.salesman.CMsalesActivity;
import com.cysato.sjxc.activity.salesman.CMsalesSearchActivity;
import com.cysato.sjxc.activity.salesman.CSRecordActivity;
import com.cysato.sjxc.fragment.internal.CMfollowInternalFragment;
import com.cysato.sjxc.fragment.internal.OMdisposedFragment;
import com.cysato.sjxc.fragment.internal.OMundisposedFragment;
import com.cysato.sjxc.fragment.salesman.CMfinishedSalesFragment;
import com.cysato.sjxc.fragment.salesman.CMfollowSalesFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Case management, dispatch and the organisation, driven from the main page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /**
     * Login phone numbers of the salesman and of the manager used by these tests.
     */
    private static final String SALESMAN = "13800000003", MANAGER = "13800000001";

    /**
     * Runs before each test, so changes made by one test do not carry over into the next.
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

    /** The shown view with this id in the newest window (dialog, popup or activity) holding one. */
    private static View view(int id) {
        // Wraps shown and fails with the view's resource entry name when no window shows it, so a
        // missing dialog names the view that was looked for.
        View v = shown(id);
        if (v == null) throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        return v;
    }

    /**
     * Reads the framework's private list of window root views by reflection, since dialogs and
     * popups are not reachable from the activity; walking from the end tries the newest window
     * first and returns the first match that is shown; any reflection failure becomes an
     * AssertionError, and the result is null when no window shows the id.
     */
    @SuppressWarnings("unchecked")
    private static View shown(int id) {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                if (v != null && v.isShown()) return v;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Whether the group list of a popup (not of a screen) is shown with n rows. */
    private static boolean popupRows(int n) {
        // The organisation screen and the group popups both use rvGroup; a root whose window type
        // is not TYPE_BASE_APPLICATION belongs to a popup or dialog, so only that list is counted.
        View v = shown(R.id.rvGroup);
        return v != null && ((android.view.WindowManager.LayoutParams) v.getRootView().getLayoutParams()).type
                != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION && count(v) == n;
    }

    /** Whether a shown list with this id holds n rows (false while it is not shown yet). */
    private static boolean rows(int id, int n) {
        // Used in waits, so a list not yet on screen counts as not ready and does not throw.
        View v = shown(id);
        return v != null && count(v) == n;
    }

    /**
     * Sorts the given list in place and returns it, so plate lists can be compared whatever order
     * the server sends.
     */
    private static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    /**
     * Returns null when nothing was started, which lets tests poll it inside waitUntil.
     */
    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the salesman's case management and returns once the followed count reads 3 and the
     * followed list holds 3 rows.
     */
    private static CMsalesActivity salesmanCases() {
        click(home(SALESMAN).findViewById(R.id.tvCaseManagement));
        CMsalesActivity cm = AppRun.next(CMsalesActivity.class);
        waitUntil("case counts", () -> "3".equals(text(cm, R.id.tvFollowNum)) && count(list(cm, CMfollowSalesFragment.class)) == 3);
        return cm;
    }

    /**
     * Opens a case's history and waits for at least one record, so a case with no records must be
     * opened by hand, as the history test does.
     */
    private static CSRecordActivity openHistory(FragmentActivity cm, Class<?> fragment, String plate) {
        click(rowWith(list(cm, fragment), R.id.plateNum, plate).findViewById(R.id.llRewardVehicle));
        CSRecordActivity rec = AppRun.next(CSRecordActivity.class);
        waitUntil("history", () -> count(rec.findViewById(R.id.rvCSRecord)) > 0);
        return rec;
    }

    /**
     * Opens the manager's dispatch screen and returns once one task is unassigned and four are
     * listed as assigned.
     */
    private static OrderManageActivity dispatch() {
        click(home(MANAGER).findViewById(R.id.tvOrderManage));
        OrderManageActivity om = AppRun.next(OrderManageActivity.class);
        waitUntil("dispatch counts", () -> "1".equals(text(om, R.id.tvUndisposedNum)) && count(list(om, OMdisposedFragment.class)) == 4);
        return om;
    }

    /**
     * Opens the organisation and returns once both groups are listed.
     */
    private static OrganizationActivity organization() {
        click(home(MANAGER).findViewById(R.id.tvOrganization));
        OrganizationActivity org = AppRun.next(OrganizationActivity.class);
        waitUntil("groups", () -> count(org.findViewById(R.id.rvGroup)) == 2);
        return org;
    }

    // ---- the jobs ----

    @Test
    public void aRefusedPullUpOfFollowedCasesIsAskedAgain() {
        // The three followed cases plus 18 copies make 21, so the first page holds 20 and a
        // refused, then repeated, pull-up must add the last one.
        AppRun.copies("tasks", "taskId", "T201", 18);
        click(home(SALESMAN).findViewById(R.id.tvCaseManagement));
        CMsalesActivity cm = AppRun.next(CMsalesActivity.class);
        waitUntil("first page", () -> count(list(cm, CMfollowSalesFragment.class)) == 20);
        AppRun.pullUpRefusedThenAgain(AppRun.fragment(cm, CMfollowSalesFragment.class).getView().findViewById(R.id.footer), Config.POST_CM_LIST_SALES);
        waitUntil("page 2", () -> count(list(cm, CMfollowSalesFragment.class)) == 21);
    }

    /**
     * Lists the salesman's followed and ended cases, filters them by GPS flag and province, and
     * finds one case by the end of its plate.
     */
    @Test
    public void salesmanBrowsesHisCasesByStateAndFilterAndFindsOneByPlate() {
        CMsalesActivity cm = salesmanCases();
        assertEquals("2", text(cm, R.id.tvEndedNum));
        assertEquals(Arrays.asList("京A12345", "京N54321", "津C24680"), sorted(col(list(cm, CMfollowSalesFragment.class), R.id.plateNum)));
        click(cm.findViewById(R.id.llEnded));
        waitUntil("ended cases", () -> count(list(cm, CMfinishedSalesFragment.class)) == 2);
        assertEquals(Arrays.asList("冀D13579", "沪E11223"), sorted(col(list(cm, CMfinishedSalesFragment.class), R.id.plateNum)));

        click(cm.findViewById(R.id.llFilter));
        // The filter sheet is a separate window, so its views are looked up with view.
        click(view(R.id.hasGpsFlag));
        click(row(view(R.id.lvProvince), 1).findViewById(R.id.province)); // 京
        click(view(R.id.tvSure));
        // The filter changes both counts and both lists: one followed case is left and no ended
        // ones.
        waitUntil("filtered", () -> "1".equals(text(cm, R.id.tvFollowNum)) && "0".equals(text(cm, R.id.tvEndedNum))
                && count(list(cm, CMfinishedSalesFragment.class)) == 0 && count(list(cm, CMfollowSalesFragment.class)) == 1);
        assertEquals(Collections.singletonList("京A12345"), col(list(cm, CMfollowSalesFragment.class), R.id.plateNum));

        click(cm.findViewById(R.id.orderSearch));
        CMsalesSearchActivity search = AppRun.next(CMsalesSearchActivity.class);
        searchPlate(search, "N54321");
        waitUntil("found", () -> count(search.findViewById(R.id.recyclerView)) == 1);
        assertEquals("京N54321", col(search.findViewById(R.id.recyclerView), R.id.plateNum).get(0));
    }

    /**
     * The manager's filter also offers groups: two named groups and 其他; choosing the second group,
     * the volition flag and the province leaves one case, shown with its group.
     */
    @Test
    public void managerBrowsesCompanyCasesByGroupFlagAndProvinceAndFindsOneByPlate() {
        click(home(MANAGER).findViewById(R.id.tvCaseManagement));
        CMinternalActivity cm = AppRun.next(CMinternalActivity.class);
        waitUntil("counts and list", () -> "4".equals(text(cm, R.id.tvFollowNum)) && "2".equals(text(cm, R.id.tvEndedNum))
                && count(list(cm, CMfollowInternalFragment.class)) == 4);

        click(cm.findViewById(R.id.llFilter));
        waitUntil("group chips", () -> rows(R.id.rvGroups, 3));
        assertEquals(Arrays.asList("一组", "二组", "其他"), col(view(R.id.rvGroups), R.id.province));
        click(row(view(R.id.rvGroups), 1).findViewById(R.id.province));
        click(view(R.id.volitionFlag));
        click(row(view(R.id.lvProvince), 1).findViewById(R.id.province)); // 京
        click(view(R.id.tvSure));
        waitUntil("filtered", () -> "1".equals(text(cm, R.id.tvFollowNum)) && "0".equals(text(cm, R.id.tvEndedNum))
                && count(list(cm, CMfollowInternalFragment.class)) == 1);
        View only = row(list(cm, CMfollowInternalFragment.class), 0);
        // Case list rows show the plate with a "•" after its first two characters, while the
        // search list shows it without.
        assertEquals("京B•67890", text(only, R.id.plateNum));
        assertEquals("二组", text(only, R.id.tvDepartment));

        click(cm.findViewById(R.id.orderSearch));
        CMinternalSearchActivity search = AppRun.next(CMinternalSearchActivity.class);
        searchPlate(search, "C24680");
        waitUntil("found", () -> count(search.findViewById(R.id.recyclerView)) == 1);
        assertEquals("津C24680", col(search.findViewById(R.id.recyclerView), R.id.plateNum).get(0));
    }

    /**
     * A case with no records shows the empty message; a case with two lists the newer first, and
     * expanding a record shows its photo, which opens in an image viewer.
     */
    @Test
    public void caseHistoryListsRecordsNewestFirstAndOpensAPhoto() {
        CMsalesActivity cm = salesmanCases();
        click(rowWith(list(cm, CMfollowSalesFragment.class), R.id.plateNum, "京N54321").findViewById(R.id.llRewardVehicle));
        CSRecordActivity none = AppRun.next(CSRecordActivity.class);
        settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.llNoMsg).getVisibility());
        CSRecordActivity rec = openHistory(cm, CMfollowSalesFragment.class, "京A12345");
        assertEquals(View.GONE, rec.findViewById(R.id.llNoMsg).getVisibility());
        View rv = rec.findViewById(R.id.rvCSRecord);
        assertEquals(Arrays.asList("联系车主", "首次走访"), col(rv, R.id.tvTitle));
        assertEquals("记录人：王强", text(row(rv, 1), R.id.tvRecorder));
        click(row(rv, 1).findViewById(R.id.llSearchHistory));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.llShowClearRecord).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.rlPhotoRecord).getVisibility());
        click(row(rv, 1).findViewById(R.id.ivPhoto1));
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // use effectively final locals.
        Intent[] shown = new Intent[1];
        waitUntil("photo viewer", () -> (shown[0] = nextIntent()) != null);
        assertEquals(Intent.ACTION_VIEW, shown[0].getAction());
        assertEquals("image/*", shown[0].getType());
    }

    @Test
    public void salesmanRecordsAFollowUpWithPhotoAudioAndVideoAndHistoryPlaysIt() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        locate();
        // Every media file reports 9000 ms, so the recording timer reaches 00:09 and the record
        // stores a voice length of 9 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(9000, 0));
        AppRun.newDevice();

        // Adds a record with a photo, a recording and a video to a case with two records, then
        // checks the stored record and that the history plays the audio and video.
        CSRecordActivity rec = openHistory(salesmanCases(), CMfollowSalesFragment.class, "京A12345");
        click(rec.findViewById(R.id.ivAddCaseManageIcon));
        AddCSRecordActivity add = AppRun.next(AddCSRecordActivity.class);
        AppRun.type(add, R.id.etTitle, "二次走访");
        AppRun.type(add, R.id.etDetailDescription, "车辆仍在地库");

        click(add.findViewById(R.id.rlTakePhoto));
        // The photo source sheet shows btn_camera; the camera result is sent back the same way as
        // in the authorisation tests.
        click(view(R.id.btn_camera));
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue("the camera's folder is there", new File(Config.IMAGE_PATH).isDirectory());
        write(Config.IMAGE_PATH, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, count(add.findViewById(R.id.rvPhoto)));

        click(add.findViewById(R.id.rvRecordVoice));
        click(view(R.id.ivAudioRecord));
        // Starting a recording leaves exactly one file in the audio folder; the test writes
        // content under that same name.
        File[] audio = new File(Config.AUDIO_PATH).listFiles();
        assertEquals(1, audio.length);
        write(Config.AUDIO_PATH, audio[0].getName());
        waitUntil("nine seconds recorded", () -> "00:09".equals(text(view(R.id.ivAudioRecord).getRootView(), R.id.tvTime)));
        // A second tap stops the recording, and tvSure keeps it, which shows the voice bar on the
        // form.
        click(view(R.id.ivAudioRecord));
        click(view(R.id.tvSure));
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlShowVoice).getVisibility());

        click(add.findViewById(R.id.rlRecordVideo));
        Intent video = nextIntent();
        assertEquals(VideoRecordActivity.class.getName(), video.getComponent().getClassName());
        File clip = write(Config.VIDEO_PATH, "clip.mp4");
        shadowOf(add).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("VideoPath", clip.getPath()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlShowVideo).getVisibility());

        click(add.findViewById(R.id.tvFinishRecord));
        waitUntil("record sent", add::isFinishing);
        assertEquals("记录提交成功", AppRun.lastToast());
        JsonObject saved = find("caseRecords", "caseTitle", "二次走访");
        assertEquals("T201", s(saved, "taskId"));
        assertEquals("车辆仍在地库", s(saved, "detailContent"));
        assertEquals(1, saved.getAsJsonArray("photoUrls").size());
        assertEquals("9", s(saved, "voiceLength"));
        assertEquals("", s(saved, "position")); // no address known: no "null" parts
        // The voice and video are stored as URLs that contain /files/.
        assertTrue(s(saved, "voiceUrls").contains("/files/") && s(saved, "videoUrls").contains("/files/"));

        // Sends a cancelled result to the history screen, after which it must list three records:
        // the two earlier ones and the new one on top.
        shadowOf(rec).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        View rv = rec.findViewById(R.id.rvCSRecord);
        waitUntil("history shows it", () -> count(rv) == 3);
        assertEquals("二次走访", text(row(rv, 0), R.id.tvTitle));
        click(row(rv, 0).findViewById(R.id.llSearchHistory));
        click(row(rv, 0).findViewById(R.id.rlShowVoice));
        // Playing the audio swaps the row's play icon for an AnimationDrawable.
        waitUntil("audio plays", () -> ((ImageView) row(rv, 0).findViewById(R.id.ivPlayIcon)).getDrawable() instanceof AnimationDrawable);
        click(row(rv, 0).findViewById(R.id.rlPlayVideo));
        Intent[] shown = new Intent[1];
        waitUntil("video player", () -> (shown[0] = nextIntent()) != null);
        assertEquals("video/mp4", shown[0].getType());
    }

    /**
     * A reminder on a case the salesman follows goes to that salesman; on a case held by a group
     * it goes to several users, each of whom gets the typed text as a message.
     */
    @Test
    public void managerRemindsTheSalesmanOrTheGroupOfAStaleCase() {
        click(home(MANAGER).findViewById(R.id.tvCaseManagement));
        CMinternalActivity cm = AppRun.next(CMinternalActivity.class);
        waitUntil("cases", () -> count(list(cm, CMfollowInternalFragment.class)) == 4);
        click(rowWith(list(cm, CMfollowInternalFragment.class), R.id.plateNum, "京A12345").findViewById(R.id.tvOrder));
        click(view(R.id.tvSure)); // empty text: the hint is sent
        toast("催单已发送");
        JsonObject toSalesman = find("messages", "content", "任务『京A12345』已长期没有更新记录，请及时跟进处理");
        assertEquals(SALESMAN, s(toSalesman, "userId"));
        // The stored message carries the reminder's tag code and is addressed to the salesman.
        assertEquals("14", s(toSalesman, "tag"));

        click(rowWith(list(cm, CMfollowInternalFragment.class), R.id.plateNum, "京B67890").findViewById(R.id.tvOrder));
        ((TextView) view(R.id.etMsg)).setText("请尽快跟进");
        click(view(R.id.tvSure));
        // Waits for one group member's message, then checks another member received the same typed
        // text.
        waitUntil("group reminded", () -> find("messages", "userId", "13800000007") != null);
        assertEquals("请尽快跟进", s(find("messages", "userId", "13800000006"), "content"));
    }

    /**
     * Checks the assigned count, the one unassigned task and the assigned list with the group each
     * task went to.
     */
    @Test
    public void managerSeesDispatchCountsAndBothTaskLists() {
        OrderManageActivity om = dispatch();
        assertEquals("4", text(om, R.id.tvDisposedNum));
        View undisposed = list(om, OMundisposedFragment.class);
        waitUntil("unassigned", () -> count(undisposed) == 1);
        assertEquals("粤B88888", col(undisposed, R.id.plateNum).get(0));
        View disposed = list(om, OMdisposedFragment.class);
        assertEquals(Arrays.asList("京A12345", "京B67890", "京N54321", "津C24680"), sorted(col(disposed, R.id.plateNum)));
        assertEquals("二组", text(rowWith(disposed, R.id.plateNum, "京B67890"), R.id.tvDisposedGroup));
    }

    /**
     * Assigning the one unassigned task moves the counts from 1 and 4 to 0 and 5; cancelling it
     * brings it back, with its assignment flag at "0" and its groupId removed.
     */
    @Test
    public void managerAssignsReassignsAndCancelsATask() {
        OrderManageActivity om = dispatch();
        View undisposed = list(om, OMundisposedFragment.class);
        waitUntil("unassigned", () -> count(undisposed) == 1);
        click(row(undisposed, 0).findViewById(R.id.tvTaskDisposed));
        waitUntil("groups", () -> rows(R.id.rvDisposedGroup, 2));
        // Group rows in the assignment popup are picked by the group name they show.
        click(rowWith(view(R.id.rvDisposedGroup), R.id.tvGroupName, "二组").findViewById(R.id.rlGroup));
        click(view(R.id.tvSure));
        toast("分配成功");
        waitUntil("recounted", () -> "0".equals(text(om, R.id.tvUndisposedNum)) && "5".equals(text(om, R.id.tvDisposedNum)));
        assertEquals("G2", s(find("tasks", "taskId", "T203"), "groupId"));

        View disposed = list(om, OMdisposedFragment.class);
        waitUntil("assigned list", () -> count(disposed) == 5);
        click(rowWith(disposed, R.id.plateNum, "粤B88888").findViewById(R.id.tvCancelTaskDisposed));
        click(view(R.id.tvSure));
        toast("取消分配成功");
        waitUntil("recounted", () -> "1".equals(text(om, R.id.tvUndisposedNum)));
        assertEquals("0", s(find("tasks", "taskId", "T203"), "assignmentFlag"));
        assertNull(s(find("tasks", "taskId", "T203"), "groupId"));
    }

    /**
     * A task already held by the group chosen by default is refused with a toast; choosing the
     * other group assigns it, and the search row updates in place.
     */
    @Test
    public void managerReassignsFromTheSearchButNotToTheSameGroup() {
        OrderManageActivity om = dispatch();
        click(om.findViewById(R.id.orderSearch));
        OrderManageSearchActivity search = AppRun.next(OrderManageSearchActivity.class);
        searchPlate(search, "A12345");
        View rv = search.findViewById(R.id.recyclerView);
        waitUntil("found", () -> count(rv) == 1);
        click(row(rv, 0).findViewById(R.id.tvTaskDisposed));
        waitUntil("groups", () -> rows(R.id.rvDisposedGroup, 2));
        click(view(R.id.tvSure)); // 一组 is preselected
        toast("已分配到该小组，请勿重新分配");
        click(rowWith(view(R.id.rvDisposedGroup), R.id.tvGroupName, "二组").findViewById(R.id.rlGroup));
        click(view(R.id.tvSure));
        toast("分配成功");
        waitUntil("row shows new group", () -> "二组".equals(text(row(rv, 0), R.id.tvDisposedGroup)));
        assertEquals("G2", s(find("tasks", "taskId", "T201"), "groupId"));
    }

    /**
     * A new group takes its leader from the one staff member outside any group; after creation
     * that member belongs to the new group, so the ungrouped list empties.
     */
    @Test
    public void managerViewsTheOrganisationAndCreatesAGroupWithALeader() {
        OrganizationActivity org = organization();
        assertEquals(Arrays.asList("一组", "二组"), col(org.findViewById(R.id.rvGroup), R.id.tvGroupName));
        assertEquals("2", text(row(org.findViewById(R.id.rvGroup), 0), R.id.tvCountNum));
        assertEquals(Collections.singletonList("孙浩"), col(org.findViewById(R.id.rvUngrouped), R.id.tvUserName2));

        click(org.findViewById(R.id.tvAddGroup));
        ((TextView) view(R.id.etName)).setText("三组");
        click(view(R.id.rlSelectLeader));
        // Waits for the staff popup, not the organisation screen's own group list, which uses the
        // same id.
        waitUntil("staff", () -> popupRows(1));
        click(row(view(R.id.rvGroup), 0).findViewById(R.id.llGroup));
        // The chosen leader's name appears in the dialog that holds tvUser.
        assertEquals("孙浩", text(view(R.id.tvUser).getRootView(), R.id.tvUser));
        click(view(R.id.tvSure));
        toast("创建小组成功");
        waitUntil("three groups", () -> count(org.findViewById(R.id.rvGroup)) == 3 && count(org.findViewById(R.id.rvUngrouped)) == 0);
        JsonObject g = find("groups", "groupName", "三组");
        assertEquals("13800000005", s(g, "leaderId"));
        assertEquals(s(g, "groupId"), s(find("users", "userId", "13800000005"), "groupId"));
    }

    /**
     * Finds the ungrouped staff member by name and puts them into a group from the selection
     * screen; the search row then shows the group.
     */
    @Test
    public void managerFindsAStaffMemberAndPutsThemIntoAGroup() {
        OrganizationActivity org = organization();
        click(org.findViewById(R.id.rlSearch));
        OrganizationSearchActivity search = AppRun.next(OrganizationSearchActivity.class);
        AppRun.type(search, R.id.etSearch, "孙");
        ((TextView) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View rv = search.findViewById(R.id.rvUser);
        waitUntil("found", () -> count(rv) == 1);
        click(row(rv, 0).findViewById(R.id.tvJoinGroup));
        OrganizationSelectGroupActivity select = AppRun.next(OrganizationSelectGroupActivity.class);
        assertEquals("孙浩", text(select, R.id.etName));
        assertEquals("13800000005", text(select, R.id.tvPhone));
        click(select.findViewById(R.id.rlSelectGroup));
        waitUntil("groups", () -> popupRows(2));
        click(rowWith(view(R.id.rvGroup), R.id.tvGroupName, "二组").findViewById(R.id.llGroup));
        click(select.findViewById(R.id.tvSure));
        waitUntil("joined", select::isFinishing);
        assertEquals("加入小组成功", AppRun.lastToast());
        assertEquals("G2", s(find("users", "userId", "13800000005"), "groupId"));
        // Sends a cancelled result back to the search screen, after which its row shows the new
        // group.
        shadowOf(search).receiveResult(select.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil("row shows group", () -> "二组".equals(text(row(rv, 0), R.id.tvGroupName)));
    }

    /**
     * On the first group: makes a new leader, removes the old one, then switches the screen to the
     * second group, renames it and dissolves it, checking the server after each step.
     */
    @Test
    public void managerManagesAGroupLeaderMembersNameAndDissolvesIt() {
        OrganizationActivity org = organization();
        click(rowWith(org.findViewById(R.id.rvGroup), R.id.tvGroupName, "一组").findViewById(R.id.llGroup));
        OrganizationGroupManageActivity manage = AppRun.next(OrganizationGroupManageActivity.class);
        View rv = manage.findViewById(R.id.rvUser);
        waitUntil("members", () -> count(rv) == 2);
        assertEquals(View.VISIBLE, rowWith(rv, R.id.tvUserName2, "王强").findViewById(R.id.tvLeadFlag).getVisibility());

        click(rowWith(rv, R.id.tvUserName2, "赵磊").findViewById(R.id.llUser));
        click(view(R.id.tvGroupLeader));
        toast("设置组长成功");
        assertEquals("13800000004", s(find("groups", "groupId", "G1"), "leaderId"));
        waitUntil("new leader", () -> rowWith(rv, R.id.tvUserName2, "赵磊").findViewById(R.id.tvLeadFlag).getVisibility() == View.VISIBLE);
        click(rowWith(rv, R.id.tvUserName2, "王强").findViewById(R.id.llUser));
        click(view(R.id.tvMoveOut));
        toast("移除组员成功");
        waitUntil("one member", () -> count(rv) == 1);
        // A member moved out keeps no groupId.
        assertNull(s(find("users", "userId", SALESMAN), "groupId"));

        click(manage.findViewById(R.id.llSelectGroup));
        waitUntil("groups", () -> popupRows(2));
        click(rowWith(view(R.id.rvGroup), R.id.tvGroupName, "二组").findViewById(R.id.llGroup));
        // Choosing another group reloads the member list and the title for that group.
        waitUntil("other group", () -> col(rv, R.id.tvUserName2).contains("周杰"));
        assertEquals("二组", text(manage, R.id.tvGroupName));

        click(manage.findViewById(R.id.tvGroupManage));
        click(view(R.id.tvEditName));
        ((TextView) view(R.id.etName)).setText("精英组");
        click(view(R.id.tvSure));
        toast("修改成功");
        assertEquals("精英组", text(manage, R.id.tvGroupName));
        assertEquals("精英组", s(find("groups", "groupId", "G2"), "groupName"));

        click(manage.findViewById(R.id.tvGroupManage));
        click(view(R.id.tvDissolve));
        click(view(R.id.tvSure));
        waitUntil("dissolved", manage::isFinishing);
        assertEquals("小组已解散", AppRun.lastToast());
        // Dissolving removes the group record and clears the groupId of its members and of its
        // tasks.
        assertNull(find("groups", "groupId", "G2"));
        assertNull(s(find("users", "userId", "13800000006"), "groupId"));
        assertNull(s(find("tasks", "taskId", "T208"), "groupId"));
    }

    // ---- rules and error paths ----

    @Test
    public void caseSearchAndFollowUpRejectEmptyOrUnknownInput() {
        // A fixed location, then an empty and an unknown plate search, then a follow-up with no
        // title, which must leave the add screen open and add no record.
        locate();
        CMsalesActivity cm = salesmanCases();
        click(cm.findViewById(R.id.orderSearch));
        CMsalesSearchActivity search = AppRun.next(CMsalesSearchActivity.class);
        searchPlate(search, "");
        assertEquals("搜索内容不能为空", AppRun.lastToast());
        searchPlate(search, "Z99999");
        toast("未查询到车辆信息");
        assertEquals(0, count(search.findViewById(R.id.recyclerView)));

        click(rowWith(list(cm, CMfollowSalesFragment.class), R.id.plateNum, "京N54321").findViewById(R.id.tvAddRecord));
        AddCSRecordActivity add = AppRun.next(AddCSRecordActivity.class);
        // The number of stored records is kept to show that the refused submit added none.
        int before = AppRun.server.state().getAsJsonArray("caseRecords").size();
        click(add.findViewById(R.id.tvFinishRecord));
        assertEquals("请输入标题", AppRun.lastToast());
        settle();
        assertFalse(add.isFinishing());
        assertEquals(before, AppRun.server.state().getAsJsonArray("caseRecords").size());
    }

    /**
     * Group creation refuses a missing name, a missing leader and a name already used, leaving two
     * groups; staff search refuses an empty query and reports no match; joining a group without
     * choosing one is refused, and the member stays without a group.
     */
    @Test
    public void organisationRejectsMissingNamesLeadersGroupsAndUnknownStaff() {
        OrganizationActivity org = organization();
        click(org.findViewById(R.id.tvAddGroup));
        click(view(R.id.tvSure));
        assertEquals("请输入小组名称", AppRun.lastToast());
        ((TextView) view(R.id.etName)).setText("一组");
        click(view(R.id.tvSure));
        assertEquals("请选择组长", AppRun.lastToast());
        click(view(R.id.rlSelectLeader));
        waitUntil("staff", () -> popupRows(1));
        click(row(view(R.id.rvGroup), 0).findViewById(R.id.llGroup));
        click(view(R.id.tvSure));
        assertEquals("组名已存在，请重新命名", AppRun.lastToast());
        assertEquals(2, AppRun.server.state().getAsJsonArray("groups").size());
        // Cancels the creation dialog so the organisation screen can be used again.
        click(view(R.id.tvCancel));

        click(org.findViewById(R.id.rlSearch));
        OrganizationSearchActivity search = AppRun.next(OrganizationSearchActivity.class);
        ((TextView) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不可为空", AppRun.lastToast());
        AppRun.type(search, R.id.etSearch, "不存在");
        ((TextView) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("未查询到结果");

        // The ungrouped staff row opens the same group selection screen as the staff search does.
        click(row(org.findViewById(R.id.rvUngrouped), 0).findViewById(R.id.tvSelectGroup));
        OrganizationSelectGroupActivity select = AppRun.next(OrganizationSelectGroupActivity.class);
        click(select.findViewById(R.id.tvSure));
        assertEquals("请选择分组", AppRun.lastToast());
        assertNull(s(find("users", "userId", "13800000005"), "groupId"));
    }
}
