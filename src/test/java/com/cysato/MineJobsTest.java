/*
 * Drives the mine page's features end to end under Robolectric against a fake server whose JSON
 * state (scoreRecords, messages, uploads) each test seeds or reads directly. setUp calls
 * AppRun.freshServer before every test, and tearDown calls AppRun.quiet after it. Tests log in
 * through AppRun, click through to a screen, wait with waitUntil for the server's answer, and then
 * compare views with server records. The helpers count list rows, add dated score records and old
 * messages, pick a month on the picker dialog, and answer camera, gallery and crop intents with
 * real JPEG files.
 */
package com.cysato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.AboutUsActivity;
import com.cysato.sjxc.activity.CommonQuestionActivity;
import com.cysato.sjxc.activity.FeedbackActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.MyIntegralActivity;
import com.cysato.sjxc.activity.PermissionsActivity;
import com.cysato.sjxc.activity.SettingActivity;
import com.cysato.sjxc.activity.internal.MsgCenterActivity;
import com.cysato.sjxc.activity.mine.ConsumeScoreActivity;
import com.cysato.sjxc.activity.mine.ScoreListActivity;
import com.cysato.sjxc.activity.msgcenter.AuthFragment;
import com.cysato.sjxc.activity.msgcenter.SysFragment;
import com.cysato.sjxc.activity.msgcenter.TaskFragment;
import com.cysato.sjxc.fragment.internal.MainPageInternalFragment;
import com.cysato.utils.SharedPreferencesUtils;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.YearMonth;
import java.time.ZoneId;

/** The mine page, points, messages and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Most tests log in as this account, and every score and message helper tags or filters
     * records by this user id.
     */
    private static final String SALESMAN = "13800000003";

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() {
        AppRun.quiet();
    }

    // ---- helpers ----

    /** The class name of the activity started last (the queue gives the newest first). */
    private static String started() {
        // Each call pops one intent from the shadow application's queue, so repeated clicks must
        // each be followed by one call. It returns null when nothing was started, which the
        // logged-in rlMine check relies on.
        Intent last = shadowOf(AppRun.app()).getNextStartedActivity();
        return last == null ? null : last.getComponent().getClassName();
    }

    private static Intent startedWith(String action) {
        // This drains started intents until one carries the action, discarding earlier ones such
        // as the permission screen's, and it throws if the queue runs dry first.
        for (Intent i; (i = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no intent " + action);
    }

    private static int items(View root) {
        // The points list and all three message fragments use the id rvAuthorList, so this one
        // helper counts rows on each of those screens.
        return AppRun.count(root.findViewById(R.id.rvAuthorList));
    }

    /** The shown row of the list at the position (lays the list out first). */
    private static View row(View root, int position) {
        return AppRun.row(root.findViewById(R.id.rvAuthorList), position);
    }

    private static void addScoreRecords(YearMonth month, int n) {
        // All n records fall on the 2nd of the month at local midnight, one minute apart, in the
        // same system zone that newestScore and scoreRecords use to bucket them. For example, 11
        // records span 00:00 to 00:10 on that day.
        long t = month.atDay(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (int i = 0; i < n; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", SALESMAN);
            r.addProperty("scoreValue", 2);
            r.addProperty("scoreOperateType", "04");
            r.addProperty("scoreTime", t + i * 60000L);
            AppRun.server.state().getAsJsonArray("scoreRecords").add(r);
        }
    }

    private static long newestScore(YearMonth month) {
        // This keeps the salesman's record with the largest scoreTime in the month, and ties keep
        // the first one found. It throws if no record matches, so callers seed the month first.
        JsonObject newest = null;
        for (JsonElement e : AppRun.server.state().getAsJsonArray("scoreRecords")) {
            JsonObject r = e.getAsJsonObject();
            YearMonth m = YearMonth.from(java.time.Instant.ofEpochMilli(r.get("scoreTime").getAsLong()).atZone(ZoneId.systemDefault()));
            if (SALESMAN.equals(r.get("userId").getAsString()) && m.equals(month)
                    && (newest == null || r.get("scoreTime").getAsLong() > newest.get("scoreTime").getAsLong())) {
                newest = r;
            }
        }
        return newest.get("scoreValue").getAsLong();
    }

    private static int scoreRecords(YearMonth month) {
        int n = 0;
        for (JsonElement e : AppRun.server.state().getAsJsonArray("scoreRecords")) {
            JsonObject r = e.getAsJsonObject();
            YearMonth m = YearMonth.from(java.time.Instant.ofEpochMilli(r.get("scoreTime").getAsLong()).atZone(ZoneId.systemDefault()));
            // This counts every record of the salesman in the month, including ones the test did
            // not add with addScoreRecords. That is why paging checks compare against it rather
            // than against the number added.
            n += SALESMAN.equals(r.get("userId").getAsString()) && m.equals(month) ? 1 : 0;
        }
        return n;
    }

    /** Picks a month on the shown year-month picker and confirms it. */
    private static void pickMonth(YearMonth month) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The click before this call must already have shown the picker dialog.
        assertTrue(d.isShowing());
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        // The first wheel found in depth-first order is taken as the year and the second as the
        // month. The month wheel takes 1–12, so March sets 3.
        wheels.get(0).setValue(month.getYear());
        wheels.get(1).setValue(month.getMonthValue());
        // "确定" is the confirm button's text, matched to find the button that applies the chosen
        // wheels.
        AppRun.click(ok);
    }

    private static void collect(View v, java.util.List<View> out) {
        out.add(v);
        // NumberPicker is itself a ViewGroup, but its inner children are skipped so each picker is
        // collected once and wheels holds exactly the pickers.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ScoreListActivity openPoints(MainPageActivity main) {
        // relative02 is the mine entry that opens ScoreListActivity, as the entries test below
        // confirms.
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative02));
        ScoreListActivity points = AppRun.next(ScoreListActivity.class);
        // The wait ends when the shown total equals the server's score for the salesman, so the
        // first answer has arrived before settle lays out the list.
        AppRun.waitUntil("points", () -> String.valueOf(AppRun.score(SALESMAN)).equals(AppRun.text(points, R.id.jftotal)));
        AppRun.settle();
        return points;
    }

    // ---- points balance and monthly history ----

    @Test
    public void reviewPointsBalanceAndMonthlyHistoryWithPaging() {
        YearMonth now = YearMonth.now();
        // Eleven records this month is one more than the first page of 10, which forces a second
        // page, while the 3 from last month fit on one page.
        addScoreRecords(now, 11);
        addScoreRecords(now.minusMonths(1), 3);
        JsonObject unlabelled = new JsonObject();
        unlabelled.addProperty("userId", SALESMAN);
        unlabelled.addProperty("scoreValue", 2);
        unlabelled.addProperty("scoreOperateType", "02");
        // This record has type "02", which the list shows without a label, and its time is the
        // current moment.
        unlabelled.addProperty("scoreTime", System.currentTimeMillis());
        AppRun.server.state().getAsJsonArray("scoreRecords").add(unlabelled);
        ScoreListActivity points = openPoints(AppRun.loginAs(SALESMAN));
        View root = points.getWindow().getDecorView();
        assertEquals(now.toString(), AppRun.text(root, R.id.nowtime));
        // The first request returns a page of 10 rows, even though the month holds more.
        assertEquals(10, items(root));
        long newest = newestScore(now);
        // The top row shows the newest record's value, with a plus sign only when it is positive,
        // so 2 becomes "+2" and 0 stays "0".
        assertEquals((newest > 0 ? "+" : "") + newest, AppRun.text(row(root, 0), R.id.jfennum));
        assertFalse(AppRun.text(row(root, 0), R.id.scoretime).isEmpty());
        // a row recycled for an entry of a type without a label shows no label
        RecyclerView rv = root.findViewById(R.id.rvAuthorList);
        // Making one holder by hand and binding it first to position 1 and then to position 0
        // imitates recycling. The label set by the labelled entry must be cleared when the
        // unlabelled entry reuses the same views.
        RecyclerView.ViewHolder recycled = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(recycled, 1);
        assertFalse(AppRun.text(recycled.itemView, R.id.scoreOperateType).isEmpty());
        rv.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("", AppRun.text(recycled.itemView, R.id.scoreOperateType));

        // a failed pull-up is asked again on the next one
        AppRun.pullUpRefusedThenAgain(root.findViewById(R.id.footer), Config.GET_SCORE_LIST);
        // After the retry, both pages together hold every record of the month, so the row count
        // equals scoreRecords(now).
        AppRun.waitUntil("next page", () -> items(root) == scoreRecords(now));

        AppRun.click(root.findViewById(R.id.chooserelative));
        // Choosing last month rewrites the month label and reloads the list with only that month's
        // records.
        pickMonth(now.minusMonths(1));
        assertEquals(now.minusMonths(1).toString(), AppRun.text(root, R.id.nowtime));
        AppRun.waitUntil("last month", () -> items(root) == scoreRecords(now.minusMonths(1)));
    }

    @Test
    public void myIntegralAsksAFailedPageAgain() {
        YearMonth now = YearMonth.now();
        addScoreRecords(now, 11);
        AppRun.loginAs(SALESMAN);
        // Nothing in the app opens this screen (see README): it is started as its callers would.
        MyIntegralActivity integral = AppRun.start(MyIntegralActivity.class, new Intent(AppRun.app(), MyIntegralActivity.class));
        View list = integral.findViewById(R.id.rvIntegral);
        // The first page again stops at 10 of the 11 added records, so the pull-up is needed to
        // reach the rest.
        AppRun.waitUntil("first page", () -> AppRun.count(list) == 10);
        AppRun.pullUpRefusedThenAgain(integral.findViewById(R.id.footer), Config.GET_SCORE_LIST);
        AppRun.waitUntil("next page", () -> AppRun.count(list) == scoreRecords(now));
    }

    @Test
    public void aMonthAfterNowIsRefused() {
        ScoreListActivity points = openPoints(AppRun.loginAs(SALESMAN));
        View root = points.getWindow().getDecorView();
        AppRun.click(root.findViewById(R.id.chooserelative));
        // A month after the current one is refused with a toast, and both the label and the list
        // stay on the current month.
        pickMonth(YearMonth.now().plusMonths(1));
        assertEquals("选择积分时间不能大于当前时间", AppRun.lastToast());
        assertEquals(YearMonth.now().toString(), AppRun.text(root, R.id.nowtime));
    }

    // ---- give points ----

    private static ConsumeScoreActivity openGive() {
        ScoreListActivity points = openPoints(AppRun.loginAs(SALESMAN));
        AppRun.click(points.findViewById(R.id.relativegivejf));
        // Tapping give finishes the points screen before the give screen opens.
        assertTrue(points.isFinishing());
        return AppRun.next(ConsumeScoreActivity.class);
    }

    @Test
    public void givePointsToAnotherUser() {
        ConsumeScoreActivity give = openGive();
        EditText amount = give.findViewById(R.id.integration);
        // The hint states the salesman's current maximum, the same 200 points that the failure
        // test finds untouched.
        assertEquals("当前最多赠送200积分", amount.getHint().toString());
        AppRun.type(give, R.id.account, "13800000004");
        AppRun.type(give, R.id.integration, "20");
        AppRun.click(give.findViewById(R.id.confirm_Button));
        AppRun.waitUntil("given", () -> "赠送成功".equals(AppRun.lastToast()));
        // Giving 20 takes the salesman from 200 to 180 and the receiver from 5 to 25, and on
        // success both fields are cleared.
        assertEquals(180, AppRun.score(SALESMAN));
        assertEquals(25, AppRun.score("13800000004"));
        assertEquals("", amount.getText().toString());
        assertEquals("", AppRun.text(give, R.id.account));
    }

    @Test
    public void givingPointsIsStoppedByItsChecksAndByARefusal() {
        ConsumeScoreActivity give = openGive();
        // Each case holds an account, an amount and the toast expected for it: a negative amount,
        // an empty account, an empty amount, and 1000 against a 200 balance.
        String[][] cases = {{"13800000004", "-5", "积分不能为负数"}, {"", "5", "账号不能为空"},
                {"13800000004", "", "赠送积分不能为空"}, {"13800000004", "1000", "积分不足"}};
        for (String[] c : cases) {
            AppRun.type(give, R.id.account, c[0]);
            AppRun.type(give, R.id.integration, c[1]);
            AppRun.click(give.findViewById(R.id.confirm_Button));
            // Every case must produce its own toast before the next case is typed, so a stale
            // toast cannot satisfy the wait.
            AppRun.waitUntil(c[2], () -> c[2].equals(AppRun.lastToast()));
        }
        assertEquals(200, AppRun.score(SALESMAN));
        assertEquals(5, AppRun.score("13800000004"));
        // No balance moves, and a failure leaves the typed amount in place, so the last case's
        // "1000" is still there.
        assertEquals("1000", AppRun.text(give, R.id.integration));
    }

    // ---- messages ----

    private static void addMessages(String type, int n) {
        // Messages are dated 30 days back and each is one minute older than the previous one, so
        // they sort after the server's seeded messages in order of i. Ids from 900 upward keep
        // them apart from seeded ids such as 501–505.
        long old = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (int i = 0; i < n; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(900 + i));
            m.addProperty("userId", SALESMAN);
            m.addProperty("type", type);
            m.add("tag", com.google.gson.JsonNull.INSTANCE);
            m.addProperty("content", "旧任务消息" + i);
            m.addProperty("createTime", old - i * 60000L);
            m.addProperty("updateTime", old - i * 60000L);
            m.addProperty("isReaded", "1");
            AppRun.server.state().getAsJsonArray("messages").add(m);
        }
    }

    private static boolean hasMessage(String id) {
        for (JsonElement e : AppRun.server.state().getAsJsonArray("messages")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static MsgCenterActivity openMessages(MainPageActivity main) {
        View mine = AppRun.mineTab(main);
        AppRun.click(mine.findViewById(R.id.relative01));
        MsgCenterActivity msgs = AppRun.next(MsgCenterActivity.class);
        // The message screen opens on the task tab, and waiting for its rows means its first
        // request has answered.
        View tasks = AppRun.fragment(msgs, TaskFragment.class).getView();
        AppRun.waitUntil("task messages", () -> items(tasks) > 0);
        AppRun.settle();
        return msgs;
    }

    @Test
    public void readMessagesByKindWithPagingAndUnreadCounts() {
        // Nine old task messages plus the server's 3 give 12 in total, which arrive as a page of
        // 10 and then a page of 2.
        addMessages("1", 9);
        MainPageActivity main = AppRun.loginAs(SALESMAN);
        // The unread dot must show on the main page before the mine tab's own dot and the message
        // screen are checked.
        AppRun.waitUntil("unread dot", () -> main.findViewById(R.id.ivNewSysMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, AppRun.mineTab(main).findViewById(R.id.ivNewSysMsg).getVisibility());
        MsgCenterActivity msgs = openMessages(main);
        View top = msgs.getWindow().getDecorView();
        assertEquals("1", AppRun.text(top, R.id.tvAuthMsgNum));
        assertEquals("1", AppRun.text(top, R.id.tvSysMsgNum));

        View tasks = AppRun.fragment(msgs, TaskFragment.class).getView();
        assertEquals(10, items(tasks));
        assertTrue(AppRun.text(row(tasks, 0), R.id.content).startsWith("您上报的车辆京N54321线索已被采纳"));
        assertEquals(View.GONE, tasks.findViewById(R.id.llNoMsg).getVisibility());
        AppRun.pullUpRefusedThenAgain(tasks.findViewById(R.id.footer), Config.GET_MINE_MSG);
        AppRun.waitUntil("page 2", () -> items(tasks) == 12);
        // The oldest added message, index 8, ends up as the last row, at position 11.
        assertEquals("旧任务消息8", AppRun.text(row(tasks, 11), R.id.content));

        AppRun.click(top.findViewById(R.id.llAuthMsg));
        View auth = AppRun.fragment(msgs, AuthFragment.class).getView();
        // Switching tabs makes the auth fragment load its own list, and it holds the server's 2
        // auth messages.
        AppRun.waitUntil("auth messages", () -> items(auth) == 2);
        assertEquals("您对车辆冀A10086的授权申请被拒绝：照片不清晰", AppRun.text(row(auth, 0), R.id.content));

        AppRun.click(top.findViewById(R.id.llSysMsg));
        View sys = AppRun.fragment(msgs, SysFragment.class).getView();
        AppRun.waitUntil("system messages", () -> items(sys) == 2);
        AppRun.settle();
        AppRun.click(sys.findViewById(R.id.header)); // read now: a refresh clears the counts
        AppRun.waitUntil("all read", () -> top.findViewById(R.id.tvSysMsgNum).getVisibility() == View.GONE
                && top.findViewById(R.id.tvAuthMsgNum).getVisibility() == View.GONE
                && top.findViewById(R.id.tvTaskMsgNum).getVisibility() == View.GONE);
    }

    @Test
    public void aRefusedPullUpOfSystemMessagesIsAskedAgain() {
        // Type "0" puts these messages on the system tab, so 9 added plus the server's 2 give 11,
        // which arrive as 10 and then 1.
        addMessages("0", 9);
        MsgCenterActivity msgs = openMessages(AppRun.loginAs(SALESMAN));
        AppRun.click(msgs.findViewById(R.id.llSysMsg));
        View sys = AppRun.fragment(msgs, SysFragment.class).getView();
        AppRun.waitUntil("first page", () -> items(sys) == 10);
        AppRun.pullUpRefusedThenAgain(sys.findViewById(R.id.footer), Config.GET_MINE_MSG);
        AppRun.waitUntil("page 2", () -> items(sys) == 11);
    }

    @Test
    public void leavingTheMessagesBeforeTheyArriveIsSafe() {
        AppRun.click(AppRun.mineTab(AppRun.loginAs(SALESMAN)).findViewById(R.id.relative01));
        Intent open = shadowOf(AppRun.app()).getNextStartedActivity();
        // This builds its own instance from the captured intent and runs it through its whole
        // lifecycle at once, so the list requests answer after destroy. The test passes as long as
        // settling raises nothing.
        org.robolectric.Robolectric.buildActivity(MsgCenterActivity.class, open).setup().pause().stop().destroy();
        for (int i = 0; i < 4; i++) {
            AppRun.settle(); // the lists' answers come after their views are gone
        }
    }

    @Test
    public void deleteAMessageBySwipingItsRow() {
        MsgCenterActivity msgs = openMessages(AppRun.loginAs(SALESMAN));
        View tasks = AppRun.fragment(msgs, TaskFragment.class).getView();
        // The server seeds three task messages, and the top row is message 503.
        assertEquals(3, items(tasks));
        View first = row(tasks, 0);
        ((SwipeLayout) first.findViewById(R.id.swipe)).open();
        AppRun.click(first.findViewById(R.id.tvdeleteLayout));
        AppRun.waitUntil("deleted", () -> "消息删除成功".equals(AppRun.lastToast()));
        assertFalse(hasMessage("503"));
        assertTrue(hasMessage("502") && hasMessage("501"));
        assertEquals(2, items(tasks));
        // Once 503 is gone, the next seeded message moves up to the top row.
        assertTrue(AppRun.text(row(tasks, 0), R.id.content).startsWith("任务『京A12345』已长期没有更新记录"));
    }

    @Test
    public void noMessagesShowsTheEmptyViewAndADeleteRefusedByTheServerIsReported() {
        com.google.gson.JsonArray all = AppRun.server.state().getAsJsonArray("messages");
        // Removing from the end backwards keeps the indices still to be checked unshifted.
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("1".equals(all.get(i).getAsJsonObject().get("type").getAsString())) {
                all.remove(i);
            }
        }
        MainPageActivity main = AppRun.loginAs(SALESMAN);
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative01));
        MsgCenterActivity msgs = AppRun.next(MsgCenterActivity.class);
        AppRun.settle();
        View tasks = AppRun.fragment(msgs, TaskFragment.class).getView();
        // With no task messages, the list is empty, the empty view shows, and the task count is
        // hidden.
        assertEquals(0, items(tasks));
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.llNoMsg).getVisibility());
        assertEquals(View.GONE, msgs.findViewById(R.id.tvTaskMsgNum).getVisibility());

        AppRun.click(msgs.findViewById(R.id.llAuthMsg));
        View auth = AppRun.fragment(msgs, AuthFragment.class).getView();
        AppRun.waitUntil("auth messages", () -> items(auth) == 2);
        View first = row(auth, 0);
        com.google.gson.JsonArray left = AppRun.server.state().getAsJsonArray("messages");
        for (int i = 0; i < left.size(); i++) {
            if ("505".equals(left.get(i).getAsJsonObject().get("id").getAsString())) {
                // The server has already dropped message 505 before the delete, so the request is
                // refused and message 504 stays.
                left.remove(i); // the first row's message, gone meanwhile
            }
        }
        ((SwipeLayout) first.findViewById(R.id.swipe)).open();
        AppRun.click(first.findViewById(R.id.tvdeleteLayout));
        AppRun.waitUntil("refused", () -> "消息删除失败".equals(AppRun.lastToast()));
        assertTrue(hasMessage("504"));
    }

    // ---- avatar ----

    private static void writeImage(File f) throws Exception {
        // mkdirs creates the folder the app named, and the file is a real 8×8 JPEG at quality 90
        // so the image can be decoded.
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static PopupWindow avatarMenu(View mine) {
        AppRun.click(mine.findViewById(R.id.userphoto));
        PopupWindow menu = shadowOf(AppRun.app()).getLatestPopupWindow();
        // The avatar click must show a popup menu, whose camera and gallery buttons the tests then
        // press.
        assertTrue(menu.isShowing());
        return menu;
    }

    /** Answers the crop request and waits for the upload to reach the user's record. */
    private static String cropAndUpload(MainPageActivity main, Uri expected) throws Exception {
        // The crop request may follow other started intents, and startedWith skips those.
        Intent crop = startedWith("com.android.camera.action.CROP");
        // The crop's source must be the photo just taken or picked.
        assertEquals(expected, crop.getData());
        // the crop app writes its picture where it is asked to
        writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Keeping the previous address makes the wait prove that a new one arrived and that the
        // local prefs copy matches the server's.
        String before = AppRun.user(SALESMAN).get("userPhoto").getAsString();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        AppRun.waitUntil("photo saved", () -> !before.equals(AppRun.user(SALESMAN).get("userPhoto").getAsString())
                && SharedPreferencesUtils.getUserPhoto().equals(AppRun.user(SALESMAN).get("userPhoto").getAsString()));
        String url = AppRun.user(SALESMAN).get("userPhoto").getAsString();
        // A saved address containing "files/" shows it points at a file the fake server stored.
        assertTrue(url, url.contains("files/"));
        return url;
    }

    @Test
    public void changeAvatarFromTheCameraAndTheMinePageShowsIt() throws Exception {
        MainPageActivity main = AppRun.loginAs(SALESMAN);
        View mine = AppRun.mineTab(main);
        // Denying the camera first sends the first tap to the permission screen instead of the
        // camera.
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.CAMERA);
        AppRun.click(avatarMenu(mine).getContentView().findViewById(R.id.btn_camera));
        // lacking the camera permission, the permission page asks for it, and the camera waits
        Intent ask = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the permission screen finishes as soon as it starts, and
        // the second tap reaches the camera.
        assertTrue(AppRun.start(PermissionsActivity.class, ask).isFinishing());
        AppRun.click(avatarMenu(mine).getContentView().findViewById(R.id.btn_camera));
        Intent camera = startedWith(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(out.getPath()));
        // Returning the camera result leads the app to request a crop of the same file, which
        // cropAndUpload then answers.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        String url = cropAndUpload(main, out);
        assertEquals("photo", lastUpload().get("type").getAsString());
        // The uploaded size must match the file now at the camera's output address.
        assertEquals(new File(out.getPath()).length(), lastUpload().get("size").getAsLong());
        // the mine page shows it: its avatar view is handed the new address to load
        Object request = mine.findViewById(R.id.userphoto).getTag();
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(url, model.get(request));
    }

    private static JsonObject lastUpload() {
        com.google.gson.JsonArray ups = AppRun.server.state().getAsJsonArray("uploads");
        // The newest upload is last in the array, and this throws if nothing was uploaded.
        return ups.get(ups.size() - 1).getAsJsonObject();
    }

    @Test
    public void changeAvatarFromTheGallery() throws Exception {
        MainPageActivity main = AppRun.loginAs(SALESMAN);
        View mine = AppRun.mineTab(main);
        AppRun.click(avatarMenu(mine).getContentView().findViewById(R.id.btn_photo));
        Intent pick = startedWith(Intent.ACTION_PICK);
        File picked = new File(AppRun.app().getCacheDir(), "picked.jpg");
        writeImage(picked);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // peek leaves the crop intent queued, so cropAndUpload's startedWith can still find it.
        Uri out = shadowOf(AppRun.app()).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes to a different file, so the picked photo is left untouched.
        assertNotEquals("the crop leaves the picked photo as it was", Uri.fromFile(picked), out);
        String url = cropAndUpload(main, Uri.fromFile(picked));
        assertEquals(new File(out.getPath()).length(), lastUpload().get("size").getAsLong());
        assertEquals(url, SharedPreferencesUtils.getUserPhoto());
    }

    // ---- invite ----

    private static void assertShared() {
        // Sharing starts a chooser that wraps an ACTION_SEND intent, and the text of that intent
        // carries the share address.
        Intent chooser = startedWith(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/#/access/share"));
    }

    @Test
    public void inviteOthersBySharingTheAppLink() {
        MainPageActivity main = AppRun.loginAs("13800000001");
        // Both invite entries, the one on the main page and relative04 on the mine tab, must
        // produce the same share.
        AppRun.click(AppRun.fragment(main, MainPageInternalFragment.class).getView().findViewById(R.id.tvInvite));
        assertShared();
        AppRun.click(AppRun.mineTab(main).findViewById(R.id.relative04));
        assertShared();
    }

    // ---- the mine page's entries ----

    @Test
    public void minePageEntriesOpenTheirScreensAndAskForLoginWhenLoggedOut() {
        View out = AppRun.mineTab(AppRun.launchToMainPage());
        // When no one is logged in, the name field offers login instead of showing a phone number.
        assertEquals("点击登录", AppRun.text(out, R.id.userphone));
        // Logged out, each of these entries opens LoginActivity, and started() consumes that
        // intent before the next click.
        int[] needLogin = {R.id.relative01, R.id.relative02, R.id.relative07, R.id.userset, R.id.userphoto, R.id.rlMine};
        for (int id : needLogin) {
            AppRun.click(out.findViewById(id));
            assertEquals(LoginActivity.class.getName(), started());
        }
        // The FAQ and about entries open without a login.
        AppRun.click(out.findViewById(R.id.relative03));
        assertEquals(CommonQuestionActivity.class.getName(), started());
        AppRun.click(out.findViewById(R.id.relative05));
        assertEquals(AboutUsActivity.class.getName(), started());

        View in = AppRun.mineTab(AppRun.loginAs(SALESMAN));
        // After login, the name field shows the user name that SharedPreferencesUtils stored.
        assertEquals(SharedPreferencesUtils.getUserName(), AppRun.text(in, R.id.userphone));
        Object[][] entries = {{R.id.relative01, MsgCenterActivity.class}, {R.id.relative02, ScoreListActivity.class},
                {R.id.relative03, CommonQuestionActivity.class}, {R.id.relative05, AboutUsActivity.class},
                {R.id.relative07, FeedbackActivity.class}, {R.id.userset, SettingActivity.class}};
        for (Object[] e : entries) {
            AppRun.click(in.findViewById((Integer) e[0]));
            assertEquals(((Class<?>) e[1]).getName(), started());
        }
        AppRun.click(in.findViewById(R.id.rlMine));
        // When logged in, rlMine starts no activity, so started() returns null.
        assertNull(started());
    }
}
