package com.cysato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.LauncherActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.fragment.MineFragment;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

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
        // Config fixed its storage paths when a test first loaded it: each test's storage, the file provider's too, is that root.
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.ROOT_PATH).getParentFile().toPath());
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
            java.lang.reflect.Method getClient = com.cysato.api.okhttp.OkHttpClientHelper.class.getDeclaredMethod("getClient");
            getClient.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) getClient.invoke(null)).dispatcher();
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

    /** Starts the app and logs in with the seed password, returning the main page. */
    public static MainPageActivity loginAs(String phone) {
        launchToMainPage();
        return login(phone, "123456");
    }

    /** Logs in like loginAs and lets the main page's first answers arrive. */
    public static MainPageActivity home(String phone) {
        MainPageActivity main = loginAs(phone);
        settle();
        return main;
    }

    /** The application under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The fragment of this type among the activity's fragments. */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the main page's mine tab and returns its view. */
    public static View mineTab(MainPageActivity main) {
        click(main.findViewById(R.id.llMine));
        return fragment(main, MineFragment.class).getView();
    }

    /** The list of a fragment shown by this activity, or by a fragment inside it. */
    public static RecyclerView list(FragmentActivity a, Class<?> type) {
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.rvAuthorList);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** How many rows the list's adapter holds. */
    public static int count(View rv) {
        return ((RecyclerView) rv).getAdapter().getItemCount();
    }

    /** The shown row of the list at the position (lays the list out first). */
    public static View row(View list, int i) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i, h);
        return h.itemView;
    }

    /** The texts of one view of each row, in order (plates lose their dot). */
    public static List<String> col(View rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) out.add(text(row(rv, i), id).replace("•", ""));
        return out;
    }

    /** The row whose view with this id shows the text. */
    public static View rowWith(View rv, int id, String text) {
        int i = col(rv, id).indexOf(text);
        assertTrue(text + " not in " + col(rv, id), i >= 0);
        return row(rv, i);
    }

    /** The first object of the stand-in's array whose key holds the value, or null. */
    public static JsonObject find(String array, String key, String value) {
        for (JsonElement e : server.state().getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    /** A pull-up that the stand-in refuses, then another one, which is to bring the page the first missed. */
    public static void pullUpRefusedThenAgain(View footer, String url) {
        pullUpFailedThenAgain(footer, url, r -> {
            throw new ApiServer.Refused("服务器繁忙");
        });
    }

    /** A pull-up whose connection the stand-in closes, as a lost network does, then another one, which is to bring the page the first missed. */
    public static void pullUpDroppedThenAgain(View footer, String url) {
        pullUpFailedThenAgain(footer, url, r -> {
            throw AppRun.<RuntimeException>sneaky(new IOException("connection lost"));
        });
    }

    @SuppressWarnings("unchecked")
    private static void pullUpFailedThenAgain(View footer, String url, ApiServer.Handler failure) {
        quiet();
        String path = URI.create(url).getPath().substring(1);
        try {
            java.lang.reflect.Field field = ApiServer.class.getDeclaredField("routes");
            field.setAccessible(true);
            Map<String, Object> routes = (Map<String, Object>) field.get(server);
            Object route = routes.get(path);
            server.on(path, false, failure);
            click(footer);
            quiet();
            routes.put(path, route);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        click(footer);
    }

    /** Throws a checked exception where the signature names none, as a stand-in handler that loses its connection must. */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> E sneaky(Exception e) throws E {
        throw (E) e;
    }

    /** Adds n copies of the stand-in's record whose key holds the value, each under its own key. */
    public static void copies(String array, String key, String value, int n) {
        JsonObject of = find(array, key, value);
        for (int i = 0; i < n; i++) {
            JsonObject copy = of.deepCopy();
            copy.addProperty(key, value + "-" + i);
            server.state().getAsJsonArray(array).add(copy);
        }
    }

    /** The string under the key, or null where it is missing or null. */
    public static String s(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** The stand-in's record of this user. */
    public static JsonObject user(String id) {
        for (JsonElement e : server.state().getAsJsonArray("users")) {
            if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** The user's points on the stand-in. */
    public static int score(String id) {
        return user(id).get("score").getAsInt();
    }

    /** The device knows where it is: a last known GPS position in Beijing. */
    public static void locate() {
        locate(39.9, 116.4);
    }

    /** The device knows where it is: a last known GPS position at these coordinates. */
    public static void locate(double latitude, double longitude) {
        LocationManager lm = app().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** A new device: no sjxc/ folder yet. */
    public static void newDevice() throws IOException {
        if (new File(Config.ROOT_PATH).exists()) {
            try (Stream<Path> old = Files.walk(Paths.get(Config.ROOT_PATH))) {
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Writes a small file (2 KB of zeros) for the app to pick up. */
    public static File write(String dir, String name) throws IOException {
        new File(dir).mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    /** Waits until the latest toast says this. */
    public static void toast(String expected) {
        waitUntil("toast " + expected, () -> expected.equals(lastToast()));
    }

    /** Types a plate key by key on the app's plate keyboard ('\b' deletes), presses its search key and settles. */
    public static void searchPlate(Activity a, String plate) {
        keys(a.findViewById(R.id.view_keyboard), plate);
    }

    /** Types on this plate keyboard as searchPlate does. */
    public static void keys(View keyboard, String plate) {
        try {
            java.lang.reflect.Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            m.setAccessible(true);
            KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(keyboard);
            for (char c : plate.toCharArray()) {
                if (c == '\b') keys.onKey(Keyboard.KEYCODE_DELETE, null);
                else keys.onText(String.valueOf(c));
            }
            keys.onKey(Keyboard.KEYCODE_DONE, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the activity's window. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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
