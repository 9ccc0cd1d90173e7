/*
 * Tool run outside the app that writes ORMLite's table config for the three stored classes.
 * DatabaseHelper then loads that file as R.raw.ormlite_config.
 */
package in.telvonix.sudditv.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.database.model.NewsLike;
import in.telvonix.sudditv.database.model.VideosLike;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * A new table class must be added here and the tool rerun, or the config file won't list it.
     */
    private static final Class<?>[] classes = new Class[] {
            NewsLike.class, VideosLike.class, NewsItem.class};

    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt", classes);
    }
}
