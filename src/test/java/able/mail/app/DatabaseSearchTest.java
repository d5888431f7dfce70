/*
 * Checks how DatabaseSearch keeps recent search strings: listed newest first and at most ten, a
 * repeated string refreshed in place, and trimming once more than twenty rows are stored.
 */
package able.mail.app;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recent search strings on the device database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSearchTest {
    DatabaseSearch db = new DatabaseSearch(RuntimeEnvironment.getApplication());

    @Test
    public void savesRefreshesAndListsTheNewestTen() {
        for (int i = 0; i <= 10; i++) db.createResults("s" + i);
        // Saved one second apart, s10 last.
        db.getWritableDatabase().execSQL("UPDATE results SET unixtime = ID");
        // s0 is the oldest of eleven, so it is the one left out of the ten listed.
        assertEquals(Arrays.asList("s10", "s9", "s8", "s7", "s6", "s5", "s4", "s3", "s2", "s1"), db.getAllResults());

        // Saving s0 again updates its row instead of adding one, so the count stays 11. s0 moves
        // to the front and pushes s1 out, leaving s2 at index 9.
        db.createResults("s0");
        assertEquals(11, db.getMailCount());
        List<String> newest = db.getAllResults();
        assertEquals(Arrays.asList("s0", "s10", "s2"), Arrays.asList(newest.get(0), newest.get(1), newest.get(9)));
    }

    @Test
    public void trimsOnlyPastTwentyKeepingTheLatestSaved() {
        for (int i = 1; i <= 20; i++) db.createResults("s" + i);
        db.deleteResults();
        assertEquals(20, db.getMailCount());

        db.createResults("s21");
        db.deleteResults();
        // With 21 rows the trim leaves 13. s1 to s8 are gone and s9 to s21 stay, as getResult
        // shows with 0 for s8 and 1 for s9.
        assertEquals(13, db.getMailCount());
        assertEquals(0, db.getResult("s8"));
        assertEquals(1, db.getResult("s9"));
    }
}
