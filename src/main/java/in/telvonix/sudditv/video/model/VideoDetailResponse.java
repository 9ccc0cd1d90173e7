/*
 * Maps a JSON response whose "data" object holds one video's details, with each SerializedName
 * telling Gson which JSON key fills which public field.
 */
package in.telvonix.sudditv.video.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoDetailResponse {
    @SerializedName("data")
    public VideoDetail detail;

    public static class VideoDetail {

        @SerializedName("_id")
        public String id;
        @SerializedName("thumbnail")
        public String thumbnail;

        @SerializedName("videoId")
        public String videoId;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("viewCount")
        public int viewCount;
        @SerializedName("likeCount")
        public int likeCount;
        @SerializedName("duration")
        public String duration;
        /**
         * The timestamp is kept as the raw string from the JSON, and nothing here parses it.
         */
        @SerializedName("createdTimestamp")
        public String createdTimestamp;
        @SerializedName("commentCount")
        public int commentCount;
        /**
         * Expose matters only when Gson is built to exclude unannotated fields, and then liked is
         * the sole field here it keeps.
         */
        @Expose
        @SerializedName("liked")
        public boolean liked;
    }
}
