/*
 * Holds shared string keys: BundleKeys names values passed between screens, and AppActions names
 * the local broadcast actions that senders and receivers must agree on.
 */
package in.telvonix.sudditv.util;

public class Constants {
    /**
     * Each value is the literal key text, so a reader must use the same constant as the writer,
     * and two constants with equal text would collide.
     */
    public interface BundleKeys {
        String TYPE = "type";
        String PAGE_TITLE = "page_title";
        String CATEGORIES = "categories";
        String POSTS = "posts";
        String POST_INDEX = "post_index";
        String CONTENT_URL = "contentURL";

        String VIDEO_TITLE = "video_title";
        String VIDEO_DETAIL = "video_detail";

        String ALBUM_DATE = "album_date";
        String ALBUM_ID = "album_id";
        String ID = "id";
        String PHOTO_INDEX = "photo_index";
        String PHOTO = "photo";
        String VIDEO_ID = "video_id";
        String VIDEO_YOUTUBE_ID = "youtube_video_id";
        String IS_NEWS_VIDEO = "news_video";
        String NEWS_ID = "news_id";
        String LIVE_TV_AVAILABLE = "live_tv_available";
        String LIVE_TV_URL = "live_tv_url";
        String AD_ENABLED = "ads_enabled";
    }

    /**
     * Action strings for local broadcasts; SettingsFrament filters on LOGGED_OUT and
     * REGISTRATION_COMPLETE, so changing either value changes what it hears.
     */
    public interface AppActions {
        String DOWNLOADED_CATEGORIES = "downloaded_categories";
        String DOWNLOADING_CATEGORIES = "downloading_categories";
        String LOGGED_OUT = "logged_out";
        String USER_LOGGEDIN = "user_logged_in";
        String REGISTRATION_COMPLETE = "registration_complete";
        String REMOVED_ARTICLE = "removed_article";

    }
}
