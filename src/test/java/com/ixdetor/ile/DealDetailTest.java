/*
 * Drives the deal detail screen, its "Use deal" flow, the coupon screen and the share screen under
 * Robolectric, checking them against the api fixture that AppTest provides. Every test calls
 * showDeals first, which registers the user and loads the Atlanta deals, so later screens can find
 * deals by id. moveTo feeds a GPS fix and drains the main looper, so the screen has seen the
 * position before the next assertion. Redemption runs in two steps, useDeal then runRedeemService,
 * because Robolectric only records started services and does not run them.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.RedeemService;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.ui.CouponActivity;
import com.ixdetor.ile.ui.ShareActivity;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Jobs 12-15: a deal's detail, using the deal, its coupon and sharing it. */
public class DealDetailTest extends AppTest {

    /** A GPS fix at the place, the next one the app takes (it wants one each 5 s at most). */
    static void moveTo(double lat, double lng) {
        // Moving the looper clock forward first means a fix sent soon after an earlier one is not
        // dropped for arriving inside the update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both stamps come from the clocks after the idle above moved them, so the fix is dated
        // now.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the location callbacks the simulated fix posted, so the UI has handled the new
        // position when moveTo returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Atlanta deal list as the user gets it (intent: a search, or none): registered, deals loaded and shown. */
    static DealListActivity showDeals(Intent intent) throws InterruptedException {
        // Email and city must be set before the activity is built, because setup() runs onCreate,
        // which registers and loads straight away.
        SharedPrefsUtils.setEmail("diner@example.com");
        SharedPrefsUtils.setCity(1, "Atlanta", "atlanta");
        DealListActivity list = Robolectric.buildActivity(DealListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.fragment_deal_list_recycler);
        // Rows appear only once the deals have loaded and been bound, so this blocks until the
        // list is really filled.
        waitFor(() -> rows.getChildCount() > 0);
        return list;
    }

    /**
     * Returns only after the body view turns visible, so the assertions that follow see the loaded
     * deal and not an empty layout.
     */
    private static DealDetailActivity open(Intent intent) throws InterruptedException {
        DealDetailActivity detail = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.fragment_deal_detail_body).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Throws if the id is missing from the layout or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensTheDeal() throws Exception {
        DealListActivity list = showDeals(new Intent());
        // 0.1 degree north of the grill, the nearest deal, which the list puts first.
        moveTo(33.8838, -84.3830);
        ((RecyclerView) list.findViewById(R.id.fragment_deal_list_recycler)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent the row click started, so the detail opens
        // exactly as the list asked for it.
        DealDetailActivity detail = open(shadowOf(list).getNextStartedActivity());

        assertEquals("Peachtree Grill", detail.getSupportActionBar().getTitle());
        assertEquals("25% off dinner for two", text(detail, R.id.deal_detail_title));
        assertEquals("Midtown", text(detail, R.id.deal_detail_neighborhood));
        assertEquals("1100 Peachtree St NE", text(detail, R.id.deal_detail_address1));
        assertEquals("Suite 100", text(detail, R.id.deal_detail_address2));
        assertEquals("404-555-0101", text(detail, R.id.deal_detail_phone_number));
        // No fix yet: really far; then 6.9 miles.
        assertEquals("Really far away", text(detail, R.id.fragment_deal_detail_distance));
        // The fix is 0.1 degree of latitude north of the grill, about 0.1 × 69 ≈ 6.9 miles.
        moveTo(33.8838, -84.3830);
        assertEquals("6.9 mi", text(detail, R.id.fragment_deal_detail_distance));

        WebView writeup = detail.findViewById(R.id.deal_detail_writeup);
        // The write-up reaches the WebView through loadData, URL-encoded, so it is decoded before
        // looking for the body inside the wrapping page.
        assertTrue(URLDecoder.decode(shadowOf(writeup).getLastLoadData().data, "UTF-8")
                .contains("<body><p>Wood-fired steaks and a long wine list.</p></body>"));
        assertEquals("Dine-in only. Not valid with other offers.", text(detail, R.id.deal_detail_fine_print));
        assertEquals("The best patio in Midtown.", text(detail, R.id.deal_detail_pulled_quote));
        // Only the first notice view is checked; its background must be a plain ColorDrawable for
        // the cast to work.
        TextView notice = (TextView) ((ViewGroup) detail.findViewById(R.id.deal_detail_notices)).getChildAt(0);
        assertEquals("Ends this week", notice.getText().toString());
        assertEquals(Color.parseColor("#CC0000"), ((ColorDrawable) notice.getBackground()).getColor());
        assertEquals(Color.WHITE, notice.getCurrentTextColor());

        // The single marker sits at the deal's position, 0.1 degree south of the fix used above,
        // and the camera is centred on it.
        GoogleMap map = ((MapView) detail.findViewById(R.id.fragment_deal_detail_map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals("25% off dinner for two", map.getMarkers().get(0).getTitle());
        assertEquals(33.7838, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(-84.3830, map.getMarkers().get(0).getPosition().longitude, 1e-4);
        assertEquals(map.getMarkers().get(0).getPosition(), map.getCamera().target);

        // The website button has to start an ACTION_VIEW intent carrying the deal's URL as its
        // data.
        detail.findViewById(R.id.deal_detail_website_button).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://peachtree-grill.example", web.getDataString());

        // No website and no quote: both are hidden.
        Activity plain = open(DealDetailActivity.newIntent(app(), "d105"));
        // INVISIBLE keeps the button's space in the layout, while GONE collapses the quote.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.deal_detail_website_button).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.deal_detail_pulled_quote).getVisibility());
    }

    /** Taps "Use deal" and the dialog's first button (OK, or Yes to confirm); returns its message. */
    private static String useDeal(Activity detail) {
        // The first idle lets the dialog appear; the second runs the work the positive button
        // posts, such as starting the service.
        detail.findViewById(R.id.deal_detail_use_deal_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cast to the support AlertDialog because that is the kind the screen shows; getButton and
        // findViewById come from it.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Runs the redemption the dialog started, as Android would run the service. */
    private static void runRedeemService() {
        // Skips any other services the app started until the RedeemService intent turns up; if
        // none is queued, getNextStartedService yields null and the loop throws.
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(RedeemService.class.getName()));
        // onStartCommand is called by hand with startId 1, since Robolectric records startService
        // without running it.
        Robolectric.buildService(RedeemService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /**
     * Depth-first search for a TextView with exactly this text, answering whether it is actually
     * on screen; isShown also needs every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void useDeal() throws Exception {
        showDeals(new Intent());
        // Read only after showDeals, because registration stores the uid.
        String uid = SharedPrefsUtils.getUid();
        DealDetailActivity detail = open(DealDetailActivity.newIntent(app(), "d101"));

        // In Nashville: told to go to the business; nothing is redeemed.
        moveTo(36.1627, -86.7816);
        assertEquals("You need to be at the business to use this deal.", useDeal(detail));
        // Refusing at the dialog must start no RedeemService at all.
        assertTrue(shadowOf(app()).getAllStartedServices().stream()
                .noneMatch(s -> s.getComponent().getClassName().equals(RedeemService.class.getName())));

        // At the grill, confirmed, but gone before the redemption ran: refused, told so.
        moveTo(33.7838, -84.3830);
        assertTrue(useDeal(detail).startsWith("Are you ready to use this deal?"));
        // The fix changes after confirmation but before the service runs, so the redemption works
        // with the Nashville position, not the one the dialog checked.
        moveTo(36.1627, -86.7816);
        runRedeemService();
        waitFor(() -> shows(detail.getWindow().getDecorView(), "Could not redeem the deal. Please try again."));
        // The failed attempt must leave nothing recorded on the server for this user.
        assertTrue(api.redemptions(uid).isEmpty());

        // At the grill again: the server redeems it and the coupon opens.
        moveTo(33.7838, -84.3830);
        useDeal(detail);
        runRedeemService();
        // The coupon starts once the service's result comes back; peek leaves the intent in place
        // for the get below.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent coupon = shadowOf(detail).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The code is six uppercase hexadecimal characters.
        assertTrue(coupon.getStringExtra("validationCode").matches("[0-9A-F]{6}"));
        assertEquals("Dine-in only. Not valid with other offers.", coupon.getStringExtra("finePrint"));
        // Exactly one redemption after two attempts: the refused one left no trace.
        assertEquals(List.of("d101"), api.redemptions(uid));

        // The reloaded list marks it used: its button is disabled.
        showDeals(new Intent());
        assertFalse(open(DealDetailActivity.newIntent(app(), "d101")).findViewById(R.id.deal_detail_use_deal_btn).isEnabled());
    }

    @Test
    public void couponShowsTheRedemption() throws Exception {
        // Loads the deals so DealManager.getDeal and the coupon can find d101's business and
        // expiry.
        showDeals(new Intent());
        Deal deal = DealManager.getDeal("d101");
        // The arguments are deal id, validation code, fine print and the redemption time in epoch
        // seconds.
        Activity coupon = Robolectric.buildActivity(CouponActivity.class,
                CouponActivity.createIntent(app(), "d101", "4F2A9C", "Dine-in only.", 1500000000L)).setup().get();

        // The expected strings use the JVM's default zone, so the test holds on any machine only
        // if the coupon also formats in that zone.
        ZoneId zone = ZoneId.systemDefault();
        assertEquals("4F2A9C", text(coupon, R.id.coupon_validation_code));
        assertEquals(DateTimeFormatter.ofPattern("hh:mm a").format(Instant.ofEpochSecond(1500000000L).atZone(zone)),
                text(coupon, R.id.coupon_time_redeemed));
        assertEquals(DateTimeFormatter.ofPattern("MM/dd/yy").format(Instant.ofEpochSecond(1500000000L).atZone(zone)),
                text(coupon, R.id.coupon_date_redeemed));
        assertEquals("Peachtree Grill", text(coupon, R.id.coupon_business_name));
        // The expiry uses a four-digit year, unlike the two-digit redemption date.
        assertEquals("Expires: " + DateTimeFormatter.ofPattern("MM/dd/yyyy").format(Instant.ofEpochSecond(deal.getExpiresAt()).atZone(zone)),
                text(coupon, R.id.coupon_expiry));
        assertEquals("Dine-in only.", text(coupon, R.id.coupon_fine_print));
        // Opening the coupon shows a dialog at once, warning that it will be marked used.
        AlertDialog used = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(used.isShowing());
        assertTrue(shadowOf(used).getMessage().toString().contains("marked as USED in three hours"));

        ViewGroup container = coupon.findViewById(R.id.coupon_container);
        // The last child of the container is the share control.
        container.getChildAt(container.getChildCount() - 1).performClick();
        Intent share = shadowOf(coupon).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("d101", share.getStringExtra("dealId"));
    }

    @Test
    public void shareSendsTheDeal() throws Exception {
        showDeals(new Intent());
        Activity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra("dealId", "d101")).setup().get();

        // ShareActivity sends a chooser that wraps the ACTION_SEND intent instead of starting a
        // send directly.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Peachtree Grill", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I just used 25% off dinner for two at Peachtree Grill!", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen finishes itself as soon as it has handed off the chooser.
        assertTrue(share.isFinishing());
    }
}
