/*
 * Sends the app's API requests over one shared OkHttp client and turns response bodies into model
 * objects through the parser classes. Request URLs come from the fixed templates below, filled by
 * String.format where they carry placeholders, with ids and the user uid from SharedPrefsUtils.
 * Every request method blocks on execute(), so it has to run off the Android main thread. Failures
 * are reported differently per call: some return null, some an empty object, some false, and
 * IOExceptions are either logged to Crashlytics or dropped.
 */
package com.ixdetor.ile.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.Config;
import com.ixdetor.ile.IxdetorApplication;
import com.ixdetor.ile.model.City;
import com.ixdetor.ile.model.Curiosity;
import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.model.DealsResponse;
import com.ixdetor.ile.model.RedeemDealResponse;
import com.ixdetor.ile.net.TLSSocketFactory;
import com.ixdetor.ile.parser.CitiesParser;
import com.ixdetor.ile.parser.CuriositiesParser;
import com.ixdetor.ile.parser.DealDetailParser;
import com.ixdetor.ile.parser.DealsParser;
import com.ixdetor.ile.parser.RedeemDealParser;
import com.ixdetor.ile.parser.RegisterDeviceParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private static OkHttpClient client = null;
    /**
     * Formatted once at class load, so it takes no arguments later. The templates below are
     * formatted per call where they hold placeholders.
     */
    private static final String citiesUrl = String.format(Config.getApiUrl() + "/cities?api_key=%s", "YOUR_API_KEY");
    /**
     * Placeholders in order: city id as an integer (%d), API key, uid.
     */
    private static final String dealsByCityUrl = Config.getApiUrl() + "/deals/city/%d?api_key=%s&uid=%s&full=1&fetch=1&blackouts=1";
    private static final String dealUrl = Config.getApiUrl() + "/deals/%s?api_key=%s&uid=%s";
    private static final String redeemUrl = Config.getApiUrl() + "/deals/%s/redeem";
    private static final String accountUrl = Config.getApiUrl() + "/account";
    /**
     * Arguments are the API key, then the city id as %d; the query asks for random rows, at most
     * 10 of them.
     */
    private static final String tidbitsUrl = Config.getApiUrl() + "/articles/list/tidbits?api_key=%s&city=%d&random=1&max_rows=10";
    private static final String favoriteUrl = Config.getApiUrl() + "/deals/%s/favorite";
    /**
     * Extends favoriteUrl with a query string, so its arguments are deal id, API key and uid. The
     * DELETE in unfavoriteDeal carries them in the URL because it has no form body.
     */
    private static final String deleteFavoriteUrl = favoriteUrl + "?api_key=%s&uid=%s";
    private static final String trackUrl = Config.getApiUrl() + "/track";

    /**
     * Builds one client on first use, with 20 s connect and write timeouts and a 30 s read
     * timeout. If the TLS socket factory cannot be built, the error is only logged and the client
     * keeps its default factory. Synchronized, so threads that start at once share one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(20, TimeUnit.SECONDS);
            client.setWriteTimeout(20, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);

            // Set the SSLSocketFactory to our supported TLS versions
            try {
                client.setSslSocketFactory(new TLSSocketFactory());
            } catch (KeyManagementException e) {
                Log.e("HttpUtils","Error during TLS Handshake.  KeyManagmentException - " + Log.getStackTraceString(e));
            } catch (NoSuchAlgorithmException e) {
                Log.e("HttpUtils","Error during TLS Handshake.  NoSuchAlgorithmException - " + Log.getStackTraceString(e));
            }
        }

        return client;
    }

    public static List<City> fetchCities() {
        // Stays the empty list when the call throws IOException. A completed call of any status is
        // passed to the parser.
        List<City> result = new ArrayList<City>();
        Request request = new Request.Builder()
                .get()
                .url(citiesUrl)
                .build();

        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            result = CitiesParser.parseCities(response.body().string());
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Return the Android's device ID.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(IxdetorApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String registerDevice() {
        // Stays null unless a body is read and parsed; an IOException is logged and leaves it
        // null.
        String result = null;

        String email = SharedPrefsUtils.getEmail();
        int cityId = SharedPrefsUtils.getAccountCityId();
        String deviceId = getAndroidId();
        int osVersion = android.os.Build.VERSION.SDK_INT;
        String deviceModel = android.os.Build.MODEL;
        String appVersion = IxdetorApplication.getVersionName();
        String deviceUid = SharedPrefsUtils.getDeviceToken();

        // Numbers go in as strings by concatenation; for example, city 12 becomes "12" and SDK
        // level 23 becomes "23".
        RequestBody formBody = new FormEncodingBuilder()
                .add("api_key", "YOUR_API_KEY")
                .add("email", email)
                .add("city", cityId + "")
                .add("device_id", deviceId)
                .add("os_name","android")
                .add("os_version", osVersion + "")
                .add("device_model", deviceModel)
                .add("app_version", appVersion)
                .add("device_token", deviceUid)
                .build();

        Request request = new Request.Builder()
                .post(formBody)
                .url(accountUrl)
                .build();

        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            result = RegisterDeviceParser.parseUid(response.body().string());
        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return result;
    }

    /**
     * Fetches deals from the API for the given city ID.
     *
     * @param cityId the ID of the city to load deals for.
     * @return a DealsResponse object.
     */
    public static DealsResponse fetchDeals(int cityId) {
        // Callers must handle three outcomes: parsed deals with the fetch time saved on a 2xx
        // reply, null on any other status, and this empty DealsResponse when an IOException is
        // thrown. Passing the null on to DealManager.setResponse would throw there.
        DealsResponse result = new DealsResponse();
        String uid = SharedPrefsUtils.getUid();

        // build the API url
        String url = String.format(dealsByCityUrl, cityId, "YOUR_API_KEY", uid);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                result = DealsParser.parseDeals(response.body().string());
                // Stamped only on a 2xx reply, so a failed fetch keeps the previous time.
                SharedPrefsUtils.setDealsFetchedAt(System.currentTimeMillis());
            } else {
                // The unread body is closed so the connection is released back to the client.
                response.body().close();
                result = null;
            }

        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return result;
    }

    public static DealDetailResponse fetchDealDetail(String dealId) {
        // Same three outcomes as fetchDeals: the parsed detail, null on a non-2xx status, or this
        // empty object after an IOException.
        DealDetailResponse result = new DealDetailResponse();
        String url = String.format(dealUrl, dealId, "YOUR_API_KEY", SharedPrefsUtils.getUid());

        Request request = new Request.Builder().url(url).get().build();
        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                result = DealDetailParser.parseDealDetail(response.body().string());
            } else {
                response.body().close();
                result = null;
            }
        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return result;
    }

    public static RedeemDealResponse redeemDeal(String dealId, double latitude, double longitude) {
        // On a non-2xx reply this object is returned with only the status code set; for example, a
        // 409 reply gives a result holding 409. After an IOException it comes back with no code
        // set.
        RedeemDealResponse result = new RedeemDealResponse();
        String url = String.format(redeemUrl, dealId);

        // Coordinates are sent as Java's decimal string form of the doubles; for example, 40.5
        // becomes "40.5".
        RequestBody formBody = new FormEncodingBuilder()
                .add("api_key", "YOUR_API_KEY")
                .add("uid", SharedPrefsUtils.getUid())
                .add("lat", latitude + "")
                .add("lng", longitude + "")
                .add("force", "1")
                .build();

        Request request = new Request.Builder().url(url).post(formBody).build();
        try {
            Response response = HttpUtils.getClient().newCall(request).execute();

            if (response.isSuccessful()) {
                result = RedeemDealParser.parseRedeemDeal(response.body().string());
            } else {
                response.body().close();
                result.setStatusCode(response.code());
            }
        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return result;
    }

    public static List<Curiosity> fetchCuriosities() {
        // Null when an IOException occurs. A completed call of any status is parsed.
        List<Curiosity> result = null;
        String url = String.format(tidbitsUrl, "YOUR_API_KEY", SharedPrefsUtils.getCityId());

        Request request = new Request.Builder().url(url).get().build();
        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            result = CuriositiesParser.parseCuriosities(response.body().string());
        } catch (IOException e) {
            Crashlytics.getInstance().core.logException(e);
        }

        return result;
    }

    public static boolean favoriteDeal(String dealId) {
        boolean result = false;
        String url = String.format(favoriteUrl, dealId);

        RequestBody formBody = new FormEncodingBuilder()
                .add("api_key", "YOUR_API_KEY")
                .add("uid", SharedPrefsUtils.getUid())
                .build();

        Request request = new Request.Builder().post(formBody).url(url).build();

        try {
            Response response = HttpUtils.getClient().newCall(request).execute();
            // The body is closed unread. The status line has already been read, so isSuccessful
            // still works afterwards.
            response.body().close();

            // True only for a 2xx reply; an IOException is swallowed and gives false.
            if (response.isSuccessful()) {
                result = true;
            }
        } catch (IOException e) {
        }

        return result;
    }

     public static boolean unfavoriteDeal(String dealId) {
         boolean result = false;
         String url = String.format(deleteFavoriteUrl, dealId, "YOUR_API_KEY", SharedPrefsUtils.getUid());
         // The API key and uid ride in the query string. Success and failure work as in
         // favoriteDeal.
         Request request = new Request.Builder().delete().url(url).build();


        try {
             Response response = HttpUtils.getClient().newCall(request).execute();
             response.body().close();

             if (response.isSuccessful()) {
                 result = true;
             }
         } catch (IOException e) {
         }

         return result;
     }

    public static void trackEvents(String eventString) {
        // A null or empty eventString sends nothing.
        if (!TextUtils.isEmpty(eventString)) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder()
                    .add("api_key", "YOUR_API_KEY")
                    .add("events", eventString);

            // If the user has a valid UID in stash then append it to the track event request
            if (!TextUtils.isEmpty(SharedPrefsUtils.getUid())) {
                formEncodingBuilder.add("uid", SharedPrefsUtils.getUid());
            }

            Request request = new Request.Builder()
                    .url(trackUrl)
                    .post(formEncodingBuilder.build())
                    .build();

            try {
                Response response = HttpUtils.getClient().newCall(request).execute();
                response.body().close();
                // Non-2xx replies are reported to Crashlytics with the response description, while
                // network errors only reach the local log. Nothing is returned either way.
                if (!response.isSuccessful()) {
                    Crashlytics.getInstance().core.setString("error", response.toString());
                    Crashlytics.getInstance().core.log("Could not track event");
                }
            } catch (IOException ex) {
                Log.e("HttpUtils", "Couldn't track things due to bad network conditions");
            }
        }
    }
}
