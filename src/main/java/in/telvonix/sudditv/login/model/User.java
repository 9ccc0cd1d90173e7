/*
 * Backend user; Gson maps JSON keys _id and name to fields.
 */
package in.telvonix.sudditv.login.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("_id")
    public String userId;

    @SerializedName("name")
    public String username;
}
