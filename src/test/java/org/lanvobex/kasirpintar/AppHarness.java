package org.lanvobex.kasirpintar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.lanvobex.kasirpintar.sqlite.ModelAllTable;
import org.lanvobex.kasirpintar.user.activity.Login;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

/**
 * The host's part for the tests and the start command: the stand-in backend, and the screens as Android
 * runs them (a back stack where the screen below pauses while another is on top, gets the result of a
 * screen it started for one, and resumes when that one finishes).
 */
public final class AppHarness {

    private static Backend backend;
    /** How long a test waits for the app by default (long enough for a loaded machine). */
    private static final long TIMEOUT = 60000;

    /** A screen on the back stack, with the screen that started it for a result, if any. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        boolean gone;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
        }
    }

    private static final List<Screen> stack = new ArrayList<>();

    private AppHarness() {
    }

    /**
     * The stand-in backend, started once per class loader; the app's Config reads the system property
     * when it is first loaded, so this runs before any app code. Also does what Android does when the
     * app's process starts and Robolectric does not: it creates the content provider that initialises
     * Firebase. Each test calls it first.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            actAsAndroidForRetrofit();
            try {
                backend = Backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        stack.clear();
        System.setProperty("kasirpintar.server", backend.url());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "org.lanvobex.kasirpintar.firebaseinitprovider");
        return backend;
    }

    /**
     * Retrofit delivers its callbacks on the main thread only when it sees Android's VM name, which a
     * JVM under Robolectric does not have; its platform is chosen once, when its class loads.
     */
    private static void actAsAndroidForRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHarness.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An account the backend knows, made through its own registration call; its store has the given name. */
    public static Backend.Account account(String email, String password, String storeName) {
        // The server keeps its accounts for the whole run: another test's account would carry its state in.
        if (backend.byEmail(email) != null) throw new IllegalStateException(email + " is already an account: use a unique e-mail");
        post(backend, "api/registerV3/", "email", email, "password", password, "username", email.replaceAll("@.*", ""),
                "no_hp", "+6281200000000", "referral", "");
        Backend.Account a = backend.byEmail(email);
        if (storeName != null) a.map("toko").put("nama_toko", storeName);
        return a;
    }

    /** Posts a form to the backend, as another device or the web would; anything but 200 fails. */
    public static void post(Backend b, String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(b.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200) throw new IllegalStateException(path + ": " + c.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does and returns the screen after the splash. */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashScreen.class);
        start(SplashScreen.class, launcher);
        return waitForNext();
    }

    /**
     * From the program's start, logs in through the Login screen as a user would (answering the device-name
     * question) and waits until the main screen is on top, after the first download from the server;
     * returns the main screen.
     */
    public static MainActivity logIn(String email, String password) {
        launch().findViewById(R.id.btn_login).performClick();
        Activity login = waitFor(Login.class);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> inDialog(R.id.btn_ok) != null);
        inDialog(R.id.btn_ok).performClick();
        waitFor(MainActivity.class);
        waitUntil(() -> {
            if (shadowOf(app()).peekNextStartedActivity() != null) next();
            return top() instanceof MainActivity && !"0".equals(prefs().getString("sinkronisasi_awal", "0"));
        });
        return (MainActivity) top();
    }

    /** The view with the given id in the newest dialog on screen that holds one, or null. */
    public static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** Clicks the item with the given title in the newest popup menu of the screen on top (its drop-down list). */
    public static void popupItem(String title) {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            android.widget.ListView list = firstList(windows.get(w));
            Context c = list == null ? null : list.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            for (int i = 0; c == top() && i < list.getCount(); i++) {
                if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static android.widget.ListView firstList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = firstList(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Touches row i of a RecyclerView whose rows answer touches: a tap, or a long press when hold. */
    public static void touchRow(androidx.recyclerview.widget.RecyclerView rv, int i, boolean hold) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        View row = rv.getLayoutManager().findViewByPosition(i);
        // Apart from the previous touch by more than the double-tap time, so each tap counts alone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 1));
        float x = row.getLeft() + 1, y = (row.getTop() + row.getBottom()) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The app's own preferences file ("myloginapp"). */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    /** Opens the database as SplashScreen does, so that its tables exist. */
    public static void openDatabase() {
        new ModelAllTable(app()).getWritableDatabase();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts a screen on top of the others, as Android does for an intent sent to it. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        Activity below = top();
        Activity caller = null;
        if (below != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(below).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(below).getNextStartedActivityForResult();
                caller = below;
            }
            controllerOf(below).pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        stack.add(new Screen(controller, caller, intent));
        if (below != null && !below.isFinishing()) {
            controllerOf(below).stop();
            screenOf(below).stopped = true;
        }
        idle();
        return controller.get();
    }

    /** The screen on top of the back stack. */
    public static Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).gone) return stack.get(i).controller.get();
        }
        return null;
    }

    /** Presses Back on the screen on top. */
    public static void back() {
        Activity a = top();
        if (a != null) a.onBackPressed();
        idle();
    }

    private static ActivityController<? extends Activity> controllerOf(Activity a) {
        return screenOf(a).controller;
    }

    private static Screen screenOf(Activity a) {
        for (Screen s : stack) {
            if (s.controller.get() == a) return s;
        }
        throw new IllegalStateException("not on the stack: " + a);
    }

    /**
     * Removes the screens that finished, handing each one's result to the screen that asked for it and
     * resuming the screen that comes back on top.
     */
    private static void settle() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (s.gone || !a.isFinishing()) continue;
            s.gone = true;
            boolean wasTop = a == topIncluding(i);
            if (wasTop) {
                s.controller.pause().stop();
            } else if (!s.stopped) {
                s.controller.stop();
            }
            s.controller.destroy();
            if (s.caller != null && !s.caller.isFinishing()) {
                shadowOf(s.caller).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            Activity now = top();
            if (wasTop && now != null && !now.isFinishing()) {
                controllerOf(now).restart().start().resume();
                screenOf(now).stopped = false;
            }
        }
    }

    private static Activity topIncluding(int index) {
        for (int i = stack.size() - 1; i >= index; i--) {
            if (i == index || !stack.get(i).gone) return stack.get(i).controller.get();
        }
        return null;
    }

    /**
     * Starts the app's screen that the app asked for last and forgets the others asked for so far (other
     * apps' screens, such as Google sign-in); returns null when it asked for none.
     */
    public static Activity next() {
        Intent last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (last == null && isAppScreen(i)) last = i;
        }
        return last == null ? null : start(classOf(last), last);
    }

    /** Waits (running the main looper) until the app asks for one of its screens, then starts it. */
    public static Activity waitForNext() {
        return waitForNext(TIMEOUT);
    }

    public static Activity waitForNext(long timeoutMs) {
        waitUntil(() -> {
            Intent i = shadowOf(app()).peekNextStartedActivity();
            if (i != null && !isAppScreen(i)) shadowOf(app()).getNextStartedActivity();
            return i != null && isAppScreen(i);
        }, timeoutMs);
        return next();
    }

    /** Waits until the app asks for the given screen, then starts it. */
    public static <T extends Activity> T waitFor(Class<T> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return start(screen, found[0]);
    }

    private static boolean isAppScreen(Intent i) {
        return i.getComponent() != null && i.getComponent().getClassName().startsWith("org.lanvobex.kasirpintar.");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the wall clock is in the next second: the app keys each sale by the second it was made
     * (created_at is unique), so a cashier can't make two sales in one second.
     */
    public static void nextSecond() {
        long second = System.currentTimeMillis() / 1000;
        waitUntil(() -> System.currentTimeMillis() / 1000 > second);
    }

    /** Runs what is due on the main looper, and lets finished screens go. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the background tasks queued so far (AsyncTask's serial queue) are done, then takes their results. */
    public static void tasksDone() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    /** Runs the main looper until the condition holds: replies from the network arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, TIMEOUT);
    }

    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
