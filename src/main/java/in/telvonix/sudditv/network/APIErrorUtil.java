package in.telvonix.sudditv.network;

import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Reads the backend's error body, {"meta": {"debugMessage", "errorMessage", "code"}}, of a failed
 * response. A body that can't be read gives an APIError without meta ("Error.").
 */
public class APIErrorUtil {

    public static APIError parseError(Response<?> response) {
        // Any parse failure, a null error body included, falls back to an empty APIError.
        try {
            APIError error = new Gson().fromJson(response.errorBody().charStream(), APIError.class);
            // Gson returns null for an empty body.
            return error != null ? error : new APIError();
        } catch (RuntimeException e) {
            return new APIError();
        }
    }
}
