/*
 * Robolectric tests of the recipient list that a read mail opens. A click in the mail page's
 * sender area makes MainActivity start UserListActivity for a result. tabs() builds that activity
 * from the recorded intent, and count() and name() read its tab badges and rows. start() gives
 * each test a fresh MailServer and a signed-in inbox, and stop() shuts the server, so a mail sent
 * by one test never reaches another. The first test checks the To and Cc tabs of a seeded mail and
 * what a tap and a long press on a name do. The second sends its own mail with only a Bcc receiver
 * and checks that Bcc then takes the second tab.
 */
package able.mail.ui.global.userlist;

import static able.mail.AppDriver.*;
import static able.mail.ui.activity.ReadMailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.R;
import able.mail.ui.activity.MailSentActivity;
import able.mail.ui.activity.MainActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.MailServer;

/**
 * A mail's recipients in To/Cc/Bcc tabs, and how MoreFragment builds those lists.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    MailServer server;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = startServer(null);
        main = signedInInbox(new Intent());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The recipient tabs MoreFragment started for request code 3. */
    UserListActivity tabs() {
        // getNextStartedActivityForResult removes the intent it returns from the shadow's queue,
        // so tabs() must be called once per click. If the click started nothing, it fails on a
        // null here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, started.intent).setup().get();
        idle();
        return list;
    }

    /**
     * Reads the number shown in a tab's custom view. Tab indexes count only the tabs shown, so in
     * the second test the Bcc tab is index 1.
     */
    String count(UserListActivity list, int tab) {
        return text(list.tabLayout.getTabAt(tab).getCustomView(), R.id.title_tv);
    }

    TextView name(UserListActivity list, int page, int row) {
        // The page index is taken as the fragment's place in tab order.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be read.
        Fragment users = list.getSupportFragmentManager().getFragments().get(page);
        RecyclerView rows = users.getView().findViewById(R.id.user_recycler_view);
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.user_name_tv);
    }

    @Test
    public void recipientTabsWriteToAndCopyAName() {
        View page = open(main, 2);
        pageAwayAndBack(main, page);
        ((ViewGroup) page.findViewById(R.id.senderContainer)).getChildAt(4).performClick();
        // The fifth child of senderContainer was clicked above; tabs() checks that it asked for
        // request code 3.
        UserListActivity list = tabs();
        // Only two tabs show, because more() in MailServer returns an empty bcc list to anyone but
        // the mail's sender, and the reader here is a receiver.
        assertEquals(2, list.tabLayout.getTabCount());
        assertEquals("9", count(list, 0));
        assertEquals("2", count(list, 1));
        // The title follows the selected tab, which is To at first.
        assertEquals("Үндсэн хүлээн авагчид (To)", list.tvTitle.getText().toString());
        TextView name = name(list, 0, 1);

        // A tap starts the compose screen with sentType "justReplay". Building MailSentActivity
        // from that very intent shows the tapped name, and nothing else, in sentUsersView.
        name.performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals("justReplay", write.getStringExtra("sentType"));
        MailSentActivity sent = Robolectric.buildActivity(MailSentActivity.class, write).setup().get();
        assertEquals(name.getText().toString(), text(content(sent), R.id.sentUsersView));

        // A long press copies the name to the system clipboard, which is read back through
        // ClipboardManager, and it shows the toast checked next.
        name.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Хуулж авлаа", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourReceiversShowNoTileAndBccWithoutCcIsTheSecondTab() throws Exception {
        // The To ids, the other receiver ids and the letter are sent through the app. The
        // assertions below show that the "6" lands as Bcc only.
        send("2,3,4,5", "6", "<div style=\"max-width: 640px;\"><img style=\"max-width: 300px;\" src=\"a.png\"></div>");
        box(main, R.id.nav_sent);
        View page = open(main, 0);
        ViewGroup avatars = page.findViewById(R.id.senderContainer);
        // Each of the four receivers gets a visible avatar of its own, with no extra tile beside
        // them.
        assertEquals(4, avatars.getChildCount());
        for (int c = 0; c < 4; c++) assertEquals(View.VISIBLE, avatars.getChildAt(c).getVisibility());
        // Of the three receiver rows, only Bcc shows: the To receivers are the avatars above, and
        // there is no Cc.
        assertEquals(View.GONE, page.findViewById(R.id.toContainer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ccContainer).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bccContainer).getVisibility());
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The stand-in keeps a sent letter as text, escaped: every max-width in it is still rewritten.
        assertEquals("&lt;div style=\"max-width:100%;\"&gt;&lt;img style=\"max-width:100%;\" src=\"a.png\"&gt;&lt;/div&gt;", html);

        // The Bcc row opens the same list. With no Cc, Bcc becomes tab 1 rather than tab 2.
        page.findViewById(R.id.txtBccUsers).performClick();
        UserListActivity list = tabs();
        assertEquals(2, list.tabLayout.getTabCount());
        assertEquals("4", count(list, 0));
        assertEquals("1", count(list, 1));
        // Selecting tab 1 switches tvTitle to the Bcc heading.
        list.tabLayout.getTabAt(1).select();
        assertEquals("Нууцлагдсан бусад хүлээн авагчид (Bcc)", list.tvTitle.getText().toString());
        // Row 0 of page 1 is the only Bcc user, and its name matches the page's Bcc row once
        // trimmed.
        assertEquals(text(page, R.id.txtBccUsers).trim(), name(list, 1, 0).getText().toString());
    }
}
