package able.mail;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import able.mail.app.Const;
import able.mail.model.Mail;
import able.mail.response.MailsRes;
import able.mail.ui.activity.LoginActivity;
import able.mail.ui.activity.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import standin.MailServer;

/**
 * Drives the app in Robolectric the way a user does, against the stand-in mail server: used by the
 * tests and by AppLauncher.
 */
public final class AppDriver {

    public static final String URL = "http://127.0.0.1";
    public static final String USER = "bold";
    public static final String PASSWORD = "secret";

    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private static HttpServer failing;
    /** The controller of the MainActivity launch() started last. */
    public static ActivityController<MainActivity> controller;
    /** The device's external storage; its Download folder is the public Downloads. */
    public static final File STORAGE = new File("target/storage").getAbsoluteFile();

    private AppDriver() {
    }

    /**
     * Starts the stand-in with the accounts bold:secret (user 1) and saraa:secret (user 2).
     */
    public static MailServer startServer(String oldVersion) throws Exception {
        if (failing != null) failing.stop(0);
        List<String[]> accounts = new ArrayList<>();
        accounts.add(new String[]{USER, PASSWORD, "1"});
        accounts.add(new String[]{"saraa", PASSWORD, "2"});
        serverLog.reset();
        MailServer server = new MailServer(accounts, oldVersion, new PrintStream(serverLog, true, "UTF-8"));
        server.start();
        return server;
    }

    /**
     * Stops the stand-in and answers every request on its port with status and body, as a mail
     * server that fails would; the count is of the requests it got.
     */
    public static AtomicInteger failWith(MailServer server, int status, String body) throws IOException {
        server.stop();
        if (failing != null) failing.stop(0);
        AtomicInteger requests = new AtomicInteger();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        failing.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        failing.start();
        return requests;
    }

    /** A successful answer that carries no data. */
    public static final String NO_DATA = "{\"error\":false,\"message\":\"\",\"responseData\":null}";

    /**
     * Runs the main looper for a while, so that answers, and any request they start, arrive.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    /**
     * The last device code the stand-in printed instead of sending it.
     */
    public static String lastDeviceCode() throws Exception {
        Matcher m = Pattern.compile("device code for .*: (\\d+)").matcher(serverLog.toString("UTF-8"));
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /**
     * The setting that points the app at the stand-in: LoginActivity keeps the saved URL when
     * VERSION_CODE is its own.
     */
    public static void pointAtServer() {
        prefs().edit().putInt(Const.VERSION_CODE, 100).putString(Const.URL, URL).commit();
    }

    /**
     * A login saved by an earlier sign-in on a confirmed device: the next start signs in by itself.
     */
    public static void saveLogin(String user, String password) {
        prefs().edit().putString(Const.USER_NAME, user).putString(Const.USER_PASS, password)
                .putBoolean(Const.AUTH_SUCCESS, true).commit();
    }

    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Const.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Signs user in through the app's own api client, without its screens, and makes the app's
     * requests carry that account's API key.
     */
    public static void signInApi(String user) throws Exception {
        pointAtServer();
        App.createService(URL, RuntimeEnvironment.getApplication());
        Const.API_KEY = App.getApiInterface().loginBasic("login", user, PASSWORD, 0, null, null, null, null, null, null, null)
                .execute().body().getResponseData().getApiKey();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until cond holds, letting the server's answers arrive.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the sign-in screen's start delay pass.
     */
    public static void passStartDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Empties STORAGE and makes it Robolectric's external storage and the parent of the public
     * Downloads, as on a device (by default they are two separate, per-test folders).
     */
    private static void useDeviceStorage() {
        deleteTree(STORAGE);
        new File(STORAGE, "Download").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    public static MainActivity launch(Intent intent) {
        useDeviceStorage();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The sign-in screen that MainActivity started for a result.
     */
    public static LoginActivity openLogin(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Hands the sign-in screen's result back to MainActivity, as the system does when it finishes.
     */
    public static void finishLogin(MainActivity main, LoginActivity login) {
        waitFor("sign-in to finish", login::isFinishing);
        Intent started = new Intent(main, LoginActivity.class);
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /**
     * Starts the app with a saved login and waits for the inbox's first page.
     */
    public static MainActivity signedInInbox(Intent intent) {
        pointAtServer();
        saveLogin(USER, PASSWORD);
        MainActivity main = launch(intent);
        LoginActivity login = openLogin(main);
        passStartDelay();
        finishLogin(main, login);
        waitFor("the inbox", () -> main.mailList.size() > 0);
        return main;
    }

    /**
     * Every mail the stand-in holds in a box (all pages), asked through the app's own client.
     */
    public static List<Mail> serverMails(String box, String search, int groupId) {
        List<Mail> all = new ArrayList<>();
        try {
            for (int page = 0; ; page++) {
                MailsRes res = App.getApiInterface().getMails(box, search, page, groupId).execute().body().getResponseData();
                all.addAll(res.getMails());
                if (!res.isHasNext()) return all;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) fail("no view " + id);
        return view;
    }

    /**
     * The first shown label (a TextView but not an EditText), depth first, whose text is text; null
     * if none.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && !(root instanceof EditText) && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps a toolbar's navigation (back) button.
     */
    public static void tapNavigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Prints what a screen shows: its view tree with texts.
     */
    public static void dump(String title, View root) {
        System.out.println("== " + title);
        dump(root, 1);
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /**
     * Saves a PNG of a window's content under target/screenshots.
     */
    public static File screenshot(String name, View root) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
