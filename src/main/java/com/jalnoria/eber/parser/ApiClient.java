package com.jalnoria.eber.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static holder for the shared Retrofit client, the shared Gson instance and the helpers that
 * build request bodies and file parts.
 */
public class ApiClient {
    public static final String TAG = "a";
    /**
     * Settings that hold the server addresses (Java system properties); the tests and the start
     * point them at a local server. The API server also serves the uploaded pictures and pages.
     */
    public static final String API_URL_PROPERTY = "eber.api.url";
    public static final String WEB_URL_PROPERTY = "eber.web.url";
    /**
     * The setting that holds the address of Google's web services (geocoding, directions,
     * distance matrix).
     */
    public static final String MAPS_URL_PROPERTY = "eber.maps.url";
    public static MediaType fileMediaType = MediaType.parse("image/*");

    /**
     * Media type for the plain-text form fields built by toRequestBody.
     */
    private static final MediaType requestMediaType =MediaType.parse("multipart/form-data");
    private static Retrofit retrofit = null;
    private static String retrofitBaseUrl;
    private static Gson gson;

    /**
     * The API server's address, ending with a slash.
     */
    public static String getBaseUrl() {
        return System.getProperty(API_URL_PROPERTY, "http://203.0.113.10/");
    }

    /**
     * The web server's address (terms, support pages, profile and car pictures), ending with a
     * slash.
     */
    public static String getWebUrl() {
        return System.getProperty(WEB_URL_PROPERTY, "http://203.0.113.1/");
    }

    /**
     * Google's web services' address, ending with a slash; the services' paths start with "api/".
     */
    public static String getMapsUrl() {
        return System.getProperty(MAPS_URL_PROPERTY, "https://maps.googleapis.com/maps/");
    }

    /**
     * The part carries the file's bytes under paramKey. The app name stands in for the file name,
     * so the server never sees the file's real name.
     */
    public static MultipartBody.Part createFilePart(Context context, String filePath, String paramKey) {
        File file = null;
        try {
            file = new File(filePath);

        } catch (NullPointerException e) {
            AppLog.logException(TAG, e);

        }

        // create RequestBody instance from file

        RequestBody mFile = RequestBody.create(fileMediaType, file);

        // the app name is sent as the part's file name

        return MultipartBody.Part.createFormData(paramKey, context.getResources().getString(R.string.app_name), mFile);
    }
    /**
     * String.valueOf turns a null value into the text "null", which is then sent as the field's
     * value.
     */
    public static RequestBody toRequestBody(Object value) {
        return RequestBody.create(requestMediaType, String.valueOf(value));
    }
    public static RequestBody toRequestBody(JSONObject value) {
        return RequestBody.create(requestMediaType, value.toString());
    }

    /**
     * Built on first use and rebuilt when the API server setting has changed since. Callbacks are
     * delivered on the main thread.
     */
    public static Retrofit getClient() {

        String baseUrl = getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient.Builder modifiedClientBuilder = new OkHttpClient().newBuilder();
            // Timeouts: 60 s to connect, 50 s for each read and write.
            modifiedClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            modifiedClientBuilder.readTimeout(50, TimeUnit.SECONDS);
            modifiedClientBuilder.writeTimeout(50, TimeUnit.SECONDS);

            OkHttpClient client = modifiedClientBuilder.build();


            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(client);
            // Order matters: Retrofit asks converters in the order they were added, and the Gson
            // factory accepts every type, so scalars must come first for String and primitive
            // bodies.
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            // Retrofit rejects a base URL whose path does not end in "/", which is why every
            // address getter keeps the trailing slash.
            retrofitBuilder.baseUrl(baseUrl);
            // Each callback is posted to the main looper through a new Handler.
            retrofitBuilder.callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
            retrofit = retrofitBuilder.build();
            retrofitBaseUrl = baseUrl;

        }
        return retrofit;
    }

    /**
     * Built lazily on first use, then the same instance is returned.
     */
    public static Gson getGson() {
        if (gson==null){
            gson=new Gson();
        }
        return gson;
    }
    /**
     * Builds a new OkHttpClient and Retrofit on every call and caches nothing. It has only the
     * Gson converter, so a String response is parsed as JSON.
     */
    public Retrofit createRetrofit(String url) {
            OkHttpClient.Builder modifiedClientBuilder = new OkHttpClient().newBuilder();
            modifiedClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            modifiedClientBuilder.readTimeout(50, TimeUnit.SECONDS);
            modifiedClientBuilder.writeTimeout(50, TimeUnit.SECONDS);

            OkHttpClient client = modifiedClientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(client);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.baseUrl( url);
            retrofitBuilder.callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r));
            return retrofitBuilder.build();


    }
}
