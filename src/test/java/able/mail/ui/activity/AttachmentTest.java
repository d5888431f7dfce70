/*
 * Exercises opening the attachments of a shown mail against a local MailServer started fresh for
 * each test. Each test signs in to the inbox, opens a mail with ReadMailTest's helpers, finds an
 * attachment row with file and taps it. The outcome is then checked through Robolectric shadows:
 * the view intent captured by opened, the download notice polled by downloaded, the
 * DownloadManager requests, and the files left under STORAGE. Files shown in the inbox and sent
 * box are fetched by the app itself. Files in the system box go through DownloadManager and first
 * need storage permission.
 */
package able.mail.ui.activity;

import static able.mail.AppDriver.*;
import static able.mail.ui.activity.ReadMailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import able.mail.R;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import standin.MailServer;

/**
 * Attachments (file server download, DownloadManager, a finished download) and the
 * full-screen image.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    MailServer server;
    MainActivity main;

    @Before
    public void start() throws Exception {
        server = startServer(null);
        main = signedInInbox(new Intent());
        // Drops the activities started during sign-in, so opened and the null checks see only what
        // the attachment taps start.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The attachment row of the shown mail whose name starts with name. */
    static View file(View page, String name) {
        RecyclerView rows = page.findViewById(R.id.fileRecylerView);
        // Only laid-out child rows are searched, so the wanted row must be on screen; the first
        // whose name starts with name is returned.
        waitFor("the attachments", () -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.file_name_tv).startsWith(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no attachment " + name);
    }

    /** The next file the app asks the system to open, for a viewer allowed to read it. */
    Intent opened() {
        // A one-slot array lets the lambda keep the intent it polled, since a captured local
        // variable must be effectively final.
        Intent[] view = new Intent[1];
        waitFor("a file to open", () -> (view[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("able.mail.provider", view[0].getData().getAuthority());
        // The viewer is another app, so the content URI from the app's provider must carry the
        // read grant.
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return view[0];
    }

    /** Waits for the finished notice of a download from the file server. */
    void downloaded() {
        ShadowNotificationManager notices = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls notification id 0 until its small icon is the finished-download icon.
        waitFor("the download", () -> notices.getNotification(0) != null
                && notices.getNotification(0).getSmallIcon().getResId() == android.R.drawable.stat_sys_download_done);
    }

    @Test
    public void attachmentDownloadsFromTheFileServerAndOpens() throws Exception {
        View page = open(main, 1);
        file(page, "Тайлбар.txt").findViewById(R.id.file_download_imv).performClick();
        // The file is opened before the finished notice is awaited; the null check after
        // downloaded shows it is not opened a second time.
        assertTrue(opened().getData().getPath().endsWith("/Download/Тайлбар.txt"));
        downloaded();
        assertNull(shadowOf(main).getNextStartedActivity());
        File saved = new File(STORAGE, "Download/Тайлбар.txt");
        // The saved copy, read back as UTF-8, holds the file's base name, a colon and the subject
        // of the mail at row 1.
        assertEquals("Тайлбар: " + main.mailList.get(1).getSubject() + "\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void systemFileGoesToDownloadManagerAndOpensWhenDone() {
        // Both storage permissions are granted up front, so the tap goes straight to
        // DownloadManager instead of asking for them.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        box(main, R.id.nav_system);
        file(open(main, 2), "Тайлан 2026.pdf").findViewById(R.id.file_download_imv).performClick();
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // Uri.encode percent-encodes the space and the non-ASCII letters of the name, so the
        // request URL has to match that encoded form exactly.
        assertEquals(URL + "/files/system/" + Uri.encode("Тайлан 2026.pdf"), shadowOf(request).getUri().toString());
        assertEquals(new File(STORAGE, "Download/Тайлан 2026.pdf").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(1, shadowOf(manager).getRequestCount());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The request is marked successful first, then the completion broadcast carries id 0, the
        // same id that getRequest(0) looked up.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        assertTrue(opened().getData().getPath().endsWith("/Download/Тайлан 2026.pdf"));
    }

    @Test
    public void systemFileAsksForStorageFirstAndOpensAKeptCopy() throws Exception {
        box(main, R.id.nav_system);
        View row = file(open(main, 2), "Тайлан 2026.pdf");
        row.findViewById(R.id.file_download_imv).performClick();
        // With no permission granted, the first tap asks for storage and enqueues nothing.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A one-byte file now sits where the download would land; the second tap opens it and no
        // download request is made.
        Files.write(new File(STORAGE, "Download/Тайлан 2026.pdf").toPath(), new byte[1]);
        row.findViewById(R.id.file_download_imv).performClick();
        assertTrue(opened().getData().getPath().endsWith("/Download/Тайлан 2026.pdf"));
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aNameOutsideDownloadsIsNotWritten() throws Exception {
        // The attachment name carries a parent-directory step, so taken as written it would point
        // outside Download.
        send("2", "", "x", MultipartBody.Part.createFormData("files", "../escape.txt", RequestBody.create(MediaType.parse("text/plain"), "x")));
        box(main, R.id.nav_sent);
        file(open(main, 0), "../escape.txt").findViewById(R.id.file_download_imv).performClick();
        downloaded();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only the empty Download folder remains under STORAGE, so nothing was written inside it
        // or beside it.
        assertArrayEquals(new String[]{"Download"}, STORAGE.list());
        assertEquals(0, new File(STORAGE, "Download").list().length);
    }

    @Test
    public void imageOpensFullScreenAndCloses() {
        View page = open(main, 1);
        file(page, "photo-").findViewById(R.id.attach_imv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records started activities without creating them, so the captured intent is
        // built into a real FullscreenActivity.
        FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(text(content(full), R.id.title_tv).matches("photo-\\d+\\.png"));
        // The image loads asynchronously, so its drawable is polled for.
        waitFor("the image", () -> ((ImageView) full.findViewById(R.id.full_imv)).getDrawable() != null);
        full.findViewById(R.id.close_btn).performClick();
        assertTrue(full.isFinishing());
    }
}
