/*
 * Checks mail actions in MainActivity against a local MailServer: marking read, flagging, moving
 * to a group, restoring, deleting and pinning. The actions are taken both from the action mode and
 * from a row's swipe menu. Rows are reached through holder, which scrolls before looking up the
 * row. Mails are tracked by ids read from the list before acting, because rows shift whenever the
 * list reloads. Results are confirmed on the server through onServer and serverMails, not only on
 * screen.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static able.mail.ui.activity.MailListTest.ids;
import static org.junit.Assert.*;

import able.mail.R;
import able.mail.model.Mail;
import able.mail.ui.adapter.MailItemAdapter;
import able.mail.ui.dialog.ConfirmDialog;

import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MailServer;

/**
 * Acting on mails from the action mode and the inbox swipe menu, and the rules it rests on.
 * The seeded inbox's first page has pins at rows 0 and 1, a new mail at row 2, a read starred one
 * at row 3 and a new one at row 4.
 */
@RunWith(RobolectricTestRunner.class)
public class MailActionsTest {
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

    @Test
    public void actionsReachTheServerAndShowOnRefresh() {
        // Ids are taken before any action, since later reloads reorder the rows.
        int read = id(2), flagged = id(3), flagged2 = id(4), moved = id(5), deleted = id(0);
        // Row 2 is new, and the read button in its start-side menu marks it read on the server.
        swipe(2, false, R.id.action_read);
        waitFor("read", () -> onServer("inbox", 0, read).getIsNew() == 0);

        // A long press starts the selection with row 3, and tapping row 4's avatar adds it, so the
        // title counts 2.
        row(3).findViewById(R.id.message_container).performLongClick();
        row(4).findViewById(R.id.icon_profile).performClick();
        assertEquals("2", main.actionMode.getTitle());
        // Restore is hidden while in the inbox; it is tapped later when acting from group 102.
        assertFalse(main.actionMode.getMenu().findItem(R.id.action_restore).isVisible());
        act(R.id.menu_important);
        latestDialog().findViewById(R.id.flag).performClick();
        // Flagging sets isStarred to 2 on both mails and ends the action mode.
        waitFor("flagged", () -> main.actionMode == null && onServer("inbox", 0, flagged).getIsStarred() == 2 && onServer("inbox", 0, flagged2).getIsStarred() == 2);

        swipe(5, true, R.id.action_group);
        // The group dialog holds a view with id 102, and tapping it moves the mail to the server's
        // group box 102.
        latestDialog().findViewById(102).performClick();
        waitFor("moved", () -> onServer("group", 102, moved) != null);
        // The drawer item with the same id 102 opens that group's box.
        main.navigationView.getMenu().performIdentifierAction(102, 0);
        waitFor("the group", () -> ids(main.mailList).contains(moved));
        row(ids(main.mailList).indexOf(moved)).findViewById(R.id.message_container).performLongClick();
        act(R.id.action_restore);
        ((ConfirmDialog) latestDialog()).getYesButton().performClick();
        // Restore returns the mail to the inbox and closes the action mode.
        waitFor("restored", () -> main.actionMode == null && onServer("inbox", 0, moved) != null);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_inbox, 0);
        waitFor("the inbox", () -> main.mailList.size() == 10);
        // The end-side delete asks for confirmation before removing the mail.
        swipe(0, true, R.id.action_delete);
        ((ConfirmDialog) latestDialog()).getYesButton().performClick();
        waitFor("deleted", () -> onServer("inbox", 0, deleted) == null);

        // A refresh reloads from the server, so the four checks below see the server's state in
        // the list.
        main.onRefresh();
        waitFor("the refresh", () -> main.mailList.size() == 10);
        assertEquals(0, find(main.mailList, read).getIsNew());
        assertEquals(2, find(main.mailList, flagged2).getIsStarred());
        assertNotNull(find(main.mailList, moved));
        assertNull(find(main.mailList, deleted));
    }

    @Test
    public void deletingTwoSelectedRemovesExactlyThose() {
        List<Integer> expected = ids(serverMails("inbox", "", 0));
        expected.removeAll(List.of(id(2), id(4)));
        row(2).findViewById(R.id.message_container).performLongClick();
        row(4).findViewById(R.id.icon_profile).performClick();
        act(R.id.action_delete);
        ((ConfirmDialog) latestDialog()).getYesButton().performClick();
        waitFor("the delete", () -> ids(serverMails("inbox", "", 0)).size() == expected.size());
        // The lists being equal shows that just the two chosen mails were removed and the rest
        // kept their order.
        assertEquals(expected, ids(serverMails("inbox", "", 0)));
    }

    @Test
    public void readToggleFollowsTheFirstSelectedMail() {
        int read = id(3), unread = id(4);
        assertEquals(0, main.mailList.get(3).getIsNew());
        assertEquals(1, main.mailList.get(4).getIsNew());
        row(3).findViewById(R.id.message_container).performLongClick();
        row(4).findViewById(R.id.icon_profile).performClick();
        // Row 3 is read and row 4 new. The toggle takes row 3's state, so both become new instead
        // of each being flipped.
        act(R.id.action_read);
        waitFor("both marked new", () -> onServer("inbox", 0, read).getIsNew() == 1 && onServer("inbox", 0, unread).getIsNew() == 1);
    }

    @Test
    public void atMostThreePins() {
        int first = id(2), second = id(3);
        row(2).findViewById(R.id.message_container).performLongClick();
        row(3).findViewById(R.id.icon_profile).performClick();
        act(R.id.menu_important);
        // Rows 0 and 1 are already pinned, so pinning two more would make four; this is refused
        // with the count error.
        latestDialog().findViewById(R.id.pin).performClick();
        assertEquals(text(R.string.error_star_count), ShadowToast.getTextOfLatestToast());

        // Tapping row 3's avatar again drops it from the selection, so row 2 alone becomes the
        // third pin, shown by isStarred 4.
        row(3).findViewById(R.id.icon_profile).performClick();
        act(R.id.menu_important);
        latestDialog().findViewById(R.id.pin).performClick();
        waitFor("the third pin", () -> onServer("inbox", 0, first).getIsStarred() == 4);
        waitFor("the reload", () -> main.actionMode == null && main.mailList.size() == 10);

        int row = ids(main.mailList).indexOf(second);
        // With three pins, the pin in the swipe menu is refused with the other error, and row 3's
        // mail keeps isStarred 1.
        swipe(row, true, R.id.action_imp);
        latestDialog().findViewById(R.id.pin).performClick();
        assertEquals(text(R.string.error_star_count_plus), ShadowToast.getTextOfLatestToast());
        assertEquals(1, onServer("inbox", 0, second).getIsStarred());
    }

    @Test
    public void rowsSwipeAgainAfterASelectionAndTheListMenuClosesWithoutOne() {
        // Rows bound while chosen, then chosen no more.
        row(2).findViewById(R.id.message_container).performLongClick();
        // Row 1 is chosen and then unchosen, and row 2 is unchosen, so the selection empties and
        // the action mode ends.
        for (int r : new int[]{1, 1, 2}) row(r).findViewById(R.id.icon_profile).performClick();
        assertNull(main.actionMode);
        MailItemAdapter.MailViewHolder holder = holder(2);
        // A finger drags the row to the left.
        holder.sml.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // Moves from x 250 down to 0 in steps of 50, six moves after the down at 300, all at y 50.
        for (int x = 250; x >= 0; x -= 50) holder.sml.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 50, 0));
        holder.sml.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 50, 0));
        assertTrue(holder.sml.isMenuOpen());

        // A long press on the list opens the context menu; closing it must not leave an action
        // mode behind.
        main.recyclerView.performLongClick();
        main.closeContextMenu();
        idle();
        assertNull(main.actionMode);
    }

    int id(int row) {
        return main.mailList.get(row).getId();
    }

    View row(int position) {
        return holder(position).itemView;
    }

    /**
     * Scrolls the row into view, as only a few rows fit on the screen.
     */
    MailItemAdapter.MailViewHolder holder(int position) {
        // Scrolling alone does not lay the rows out; idle runs the layout so the holder exists,
        // since findViewHolderForAdapterPosition gives null for a row that is not laid out.
        main.recyclerView.scrollToPosition(position);
        idle();
        return (MailItemAdapter.MailViewHolder) main.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Taps an item of the open action mode; only a shown item can be tapped.
     */
    void act(int item) {
        Menu menu = main.actionMode.getMenu();
        // The test fails here if the item is hidden, instead of tapping it anyway.
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
    }

    /**
     * Slides a row open on one side, as a swipe ends, and taps a button of that menu.
     */
    void swipe(int position, boolean end, int button) {
        MailItemAdapter.MailViewHolder holder = holder(position);
        // The menu is opened directly rather than by a touch drag, and then the button inside the
        // row is tapped.
        if (end) holder.sml.smoothOpenEndMenu();
        else holder.sml.smoothOpenBeginMenu();
        holder.itemView.findViewById(button).performClick();
    }

    static Mail onServer(String box, int groupId, int id) {
        // Returns null when the mail is not in that box, which the delete check waits for.
        return find(serverMails(box, "", groupId), id);
    }

    static Mail find(List<Mail> mails, int id) {
        // Returns the first mail with the id, or null when none matches.
        return mails.stream().filter(m -> m.getId() == id).findFirst().orElse(null);
    }

    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
