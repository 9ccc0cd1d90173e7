package in.telvonix.sudditv.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * Paging info of a listing; totalCount is the number of items the whole listing holds.
 */
public class Pagination {
    /**
     * Stays 0 when the key is absent from the JSON.
     */
    @SerializedName("totalCount")
    public int totalCount;
}
