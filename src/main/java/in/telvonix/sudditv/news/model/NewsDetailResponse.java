/*
 * Gson model for a news detail reply: the top-level "data" object maps to Detail, whose "regions"
 * array fills a list of Region. Only the public fields of Detail can be read from other classes;
 * the private ones are filled during parsing but have no accessors here. title, description and
 * thumbnail carry no @Expose, so a Gson instance built to exclude unexposed fields would skip
 * them.
 */
package in.telvonix.sudditv.news.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.telvonix.sudditv.menu.model.MenuItemCategory;

import java.util.List;

public class NewsDetailResponse {

    /**
     * Holds the "data" object; stays null when the reply has no such key.
     */
    @SerializedName("data")
    public Detail detail;

    public class Detail {

        @Expose
        @SerializedName("_id")
        private String Id;

        @Expose
        @SerializedName("subcategories")
        private List<Object> subcategories;

        @Expose
        @SerializedName("regions")
        private List<Region> regions;

        @Expose
        @SerializedName("tags")
        private List<String> tags;

        /**
         * A primitive boolean, so a reply without "liked" reads as false rather than null.
         */
        @Expose
        @SerializedName("liked")
        public boolean liked;

        @Expose
        @SerializedName("__v")
        private Integer V;

        @Expose
        @SerializedName("categories")
        public List<MenuItemCategory> categories;

        /**
         * Counts are boxed Integers and stay null when a key is absent, so code that unboxes them
         * must check for null first.
         */
        @Expose
        @SerializedName("commentCount")
        public Integer commentCount;

        @Expose
        @SerializedName("likeCount")
        public Integer likeCount;

        @Expose
        @SerializedName("shareCount")
        public Integer shareCount;

        @Expose
        @SerializedName("featured")
        private Boolean featured;

        @Expose
        @SerializedName("lifespan")
        private String lifespan;

        @Expose
        @SerializedName("pageOne")
        private Boolean pageOne;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("thumbnail")
        public String thumbnail;

        /**
         * Kept as the raw string from the reply; no date parsing happens in this model.
         */
        @Expose
        @SerializedName("createdTimestamp")
        public String createdTimestamp;

    }

    /**
     * Only reachable through Detail.regions; its fields are private with no accessors.
     */
    public class Region {

        @Expose
        @SerializedName("_id")
        private String Id;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("contentURL")
        private String contentURL;

    }
}
