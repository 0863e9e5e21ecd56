/*
 * Represents one event as a key plus a set of optional fields, and turns it into a one-entry JSON
 * text whose key maps to an object of those fields. An event is either made fresh, with the
 * current time and the session details from initSessionInfo, or rebuilt from text of that same
 * shape. The setters then fill in location, deal, sort and index before toString writes it out.
 */
package com.ixdetor.ile.model;

import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.IxdetorApplication;
import com.ixdetor.ile.util.SharedPrefsUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingEvent
{
    private String key;
    private String event;
    /**
     * Boxed types let null mean absent, and toString skips every null field except os.
     */
    private Long time;
    private String uid;
    private String session;
    private String os;
    private String version;
    private Double latitude;
    private Double longitude;
    private String deal;
    private String sort;
    private Integer index;

    public TrackingEvent(String key, String event)
    {
        this.key = key;
        this.event = event;
        // The time is in seconds since the epoch, the unit toString writes under time.
        this.time = System.currentTimeMillis()/1000;

        this.initSessionInfo();
    }
    
    /**
     * Expects an object that maps each key to a string which itself holds a JSON object of fields.
     */
    public TrackingEvent(String event)
    {
        try {
            JSONObject jEvent = new JSONObject(event);

            Iterator<String> keys = jEvent.keys();
            // With several keys, each pass overwrites the fields, so the last key read wins.
            while (keys.hasNext()) {
                String key = keys.next();
                String eventString = jEvent.getString(key);


                JSONObject realEvent = new JSONObject(eventString);
                this.key = key;
                // optString yields an empty string for a missing name, so event, session, os,
                // version, deal and sort are never null after this pass and are written back as
                // empty strings.
                this.event = realEvent.optString("event");
                // getLong throws when time is missing, which jumps to the catch and keeps only the
                // fields read so far.
                this.time = realEvent.getLong("time");

                if (realEvent.has("uid")) {
                    this.uid = realEvent.getString("uid");
                }

                this.session = realEvent.optString("session");
                this.os = realEvent.optString("os");
                this.version = realEvent.optString("ver");

                // A missing coordinate gives NaN and stays null, so it is not written back.
                Double lat = realEvent.optDouble("loc_lat");
                this.latitude = lat.isNaN() ? null : lat;
                Double lon = realEvent.optDouble("loc_lon");
                this.longitude = lon.isNaN() ? null : lon;

                this.deal = realEvent.optString("deal");
                this.sort = realEvent.optString("sort");
                // optInt gives 0 for a missing index, so every event parsed this far carries an
                // index.
                this.index = realEvent.optInt("index");
            }
        } catch (JSONException jEx) {
            // Bad input is only logged, and the object is still built, possibly with the key and
            // other fields left null.
            Crashlytics.getInstance().core.logException(jEx);
        }
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setDeal(String deal)
    {
        this.deal = deal;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    public void setIndex(Integer index)
    {
        this.index = index;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Each optional field ends with a comma and os always comes last without one, so the
        // commas stay balanced whichever fields are null.
        builder.append("{\"").append(this.key).append("\":");
        builder.append("{");
        if (this.event != null) {
            builder.append("\"event\":\"").append(this.event).append("\",");
        }

        if (this.time != null) {
            builder.append("\"time\":").append(this.time).append(",");
        }

        if (this.uid != null) {
            builder.append("\"uid\":\"").append(this.uid).append("\",");
        }

        if (this.session != null) {
            builder.append("\"session\":\"").append(this.session).append("\",");
        }

        if (this.version != null) {
            builder.append("\"ver\":\"").append(this.version).append("\",");
        }

        if (this.latitude != null) {
            builder.append("\"loc_lat\":").append(this.latitude).append(",");
        }

        if (this.longitude != null) {
            builder.append("\"loc_lon\":").append(this.longitude).append(",");
        }

        if (this.deal != null) {
            builder.append("\"deal\":\"").append(this.deal).append("\",");
        }

        if (this.sort != null) {
            builder.append("\"sort\":\"").append(this.sort).append("\",");
        }

        if (this.index != null) {
            builder.append("\"index\":").append(this.index).append(",");
        }

        if (this.os != null) {
            builder.append("\"os\":\"").append(this.os).append("\"");
        } else {
            // When no os was set, the text still carries one, fixed to android.
            builder.append("\"os\":\"android\"");
        }

        builder.append("}}");
        return builder.toString();
    }

    /**
     * Only the two-argument constructor runs this; it fills the stored user id, the application's
     * session id and version name, and the platform release as os.
     */
    private void initSessionInfo()
    {
        this.uid = SharedPrefsUtils.getUserId();
        this.session = IxdetorApplication.getSessionId().toString();
        this.os = Build.VERSION.RELEASE;
        this.version = IxdetorApplication.getVersionName();
    }

}
