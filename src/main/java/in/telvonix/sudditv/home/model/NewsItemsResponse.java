package in.telvonix.sudditv.home.model;

import com.google.gson.annotations.SerializedName;

import in.telvonix.sudditv.database.model.NewsItem;

import java.util.List;

/**
 * One page of a category listing (or of related videos): the posts under "data" and the paging
 * info.
 */
public class NewsItemsResponse {
    /**
     * Holds this page's posts, read from the "data" key.
     */
    @SerializedName("data")
    public List<NewsItem> categories;

    @SerializedName("pagination")
    public Pagination pagination;
}
