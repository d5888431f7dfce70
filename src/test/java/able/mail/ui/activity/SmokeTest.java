package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    MailServer server;

    @Before
    public void start() throws Exception {
        server = startServer(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void inbox() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        dump("inbox", content(main));
        screenshot("inbox", content(main));
        assertTrue(main.mailList.size() > 0);
    }
}
