package com.cysato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.LauncherActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs the app the way a user does, in Robolectric, against the API stand-in on this machine:
 * a fresh stand-in for each test, on the port that Config's settings point at.
 */
public final class AppRun {
    private static final String STOP = "sjxc.test.stop";
    public static ApiServer server;

    private AppRun() {
    }

    /** Starts a fresh stand-in (seed state) and points the app's settings at it; call before the app runs. */
    public static ApiServer freshServer() {
        Object stop = System.getProperties().get(STOP);
        if (stop instanceof Runnable) {
            ((Runnable) stop).run();
        }
        String api = System.getProperty("sjxc.api");
        int port = api == null ? 0 : Integer.parseInt(api.replaceAll(".*:(\\d+)/$", "$1"));
        server = ApiServer.start(port);
        String host = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("sjxc.api", host);
        System.setProperty("sjxc.version", host);
        final ApiServer running = server;
        System.getProperties().put(STOP, (Runnable) running::stop);
        ActivityTaskManager.getInstance().closeAllActivity();
        // The app keeps its preferences and its loading dialog in statics: start them anew for this test's application.
        forget(SharedPreferencesUtils.class, "mySharedPreferences");
        forget(LoadingUtils.class, "mLoadingUtils");
        SharedPreferencesUtils.init();
        return server;
    }

    private static void forget(Class<?> owner, String staticField) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, letting network answers arrive. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every call still under way answer before the test ends, so no answer reaches the next test. */
    public static void quiet() {
        try {
            java.lang.reflect.Method client = com.cysato.api.okhttp.OkHttpClientHelper.class.getDeclaredMethod("getClient");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.invoke(null)).dispatcher();
            waitUntil("calls under way", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Lets pending network answers arrive (a short quiet period on the main looper). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        while (!type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        }
        return start(type, intent);
    }

    /** The app's start after the first: launcher, advert page skipped, main page. */
    public static MainPageActivity launchToMainPage() {
        SharedPreferencesUtils.saveFirst(false);
        start(LauncherActivity.class, new Intent());
        Activity advert = next(com.cysato.sjxc.activity.AdvertisementActivity.class);
        click(advert.findViewById(R.id.tvSkipAd));
        MainPageActivity main = next(MainPageActivity.class);
        settle(); // the first start's logout (new version code) clears the preferences when its answer arrives
        return main;
    }

    /** Logs in through the login screen, from the main page's mine tab, and returns the new main page. */
    public static MainPageActivity login(String phone, String password) {
        Activity main = ActivityTaskManager.getInstance().getActivity("MainPageActivity");
        LoginActivity login;
        if (main != null && !main.isFinishing()) {
            click(main.findViewById(R.id.llMine));
            click(main.findViewById(R.id.rlMine));
            login = next(LoginActivity.class);
        } else {
            login = start(LoginActivity.class, new Intent());
        }
        type(login, R.id.login_EditText_name, phone);
        type(login, R.id.login_EditText_passWord, password);
        click(login.findViewById(R.id.login_Button));
        waitUntil("login", login::isFinishing);
        return next(MainPageActivity.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
