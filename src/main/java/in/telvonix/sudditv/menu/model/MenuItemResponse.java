/*
 * Gson model of the menu response: the "data" array becomes menuItems and "stream" becomes the
 * Stream object, with each field bound to its SerializedName key. MenuItem adds case-insensitive
 * checks of its type and layout strings against the constants it declares, which callers use to
 * decide what a menu entry opens.
 */
package in.telvonix.sudditv.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuItemResponse {

    @SerializedName("data")
    public List<MenuItem> menuItems;

    @SerializedName("stream")
    public Stream stream;

    public static class MenuItem {
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("_id")
        public String Id;
        @SerializedName("title")
        public String title;
        @SerializedName("contentURL")
        public String contentURL;
        public static final String LAYOUT_TYPE_HOME = "home";
        public static final String LAYOUT_TYPE_POLL = "polls";
        @SerializedName("layout")
        public String layout;
        @Expose
        @SerializedName("icon")
        private String icon;
        /**
         * Filled from the "highlightedIcon" key; the navigation adapter loads this URL into the
         * row icon and clears the icon when it is empty.
         */
        @SerializedName("highlightedIcon")
        public String secondaryIcon;
        /**
         * The navigation adapter reads this flag to pick the row's checked text state and its icon
         * tint.
         */
        public boolean isChecked;
        @Expose
        @SerializedName("displayOrder")
        private Integer displayOrder;
        public static final String TYPE_NEWS = "news";
        public static final String TYPE_VIDEOS = "video";
        public static final String TYPE_SAVED_ARTICLES = "favorites";
        public static final String TYPE_SETTINGS = "settings";
        public static final String TYPE_ABOUT_US = "about";
        @SerializedName("categories")
        public ArrayList<MenuItemCategory> categories;
        public static final String TRENDING = "Trending";
        public static final String LATEST = "Latest";
        public static final String FEATURED = "Featured";
        public static final String HOME = "Home";


        /**
         * Compares ignoring case, so a type of "NEWS" or "News" both match TYPE_NEWS.
         */
        public boolean isNews() {
            return type.equalsIgnoreCase(TYPE_NEWS);
        }

        /**
         * isHome and isPoll test the layout string, while the other checks test the type string.
         */
        public boolean isHome() {
            return layout.equalsIgnoreCase(LAYOUT_TYPE_HOME);
        }

        public boolean isSavedArticles() {
            return type.equalsIgnoreCase(TYPE_SAVED_ARTICLES);
        }

        public boolean isVideos() {
            return type.equalsIgnoreCase(TYPE_VIDEOS);
        }

        public boolean isPoll() {
            return layout.equalsIgnoreCase(LAYOUT_TYPE_POLL);
        }
    }

    /**
     * Streaming details: an HLS address, whether the stream is on YouTube, and an advertise flag
     * that has no SerializedName key.
     */
    public static class Stream {
        @SerializedName("hls")
        public String hls;
        @SerializedName("youtube")
        public boolean youtube;
        public boolean advertise;
    }
}
