/*
 * Gson model for a reply whose data object describes one comment record. That record holds its id,
 * text, type, the story it belongs to, a reply count and the reviewed and approved flags. All of
 * these are private fields with no accessors here.
 */
package in.telvonix.sudditv.comment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public class Data {

        @SerializedName("createdTimestamp")
        @Expose
        private String createdTimestamp;
        @SerializedName("_id")
        @Expose
        private String id;
        /**
         * Boxed types let absent keys stay null rather than becoming 0 or false.
         */
        @SerializedName("replyCount")
        @Expose
        private Integer replyCount;
        @SerializedName("reviewed")
        @Expose
        private Boolean reviewed;
        @SerializedName("approved")
        @Expose
        private Boolean approved;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("__v")
        @Expose
        private Integer v;
        @SerializedName("story")
        @Expose
        private String story;
        @SerializedName("commentText")
        @Expose
        private String commentText;

    }

}
