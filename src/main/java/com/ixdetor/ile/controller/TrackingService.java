/*
 * Queues analytics events and uploads them in batches. startTracking builds an intent whose extras
 * carry the event fields, and the service unpacks them on its worker thread. It then appends a
 * TrackingEvent to the list kept in shared preferences and, when the device is online, sends the
 * whole serialized list and empties it. Events recorded offline therefore wait in preferences and
 * go out with the next event handled while online.
 */
package com.ixdetor.ile.controller;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ixdetor.ile.model.TrackingEvent;
import com.ixdetor.ile.util.ConnectivityUtils;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackingService extends IntentService {

    public TrackingService() {
        super("TrackingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name = intent.getStringExtra("Name");
        final String event = intent.getStringExtra("Event");
        final String dealId = intent.getStringExtra("DealId");
        final String sort = intent.getStringExtra("Sort");
        // An index that was absent or null reads as 0, and a missing location reads as 0.0 for
        // both coordinates.
        final int index = intent.getIntExtra("Index", 0);
        final Double locationLat = intent.getDoubleExtra("LocationLat", 0.0);
        final Double locationLng = intent.getDoubleExtra("LocationLng", 0.0);
        saveEvent(name, event, dealId, sort, index, locationLat, locationLng);
    }

    private void saveEvent(String name, String event, String dealId, String sort, int index, Double locationLat, Double locationLng) {
        // Add the event to the list in shared prefs
        TrackingEvent trackingEvent = new TrackingEvent(name, event);
        trackingEvent.setDeal(dealId);
        trackingEvent.setSort(sort);
        trackingEvent.setIndex(index);
        trackingEvent.setLatitude(locationLat);
        trackingEvent.setLongitude(locationLng);
        // The list is read, appended to and written back; IntentService handles one intent at a
        // time, so calls of this method within the service do not interleave.
        List<TrackingEvent> events = SharedPrefsUtils.getTrackingEvents();
        events.add(trackingEvent);
        SharedPrefsUtils.setTrackingEvents(events);

        // See if we have any unsent items
        String unsent = SharedPrefsUtils.getSerializedTrackingEvents();
        // Uploads only when the device is online and the serialized list is longer than two
        // characters; the list is then replaced by an empty one so the same events are not sent
        // again.
        if (ConnectivityUtils.isOnline(getBaseContext()) && unsent.length() > 2) {
            HttpUtils.trackEvents(unsent);
            SharedPrefsUtils.setTrackingEvents(new ArrayList<TrackingEvent>());
        }
    }

    public static Intent createIntent(final Context context,
                                      final String name,
                                      final String event,
                                      final String dealId,
                                      final String sort,
                                      final Integer index,
                                      final Location location) {
        Intent intent = new Intent(context, TrackingService.class);
        intent.putExtra("Name", name);
        intent.putExtra("Event", event);
        intent.putExtra("DealId", dealId);
        intent.putExtra("Sort", sort);
        // A null index, as the short overload passes, is stored as a null extra and reads back as
        // 0 in onHandleIntent.
        intent.putExtra("Index", index);
        // Without a location, no coordinate extras are written.
        if (location != null) {
            intent.putExtra("LocationLat", location.getLatitude());
            intent.putExtra("LocationLng", location.getLongitude());
        }
        return intent;
    }

    public static Intent createIntent(final Context context,
                                      final String name,
                                      final String event) {
        // For events with no deal, sort, index or location.
        return createIntent(context, name, event, null, null, null, null);
    }

    public static void startTracking(final Context context,
                                      final String name,
                                      final String event,
                                      final String dealId,
                                      final String sort,
                                      final Integer index,
                                      final Location location){
        // Starts the service, which records the event away from the calling thread.
        context.startService(createIntent(context, name, event, dealId, sort, index, location));
    }
}
