package in.telvonix.sudditv.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against the backend. The base URL is the "sudditv.api.url" system
 * property, so a run or a test points the app at a server on this machine.
 */
public class ServiceGenerator {

    public static final String API_URL_PROPERTY = "sudditv.api.url";
    /**
     * Used when the property is unset; Retrofit requires the trailing slash on a base URL.
     */
    private static final String DEFAULT_API_URL = "http://localhost:8080/api/";

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * The token, when given, goes into the Authorization header exactly as the caller passes it
     * (callers pass the "Bearer " value from AccessTokenHelper).
     */
    public static <S> S createService(Class<S> serviceClass, final String token) {
        // A new client for every createService call, so one caller's token never reaches another's
        // requests.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (token != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header replaces any Authorization value the request already had.
                    Request request = chain.request().newBuilder().header("Authorization", token).build();
                    return chain.proceed(request);
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();
        return retrofit.create(serviceClass);
    }
}
