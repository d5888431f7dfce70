/*
 * Tests sign-in through LoginActivity as MainActivity starts it under Robolectric: the launcher
 * path and cancelling it, the domain dialog, empty fields, a wrong password, an answer without
 * data, the upgrade dialog, remembered sign-in and the about dialog. There is no @Before, so each
 * test starts its own server, mostly through signInScreen, and @After stops it. signInScreen
 * launches main with no saved login and returns the LoginActivity that main started, already past
 * its start delay. Outcomes arrive asynchronously, so toasts and dialogs are polled with waitFor.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.R;
import able.mail.app.Const;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set by each test itself, so stop() relies on every test having started a server.
     */
    MailServer server;
    MainActivity main;

    @After
    public void stop() {
        server.stop();
    }

    /** The sign-in screen as the launcher opens it, with no saved login, past its start delay. */
    private LoginActivity signInScreen(String oldVersion) throws Exception {
        // Only the upgrade test passes a version; all others pass null.
        server = startServer(oldVersion);
        pointAtServer();
        main = launch(new Intent());
        LoginActivity login = openLogin(main);
        passStartDelay();
        return login;
    }

    private static void signIn(LoginActivity login, String user, String password) {
        login.mNameView.setText(user);
        login.mPasswordView.setText(password);
        // The click only starts the sign-in; callers wait for its outcome.
        login.mSignInButton.performClick();
    }

    @Test
    public void launcherOpensSignInAndClosesWithoutIt() throws Exception {
        server = startServer(null);
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("able.mail");
        // Uses the launcher's own intent with a notify extra, which must be passed on to the login
        // screen.
        main = launch(start.putExtra("notify", true));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertTrue(signIn.intent.getBooleanExtra("notify", false));
        // Cancelling the login result must finish main.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void domainDialogSetsServer() throws Exception {
        LoginActivity login = signInScreen(null);
        login.mDomain.performClick();
        assertTrue(login.dg.isShowing());
        // Choosing entry 3 and confirming closes the dialog; reopening it must show that server
        // selected.
        login.dg.spinnerDomain.setSelection(3);
        login.dg.signinButton.performClick();
        assertFalse(login.dg.isShowing());
        login.mDomain.performClick();
        assertEquals("https://vendor.portal-three.example", login.dg.spinnerDomain.getSelectedItem());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity login = signInScreen(null);
        // An empty name sets an error on the name field, then an empty password sets one on the
        // password field. Progress stays hidden, so no request is made.
        signIn(login, "", PASSWORD);
        assertNotNull(login.mNameView.getError());
        signIn(login, USER, "");
        assertNotNull(login.mPasswordView.getError());
        assertEquals(View.GONE, login.mProgress.getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = signInScreen(null);
        signIn(login, USER, "wrong");
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's message as given.
        assertEquals("Нэвтрэх нэр эсвэл нууц үг буруу байна", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedSignInSaysSoAndShowsTheForm() throws Exception {
        LoginActivity login = signInScreen(null);
        // A successful answer with no data must show the retry message, bring the form back and
        // hide progress.
        failWith(server, 200, NO_DATA);
        signIn(login, USER, PASSWORD);
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.retry_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.mLoginFormView.getVisibility());
        assertEquals(View.GONE, login.mProgress.getVisibility());
    }

    @Test
    public void oldVersionGetsUpgradeDialog() throws Exception {
        LoginActivity login = signInScreen("2.7.3");
        signIn(login, USER, PASSWORD);
        // The upgrade dialog is recognised by its download button; login stays open behind it.
        waitFor("the upgrade dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.downloadBtn) != null);
        assertTrue(latestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightLoginOpensInboxAndNextStartSignsInByItself() throws Exception {
        LoginActivity login = signInScreen(null);
        // AUTH_SUCCESS is saved before signing in, so the next launch's login signs in without
        // anyone filling the form.
        prefs().edit().putBoolean(Const.AUTH_SUCCESS, true).commit();
        signIn(login, USER, PASSWORD);
        finishLogin(main, login);
        waitFor("the inbox", () -> main.mailList.size() > 0);
        MainActivity next = launch(new Intent());
        LoginActivity again = openLogin(next);
        passStartDelay();
        // No signIn call here: the second login must finish on its own.
        finishLogin(next, again);
        waitFor("the inbox again", () -> next.mailList.size() > 0);
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        LoginActivity login = signInScreen(null);
        login.mAbout.performClick();
        Dialog about = latestDialog();
        assertTrue(about.isShowing());
        // Checked with startsWith, so any text after the version is allowed.
        assertTrue(((TextView) about.findViewById(R.id.versionTv)).getText().toString().startsWith("Version 2.7.3"));
    }
}
