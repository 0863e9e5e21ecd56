/*
 * Runs the push, registration and tracking services directly under Robolectric, and checks their
 * effects on notifications, stored preferences and the records held by the api server object
 * inherited from AppTest. It also round-trips a WakeLockEvent through a Parcel. The run helper
 * starts a service and blocks until the service stops itself, so every assertion after a call to
 * run sees the finished work. Tests that depend on background server calls poll with the inherited
 * waitFor instead.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.EmailActivity;
import com.ixdetor.ile.controller.TrackingService;
import com.ixdetor.ile.model.TrackingEvent;
import com.ixdetor.ile.util.GCMUtils;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Push messages and registration, the tracking queue, and the parcelled wake lock event. */
public class PushAndTrackingTest extends AppTest {

    /** Runs an IntentService on the intent, as Android would when it is started, until it stops. */
    private static void run(Class<? extends Service> type, Intent intent) throws InterruptedException {
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1. The work finishes
        // only when the service calls stopSelf, so the wait keeps assertions from running before
        // it is done.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pushMessageShowsANotificationOpeningTheDealOrTheEmailScreen() throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Two tacos for one tonight").putExtra("deal", "d103");
        // The first message carries deal d103, so the only notification's content intent must open
        // DealDetailActivity with that id. Its remote view is applied into a throwaway FrameLayout
        // so the text it shows can be read.
        run(GCMIntentService.class, message);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        TextView text = notification.contentView.apply(app(), new FrameLayout(app())).findViewById(R.id.text);
        assertEquals("Two tacos for one tonight", text.getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DealDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d103", open.getStringExtra("dealId"));

        // A second message's notification opens the second deal.
        run(GCMIntentService.class, message.putExtra("deal", "d104"));
        // getNotification(0) reads the notification posted under id 0, which must now point at the
        // second deal.
        open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("d104", open.getStringExtra("dealId"));

        // Without a deal extra the notification opens EmailActivity instead. The count of 1 shows
        // that each message replaced the earlier notification rather than adding another.
        message.removeExtra("deal");
        run(GCMIntentService.class, message);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(EmailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void registrationStoresTheIdAndRegistersTheDevice() throws Exception {
        SharedPrefsUtils.setEmail("pat@mail.example");
        SharedPrefsUtils.setSubscriptionCity(2, "Nashville", "Nashville");
        GCMUtils.registerForPush(app());
        List<String> started = new ArrayList<>();
        // Drains every queued service start. REGISTER may be one of several started services, so
        // the test checks membership rather than only the first start.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains("com.google.android.c2dm.intent.REGISTER"));

        // GCM answers with the registration id.
        run(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "reg-42"));
        // The account lookup needs the uid, which is set only after the device is registered with
        // the server, so the test polls for it before reading the account.
        waitFor(() -> SharedPrefsUtils.getUid() != null);
        assertEquals("reg-42", PreferenceManager.getDefaultSharedPreferences(app()).getString("registration_id", null));
        Map<String, String> account = api.account(SharedPrefsUtils.getUid());
        assertEquals("pat@mail.example", account.get("email"));
        // The account city is the subscription city id 2 set above, sent as text.
        assertEquals("2", account.get("city"));
        assertEquals(HttpUtils.getAndroidId(), account.get("device_id"));
    }

    @Test
    public void trackingEventsWaitOfflineAndReachTheServerOnline() throws Exception {
        SharedPrefsUtils.setUid("u-track");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the event must wait in the local queue: one stored event and no
        // new server record. The sent count taken before the run is the baseline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int sent = api.trackedEvents().size();
        Location here = new Location("gps");
        here.setLatitude(33.78);
        here.setLongitude(-84.38);
        run(TrackingService.class, TrackingService.createIntent(app(), "dealEvent", "view", "d101", "nearby", 2, here));
        assertEquals(1, SharedPrefsUtils.getTrackingEvents().size());
        assertEquals(sent, api.trackedEvents().size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Back online, the next event sends the whole queue in one request. The server gains
        // exactly one record: a JSON array whose element 0 is the queued view event and element 1
        // the new displayMode event. Afterwards the local queue is empty.
        run(TrackingService.class, TrackingService.createIntent(app(), "displayMode", "shoppe"));
        assertEquals(sent + 1, api.trackedEvents().size());
        JSONArray events = new JSONArray(api.trackedEvents().get(sent));
        JSONObject queued = new JSONObject(events.getString(0)).getJSONObject("dealEvent");
        // Every value passed to createIntent, plus the uid set above, must survive the queue:
        // index 2 as an int and the coordinates as doubles.
        assertEquals(Arrays.asList("view", "d101", "nearby", 2, 33.78, -84.38, "u-track"), Arrays.asList(
                queued.get("event"), queued.get("deal"), queued.get("sort"), queued.get("index"),
                queued.get("loc_lat"), queued.get("loc_lon"), queued.get("uid")));
        assertEquals("shoppe", new JSONObject(events.getString(1)).getJSONObject("displayMode").get("event"));
        assertTrue(SharedPrefsUtils.getTrackingEvents().isEmpty());
    }

    @Test
    public void trackingEventTextKeepsEveryField() {
        SharedPrefsUtils.setUid("u-7");
        TrackingEvent event = new TrackingEvent("dealEvent", "redeem");
        event.setDeal("d102");
        event.setSort("newest");
        event.setIndex(4);
        event.setLatitude(33.75);
        event.setLongitude(-84.35);
        // An event rebuilt from its own text must print the same text, so no field set above is
        // lost in the round trip.
        assertEquals(event.toString(), new TrackingEvent(event.toString()).toString());
    }

    /**
     * A distinct value for each constructor argument, so that a swapped or dropped value shows up
     * in the comparisons below.
     */
    private static final WakeLockEvent LOCK = new WakeLockEvent(1, 2L, 11, "lock", 5,
            new ArrayList<>(Arrays.asList("a", "b")), "s12", 8L, 14, "s10", "s13", 1.5f, 16L);

    private static Parcel parcel(WakeLockEvent event) {
        Parcel parcel = Parcel.obtain();
        // Writes the event, then rewinds to position 0 so that callers either read it from the
        // start or overwrite its first bytes.
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static List<Object> fields(WakeLockEvent e) {
        // Returns the twelve values read back from the event in a fixed order, so that list
        // equality compares two events value by value.
        return Arrays.asList(e.a(), e.b(), e.c(), e.d(), e.e(), e.f(), e.g(), e.h(), e.j(), e.k(), e.m(), e.n());
    }

    @Test
    public void wakeLockEventComesBackFromItsParcel() {
        WakeLockEvent back = (WakeLockEvent) WakeLockEvent.CREATOR.createFromParcel(parcel(LOCK));
        assertEquals(fields(LOCK), fields(back));
        // The id field has no getter: the event written again gives the same parcel.
        assertArrayEquals(parcel(LOCK).marshall(), parcel(back).marshall());
    }

    @Test
    public void parcelReaderStopsAtTheDeclaredSizeAndSkipsUnknownFields() {
        Parcel cut = parcel(LOCK);
        // The declared size ends inside the last field, an 8-byte long.
        cut.writeInt(cut.dataSize() - 4 - 8);
        cut.setDataPosition(0);
        try {
            WakeLockEvent.CREATOR.a(cut);
            fail();
        } catch (zza$zza expected) {
        }

        Parcel newer = Parcel.obtain();
        // A hand-built parcel with entries numbered 5, 99 and 4. The test expects 7 and "lock"
        // back from e() and c(), so the read must pass over entry 99.
        int start = zzb.a(newer);
        zzb.a(newer, 5, 7);
        zzb.a(newer, 99, "a field from a newer writer", false);
        zzb.a(newer, 4, "lock", false);
        zzb.a(newer, start);
        newer.setDataPosition(0);
        WakeLockEvent read = WakeLockEvent.CREATOR.a(newer);
        assertEquals(Arrays.asList(7, "lock"), Arrays.asList(read.e(), read.c()));
    }
}
