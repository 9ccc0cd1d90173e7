/*
 * Gson model for one comment from the server: the annotated names map JSON keys such as _id onto
 * fields, and the nested Commenter holds the author's id, name and picture. Of the instance
 * fields, only commenter and comment are public.
 */
package in.telvonix.sudditv.comment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    /**
     * Candidate values for the type field, kept as plain strings.
     */
    public static final String STORY = "story";
    public static final String VIDEO = "video";
    public static final String PHOTO = "photo";
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("createdTimestamp")
    @Expose
    private String createdTimestamp;
    @SerializedName("commenter")
    @Expose
    public Commenter commenter;
    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("type")
    @Expose
    private String type;


    public class Commenter {

        @SerializedName("_id")
        @Expose
        private String id;
        @SerializedName("profilePic")
        @Expose
        public String profilePic;
        @SerializedName("name")
        @Expose
        public String name;

    }
}
