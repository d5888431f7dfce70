/*
 * Drives MainActivity under Robolectric against a MailServer that @Before starts and @After stops
 * for every test, and checks the mail list against what the app's own api client returns for the
 * same box. Each test signs in to the inbox through signedInInbox, then works the activity's
 * views: drawer menu, toolbar search, refresh and scrolling. Loads are asynchronous, so each check
 * polls with waitFor until mailList or a view reaches the expected state. sendToSelf pushes new
 * mails into the inbox to move counts and page boundaries, and the static helpers at the end read
 * ids, sticky headers, menu badges and the toolbar's navigation button.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.App;
import able.mail.R;
import able.mail.app.Const;
import able.mail.model.Mail;
import able.mail.ui.dialog.ConfirmDialog;
import able.mail.ui.fragment.StatePagerAdapterFragment;
import able.mail.util.Utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MailServer;

/**
 * The mail list, search and a launch from a notification, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {
    /**
     * Set again by start() before every test, so no test sees mails sent or deleted by another.
     */
    MailServer server;

    @Before
    public void start() throws Exception {
        server = startServer(null);
    }

    @After
    public void stop() {
        // Runs in @After, so the server is stopped even when a test fails.
        server.stop();
    }

    @Test
    public void inboxDrawerBoxesPagingRefreshAndEmptyBox() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        // The first sticky header must show the first mail's date exactly as getUnixDate returns
        // it.
        assertEquals(main.mailList.get(0).getUnixDate(), ((TextView) header(main, 0).findViewById(R.id.section_text)).getText().toString());
        // Scrolling to the last row triggers loading the next page, which takes the list from 10
        // to 20 mails.
        scrollToEnd(main);
        waitFor("the second page", () -> main.mailList.size() == 20);
        // All 20 loaded ids, in order, must match the server's inbox list.
        assertEquals(ids(serverMails("inbox", "", 0)), ids(main.mailList));
        // Drawer header texts are joined with single spaces so the three views are checked in one
        // comparison.
        assertEquals("Б.Болд Программист bold@company.example", main.tvUserName.getText() + " " + main.tvUserApp.getText() + " " + main.tvUserMail.getText());

        // Thirteen new inbox mails raise the new count past twenty, where the badge is expected to
        // show the capped text "20+".
        sendToSelf(13);
        navButton(main).performClick();
        Menu menu = main.navigationView.getMenu();
        // Badge texts fill in after the counts load, so the test polls rather than reading them
        // right after the drawer opens.
        waitFor("the inbox badge past twenty", () -> "20+".equals(count(menu, R.id.nav_inbox, R.id.countInboxNew)));
        assertEquals("2 20 2", count(menu, R.id.nav_system, R.id.countSystemNew) + " " + count(menu, R.id.nav_sent, R.id.countSent) + " " + count(menu, R.id.nav_drafts, R.id.countDraft));
        // 102 and 101 are menu item ids with group count views; the title and counts come from the
        // server's data.
        assertEquals("Хурал 2", menu.findItem(102).getTitle() + " " + count(menu, 102, R.id.countGroup));
        assertEquals("1", count(menu, 101, R.id.countGroupNew));

        String[] boxes = {"system", "sent", "group", "draft"};
        int[] items = {R.id.nav_system, R.id.nav_sent, 102, R.id.nav_drafts};
        for (int i = 0; i < boxes.length; i++) {
            // Only the first two ids of each box are compared. The group box passes its menu id
            // 102 as serverMails' third argument and the other boxes pass 0.
            List<Integer> expected = ids(serverMails(boxes[i], "", items[i] == 102 ? 102 : 0)).subList(0, 2);
            menu.performIdentifierAction(items[i], 0);
            // The size guard keeps subList from throwing while the previous or the new list is
            // still shorter than two.
            waitFor(boxes[i], () -> main.mailList.size() >= 2 && ids(main.mailList).subList(0, 2).equals(expected));
        }

        // The loop ends on the drafts box, whose badge read 2, so deleting its first two mails
        // empties it; the refresh must then show the empty view and its text.
        App.getApiInterface().delete(main.mailList.get(0).getId() + "," + main.mailList.get(1).getId(), "draft").execute();
        main.onRefresh();
        waitFor("the empty view", () -> main.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("Хоосон байна!", main.emptyText.getText().toString());
    }

    @Test
    public void aFailedReloadStopsTheSpinnerOnce() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        SwipeRefreshLayout spinner = main.findViewById(R.id.swipe_refresh);
        // The server's error message, a successful answer without data, and an HTTP error.
        String[] answers = {"{\"error\":true,\"message\":\"Алдаа\",\"responseData\":null}", NO_DATA, ""};
        int[] statuses = {200, 200, 500};
        for (int i = 0; i < answers.length; i++) {
            // failWith makes the server answer with this status and body and returns a counter of
            // the requests it receives.
            AtomicInteger requests = failWith(server, statuses[i], answers[i]);
            main.onRefresh();
            // settle() lets the failed call finish before the spinner and the counter are read.
            settle();
            assertFalse(answers[i], spinner.isRefreshing());
            assertEquals(answers[i], 1, requests.get());
        }
    }

    @Test
    public void logoutAsksThenSignInDoesNotSignInAgain() {
        MainActivity main = signedInInbox(new Intent());
        // Robolectric draws nothing, so the drawer's slide would never end: it is opened at once.
        main.drawer.openDrawer(GravityCompat.START, false);
        // Choosing logout opens a ConfirmDialog; confirming it must clear the saved user name.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((ConfirmDialog) latestDialog()).getYesButton().performClick();
        assertNull(prefs().getString(Const.USER_NAME, null));

        // MainActivity starts LoginActivity for a result; the test builds that activity from the
        // same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        passStartDelay();
        // Main must stay alive while it waits for the login result.
        assertFalse(main.isFinishing());
        // The form shows, empty, instead of a sign-in with the saved login.
        assertEquals(View.GONE, login.mIntro.getVisibility());
        assertEquals("", login.mNameView.getText().toString());
    }

    @Test
    public void searchFindsInTheBoxAndNavigationIconClearsIt() {
        MainActivity main = signedInInbox(new Intent());
        // The search action shows the search bar, linearL.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, main.linearL.getVisibility());
        // The expected ids come from the server using the query encoded the way the app encodes
        // it.
        List<Integer> found = ids(serverMails("inbox", Utils.encodeUTF("хурал"), 0));
        main.searchtext.setText("хурал");
        main.btnSearch.performClick();
        waitFor("the search results", () -> ids(main.mailList).equals(found));
        // Checks that the query matched at least one mail and fewer than a full page of ten, so
        // the search really narrows the list.
        assertTrue(found.size() > 0 && found.size() < 10);

        // A word with no match must show the empty view with the search's own message rather than
        // the empty-box text.
        main.searchtext.setText("олдохгүй үг");
        main.btnSearch.performClick();
        waitFor("the empty result", () -> main.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("Хайлт илэрсэнгүй", main.emptyText.getText().toString());

        // The navigation icon leaves search and reloads the inbox's first page of ten, hiding the
        // empty view.
        navButton(main).performClick();
        waitFor("the whole inbox", () -> main.mailList.size() == 10);
        assertEquals(View.GONE, main.emptyView.getVisibility());
    }

    @Test
    public void notificationLaunchOpensThatMail() {
        // 17: a seeded inbox mail on the first page.
        MainActivity main = signedInInbox(new Intent().putExtra("notify", true).putExtra("mailId", 17));
        // The notify and mailId extras make the activity open a StatePagerAdapterFragment for that
        // mail once the list loads.
        waitFor("the mail's pager", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof StatePagerAdapterFragment);
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        // The pager's current index is mapped back through mailList to find the mail that is
        // shown.
        int shown = ((ViewPager) pager.getView().findViewById(R.id.viewpager)).getCurrentItem();
        assertEquals(17, main.mailList.get(shown).getId());
    }

    @Test
    public void sectionsFollowDatesAcrossPages() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        // Eleven new mails, all dated now, move the first page's boundary into one date.
        sendToSelf(11);
        main.onRefresh();
        waitFor("the first page", () -> main.mailList.size() == 10);
        scrollToEnd(main);
        waitFor("the second page", () -> main.mailList.size() == 20);
        List<Mail> list = main.mailList;
        // The new mails fill the end of page 0 and the start of page 1, all on one date.
        assertEquals(list.get(9).getUnixDate(), list.get(10).getUnixDate());
        // Rule checked for every adjacent pair: the section number rises by one exactly where the
        // date changes, and the earlier row hides its divider only at that change. Example: dates
        // A, A, B give sections 0, 0, 1 and hideDivider false, true. The check runs across the
        // join at rows 9 and 10, so a section numbering that restarts on page 1 fails here.
        for (int i = 1; i < list.size(); i++) {
            boolean newDate = !list.get(i).getUnixDate().equals(list.get(i - 1).getUnixDate());
            assertEquals(list.get(i - 1).getSection() + (newDate ? 1 : 0), list.get(i).getSection());
            assertEquals(newDate, list.get(i - 1).isHideDivider());
        }
    }

    @Test
    public void headersShowTheirRowsDatesAfterRefreshAndSearch() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        assertHeadersShowRowDates(main);
        // Deleting the first date's mails moves every later date one section up.
        List<Integer> first = ids(main.mailList.stream().filter(m -> m.getSection() == 0).collect(Collectors.toList()));
        App.getApiInterface().delete(first.stream().map(String::valueOf).collect(Collectors.joining(",")), "inbox").execute();
        main.onRefresh();
        // Waits until the page is full again and no longer starts with a deleted mail, so the list
        // is the reloaded one.
        waitFor("the refreshed inbox", () -> main.mailList.size() == 10 && !first.contains(main.mailList.get(0).getId()));
        assertHeadersShowRowDates(main);

        shadowOf(main).clickMenuItem(R.id.action_search);
        List<Integer> found = ids(serverMails("inbox", Utils.encodeUTF("хурал"), 0));
        main.searchtext.setText("хурал");
        main.btnSearch.performClick();
        waitFor("the search results", () -> ids(main.mailList).equals(found));
        assertHeadersShowRowDates(main);
    }

    /**
     * Checks the header at every position against that row's date. Run after the refresh and the
     * search, it catches headers that still follow an earlier list.
     */
    static void assertHeadersShowRowDates(MainActivity main) {
        for (int i = 0; i < main.mailList.size(); i++) {
            assertEquals(main.mailList.get(i).getUnixDate(), ((TextView) header(main, i).findViewById(R.id.section_text)).getText().toString());
        }
    }

    /**
     * Keeps list order and any duplicates, so equality checks order too.
     */
    static List<Integer> ids(List<Mail> mails) {
        return mails.stream().map(Mail::getId).collect(Collectors.toList());
    }

    /**
     * Expects the sticky-header decoration to be the recycler's first item decoration;
     * getHeaderView returns the header for the given row.
     */
    static View header(MainActivity main, int position) {
        return ((StickyRecyclerHeadersDecoration) main.recyclerView.getItemDecorationAt(0)).getHeaderView(main.recyclerView, position);
    }

    static void scrollToEnd(MainActivity main) {
        RecyclerView list = main.recyclerView;
        // Jumps to the adapter's last row; an empty adapter would give -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // idle() runs pending work so the scroll can start the next page's load before the caller
        // waits.
        idle();
    }

    static View navButton(MainActivity main) {
        // The toolbar's navigation icon is found as its first ImageButton child; the test fails if
        // there is none.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) return main.toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    static String count(Menu menu, int item, int view) {
        // The badge is the TextView with the given id inside the menu item's action view.
        return ((TextView) menu.findItem(item).getActionView().findViewById(view)).getText().toString();
    }

    /**
     * Mails to the signed-in user (1) from the user, new in the inbox, dated now.
     */
    static void sendToSelf(int n) throws Exception {
        // Every field is sent as a text/plain part, and the same map is reused for all n sends
        // with no attachments. Answers are not checked.
        Map<String, RequestBody> fields = new HashMap<>();
        for (String[] kv : new String[][]{{"sentType", "normal"}, {"mailId", "0"}, {"users", "1"}, {"subject", "Тест"}, {"letter", "Тест"}}) {
            fields.put(kv[0], RequestBody.create(MediaType.parse("text/plain"), kv[1]));
        }
        for (int i = 0; i < n; i++) {
            App.getApiInterface().send(fields, new ArrayList<>()).execute();
        }
    }
}
