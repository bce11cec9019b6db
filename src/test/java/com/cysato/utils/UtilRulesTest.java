/*
 * Checks app helpers against fixed expected outputs: the hash of a Base64-encoded password, month
 * parsing and date formatting, the space filter and length cap on an EditText,
 * ActivityTaskManager's registry of live activities, and the result code that PermissionsActivity
 * returns for a camera request. Robolectric drives the activities, their lifecycles and the
 * permission answers.
 */
package com.cysato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.cysato.ActivityTaskManager;
import com.cysato.AppRun;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.PermissionsActivity;
import com.cysato.sjxc.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.TimeZone;

/** Rules of the app's own helpers that login, the points page, input fields, logout and permissions rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @Test
    public void passwordHashMatchesTheStoredHashOfSeedUsers() {
        // The MD5 is taken of the Base64 form and not of the raw password, so the two steps must
        // run in this order.
        assertEquals("87d9bb400c0634691f0e3baaf1e2fd0d", CommonUtils.getMD5(CommonUtils.getBase64("123456")));
    }

    @Test
    public void monthParsingAndDateFormatting() {
        Calendar month = Calendar.getInstance();
        // A year-month string parses to the first day of that month, so parsed months compare in
        // calendar order.
        month.setTime(DateUtils.parseJfDate("2018-05"));
        assertEquals(2018, month.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, month.get(Calendar.MONTH));
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        assertTrue(DateUtils.parseJfDate("2018-04").before(DateUtils.parseJfDate("2018-05")));
        // Text that is not in year-month form yields null rather than throwing.
        assertNull(DateUtils.parseJfDate("May 2018"));

        Calendar at = Calendar.getInstance(TimeZone.getDefault());
        // clear zeroes the milliseconds, and both sides use the default zone, so the formatted
        // fields must equal the set ones.
        at.clear();
        at.set(2019, Calendar.MARCH, 7, 9, 5, 3);
        // Every single-digit field must come out zero-padded.
        assertEquals("2019.03.07 09:05:03", DateUtils.transferLongToDate("yyyy.MM.dd HH:mm:ss", at.getTimeInMillis()));
    }

    @Test
    public void inhibitInputSpaceRefusesSpacesAndCapsLength() {
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        CommonUtils.setEditTextInhibitInputSpace(field, 6);
        // Spaces in text that is set are dropped too, not only spaces that are typed.
        field.setText("1 2 3");
        assertEquals("123", field.getText().toString());
        field.append(" ");
        assertEquals("123", field.getText().toString());
        // With a cap of six, "123" plus "456789" keeps only "456", giving "123456".
        field.append("456789");
        assertEquals("123456", field.getText().toString());
    }

    @Test
    public void taskManagerRegistersClosesAllButOneAndForgetsDestroyed() {
        ActivityTaskManager manager = ActivityTaskManager.getInstance();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        assertSame(login.get(), manager.getActivity("LoginActivity"));
        assertSame(setting.get(), manager.getActivity("SettingActivity"));

        // The test expects LoginActivity to leave the registry at once, before its onDestroy has
        // run.
        manager.closeAllActivityExceptOne("SettingActivity");
        assertTrue(login.get().isFinishing());
        assertFalse(setting.get().isFinishing());
        assertNull(manager.getActivity("LoginActivity"));

        // Destroying through the lifecycle must drop the entry too, so a later lookup cannot
        // return a dead activity.
        setting.pause().stop().destroy();
        assertNull(manager.getActivity("SettingActivity"));
    }

    @Test
    public void permissionsPageAnswersDeniedOrGranted() {
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, answerRequest(PackageManager.PERMISSION_DENIED));
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, answerRequest(PackageManager.PERMISSION_GRANTED));
        // Already granted: no request, granted at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsActivity page = openPermissionsPage();
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertTrue(page.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(page).getResultCode());
    }

    /**
     * The page is started the way callers start it, through the static helper with code 110, and
     * then the captured intent is launched so the page gets the same extras.
     */
    private PermissionsActivity openPermissionsPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 110, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(110, started.requestCode);
        return AppRun.start(PermissionsActivity.class, started.intent);
    }

    private int answerRequest(int grant) {
        PermissionsActivity page = openPermissionsPage();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(page.isFinishing());
        // The request's own code and permissions are passed back, and only the grant value differs
        // between the two calls.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        assertTrue(page.isFinishing());
        return shadowOf(page).getResultCode();
    }
}
