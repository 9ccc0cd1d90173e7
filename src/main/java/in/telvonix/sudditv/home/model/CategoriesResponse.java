package in.telvonix.sudditv.home.model;

import com.google.gson.annotations.SerializedName;

import in.telvonix.sudditv.menu.model.MenuItemCategory;

import java.util.List;

/**
 * The categories of one content type.
 */
public class CategoriesResponse {
    /**
     * Gson reads the "data" key; the field name plays no part.
     */
    @SerializedName("data")
    public List<MenuItemCategory> categories;
}
