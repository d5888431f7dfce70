/*
 * Covers writing mail in MailSentActivity: new mails, typed cc and bcc addresses, replies,
 * forwards and writing to a listed user, each checked against what a local MailServer then holds.
 * Robolectric only records started activities, so the static helpers chain the screens by hand.
 * After a tap they read the next started intent, build that activity, and later hand its result
 * back with receiveResult. send taps the send item, waits for the compose screen to finish and
 * reads the newest sent mail back through the app's own API client. The assertions therefore
 * compare stored fields rather than screen text.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.App;
import able.mail.R;
import able.mail.model.Mail;
import able.mail.model.UserMail;
import able.mail.model.UserSimple;
import able.mail.response.MoreRes;
import able.mail.ui.global.userlist.UserListActivity;
import able.mail.ui.global.usermanager.ActivityUserManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import standin.MailServer;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    MailServer server;

    @Before
    public void start() throws Exception {
        server = startServer(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    static MailSentActivity open(Intent intent) {
        // setup runs create, start and resume, so the returned screen is ready for taps.
        return Robolectric.buildActivity(MailSentActivity.class, intent).setup().get();
    }

    /**
     * Opens the picker from field, picks each user found by searching its name or adds each typed
     * address, and hands the picker's result back.
     */
    static void pick(MailSentActivity compose, View field, String... names) {
        ActivityUserManager picker = picker(compose, field);
        for (String name : names) {
            ((EditText) find(content(picker), R.id.searchTxt)).setText(name);
            // A name containing @ is treated as a typed address and added directly; any other name
            // must show up in the search results and is then tapped.
            if (name.contains("@")) {
                find(content(picker), R.id.addMail).performClick();
                // The list reloads; a late answer would land in the next picker's list.
                waitFor("the user list", () -> withText(content(picker), "Б.Алтан") != null);
            } else {
                waitFor(name, () -> withText(content(picker), name) != null);
                withText(content(picker), name).performClick();
            }
            idle();
        }
        // The confirm button lives in the picker's snackbar. Tapping it sets the picker's result,
        // which is then delivered to compose by hand.
        picker.snackbar.getView().findViewById(R.id.addUsers).performClick();
        shadowOf(compose).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * The picker that field opens, once its user list has loaded.
     */
    static ActivityUserManager picker(MailSentActivity compose, View field) {
        field.performClick();
        idle();
        // The field starts the picker for a result, and the picker is built from that same intent.
        Intent started = shadowOf(compose).getNextStartedActivityForResult().intent;
        ActivityUserManager picker = Robolectric.buildActivity(ActivityUserManager.class, started).setup().get();
        // A known user's row appearing marks the first page as loaded before the caller types a
        // search.
        waitFor("the user list", () -> withText(content(picker), "Б.Алтан") != null);
        return picker;
    }

    static MailSentActivity newMail(MainActivity main) {
        main.fab.performClick();
        // The fab starts compose for a result, so the next for-result intent is the one built
        // here.
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /**
     * Taps the inbox row and waits for the mail to show.
     */
    static void showMail(MainActivity main, int row) {
        main.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.message_container).performClick();
        // A non-empty sender name shows that the tapped mail's page has loaded.
        waitFor("the mail", () -> ((TextView) find(content(main), R.id.txtSenderName)).length() > 0);
    }

    static MailSentActivity fromActionMode(MainActivity main, int row, int item) {
        showMail(main, row);
        ((ActionMode.Callback) main.actionModeCallback).onActionItemClicked(main.actionMode, main.actionMode.getMenu().findItem(item));
        return open(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /**
     * Sends and answers what the server now holds as the newest sent mail.
     */
    static MoreRes send(MailSentActivity compose) throws Exception {
        shadowOf(compose).clickMenuItem(R.id.action_send);
        waitFor("the mail to be sent", compose::isFinishing);
        // Index 0 of the sent list is taken as the mail just sent, then fetched in full through
        // more.
        return more(App.getApiInterface().getMails("sent", "", 0, 0).execute().body().getResponseData().getMails().get(0), "sent");
    }

    /**
     * Sends a reply or forward and hands its result back to the inbox, which stays open.
     */
    static MoreRes send(MainActivity main, MailSentActivity compose) throws Exception {
        MoreRes sent = send(compose);
        // The inbox gets the compose result code with no data intent.
        shadowOf(main).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), null);
        assertFalse(main.isFinishing());
        return sent;
    }

    static MoreRes more(Mail mail, String box) throws Exception {
        return App.getApiInterface().more(mail.getId(), 0, box).execute().body().getResponseData();
    }

    static <T> List<String> names(List<T> users, Function<T, String> name) {
        // The names are collected into an ArrayList so callers can edit them;
        // replyAllGoesToSenderAndReceivers adds the sender at the front.
        return users.stream().map(name).collect(Collectors.toCollection(ArrayList::new));
    }

    @Test
    public void newMailReachesReceivers() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        MailSentActivity compose = newMail(main);
        // Two users and one typed address go to the To field. They come back split, with the users
        // under getUsers and the address under getEmails.
        pick(compose, compose.sentUsersView, "Д.Сараа", "Г.Батбаяр", "partner@client.example");
        // expand is tapped first to show the cc and bcc fields whose pickers are used next.
        compose.expand.performClick();
        idle();
        pick(compose, compose.addccUsers, "Ц.Оюунаа");
        compose.mSubject.setText("Шинэ төсөл");
        // The letter has line breaks and the characters < and &, which HTML would otherwise alter.
        String letter = "Сайн байна уу\na < b & c\nБаярлалаа";
        compose.mLetter.setText(letter);
        File file = new File(Files.createTempDirectory("attach").toFile(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        shadowOf(compose).clickMenuItem(R.id.action_attach);
        Intent chooser = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The chooser is answered with a file URI, as a file picker would return one.
        shadowOf(compose).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(withText(compose.selectedFile, "note.txt"));

        MoreRes sent = send(compose);
        assertEquals("Шинэ төсөл", sent.getSubject());
        // The mail page shows the letter as HTML: it reads as written.
        assertEquals(letter, Html.fromHtml(sent.getLetter().get(0).getValue()).toString());
        // The users come back in the order they were picked, and the typed address is not among
        // them.
        assertEquals(List.of("Д.Сараа", "Г.Батбаяр"), names(sent.getUsers(), UserMail::getName));
        assertEquals("partner@client.example", sent.getEmails().get(0).getEmail());
        assertEquals("Ц.Оюунаа", sent.getCc().get(0).getName());
        assertEquals("note.txt", sent.getFiles().get(0).getName());
        // Switches the API client to a receiver's account, so the inbox fetched next is what that
        // user received.
        signInApi("saraa");
        List<Mail> inbox = App.getApiInterface().getMails("inbox", "", 0, 0).execute().body().getResponseData().getMails();
        assertTrue(inbox.stream().anyMatch(m -> m.getSubject().equals("Шинэ төсөл")));
    }

    @Test
    public void typedCcAndBccAddressesAreSent() throws Exception {
        MailSentActivity compose = newMail(signedInInbox(new Intent()));
        pick(compose, compose.sentUsersView, "Д.Сараа");
        compose.expand.performClick();
        idle();
        pick(compose, compose.addccUsers, "cc@client.example");
        pick(compose, compose.addbccUsers, "bcc@client.example");
        compose.mSubject.setText("Хуулбар");
        MoreRes sent = send(compose);
        assertEquals(List.of("cc@client.example"), names(sent.getCc(), UserSimple::getName));
        assertEquals(List.of("bcc@client.example"), names(sent.getBcc(), UserSimple::getName));
        signInApi("saraa");
        MoreRes received = more(App.getApiInterface().getMails("inbox", "", 0, 0).execute().body().getResponseData().getMails()
                .stream().filter(m -> m.getSubject().equals("Хуулбар")).findFirst().get(), "inbox");
        assertEquals(List.of("cc@client.example"), names(received.getCc(), UserSimple::getName));
        // The receiver sees the cc address, but its bcc list is empty.
        assertEquals(List.of(), received.getBcc());
    }

    @Test
    public void pickerListsEachUserOnceAfterClearingASearchOrAddingAnAddress() {
        MailSentActivity compose = newMail(signedInInbox(new Intent()));
        ActivityUserManager picker = picker(compose, compose.sentUsersView);
        RecyclerView list = find(content(picker), R.id.recyclerView);
        EditText search = find(content(picker), R.id.searchTxt);
        search.setText("Сараа");
        // Searching first narrows the list to a single user, so the clear that follows has
        // something to undo.
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        find(content(picker), R.id.searchClear).performClick();
        // Clearing the search and adding a typed address each reload the list. Each time it must
        // come back as exactly one page of twenty, not doubled.
        assertOnePage(list);
        search.setText("partner@client.example");
        find(content(picker), R.id.addMail).performClick();
        assertOnePage(list);
    }

    /**
     * The list shows the first page of users, and once: a second answer would arrive while it settles.
     */
    static void assertOnePage(RecyclerView list) {
        // The test waits for at least 20 items and settles before the exact count, so a second
        // load has time to land; a doubled list would then show more than 20.
        waitFor("the first page", () -> list.getAdapter().getItemCount() >= 20);
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyRecipientsAreRefused() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        // A forward opens with no recipients, so the send must stop at the recipient check.
        MailSentActivity compose = fromActionMode(main, 0, R.id.action_forward);
        shadowOf(compose).clickMenuItem(R.id.action_send);
        idle();
        assertNotNull(compose.sentUsersView.getError());
        // The progress bar stays hidden and the screen stays open, so no send was started.
        assertEquals(View.GONE, compose.mProgress.getVisibility());
        assertFalse(compose.isFinishing());
        // The screen is left by the toolbar's navigation button, and the inbox must survive the
        // result it gets back.
        tapNavigation(compose.toolbar);
        shadowOf(main).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void replyGoesToSender() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        Mail mail = main.mailList.get(0);
        MailSentActivity compose = fromActionMode(main, 0, R.id.action_replay);
        assertEquals(mail.getSender().getName(), compose.sentUsersView.getText().toString());
        // A reply fills To with the sender and prefixes the subject with "RE: ".
        assertEquals("RE: " + mail.getSubject(), compose.mSubject.getText().toString());
        assertEquals(List.of(mail.getSender().getName()), names(send(main, compose).getUsers(), UserMail::getName));
    }

    @Test
    public void replyAllGoesToSenderAndReceivers() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        Mail mail = main.mailList.get(1);
        List<String> all = names(more(mail, "inbox").getReceivers(), UserMail::getName);
        // The sender leads the list and the receivers follow in the server's order, matching the
        // To text joined with ", ".
        all.add(0, mail.getSender().getName());
        MailSentActivity compose = fromActionMode(main, 1, R.id.action_replay_all);
        assertEquals(String.join(", ", all), compose.sentUsersView.getText().toString());
        assertEquals(all, names(send(main, compose).getUsers(), UserMail::getName));
    }

    @Test
    public void forwardKeepsLetterAndFiles() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        String letter = "Ирэх долоо хоногийн ажлын төлөвлөгөөг хавсралтаар илгээж байна. Гэрээний төслийг хянаад саналаа өгнө үү.";
        // ReadMailTest.send stores a mail with this letter and a text attachment, and the refresh
        // brings the inbox back to ten rows.
        ReadMailTest.send("1", "", letter, MultipartBody.Part.createFormData("files", "note.txt", RequestBody.create(MediaType.parse("text/plain"), "x")));
        main.onRefresh();
        waitFor("the refreshed inbox", () -> main.mailList.size() == 10);
        // The mail to forward is found by subject, since its row is not fixed.
        int row = names(main.mailList, Mail::getSubject).indexOf("Шалгалт");
        MailSentActivity compose = fromActionMode(main, row, R.id.action_forward);
        assertEquals("FW: Шалгалт", compose.mSubject.getText().toString());
        pick(compose, compose.sentUsersView, "Д.Сараа");
        MoreRes sent = send(main, compose);
        assertEquals(List.of("Д.Сараа"), names(sent.getUsers(), UserMail::getName));
        // The letter is longer than 80 characters, and the sent letter must end with all of it.
        assertTrue(letter.length() > 80 && sent.getLetter().get(0).getValue().endsWith(letter));
        assertEquals("note.txt", sent.getFiles().get(0).getName());
    }

    @Test
    public void writeToListedRecipient() throws Exception {
        MainActivity main = signedInInbox(new Intent());
        int row = 0;
        while (more(main.mailList.get(row), "inbox").getCc().isEmpty()) row++;
        showMail(main, row);
        find(content(main), R.id.txtCcUsers).performClick();
        // The cc line starts a user list for a result, which is built from that intent.
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TextView name = find(content(list), R.id.user_name_tv);
        name.performClick();
        // The list starts compose with a plain start rather than for a result, so the next started
        // activity is taken.
        MailSentActivity compose = open(shadowOf(list).getNextStartedActivity());
        assertEquals(name.getText().toString(), compose.sentUsersView.getText().toString());
        compose.mSubject.setText("Сайн уу");
        assertEquals(List.of(name.getText().toString()), names(send(compose).getUsers(), UserMail::getName));
    }
}
