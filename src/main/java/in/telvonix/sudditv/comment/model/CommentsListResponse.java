/*
 * Gson model for a page of comments: the JSON data array becomes the comments list, and the
 * pagination details arrive alongside it.
 */
package in.telvonix.sudditv.comment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.telvonix.sudditv.home.model.Pagination;

import java.util.List;

public class CommentsListResponse {
    @SerializedName("pagination")
    @Expose
    Pagination pagination;
    @SerializedName("data")
    @Expose
    public List<Comment> comments;
}
