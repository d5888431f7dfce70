/*
 * Drives the app's real sign-in flow against a running local mail server and reports each screen
 * it reaches. main runs launch through JUnit so that Robolectric builds the Android environment
 * first, then exits with 0 only when the run passed. launch walks from the launcher activity to
 * the sign-in screen and signs in. It handles the device-code dialog when the server asks for one,
 * then waits for the inbox. show is called at each stop to settle the UI, print its view tree and
 * save a screenshot.
 */
package able.mail;

import static able.mail.AppDriver.*;

import able.mail.ui.activity.LoginActivity;
import able.mail.ui.activity.MainActivity;
import able.mail.ui.dialog.AuthDialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the app's launcher activity in Robolectric against the running stand-in server (see
 * README), signs in as a user would, and prints and saves each screen it reaches. Not a test: run
 * with `mvn -B -q test-compile exec:java@app` (-Dlogin=... -Dpassword=... choose the account).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // Running through JUnitCore instead of calling launch directly lets RobolectricTestRunner
        // set up the shadowed Android runtime that launch needs.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        pointAtServer();
        MainActivity main = AppDriver.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("able.mail"));
        LoginActivity login = openLogin(main);
        passStartDelay();
        show("sign-in", content(login));

        ((TextView) login.findViewById(R.id.uName)).setText(System.getProperty("login", USER));
        ((TextView) login.findViewById(R.id.password)).setText(System.getProperty("password", PASSWORD));
        login.findViewById(R.id.signinButton).performClick();
        // Either outcome ends the wait: a finishing login means the server took this device
        // without a code, otherwise the code dialog must be up and showing.
        waitFor("the sign-in answer", () -> login.isFinishing() || latestDialog() instanceof AuthDialog && latestDialog().isShowing());

        if (!login.isFinishing()) {
            AuthDialog auth = (AuthDialog) latestDialog();
            show("device confirmation", auth.getWindow().getDecorView());
            auth.authSend.performClick();
            waitFor("the code to be sent", () -> auth.auth_authText.getVisibility() == View.VISIBLE);
            show("code sent", auth.getWindow().getDecorView());
            System.out.print("Type the device code the stand-in server printed: ");
            System.out.flush();
            // Blocks on standard input; a closed stream gives null, which is then entered as an
            // empty code.
            String code = new BufferedReader(new InputStreamReader(System.in)).readLine();
            auth.auth_authText.setText(code == null ? "" : code.trim());
            // The sign button is pressed here with a down then an up touch event, not with
            // performClick.
            touch(auth.auth_sign, MotionEvent.ACTION_DOWN);
            touch(auth.auth_sign, MotionEvent.ACTION_UP);
            // A showing dialog other than auth means the code was accepted and the app now asks
            // whether to keep this device.
            waitFor("the code check", () -> login.isFinishing() || latestDialog() != auth && latestDialog().isShowing());
            if (!login.isFinishing()) {
                Dialog save = latestDialog();
                show("save this device", save.getWindow().getDecorView());
                save.findViewById(R.id.yes).performClick();
            }
        }
        finishLogin(main, login);
        waitFor("the inbox", () -> main.mailList.size() > 0);
        show("inbox", content(main));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the event sits at 0,0 with no meta state, and
        // idle runs what the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle();
    }

    private static void show(String title, View root) throws Exception {
        // Pending main-looper work runs first so the dump and the screenshot show the settled
        // screen.
        idle();
        dump(title, root);
        // Spaces in the title become hyphens for the file name, so "code sent" is saved as
        // "code-sent".
        System.out.println("Screenshot: " + screenshot(title.replace(' ', '-'), root).getAbsolutePath());
    }
}
