/*
 * Gson model of an error body whose "meta" object carries debug and error messages, a code and a
 * date.
 */
package in.telvonix.sudditv.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class APIError {
    @SerializedName("meta")
    @Expose
    private Meta meta;

    public String getDebugMessage() {
        // Falls back to "Error." when the body had no meta object.
        return meta != null ? meta.debugMessage : "Error.";
    }

    public String getErrorMessage() {
        return meta.errorMessage;
    }

    public class Meta {
        public String debugMessage;
        public String errorMessage;
        public Integer code;
        public String currentDate;

    }
}
