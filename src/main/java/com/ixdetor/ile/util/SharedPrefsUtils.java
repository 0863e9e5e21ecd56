/*
 * Wraps the app's default shared preferences, reached through the application context, in static
 * accessors, so any class can read or write settings without a Context of its own. Every setter
 * uses apply: the write reaches disk in the background, while later reads in the same process see
 * it at once. Tracking events are kept as one JSON string, and getTrackingEvents and
 * setTrackingEvents convert it to and from TrackingEvent objects.
 */
package com.ixdetor.ile.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.IxdetorApplication;
import com.ixdetor.ile.model.TrackingEvent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static getters and setters over the app's default shared preferences. Some getters read a value
 * stored under another name: the user email is the email, the region is the city, the account
 * city is the subscription city, and the user id and device token are the uid. Until a
 * subscription city is picked, the subscription city is the city the user picked.
 */
public class SharedPrefsUtils {

    /**
     * Looked up on every call rather than cached, so it needs IxdetorApplication to have set its
     * context before any accessor runs.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(IxdetorApplication.getAppContext());
    }

    public static String getEmail() {
        // Null until setEmail has stored an address.
        return getPrefs().getString("email", null);
    }

    public static String getUserEmail() {
        return getEmail();
    }

    public static void setEmail(String email) {
        getPrefs().edit().putString("email", email).apply();
    }

    public static void setCity(int id, String name, String path) {
        // The three values are written in one edit, so id, name and path change together.
        getPrefs().edit().putInt("city_id", id).putString("city_name", name).putString("city_path", path).apply();
    }

    /**
     * 0 until a city is chosen.
     */
    public static int getCityId() {
        return getPrefs().getInt("city_id", 0);
    }

    public static int getRegionId() {
        return getCityId();
    }

    /**
     * The city id as text, never null, so callers can compare it to see the city change.
     */
    public static String getSelectedCity() {
        return String.valueOf(getCityId());
    }

    public static String getCityName() {
        return getPrefs().getString("city_name", null);
    }

    public static String getCityPath() {
        return getPrefs().getString("city_path", null);
    }

    public static void setSubscriptionCity(int id, String name, String path) {
        getPrefs().edit().putInt("subscription_city_id", id).putString("subscription_city_name", name)
                .putString("subscription_city_path", path).apply();
    }

    public static int getAccountCityId() {
        // With no subscription id stored, this returns the selected city id. For example, after
        // setCity(1, ...) alone it returns 1, and with neither city set it returns 0.
        return getPrefs().getInt("subscription_city_id", getCityId());
    }

    public static String getSubscriptionCityName() {
        // Null when neither a subscription city name nor a city name has been stored.
        return getPrefs().getString("subscription_city_name", getCityName());
    }

    /**
     * setUid and setDeviceToken both store the uid the server returns when the device registers.
     */
    public static void setUid(String uid) {
        getPrefs().edit().putString("uid", uid).apply();
    }

    public static void setDeviceToken(String deviceToken) {
        setUid(deviceToken);
    }

    public static String getUid() {
        // Null before the first registration, unlike getDeviceToken, which reads the same key with
        // an empty default.
        return getPrefs().getString("uid", null);
    }

    public static String getUserId() {
        return getUid();
    }

    /**
     * Empty, not null, before the first registration, because it is sent as a form field.
     */
    public static String getDeviceToken() {
        return getPrefs().getString("uid", "");
    }

    public static void setRegistrationId(String registrationId) {
        // Stored under its own key, apart from the uid.
        getPrefs().edit().putString("registration_id", registrationId).apply();
    }

    public static void setLoadedRegionId(int regionId) {
        getPrefs().edit().putInt("loaded_region_id", regionId).apply();
    }

    public static void setDealsFetchedAt(long fetchedAt) {
        getPrefs().edit().putLong("deals_fetched_at", fetchedAt).apply();
    }

    /**
     * The queued events, rebuilt from the stored JSON array. The list may be changed and stored
     * again with setTrackingEvents.
     */
    public static List<TrackingEvent> getTrackingEvents() {
        // A fresh list on each call, so changes to it reach storage only through
        // setTrackingEvents.
        List<TrackingEvent> events = new ArrayList<TrackingEvent>();
        try {
            // With no queue stored, the default "[]" parses to an empty array and gives an empty
            // list.
            JSONArray array = new JSONArray(getSerializedTrackingEvents());
            for (int i = 0; i < array.length(); i++) {
                // Each element is the string that one event's toString gave, turned back into an
                // event through TrackingEvent's string constructor.
                events.add(new TrackingEvent(array.getString(i)));
            }
        } catch (JSONException e) {
            // A parse failure is logged, not thrown, and the events parsed before it are still
            // returned, possibly none.
            Crashlytics.getInstance().core.logException(e);
        }
        return events;
    }

    /**
     * Stored as a JSON array holding each event's toString().
     */
    public static void setTrackingEvents(List<TrackingEvent> events) {
        JSONArray array = new JSONArray();
        for (TrackingEvent event : events) {
            array.put(event.toString());
        }
        // The whole queue is rewritten each time, so callers must pass the full list they read,
        // not only the new events.
        getPrefs().edit().putString("tracking_events", array.toString()).apply();
    }

    /**
     * The stored JSON array as text, "[]" when no event is queued.
     */
    public static String getSerializedTrackingEvents() {
        return getPrefs().getString("tracking_events", "[]");
    }
}
