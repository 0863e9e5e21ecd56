/*
 * Shows one deal in detail. The cached Deal from DealManager fills the image, title, contact,
 * address and map at once, while a DealLoader fetches a DealDetailResponse for the pulled quote,
 * fine print, HTML write-up and colored notices. A Play Services client, connected in onStart and
 * disconnected in onStop, delivers location updates only between onResume and onPause. Each fix
 * updates the distance label and decides whether the use-deal button opens the redeem dialog or
 * the too-far dialog. The MapView needs each lifecycle call forwarded to it by hand.
 */
package com.ixdetor.ile.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.model.DealDetailResponse;
import com.ixdetor.ile.model.DealNotice;
import com.ixdetor.ile.ui.BaseFragment;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.LocationUtils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DealFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<DealDetailResponse>, View.OnClickListener, LocationListener, OnMapReadyCallback {

    /**
     * Read from the "DealId" argument that newInstance stores; used for the cache lookups, the
     * loader and the redeem dialog.
     */
    private String dealId;
    private PlayServicesHelper playServicesHelper;
    /**
     * Kept from onLoadFinished; the notices loop reads it back from this field.
     */
    private DealDetailResponse response;
    private Deal deal;
    /**
     * The latest fix, or null before the first one. updateUseDealButton passes it to
     * LocationUtils.isNearby.
     */
    private Location lastLocation;
    /**
     * True only between onResume and onPause. updateLocationUpdates reads it to choose between
     * requesting and removing updates.
     */
    private boolean locationUpdatesActive = false;

    private ImageView imageView;
    private TextView titleText;
    private TextView neighborhoodText;
    private TextView pulledQuoteText;
    private TextView distanceText;
    private TextView phoneText;
    private TextView address1Text;
    private TextView address2Text;
    private TextView finePrintText;
    private WebView writeupView;
    private MapView mapView;
    private ViewGroup noticesContainer;

    private View bodyView;
    private ImageButton websiteButton;
    private ImageButton useDealButton;

    private ContentLoadingProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener re-runs updateLocationUpdates on every connection change. Updates wanted
        // while the client was disconnected are therefore requested once it connects.
        playServicesHelper = new PlayServicesHelper(getActivity(),
                getFragmentManager(), new PlayServicesHelper.StateListener() {
            @Override
            public void onConnectionStateChanged(boolean isConnected) {
                updateLocationUpdates();
            }
        });
        // Hands the saved state and a client builder with the fused location API added to the
        // helper.
        playServicesHelper.restoreState(savedInstanceState,
                playServicesHelper.createClientBuilder(getActivity()).addApi(LocationServices.API));
        dealId = getArguments().getString("DealId");
        deal = DealManager.getDeal(dealId);
        // When the deal is missing from the cache, the host activity is finished and no loader is
        // started, so onLoadFinished does not run for this instance. The loader uses id 0 with no
        // arguments; onCreateLoader supplies the dealId.
        if (deal == null) {
            getActivity().finish();
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /* package */ final void updateLocationUpdates() {
        // Does nothing while disconnected; the state listener calls again on connect. Once
        // connected, it requests updates while resumed and removes them otherwise, with this
        // fragment as the listener in both cases.
        if (playServicesHelper.isConnected()) {
            if (locationUpdatesActive) {
                LocationServices.FusedLocationApi.requestLocationUpdates(playServicesHelper.getClient(), createLocationRequest(), this);
            } else {
                LocationServices.FusedLocationApi.removeLocationUpdates(playServicesHelper.getClient(), this);
            }

        }
    }

    protected LocationRequest createLocationRequest() {
        // Asks for a fix every 30 seconds (30000 ms) but accepts one as often as every 5 seconds,
        // at balanced power accuracy rather than high accuracy.
        LocationRequest lr = new LocationRequest();
        lr.setInterval(30000);
        lr.setFastestInterval(5000);
        lr.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return lr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_detail, container, false);
        progressBar = (ContentLoadingProgressBar)view.findViewById(R.id.fragment_deal_detail_progress);
        // Stays visible until onLoadFinished hides it, whether or not data arrived.
        progressBar.show();

        bodyView = view.findViewById(R.id.fragment_deal_detail_body);

        websiteButton = (ImageButton)view.findViewById(R.id.deal_detail_website_button);
        websiteButton.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.deal_detail_title);
        neighborhoodText = (TextView) view.findViewById(R.id.deal_detail_neighborhood);
        phoneText = (TextView) view.findViewById(R.id.deal_detail_phone_number);
        address1Text = (TextView) view.findViewById(R.id.deal_detail_address1);
        address2Text = (TextView) view.findViewById(R.id.deal_detail_address2);
        imageView = (ImageView) view.findViewById(R.id.deal_detail_image);
        writeupView = (WebView) view.findViewById(R.id.deal_detail_writeup);
        writeupView.setBackgroundColor(Color.WHITE);
        mapView = (MapView) view.findViewById(R.id.fragment_deal_detail_map);
        noticesContainer = (ViewGroup)view.findViewById(R.id.deal_detail_notices);

        // MapView must receive onCreate with the saved state before bindDeal calls getMapAsync on
        // it.
        mapView.onCreate(savedInstanceState);

        pulledQuoteText = (TextView) view.findViewById(R.id.deal_detail_pulled_quote);
        finePrintText = (TextView) view.findViewById(R.id.deal_detail_fine_print);
        useDealButton = (ImageButton) view.findViewById(R.id.deal_detail_use_deal_btn);
        distanceText = (TextView) view.findViewById(R.id.fragment_deal_detail_distance);
        useDealButton.setOnClickListener(this);
        // Runs before any fix, with lastLocation unset. onLocationChanged(null) below runs it
        // again.
        updateUseDealButton();

        // Passing null clears lastLocation and fills the distance label before the first fix. What
        // distanceMiles and isNearby return for null is up to LocationUtils.
        onLocationChanged(null);

        bindDeal();

        return view;
    }

    private void bindDeal() {
        if (deal != null) {
            // Does nothing when the deal is null, which leaves the layout's default content;
            // onLoadFinished calls it again after it re-reads the cache.
            Picasso.with(getActivity()).load(deal.getThumbnailUrl()).fit().placeholder(R.drawable.photo_placeholder).into(imageView);
            titleText.setText(deal.getTitle());
            neighborhoodText.setText(deal.getNeighborhood());
            phoneText.setText(deal.getPhone());
            address1Text.setText(deal.getAddress1());
            address2Text.setText(deal.getAddress2());

            // The map callback arrives later and checks the deal again before placing the marker.
            mapView.getMapAsync(this);

            String url = deal.getBusinessWebsite();
            // The button is hidden for a null, empty or whitespace-only website. INVISIBLE keeps
            // its space in the layout.
            websiteButton.setVisibility(url == null || url.trim().length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateUseDealButton() {
        // The enabled state and the click target are decided separately. For example, a redeemed
        // "return_perk" deal stays enabled, and whether its tap redeems still depends on distance.
        if (deal == null) {
            useDealButton.setEnabled(false);
        } else {

            // Redeemed deals are disabled unless the type equals "return_perk", ignoring case.
            if (deal.getRedeemed() && !deal.getType().equalsIgnoreCase("return_perk")) {
                useDealButton.setEnabled(false);
            } else {
                useDealButton.setEnabled(true);
            }

            // When the user is nearby, the shared onClick routes the tap by view id to
            // showRedeemDialog; otherwise a new anonymous listener replaces it and shows the
            // too-far dialog. This runs on every location change, so the choice follows the latest
            // fix.
            if (LocationUtils.isNearby(lastLocation, deal)) {
                useDealButton.setOnClickListener(this);
            } else {
                // The too-far dialog has the tag "toofar".
                useDealButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DealFragment$ErrorDialogFragment().show(getFragmentManager(), "toofar");
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with disconnect in onStop; connection changes then flow back through the state
        // listener.
        playServicesHelper.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationUpdatesActive = true;
        // Re-reads the deal on each resume. The views are not re-bound here, but later location
        // changes and loader results use the new object.
        deal = DealManager.getDeal(dealId);
        mapView.onResume();
       // Must come after locationUpdatesActive is set to true, or this call would remove updates
       // instead of requesting them.
       updateLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Cleared before the call, so updates are removed while paused.
        locationUpdatesActive = false;
        updateLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The helper state and the map state are written into the same bundle that onCreate and
        // mapView.onCreate later receive.
        playServicesHelper.saveState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
        playServicesHelper.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees each result first; only results it does not handle go to the default
        // handling.
        if (!playServicesHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showRedeemDialog() {
        // Tagged "RedeemDialog" and given the same deal id.
        RedeemDialogFragment.newInstance(dealId).show(getFragmentManager(), "RedeemDialog");
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener. The use-deal button only lands here when
        // updateUseDealButton judged the user nearby.
        switch (v.getId()) {
            case R.id.deal_detail_use_deal_btn:
                showRedeemDialog();
                break;
            case R.id.deal_detail_website_button:
                openWebsite();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (deal != null) {
            // The deal's latitude and longitude, shown at zoom 15.
            LatLng dealLatLng = new LatLng(deal.getLatitude(), deal.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(dealLatLng, 15));
            googleMap.addMarker(new MarkerOptions().position(dealLatLng).title(deal.getTitle()));
        }
    }

    @Override
    public Loader<DealDetailResponse> onCreateLoader(int id, Bundle args) {
        return new DealLoader(getActivity(), dealId);
    }

    @Override
    public void onLoadFinished(Loader<DealDetailResponse> loader, DealDetailResponse data) {

        // A null result means nothing more is filled in: only the spinner is hidden, and the body
        // keeps its layout visibility.
        response = data;
        // The deal can be null here when the cache re-read in onResume came back empty. The cache
        // is tried once more, and the views are bound if it is found.
        if (deal == null) {
            deal = DealManager.getDeal(dealId);
            bindDeal();
        }

        if (data != null) {
            // A null or empty quote removes the quote view from the layout instead of showing
            // blank text.
            if (data.getPulledQuote() != null && data.getPulledQuote().length() > 0) {
                pulledQuoteText.setText(data.getPulledQuote());
            } else {
                pulledQuoteText.setVisibility(View.GONE);
            }
            finePrintText.setText(data.getFinePrint());

            // The loaded write-up is placed as the HTML body without escaping.
            String html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>" + data.getWriteUp() + "</body></html>";
            // loadData expects percent-encoded content; the '+' that URLEncoder writes for spaces is turned back into spaces
            try {
                // For example, "a b+c" encodes to "a+b%2Bc", and the replacement turns it into "a
                // b%2Bc", so the spaces survive and the literal plus stays escaped. If UTF-8 were
                // unsupported, the unencoded html would be loaded as-is.
                html = URLEncoder.encode(html, "UTF-8").replaceAll("\\+", " ");
            } catch (UnsupportedEncodingException e) {
                Crashlytics.getInstance().core.logException(e);
            }
            writeupView.loadData(html, "text/html; charset=utf-8", "UTF-8");

            // Old notices are cleared only when new ones exist. With no notices, the container
            // keeps its layout visibility and any earlier children.
            if (this.response.getNotices() != null && this.response.getNotices().size() > 0) {
                noticesContainer.removeAllViews();

                noticesContainer.setVisibility(View.VISIBLE);
                // One padding value is used on all four sides and between the icon and the text.
                int padding = getResources().getDimensionPixelSize(R.dimen.notice_padding);
                for (DealNotice note: this.response.getNotices()) {
                    TextView noticeText = new TextView(getActivity());
                    noticeText.setCompoundDrawablePadding(padding);
                    noticeText.setPadding(padding, padding, padding, padding);
                    noticeText.setText(note.getMessage());

                    noticeText.setGravity(Gravity.CENTER_VERTICAL);
                    // The notice color is parsed as a color such as "#FF0000"; any other text makes
                    // parseColor throw IllegalArgumentException.
                    noticeText.setBackgroundColor(Color.parseColor(note.getColor()));

                    // A discount containing "100" on a deal not yet redeemed gets the dark icon and
                    // black text; everything else gets the light icon and white text.
                    if (deal.getDiscount().contains("100") && !deal.getRedeemed()) {
                        noticeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclaim_dark_icon_popup, 0, 0, 0);
                        noticeText.setTextColor(getResources().getColor(android.R.color.black));
                    } else {
                        noticeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exclaim_icon_popup, 0, 0, 0);
                        noticeText.setTextColor(getResources().getColor(android.R.color.white));
                    }

                    noticesContainer.addView(noticeText);
                }
            }
            // The body is revealed only once non-null data has been bound.
            bodyView.setVisibility(View.VISIBLE);

        }
        // Hidden in every case, including a null result.
        progressBar.hide();
    }

    @Override
    public void onLoaderReset(Loader<DealDetailResponse> loader) {

    }

    public void openWebsite() {
        // The button is hidden when the website is blank.
        final String url = deal.getBusinessWebsite();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // When no app can open the URI, the failure goes to Crashlytics with the deal id and URL
        // as keys, and the user sees nothing.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Crashlytics.getInstance().core.setString("bad_url_deal_id", dealId);
            Crashlytics.getInstance().core.setString("bad_url", url);
            Crashlytics.getInstance().core.logException(e);
        }
    }

    @Override
    public void onLocationChanged(Location lastLocation) {

        // Ignored while detached, since getString and the LocationUtils call need the activity.
        if (getActivity() != null) {
            this.lastLocation = lastLocation;
            LocationUtils.trackLocationUpdate(getActivity(), "Deal Fragment", lastLocation, deal);

            double distance = LocationUtils.distanceMiles(lastLocation, deal);
            // Anything over 500 miles shows a fixed string. For example, 3.2 is formatted through
            // distance_label, while 812.4 shows really_far.
            if (distance > 500) {
                distanceText.setText(R.string.really_far);
            } else {
                distanceText.setText(getString(R.string.distance_label, distance));
            }
            updateUseDealButton();
        }
    }

    /**
     * The id is stored under "DealId", which onCreate reads. The activity uses a different key,
     * "dealId", for its own intent extra.
     */
    public static DealFragment newInstance(String dealId) {
        Bundle args = new Bundle();
        args.putString("DealId", dealId);
        DealFragment fragment = new DealFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
