/*
 * A liked-video row holding only the liked id as primary key, so each id appears once.
 */
package in.telvonix.sudditv.database.model;

import com.j256.ormlite.field.DatabaseField;

public class VideosLike {
    @DatabaseField(id = true)
    public String newsId;

    public VideosLike() {
        // ORMLite needs a no-arg constructor
    }

    public VideosLike(String newsId) {
        this.newsId = newsId;
    }

}
