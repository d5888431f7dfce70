/*
 * Robolectric tests of Utils: the saved server URL and API key that carry the app's API calls
 * after a sign-in against MailServer, UTF-8 form encoding of a saved password, and file extensions
 * of names and URLs.
 */
package able.mail.util;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;

import able.mail.App;
import able.mail.app.Const;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void savedUrlAndApiKeyCarryRequestsAfterSignIn() throws Exception {
        MailServer server = startServer(null);
        try {
            signedInInbox(new Intent());
            Context context = RuntimeEnvironment.getApplication();
            assertEquals(URL, Utils.getUrl(context));
            App.createService(Utils.getUrl(context), context);
            assertFalse(App.getApiInterface().getCountInfo().execute().body().isError());
            // MailServer answers error true to a key that matches no signed-in account.
            // Const.API_KEY is static, and it stays empty after this test.
            Const.API_KEY = "";
            assertTrue(App.getApiInterface().getCountInfo().execute().body().isError());
        } finally {
            server.stop();
        }
    }

    @Test
    public void encodeUtfRoundTripsSavedLogin() throws Exception {
        String password = "a b+c&d=Болд";
        // Spaces become +, while +, &, = and each UTF-8 byte of the Cyrillic letters are
        // percent-encoded, so decoding gives the password back.
        assertEquals("a+b%2Bc%26d%3D%D0%91%D0%BE%D0%BB%D0%B4", Utils.encodeUTF(password));
        assertEquals(password, URLDecoder.decode(Utils.encodeUTF(password), "UTF-8"));
    }

    @Test
    public void fileExtOfNamesAndAddresses() {
        // The extension is lower-cased, and the query and any dots in folder names are ignored. A
        // last segment with no dot gives an empty string.
        assertEquals("pdf", Utils.fileExt("Тайлан.PDF"));
        assertEquals("docx", Utils.fileExt("http://127.0.0.1/files/a.b/plan.docx?v=1.2"));
        assertEquals("", Utils.fileExt("http://127.0.0.1/v1.2/README"));
    }
}
