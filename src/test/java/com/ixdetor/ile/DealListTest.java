/*
 * Checks the deal list screen end to end and the layers it is built on: the JSON parsers,
 * HttpUtils's results on failure, and the protocols TLSSocketFactory enables. rows binds every
 * adapter position into a fresh holder and reads what the user would see, sorted by business name
 * so the whole list compares as one string. HttpUtils.getClient() is shared state, so the
 * interceptor and proxy the tests add are removed in finally blocks. Otherwise later requests
 * would hit a changed city or a dead proxy.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.DealListLoader;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.model.RedeemDealResponse;
import com.ixdetor.ile.net.TLSSocketFactory;
import com.ixdetor.ile.parser.CitiesParser;
import com.ixdetor.ile.parser.CuriositiesParser;
import com.ixdetor.ile.parser.DealDetailParser;
import com.ixdetor.ile.parser.DealsParser;
import com.ixdetor.ile.parser.RedeemDealParser;
import com.ixdetor.ile.parser.RegisterDeviceParser;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLSocket;

/** The deal list, and the parsing, HTTP and TLS rules it rests on. */
public class DealListTest extends AppTest {

    /** Each deal row as the list binds it: business name to "distance tag". */
    @SuppressWarnings("unchecked")
    private static Map<String, String> rows(RecyclerView list) {
        // A TreeMap makes toString list rows by business name, so the comparison does not depend
        // on the list's sort order.
        Map<String, String> rows = new TreeMap<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder, so rows off screen count too and no earlier binding
            // carries over.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView tag = holder.itemView.findViewById(R.id.item_deal_tag_text);
            rows.put(((TextView) holder.itemView.findViewById(R.id.business_name)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.deal_item_distance)).getText()
                            + (tag.getVisibility() == View.VISIBLE ? " " + tag.getText() : ""));
        }
        return rows;
    }

    @Test
    public void dealListRegistersAndShowsTheCityDealsTaggedAndRefreshes() throws Exception {
        SharedPrefsUtils.setEmail("ann@example.com");
        SharedPrefsUtils.setCity(1, "Atlanta", "Atlanta");
        DealListActivity activity = Robolectric.buildActivity(DealListActivity.class,
                DealListActivity.newIntent(app())).setup().get();
        RecyclerView list = activity.findViewById(R.id.fragment_deal_list_recycler);
        // Six deals is the Atlanta set the api fixture serves; waiting for the count means the
        // load finished.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        String uid = SharedPrefsUtils.getUid();
        // Registration must send the device's ANDROID_ID and the email set above.
        assertEquals(Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID),
                api.account(uid).get("device_id"));
        assertEquals("ann@example.com", api.account(uid).get("email"));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(33.7838);
        here.setLongitude(-84.3830);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Distances are recomputed after the fix arrives, so this waits until the grill reads zero
        // before taking the whole snapshot.
        waitFor(() -> rows(list).get("Peachtree Grill").startsWith("0.00 mi"));
        // Distances have two decimals, and each tag follows its distance after one space.
        assertEquals("{Fourth Ward Goods=1.29 mi, Inman Roasters=2.53 mi 100% OFF, Inman Yoga Loft=2.16 mi,"
                + " Midtown Tap=0.26 mi RETURN PERK, Peachtree Grill=0.00 mi EXPIRING IN 5 DAYS,"
                + " Ward Taco Window=1.28 mi POP-UP}", rows(list).toString());

        // Redeems through HttpUtils directly, not the UI, so only the refresh can bring the USED
        // tag into the list.
        HttpUtils.redeemDeal("d105", 33.7590, -84.3600);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> rows(list).get("Inman Yoga Loft").equals("2.16 mi USED"));
        // A redeemed deal stays in the list, and the refresh does not register again, since the
        // uid is unchanged.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(uid, SharedPrefsUtils.getUid());
    }

    @Test
    public void dealFetchRecordsTheRegionItLoaded() {
        SharedPrefsUtils.setEmail("ann@example.com");
        SharedPrefsUtils.setCity(1, "Atlanta", "atlanta");
        // The user picks another city while the deals request is on its way.
        Interceptor pick = chain -> {
            if (chain.request().urlString().contains("/deals/city/")) {
                SharedPrefsUtils.setCity(2, "Nashville", "nashville");
            }
            return chain.proceed(chain.request());
        };
        // Added to the shared client; the finally block removes it so no other test sees the city
        // switch.
        HttpUtils.getClient().interceptors().add(pick);
        try {
            new DealListLoader(app()).loadDeals();
        } finally {
            HttpUtils.getClient().interceptors().remove(pick);
        }
        // The stored region is the one the request was made for (1), not the city current when the
        // response came back (2); 0 would mean nothing was stored.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("loaded_region_id", 0));
    }

    @Test
    public void dealsParserNeedsWeightsRankingsAndTagsOnly() {
        // Unquoted keys and values are accepted. a is kept; b lacks rankings, c lacks tags, and d
        // has a restriction with no start, so those three are dropped. e is kept, with its missing
        // end day read as 0.
        List<Deal> deals = DealsParser.parseDeals("{rank_weights:[1],data:["
                + "{id:a,tags:[],rankings:[1]}, {id:b,tags:[]}, {id:c,rankings:[]},"
                + "{id:d,tags:[],rankings:[],restrictions:[{end:{}}]},"
                + "{id:e,tags:[x],rankings:[],restrictions:[{start:{day:5},end:{}}]}]}").getDeals();
        assertEquals(2, deals.size());
        Deal plain = deals.get(0);
        assertEquals("a", plain.getDealId());
        // Optional fields a deal lacks come back as empty strings and 0, and absent restrictions
        // as null.
        assertEquals("", plain.getBusinessName());
        assertEquals("", plain.getDiscount());
        assertEquals(0, plain.getExpiresAt());
        assertNull(plain.getRestrictions());
        assertEquals("e", deals.get(1).getDealId());
        assertEquals(5, deals.get(1).getRestrictions().get(0).getStart().getDay());
        assertEquals(0, deals.get(1).getRestrictions().get(0).getEnd().getDay());
        // Without rank_weights no deal is returned at all.
        assertTrue(DealsParser.parseDeals("{data:[{id:a,tags:[],rankings:[]}]}").getDeals().isEmpty());
    }

    @Test
    public void otherParsersStopAtAMissingRequiredKey() {
        // The second city has no tz, and parsing stops there, so the valid third city is not
        // returned either.
        assertEquals(1, CitiesParser.parseCities("{data:[{abbrev:A,city_id:1,name:One,short_name:one,tz:X},"
                + "{abbrev:B,city_id:2,name:Two,short_name:two}, {abbrev:C,city_id:3,name:Three,short_name:c,tz:X}]}")
                .size());
        // Same rule: the entry without published_on ends the list.
        assertEquals(1, CuriositiesParser.parseCuriosities("{data:[{published_on:5,title:T}, {title:U},"
                + "{published_on:7,title:V}]}").size());
        // The notice without a message ends the notices, while the missing write-up just reads as
        // null.
        DealDetailResponse detail = DealDetailParser.parseDealDetail(
                "{fine_print:F,notices:[{color:red,message:M}, {color:blue}, {color:red,message:N}]}");
        assertNull(detail.getWriteUp());
        assertEquals("F", detail.getFinePrint());
        assertEquals(1, detail.getNotices().size());
        assertEquals("M", detail.getNotices().get(0).getMessage());
        // Only redeemed_on is read here; the code comes back null.
        RedeemDealResponse redeemed = RedeemDealParser.parseRedeemDeal("{redeemed_on:9,code:C}");
        assertEquals(9, redeemed.getRedeemedAt());
        assertNull(redeemed.getCode());
        assertEquals("u1", RegisterDeviceParser.parseUid("{uid:u1}"));
        // A uid is found only under the uid key.
        assertNull(RegisterDeviceParser.parseUid("{id:u1}"));
    }

    @Test
    public void httpUtilsGiveNullOrEmptyOnErrors() throws Exception {
        SharedPrefsUtils.setEmail("ann@example.com");
        SharedPrefsUtils.setUid(HttpUtils.registerDevice());
        // Against a live server, an unknown city gives null and favouriting an unknown deal gives
        // false.
        assertNull(HttpUtils.fetchDeals(99));
        assertFalse(HttpUtils.favoriteDeal("d999"));

        int refused;
        // Binding port 0 picks a free port; closing the socket at once leaves nothing listening,
        // so the proxy connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            refused = socket.getLocalPort();
        }
        OkHttpClient client = HttpUtils.getClient();
        client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", refused)));
        try {
            // On a network failure fetchDeals returns an empty response, not null as with the
            // unknown city; fetchCities returns an empty list.
            assertTrue(HttpUtils.fetchDeals(1).getDeals().isEmpty());
            assertTrue(HttpUtils.fetchCities().isEmpty());
            assertNull(HttpUtils.fetchCuriosities());
            assertNull(HttpUtils.registerDevice());
            assertFalse(HttpUtils.favoriteDeal("d101"));
        } finally {
            // The client is shared, so the proxy must be cleared even when an assertion fails.
            client.setProxy(null);
        }
    }

    @Test
    public void tlsSocketsEnableOnlyTls11And12() throws Exception {
        // The sockets connect to the api fixture's port; only the enabled protocol list is read,
        // so no handshake has to succeed.
        int port = new URL(api.getUrl()).getPort();
        TLSSocketFactory factory = new TLSSocketFactory();
        try (Socket plain = new Socket("127.0.0.1", port);
             Socket byName = factory.createSocket("127.0.0.1", port);
             Socket byAddress = factory.createSocket(InetAddress.getLoopbackAddress(), port);
             Socket layered = factory.createSocket(plain, "127.0.0.1", port, true)) {
            // Covers both host and address overloads and the layered socket built over an already
            // open plain one.
            for (Socket socket : new Socket[] {byName, byAddress, layered}) {
                List<String> enabled = Arrays.asList(((SSLSocket) socket).getEnabledProtocols());
                assertTrue(enabled.contains("TLSv1.2"));
                // TLSv1.2 must be on, and nothing outside TLSv1.1 and TLSv1.2 may be; the failure
                // message prints the list.
                assertTrue(enabled + "", Arrays.asList("TLSv1.1", "TLSv1.2").containsAll(enabled));
            }
        }
    }
}
