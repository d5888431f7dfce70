/*
 * Tests reading mail in MainActivity under Robolectric: the details page, paging through mails,
 * marking a mail read on leaving, the system box's key-value table, and the sender's profile
 * dialog. Before every test a new MailServer starts and the inbox is signed in; @After stops the
 * server. The static helpers open a row and wait for the pager's visible page until its details
 * area, moreRoot, is visible. They also page away and back, switch boxes, and fetch details or
 * send mail through the app's api client. Tests then compare what the page or dialog shows with
 * what the api returns.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.App;
import able.mail.R;
import able.mail.model.Mail;
import able.mail.model.SystemLetter;
import able.mail.model.UserMail;
import able.mail.response.MoreRes;
import able.mail.response.UserInfoRes;
import able.mail.ui.dialog.UserIntroDialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import standin.MailServer;

/**
 * Reading a mail (details, paging, read on leaving, the system box) and the profile dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {
    MailServer server;
    /**
     * Signed in to the inbox in start(); every test begins from its first page.
     */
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

    /** Taps the row at pos and waits for its details page. */
    public static View open(MainActivity main, int pos) {
        // The row must be laid out, because findViewHolderForAdapterPosition gives null for a
        // position that is not on screen.
        main.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.message_container).performClick();
        return shown(main);
    }

    /** The pager's current page once its details have loaded. */
    public static View shown(MainActivity main) {
        // A one-element array lets the lambda hand the found page back to this method.
        View[] page = new View[1];
        waitFor("the mail's details", () -> {
            Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            // Before the pager exists the loop runs over an empty list. If several child fragments
            // are visible with views, the last one wins.
            for (Fragment f : pager == null ? new ArrayList<Fragment>() : pager.getChildFragmentManager().getFragments()) {
                if (f != null && f.getUserVisibleHint() && f.getView() != null) page[0] = f.getView();
            }
            // A page counts as loaded only once its moreRoot is visible.
            return page[0] != null && page[0].findViewById(R.id.moreRoot).getVisibility() == View.VISIBLE;
        });
        return page[0];
    }

    /** Pages to the next mail and back, and waits until page has loaded its details again. */
    public static void pageAwayAndBack(MainActivity main, View page) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        int at = pager.getCurrentItem();
        // Passing false switches pages at once, without a scroll animation; the next item must
        // exist.
        pager.setCurrentItem(at + 1, false);
        shown(main);
        ((TextView) page.findViewById(R.id.subject)).setText("");
        pager.setCurrentItem(at, false);
        waitFor("the details again", () -> text(page, R.id.subject).length() > 0);
    }

    /** Opens a box from the drawer and waits for its first page. */
    public static void box(MainActivity main, int item) {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        // Only waits for a non-empty list, not for the new box's contents in particular.
        waitFor("the box", () -> main.mailList.size() > 0);
    }

    public static MoreRes more(Mail mail, String box) throws Exception {
        // Fetches the details the api returns for this mail, keyed by its id, its sender's id and
        // the box.
        return App.getApiInterface().more(mail.getId(), mail.getSender().getId(), box).execute().body().getResponseData();
    }

    public static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Sends a mail as the signed-in user through the app's api client. */
    public static void send(String users, String bcc, String letter, MultipartBody.Part... files) throws Exception {
        Map<String, RequestBody> fields = new HashMap<>();
        // Flat key-value pairs, read two at a time below.
        String[] kv = {"sentType", "normal", "mailId", "0", "users", users, "cc", "", "bcc", bcc, "emails", "", "subject", "Шалгалт", "letter", letter};
        for (int i = 0; i < kv.length; i += 2) fields.put(kv[i], RequestBody.create(MediaType.parse("text/plain"), kv[i + 1]));
        // Fails the test if the server answers with an error.
        assertFalse(App.getApiInterface().send(fields, Arrays.asList(files)).execute().body().isError());
    }

    @Test
    public void readMailAndLeave() throws Exception {
        Mail mail = main.mailList.get(2);
        // Row 2 starts unread, so leaving it can show the read change.
        assertEquals(1, mail.getIsNew());
        View page = open(main, 2);
        assertEquals(mail.getSubject(), text(page, R.id.subject));
        assertEquals(mail.getSender().getName(), text(page, R.id.txtSenderName));
        assertTrue(text(page, R.id.date).contains(mail.getDate()));
        // Seven receivers: four avatars with the server's read marks (and mine), then "+3".
        List<UserMail> users = more(mail, "inbox").getUsers();
        ViewGroup avatars = page.findViewById(R.id.senderContainer);
        // i counts avatar LinearLayouts, matched in order to the api's users. shownAvatars counts
        // only the visible ones.
        int shownAvatars = 0, i = 0;
        for (int c = 0; c < avatars.getChildCount(); c++) {
            View child = avatars.getChildAt(c);
            if (!(child instanceof LinearLayout)) continue;
            UserMail user = users.get(i++);
            // An avatar has two children when it shows a read mark: expected for users the server
            // marks read and for id 1, the signed-in user.
            assertEquals(user.getName(), user.getIsRead() || user.getId() == 1, ((ViewGroup) child).getChildCount() == 2);
            if (child.getVisibility() == View.VISIBLE) shownAvatars++;
        }
        assertEquals(7, i);
        assertEquals(4, shownAvatars);
        // The fifth child, index 4, holds the overflow text "+3" as its second child.
        assertEquals("+3", ((TextView) ((ViewGroup) avatars.getChildAt(4)).getChildAt(1)).getText().toString());
        ViewGroup to = page.findViewById(R.id.toEmails);
        assertEquals("<bat@client.example>", ((TextView) to.getChildAt(1)).getText().toString());
        // The To area has four children; the second shows the first external address in angle
        // brackets.
        assertEquals(4, to.getChildCount());
        assertEquals(2, text(page, R.id.txtCcUsers).trim().split(" ").length);
        assertEquals(View.GONE, page.findViewById(R.id.bccContainer).getVisibility());
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The letter's HTML is loaded with max-width:100% and without the fixed 600px width.
        assertTrue(html, html.contains("max-width:100%;") && !html.contains("600px"));

        // Ending the action mode closes the details. The mail must then be read both locally and
        // on the server, and the fab must show again.
        main.actionMode.finish();
        idle();
        assertEquals(0, mail.getIsNew());
        assertEquals(View.VISIBLE, main.fab.getVisibility());
        for (Mail m : App.getApiInterface().getMails("inbox", "", 0, 0).execute().body().getResponseData().getMails()) {
            if (m.getId() == mail.getId()) assertEquals(0, m.getIsNew());
        }
    }

    @Test
    public void anOpenMailStaysOpenWhenTheScreenIsRecreated() {
        open(main, 2);
        // controller is the activity controller kept by the driver; recreating it needs the
        // sign-in flow again before the list reloads.
        controller.recreate();
        MainActivity again = controller.get();
        LoginActivity login = openLogin(again);
        passStartDelay();
        finishLogin(again, login);
        waitFor("the inbox", () -> again.mailList.size() == 10);
        ViewPager pager = again.findViewById(R.id.viewpager);
        // The pager must come back at the same mail, index 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(again.mailList.get(2).getSubject(), text(shown(again), R.id.subject));
        // Moving to the last mail of the first page, index 9, must load the next page and grow the
        // pager's adapter to 20.
        pager.setCurrentItem(9, false);
        waitFor("the next page", () -> again.mailList.size() == 20 && pager.getAdapter().getCount() == 20);
    }

    @Test
    public void swipingToTheLastPageLoadsTheNextPage() {
        open(main, 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(9, false);
        waitFor("the next page", () -> main.mailList.size() == 20 && pager.getAdapter().getCount() == 20);
        // After the adapter grows, the pager still shows mail 9, not a shifted one.
        assertEquals(main.mailList.get(9).getSubject(), text(shown(main), R.id.subject));
    }

    @Test
    public void systemMailShowsKeysAndValues() throws Exception {
        box(main, R.id.nav_system);
        View page = open(main, 0);
        // System mails hide the web view and show a table instead.
        assertEquals(View.GONE, page.findViewById(R.id.webContainer).getVisibility());
        ViewGroup table = page.findViewById(R.id.systemView);
        List<String> shown = new ArrayList<>(), expected = new ArrayList<>();
        for (int c = 0; c < table.getChildCount(); c++) {
            // Only TextView children are collected; the table also holds other child views.
            if (table.getChildAt(c) instanceof TextView) shown.add(((TextView) table.getChildAt(c)).getText().toString());
        }
        for (SystemLetter letter : more(main.mailList.get(0), "system").getLetter()) {
            expected.add(letter.getKey());
            expected.add(letter.getValue());
        }
        // More than two key-value pairs, so the order check means something.
        assertTrue(expected.size() > 4);
        assertEquals(expected, shown);
        pageAwayAndBack(main, page);
        // After paging away and back, the table must hold 3/2 of the texts' count. Example: 3
        // pairs give 6 texts plus 3 other views, 9 in all, so rows were rebuilt rather than added
        // again.
        assertEquals(expected.size() * 3 / 2, table.getChildCount());
    }

    @Test
    public void senderAvatarOpensProfileWithLikes() throws Exception {
        View page = open(main, 2);
        page.findViewById(R.id.imgSenderIcon).performClick();
        UserIntroDialog dialog = (UserIntroDialog) latestDialog();
        View d = dialog.findViewById(android.R.id.content);
        // status_count fills in last, once the profile has loaded.
        waitFor("the profile", () -> text(d, R.id.status_count).length() > 0);
        int id = main.mailList.get(2).getSender().getId();
        UserInfoRes info = App.getApiInterface().userInfo(id).execute().body().getResponseData();
        assertEquals(info.getSysName(), text(d, R.id.intro_username));
        // Six fields are compared as one concatenated string.
        assertEquals(info.getAppName() + info.getDepName() + info.getEmail() + info.getPhone() + info.getComName() + info.getLike().getStatus(),
                text(d, R.id.intro_userjob) + text(d, R.id.intro_sector) + text(d, R.id.intro_email) + text(d, R.id.intro_phone)
                        + text(d, R.id.intro_comname) + text(d, R.id.intro_status));
        // An empty role shows a fixed message instead.
        assertEquals(info.getRole().isEmpty() ? "Мэдээлэл оруулагдаагүй байна!" : info.getRole(), text(d, R.id.intro_role));
        int count = info.getLike().getPlus();
        // Steps are {1, -1} when isLike is true and {-1, 1} otherwise, so two clicks bring the
        // count back to where it began. Each step is checked on screen and on the server.
        for (int step : info.getLike().isLike() ? new int[]{1, -1} : new int[]{-1, 1}) {
            String before = text(d, R.id.status_count);
            d.findViewById(R.id.status_plus).performClick();
            waitFor("the like", () -> !text(d, R.id.status_count).equals(before));
            count += step;
            assertEquals(String.valueOf(count), text(d, R.id.status_count));
            assertEquals(count, App.getApiInterface().userInfo(id).execute().body().getResponseData().getLike().getPlus());
        }
    }

    @Test
    public void aFailedLikeProfileOrMailIsAskedOnce() throws Exception {
        View page = open(main, 2);
        page.findViewById(R.id.imgSenderIcon).performClick();
        View d = latestDialog().findViewById(android.R.id.content);
        waitFor("the profile", () -> text(d, R.id.status_count).length() > 0);
        // A like that fails with HTTP 500 must send exactly one request.
        AtomicInteger requests = failWith(server, 500, "");
        d.findViewById(R.id.status_plus).performClick();
        settle();
        assertEquals(1, requests.get());

        // Successful answers without data: a second profile, then the next mail's details.
        requests = failWith(server, 200, NO_DATA);
        // The counter is new here: a profile that returns no data must be asked for once.
        page.findViewById(R.id.imgSenderIcon).performClick();
        settle();
        assertEquals(1, requests.get());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        shown(main);
        settle();
        assertEquals(2, requests.get());
    }
}
