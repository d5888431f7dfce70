/*
 * Tests the device-code step of sign-in, which the local MailServer demands from a device it does
 * not know. The @Before method signs in with the fixed account and stops once the AuthDialog is
 * showing. Each test then drives that dialog. sendCode asks for a code, enterCode types one and
 * presses the sign button with touch events, and rightCode enters the code the server last issued
 * and returns the save-device question. isConfirm asks the server directly whether this device
 * will need a code next time, which shows whether the device was saved.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.App;
import able.mail.R;
import able.mail.app.Const;
import able.mail.ui.dialog.AuthDialog;
import able.mail.ui.dialog.Confirm_Auth_Dialog;
import able.mail.util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfirmTest {
    MailServer server;
    MainActivity main;
    LoginActivity login;
    AuthDialog auth;

    /** Signs in from a device the server does not know, up to the code dialog. */
    @Before
    public void codeDialog() throws Exception {
        server = startServer(null);
        pointAtServer();
        main = launch(new Intent());
        login = openLogin(main);
        passStartDelay();
        login.mNameView.setText(USER);
        login.mPasswordView.setText(PASSWORD);
        login.mSignInButton.performClick();
        // The dialog is read from the activity right after the click but only becomes visible
        // later, hence the wait.
        auth = login.authDialog;
        waitFor("the code dialog", auth::isShowing);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void sendCode() {
        auth.authSend.performClick();
        waitFor("the code field", () -> auth.auth_authText.getVisibility() == View.VISIBLE);
    }

    private void enterCode(String code) {
        auth.auth_authText.setText(code);
        // The sign button gets a down then an up touch event, both stamped with time 0.
        auth.auth_sign.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        auth.auth_sign.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private Confirm_Auth_Dialog rightCode() throws Exception {
        enterCode(lastDeviceCode());
        // The save question is a separate dialog that appears once the code is accepted; by then
        // the code dialog has closed.
        waitFor("the save question", () -> latestDialog() instanceof Confirm_Auth_Dialog);
        assertFalse(auth.isShowing());
        return (Confirm_Auth_Dialog) latestDialog();
    }

    /** Whether the server asks this device for a code at its next sign-in ("1") or not ("0"). */
    private static String isConfirm() throws Exception {
        // Uses the same account and the device serial from Utils, so the answer concerns this
        // device.
        return App.getApiInterface().loginBasic("login", USER, PASSWORD, 100, "android", Const.APP_NAME, "2.7.3", "",
                "", "", Utils.getSerialNumber()).execute().body().getResponseData().getIsConfirm();
    }

    private void waitForCodeChoices() {
        // The send button shown and the code field hidden is the dialog's state before any code is
        // sent.
        waitFor("the code choices", () -> auth.authSend.getVisibility() == View.VISIBLE
                && auth.auth_authText.getVisibility() == View.GONE);
    }

    @Test
    public void codeSignsInAndSavesDevice() throws Exception {
        // The personal e-mail is shown masked; tapping it chooses e-mail as the way the code is
        // sent.
        assertEquals("bo****@mail.example", auth.MobilePersonalEmail.getText().toString());
        auth.MobilePersonalEmail.performClick();
        sendCode();
        assertTrue(auth.auth_userManualSend.getText().toString().contains("и-мэйл"));
        rightCode().getYesButton().performClick();
        finishLogin(main, login);
        waitFor("the inbox", () -> main.mailList.size() > 0);
        // Answering yes saves the device, so the server asks this device for no code next time.
        assertEquals("0", isConfirm());
    }

    @Test
    public void notSavingStillSignsIn() throws Exception {
        sendCode();
        rightCode().getNoButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        // Answering no still ends sign-in with RESULT_OK, but the server keeps asking this device
        // for a code.
        assertEquals("1", isConfirm());
    }

    @Test
    public void wrongCodeRefusedAndThreeReset() throws Exception {
        sendCode();
        // Prefixing 0 always yields a different code; 123456 would become 0123456.
        String wrong = "0" + lastDeviceCode();
        enterCode(wrong);
        waitFor("the refusal", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Таны оруулсан код буруу байна та дахин кодоо оруулана уу!!", ShadowToast.getTextOfLatestToast());
        enterCode(wrong);
        waitFor("the second refusal", () -> ShadowToast.shownToastCount() == 2);
        enterCode(wrong);
        // The third wrong code brings a warning dialog instead of a third toast. Its positive
        // button returns the dialog to the starting choices.
        waitFor("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCodeChoices();
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedSendIsSaidOnceAndCanBeSentAgain() throws Exception {
        // failWith makes the server answer with status 200 and NO_DATA, and counts the requests it
        // receives.
        AtomicInteger requests = failWith(server, 200, NO_DATA);
        auth.authSend.performClick();
        settle();
        // One request reaches the server, and afterwards the send button is enabled again with its
        // original label, so the user can send once more.
        assertEquals(1, requests.get());
        assertEquals(login.getString(R.string.retry_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.authSend.isEnabled());
        assertEquals("Код илгээх", auth.authSend.getText().toString());
    }

    @Test
    public void aFailedOrExpiredCheckIsSaidOnce() throws Exception {
        sendCode();
        AtomicInteger requests = failWith(server, 200, NO_DATA);
        enterCode("123456");
        settle();
        assertEquals(1, requests.get());
        assertEquals(login.getString(R.string.retry_internet_connection), ShadowToast.getTextOfLatestToast());

        // An answer with isSuccess 0 and isExecutionTime 1 makes the app show the no-valid-code
        // toast and send one more request.
        requests = failWith(server, 200, "{\"error\":false,\"message\":\"\",\"responseData\":"
                + "{\"isAvaliableCode\":\"1\",\"isExecutionCnt\":\"0\",\"isExecutionTime\":\"1\",\"isSuccess\":\"0\"}}");
        enterCode("123456");
        settle();
        assertEquals("Хүчинтэй код байхгүй байна дахин код явуулна уу!", ShadowToast.getTextOfLatestToast());
        // The check, then the reset of the expired code.
        assertEquals(2, requests.get());
    }

    @Test
    public void sendAgainResets() throws Exception {
        sendCode();
        auth.authSendAgain.performClick();
        waitForCodeChoices();
    }

    @Test
    public void backCancelsSignIn() throws Exception {
        // Back arrives as a key-down on the dialog. The dialog closes, the sign-in screen is
        // started again for a result, and no user name is stored.
        auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(auth.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(prefs().contains(Const.USER_NAME));
    }
}
