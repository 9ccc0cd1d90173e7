/*
 * A liked-news row holding only the liked id, which is its primary key.
 */
package in.telvonix.sudditv.database.model;

import com.j256.ormlite.field.DatabaseField;

public class NewsLike {
    @DatabaseField(id = true)
    public String newsId;

    public NewsLike() {
        // ORMLite needs a no-arg constructor
    }

    public NewsLike(String newsId) {
        this.newsId = newsId;
    }

}
