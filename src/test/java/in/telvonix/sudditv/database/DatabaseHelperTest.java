/*
 * Opens DatabaseHelper on a fresh Robolectric database, checks the exact set of tables it creates,
 * and round-trips one NewsItem through the saved-article DAO by its id.
 */
package in.telvonix.sudditv.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.telvonix.sudditv.database.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void opensWithTheShippedConfigCreatesTheTablesAndReadsASavedItemBack() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"})) {
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
        }
        // android_metadata is Android's own table; the other three come from the helper, listed in
        // name order.
        assertEquals("[android_metadata, newsitem, newslike, videoslike]", tables.toString());

        // The first argument, "v1", is the id queried next, and the title, duration and video id
        // are checked back field by field.
        helper.getSavedArticleDao().create(new NewsItem("v1", "A video", "http://x/v1.png", "2026-12-12T09:00:00.000Z", "video", "2:10", "yt1"));
        NewsItem saved = helper.getSavedArticleDao().queryForId("v1");
        assertEquals("A video", saved.title);
        assertEquals("yt1", saved.videoId);
        assertEquals("2:10", saved.duration);
        helper.close();
    }
}
