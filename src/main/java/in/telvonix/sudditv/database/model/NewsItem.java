/*
 * One saved article or video row that doubles as a Gson model. Its id, title, thumbnail, creation
 * time, videoId and duration map from JSON keys. type has no SerializedName, so Gson matches it by
 * field name.
 */
package in.telvonix.sudditv.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class NewsItem {
    /**
     * The JSON _id is also the table's primary key, so saving the same item twice targets one row.
     */
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @SerializedName("title")
    @DatabaseField
    public String title;

    @SerializedName("thumbnail")
    @DatabaseField
    public String thumbnail;

    @SerializedName("createdTimestamp")
    @DatabaseField
    public String createdTimestamp;

    @DatabaseField
    public String type;

    @SerializedName("videoId")
    @DatabaseField
    public String videoId;

    @SerializedName("duration")
    @DatabaseField
    public String duration;

    public NewsItem() {
        // ORMLite needs a no-arg constructor
    }

    public NewsItem(String articleId, String title, String thumbnail, String createdTimestamp, String type) {
        this.id = articleId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.createdTimestamp = createdTimestamp;
        this.type = type;
    }

    /**
     * Video form: fills the five shared fields through the shorter constructor, then sets duration
     * and videoId, which stay null otherwise.
     */
    public NewsItem(String articleId, String title, String thumbnail, String createdTime, String type, String duration, String videoId) {
        this(articleId, title, thumbnail, createdTime, type);
        this.duration = duration;
        this.videoId = videoId;
    }

}
