/*
 * Robolectric tests of ActivityUserManager, the screen that picks mail receivers, run against a
 * MailServer started fresh in start() with USER signed in through the API. open() builds the
 * picker with the extras the compose screen uses and waits for the first page of users. The
 * helpers then tap rows, type searches, and read back the static selectedUsers list and the strip
 * of chosen avatars. The tests cover paging, search, single choice, typed addresses, the strip's
 * dialog and its overflow chip, letter headers, groups, and a failing server.
 */
package able.mail.ui.global.usermanager;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;

import able.mail.R;
import able.mail.model.User;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    MailServer server;

    @Before
    public void start() throws Exception {
        server = startServer(null);
        signInApi(USER);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The picker as the compose screen starts it for To, with the users already chosen there.
     */
    static ActivityUserManager open(boolean single, UserItem... chosen) {
        // The chosen items go into the extra in the order given, and the strip() results in the
        // tests depend on that order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserManager.class).putExtra("INPUT", "only")
                .putExtra("SELECTEDUSERS", new ArrayList<>(Arrays.asList(chosen))).putExtra("isSingleUser", single);
        ActivityUserManager picker = Robolectric.buildActivity(ActivityUserManager.class, intent).setup().get();
        // MailServer's users() sorts by the name after its initial, which puts Б.Алтан first, so
        // its row showing means page 0 has loaded.
        waitFor("the user list", () -> withText(content(picker), "Б.Алтан") != null);
        return picker;
    }

    static UserItem user(int id) {
        // The name "Хэрэглэгч " plus the id differs from the server's names, so chosenNames() can
        // tell an item given to open() from one picked off a row.
        return new UserItem(new User(id, "Хэрэглэгч " + id, "", "", ""));
    }

    static UserItem address(String address) {
        // A typed address is held as id 0 with the address as its name, the same way MailServer's
        // simple() lists addresses.
        return new UserItem(new User(0, address, "", "", ""));
    }

    static CheckedTextView row(ActivityUserManager picker, String name) {
        // Gives null when no view shows the name, and the waitFor checks rely on that.
        return (CheckedTextView) withText(content(picker), name);
    }

    /**
     * The letter shown beside a user's row.
     */
    static String header(ActivityUserManager picker, String name) {
        // The header TextView is a sibling of the name inside the row's parent layout.
        return ((TextView) ((View) row(picker, name).getParent()).findViewById(R.id.header)).getText().toString();
    }

    static void tap(View view) {
        // idle() lets the picker's updates run before a test asserts.
        view.performClick();
        idle();
    }

    static void type(ActivityUserManager picker, String text) {
        ((EditText) find(content(picker), R.id.searchTxt)).setText(text);
        // Setting the text starts the picker's search. Tests that need the server's answer still
        // wait for it.
        idle();
    }

    static List<Integer> chosen() {
        List<Integer> ids = new ArrayList<>();
        // selectedUsers is static on ActivityUserManager, so this reads the choice of the picker
        // used last.
        for (UserItem user : ActivityUserManager.selectedUsers) ids.add(user.getId());
        return ids;
    }

    static List<String> chosenNames() {
        List<String> names = new ArrayList<>();
        for (UserItem user : ActivityUserManager.selectedUsers) names.add(user.getName());
        return names;
    }

    /**
     * The ids of the avatars the strip shows, then its "+N" chip if shown.
     */
    static String strip(ActivityUserManager picker) {
        List<Integer> shown = new ArrayList<>();
        // Hidden avatars are skipped, and each avatar's view id is its user's id, so typed
        // addresses read 0.
        for (int i = 0; i < picker.usersContainer.getChildCount(); i++) {
            View avatar = picker.usersContainer.getChildAt(i);
            if (avatar.getVisibility() == View.VISIBLE) shown.add(avatar.getId());
        }
        // Gives a List's toString such as "[21, 25, 11, 12, 3]", followed by a space and the chip
        // text such as "+2" only while moreUsers is visible.
        return shown + (picker.moreUsers.getVisibility() == View.VISIBLE ? " " + picker.countUsers.getText() : "");
    }

    @Test
    public void listPagesOnScroll() {
        ActivityUserManager picker = open(false);
        RecyclerView list = find(content(picker), R.id.recyclerView);
        // MailServer pages users 20 at a time. Its 28 users leave 8 for page 1, so scrolling down
        // should bring the count to 20 + 8 = 28.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 28);
    }

    @Test
    public void searchFilters() {
        ActivityUserManager picker = open(false);
        RecyclerView list = find(content(picker), R.id.recyclerView);
        // Among the server's users, only Д.Сараа contains "Сараа".
        type(picker, "Сараа");
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1 && row(picker, "Д.Сараа") != null);
    }

    @Test
    public void singleUserModeKeepsOneChoice() {
        ActivityUserManager picker = open(true);
        // Single mode shows one tab, without the groups tab that
        // groupAddsItsMembersOnceAndRemovesThem selects as tab 1.
        assertEquals(1, picker.tabLayout.getTabCount());
        tap(row(picker, "Б.Алтан"));
        tap(row(picker, "Н.Анар"));
        // The second tap replaced the first choice: only 25, Н.Анар's id, stays chosen, and
        // Б.Алтан's tick is cleared.
        assertEquals(List.of(25), chosen());
        assertFalse(row(picker, "Б.Алтан").isChecked());
        assertTrue(row(picker, "Н.Анар").isChecked());

        // A choice dropped again is forgotten: the next one, on a row scrolled into that same
        // view, stays ticked.
        CheckedTextView first = row(picker, "Б.Алтан");
        // Ticked and then unticked, so nothing is chosen.
        tap(first);
        tap(first);
        RecyclerView list = find(content(picker), R.id.recyclerView);
        // Scrolls 5 rows at a time, up to position 15, until the view that held Б.Алтан is on
        // screen again showing another user. The asserts after the loop fail if that never
        // happens.
        for (int p = 5; p < 20 && (!first.isAttachedToWindow() || first.getText().toString().equals("Б.Алтан")); p += 5) {
            list.scrollToPosition(p);
            idle();
        }
        assertTrue(first.isAttachedToWindow());
        assertNotEquals("Б.Алтан", first.getText().toString());
        // Tapping the reused view ticks its new user alone, and the dropped Б.Алтан does not come
        // back in selectedUsers.
        tap(first);
        assertTrue(first.isChecked());
        assertEquals(List.of(first.getText().toString()), chosenNames());
    }

    @Test
    public void typedAddressIsAddedOnce() {
        ActivityUserManager picker = open(false, user(21));
        // Choosing id 21 again, under its server name, neither adds a second item nor renames the
        // first one, as chosenNames shows below.
        picker.mUserSelect.selectedUser(new UserItem(new User(21, "Б.Алтан", "", "", "")));
        for (String address : new String[]{"a@client.example", "a@client.example", "b@client.example"}) {
            type(picker, address);
            View addMail = find(content(picker), R.id.addMail);
            assertEquals(View.VISIBLE, addMail.getVisibility());
            tap(addMail);
            assertEquals("", ((TextView) find(content(picker), R.id.searchTxt)).getText().toString());
        }
        assertEquals(List.of("Хэрэглэгч 21", "a@client.example", "b@client.example"), chosenNames());
        // Both addresses have id 0, so both of their avatars read 0.
        assertEquals("[21, 0, 0]", strip(picker));
    }

    @Test
    public void stripDialogUnticksUsers() {
        ActivityUserManager picker = open(false, user(101), address("a@client.example"), address("b@client.example"));
        View kept = picker.usersContainer.getChildAt(1);
        tap(picker.usersContainer);
        Dialog dialog = latestDialog();
        tap(withText(dialog.getWindow().getDecorView(), "b@client.example"));
        // Unticking one row updates the dialog's count from 3 to 2 at once, before updateBtn
        // applies the change.
        assertEquals("Сонгогдсон (2)", ((TextView) dialog.findViewById(R.id.selectedCount)).getText().toString());
        tap(dialog.findViewById(R.id.updateBtn));
        assertEquals(List.of("Хэрэглэгч 101", "a@client.example"), chosenNames());
        // assertSame shows the strip drops only the removed avatar and keeps the other views
        // instead of building new ones.
        assertSame(kept, picker.usersContainer.getChildAt(1));
        assertEquals(2, picker.usersContainer.getChildCount());
    }

    @Test
    public void stripDialogKeepsAnUntickedRowWhenScrolledBack() {
        UserItem[] users = new UserItem[12];
        for (int i = 0; i < users.length; i++) users[i] = user(101 + i);
        // Twelve chosen users, more than the dialog shows at once, so scrolling recycles its rows.
        ActivityUserManager picker = open(false, users);
        tap(picker.usersContainer);
        Dialog dialog = latestDialog();
        tap(withText(dialog.getWindow().getDecorView(), "Хэрэглэгч 101"));
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        rows.scrollToPosition(11);
        idle();
        rows.scrollToPosition(0);
        idle();
        // After scrolling to the end and back, the row of 101 still reads unticked, and the count
        // stays at 12 - 1 = 11.
        assertFalse(((CheckedTextView) withText(dialog.getWindow().getDecorView(), "Хэрэглэгч 101")).isChecked());
        assertEquals("Сонгогдсон (11)", ((TextView) dialog.findViewById(R.id.selectedCount)).getText().toString());
    }

    @Test
    public void stripHidesAllButFiveFromSeven() {
        ActivityUserManager picker = open(false, user(101), user(102), user(21), user(25), user(11), user(12), user(3));
        // Seven are chosen: the strip shows the last five in the order given, and a +2 chip stands
        // for 101 and 102.
        assertEquals("[21, 25, 11, 12, 3] +2", strip(picker));
        tap(row(picker, "Г.Билгүүн"));
        // Г.Билгүүн is id 23. With eight chosen, 21 drops off the front and the chip reads +3.
        assertEquals("[25, 11, 12, 3, 23] +3", strip(picker));
        tap(row(picker, "Г.Билгүүн"));
        assertEquals("[21, 25, 11, 12, 3] +2", strip(picker));
        // Б.Алтан, id 21, was already chosen, so this tap removes it. The six left all show with
        // no chip, so seven is the smallest count seen to hide avatars.
        tap(row(picker, "Б.Алтан"));
        assertEquals("[101, 102, 25, 11, 12, 3]", strip(picker));
    }

    @Test
    public void headerShowsThirdLetterOnChange() {
        ActivityUserManager picker = open(false);
        assertEquals(View.VISIBLE, ((View) row(picker, "Б.Алтан").getParent()).findViewById(R.id.suggestIcon).getVisibility());
        // Users sort by the part after "X.", and the header shows that part's first letter only
        // where it differs from the row above. Н.Анар follows Б.Алтан, both А, so it gets a space.
        // Д.Баатар starts the Б names and shows "Б". Г.Батбаяр follows it and gets a space.
        assertEquals(" ", header(picker, "Н.Анар"));
        assertEquals("Б", header(picker, "Д.Баатар"));
        assertEquals(" ", header(picker, "Г.Батбаяр"));
    }

    @Test
    public void aGroupOfTwoHidesOnlyTheOldestTwo() {
        ActivityUserManager picker = open(false, user(101), user(102), user(103), user(104), user(105));
        picker.mUserSelect.selectUserGroup(new ArrayList<>(List.of(user(21), user(25))));
        // Five chosen plus the group's two make seven, so the strip shows the last five and +2 for
        // 101 and 102.
        assertEquals("[103, 104, 105, 21, 25] +2", strip(picker));
    }

    @Test
    public void pickerOutlivesAServerError() throws Exception {
        // failWith sets the server to answer 500, and requests counts what reaches it.
        AtomicInteger requests = failWith(server, 500, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserManager.class).putExtra("INPUT", "only")
                .putExtra("SELECTEDUSERS", new ArrayList<UserItem>());
        ActivityUserManager picker = Robolectric.buildActivity(ActivityUserManager.class, intent).setup().get();
        // The users' and the groups' requests.
        waitFor("the requests", () -> requests.get() == 2);
        settle();
        // Both failed loads have settled and the picker is still open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void groupAddsItsMembersOnceAndRemovesThem() {
        // Eight users are chosen, and user 1 among them is also a member of the first group.
        ActivityUserManager picker = open(false, user(101), user(102), user(103), user(104), user(105), user(106), user(107), user(1));
        picker.tabLayout.getTabAt(1).select();
        // In MailServer the first group is Хөгжүүлэлтийн хэлтэс, whose members are ids 1, 4, 7 and
        // so on up to 28, one user in every three.
        waitFor("the groups", () -> withText(content(picker), "Хөгжүүлэлтийн хэлтэс") != null);
        View card = find(content(picker), R.id.cardView);
        tap(card);
        // The members are appended after the eight already chosen. User 1 is not added twice, so
        // the list holds 8 + 9 = 17 items.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 1, 4, 7, 10, 13, 16, 19, 22, 25, 28), chosen());
        // With 17 chosen, 12 are hidden behind the last five.
        assertEquals("[16, 19, 22, 25, 28] +12", strip(picker));
        picker.tabLayout.getTabAt(0).select();
        idle();
        // On the users tab, Н.Анар (id 25), added by the group, shows as ticked.
        assertTrue(row(picker, "Н.Анар").isChecked());
        picker.tabLayout.getTabAt(1).select();
        tap(card);
        // A second tap removes all ten members, including user 1 even though it was chosen before
        // the group, leaving seven: five shown and +2.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107), chosen());
        assertEquals("[103, 104, 105, 106, 107] +2", strip(picker));
        assertFalse(row(picker, "Н.Анар").isChecked());
    }
}
