/*
 * Opens the local SQLite database through ORMLite and owns its three tables: liked news ids, liked
 * video ids and saved articles. onCreate builds the tables on first use. onUpgrade handles any
 * version change by dropping all three and rebuilding them, so stored likes and saved articles are
 * lost. Each DAO getter creates its DAO on the first call and caches it in a field for later
 * calls.
 */
package in.telvonix.sudditv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.database.model.NewsLike;
import in.telvonix.sudditv.database.model.VideosLike;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sudditv.db";
    /**
     * Raising this number makes the next open run onUpgrade, which empties all three tables.
     */
    private static final int DATABASE_VERSION = 3;

    private Dao<NewsLike, String> mNewsLikeDao;
    private Dao<VideosLike, String> mVideosLikeDao;
    private Dao<NewsItem, String> mSavedArticleDao;

    public DatabaseHelper(Context context) {
        // The last argument points at the pregenerated table config, so ORMLite reads table
        // definitions from it instead of scanning the annotations at runtime.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.d("DATABASE", "onCreate");
            TableUtils.createTable(connectionSource, NewsLike.class);
            TableUtils.createTable(connectionSource, VideosLike.class);
            TableUtils.createTable(connectionSource, NewsItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.d("DATABASE", "onUpgrade");
            // The true flag ignores errors, so a table that doesn't exist doesn't stop the other
            // drops or the rebuild.
            TableUtils.dropTable(connectionSource, NewsLike.class, true);
            TableUtils.dropTable(connectionSource, VideosLike.class, true);
            TableUtils.dropTable(connectionSource, NewsItem.class, true);
            // Recreates the emptied schema through the same path as a fresh install.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by String, matching the newsId primary key on NewsLike.
     */
    public Dao<NewsLike, String> getNewsLikeDao() throws SQLException {
        if (mNewsLikeDao == null) {
            mNewsLikeDao = getDao(NewsLike.class);
        }
        return mNewsLikeDao;
    }

    public Dao<VideosLike, String> getVideosLikeDao() throws SQLException {
        if (mVideosLikeDao == null) {
            mVideosLikeDao = getDao(VideosLike.class);
        }
        return mVideosLikeDao;
    }

    /**
     * Saved articles are stored as NewsItem rows, keyed by their id.
     */
    public Dao<NewsItem, String> getSavedArticleDao() throws SQLException {
        if (mSavedArticleDao == null) {
            mSavedArticleDao = getDao(NewsItem.class);
        }
        return mSavedArticleDao;
    }

    @Override
    public void close() {
        super.close();
        Log.d("DATABASE", "close");
    }

}
