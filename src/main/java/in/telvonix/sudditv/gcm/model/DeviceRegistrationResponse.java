/*
 * Gson model of the server's reply to device registration. Only the record's _id is public, and
 * RegistrationIntentService reads it as the device id. The user, deviceId, pushService, timestamp
 * and __v fields are parsed but private.
 */
package in.telvonix.sudditv.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationResponse {

    /**
     * No annotation here, so Gson matches the data key by field name.
     */
    public DeviceRegistrationInfo data;

    public class DeviceRegistrationInfo {

        @SerializedName("user")
        @Expose
        private String user;
        @SerializedName("deviceId")
        @Expose
        private String deviceId;
        @SerializedName("pushService")
        @Expose
        private String pushService;
        @SerializedName("_id")
        @Expose
        public String id;
        @SerializedName("createdTimestamp")
        @Expose
        private String createdTimestamp;
        @SerializedName("__v")
        @Expose
        private Integer v;

    }
}
