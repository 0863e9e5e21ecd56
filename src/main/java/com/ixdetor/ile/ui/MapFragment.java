/*
 * Shows the visible deals as pins on a Google map and opens a deal's detail screen from a pin's
 * info window. The MapView gets the fragment's lifecycle calls forwarded to it, and the map
 * arrives asynchronously in onMapReady, which adds the markers. Location comes from the fused
 * provider through a Play services client that connects in onStart. The first fix centres the
 * camera at zoom 14, and updates then stop until the next resume. markerDealIds links the map's
 * marker ids to deal ids and is rebuilt along with the markers.
 */
package com.ixdetor.ile.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixdetor.ile.R;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.PlayServicesHelper;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.util.DealManager;
import com.ixdetor.ile.util.LocationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the deal locations on a map.
 */
public class MapFragment extends BaseFragment implements LocationListener,
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {

    private static final String TAG = "MapFragment";
    /**
     * 30 s between updates, 10 s at the fastest.
     */
    private static final long UPDATE_INTERVAL = 30000L;
    private static final long UPDATE_FASTEST_INTERVAL = 10000L;

    private MapView mapView;
    private boolean useLocationUpdates;
    private PlayServicesHelper playServicesHelper;

    /**
     * Maps a marker id to a deal id; onInfoWindowClick reads it to find which deal was tapped.
     */
    private Map<String, String> markerDealIds;

    /**
     * The latest fix, kept so onMapReady can centre the camera if the fix arrived first.
     */
    private Location lastLocation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markerDealIds = new HashMap<String, String>();
        // Each connection change reapplies the current useLocationUpdates setting.
        playServicesHelper = new PlayServicesHelper(getActivity(), getFragmentManager(), new PlayServicesHelper.StateListener() {
            @Override
            public void onConnectionStateChanged(boolean connected) {
                updateLocationTracking();
            }
        });

        playServicesHelper.restoreState(savedInstanceState,
                playServicesHelper.createClientBuilder(getActivity()).addApi(LocationServices.API));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        mapView = (MapView)rootView.findViewById(R.id.fragment_map);
        // MapView needs the fragment's lifecycle calls forwarded, starting with onCreate here;
        // onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);
        // The map is delivered later to onMapReady.
        mapView.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        playServicesHelper.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Updates are removed before disconnecting, since updateLocationTracking does nothing once
        // the client is no longer connected.
        useLocationUpdates = false;
        updateLocationTracking();

        playServicesHelper.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Turns updates back on at each resume, even after onLocationChanged stopped them, so the
        // map recentres once per resume.
        useLocationUpdates = true;
        updateLocationTracking();

        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();

        useLocationUpdates = false;
        updateLocationTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
        playServicesHelper.saveState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Play services helper act on results meant for it; no other result is handled
        // here.
        if (playServicesHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored and leaves updates running.
        if (location != null) {
            LocationUtils.trackLocationUpdate(getActivity(), "Map Fragment", location, null);
            lastLocation = location;

            // The map is null until it is ready. Early fixes are stored in lastLocation and
            // applied in onMapReady.
            if (mapView.getMap() != null) {
                // Zoom level 14 matches the one onMapReady uses.
                mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14));
            }

            // Updates stop after the first fix, giving a one-time centring. The next onResume turns
            // them on again.
            useLocationUpdates = false;
            updateLocationTracking();
        }
    }

    /**
     * Creates a new LocationRequest using the standard parameters.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(UPDATE_INTERVAL);
        request.setFastestInterval(UPDATE_FASTEST_INTERVAL);
        // Balanced power accuracy
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return request;
    }

    /**
     * Updates the listener for location changes.
     */
    final void updateLocationTracking() {
        if (!playServicesHelper.isConnected()) {
            return;
        }

        Log.d(TAG, "Location tracking is " + useLocationUpdates);
        if (useLocationUpdates) {
            // Updates arrive in onLocationChanged, since this fragment is the listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(playServicesHelper.getClient(), createLocationRequest(), this);
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(playServicesHelper.getClient(), this);
        }
    }

    private void addDealMarkers() {
        GoogleMap googleMap = mapView.getMap();
        // Called only from onMapReady here, where the map already exists; the check returns early
        // if the map is not available.
        if (googleMap == null) {
            return;
        }

        // Clear existing markers
        googleMap.clear();
        // googleMap.clear removes every marker, so the id map is emptied to match.
        markerDealIds.clear();

        // Sorting by distance sets the order of the visible deals, and so the order in which the
        // markers are added.
        DealManager.sortByNearby();

        googleMap.setOnInfoWindowClickListener(this);
        double smallestLatitude = Double.MAX_VALUE;
        double largestLatitude = -Double.MAX_VALUE;

        double smallestLongitude = Double.MAX_VALUE;
        double largestLongitude = -Double.MAX_VALUE;
        for (Deal deal : DealManager.getVisibleDeals()) {
            float lat = deal.getLatitude();
            float lon = deal.getLongitude();

            // Each marker shows the business name as its title and the deal title as its snippet;
            // its generated id becomes the key into markerDealIds.
            String id = googleMap.addMarker(new MarkerOptions()
                    .title(deal.getBusinessName())
                    .position(new LatLng(lat, lon))
                    .snippet(deal.getTitle())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.sm_map_pin))).getId();

            markerDealIds.put(id, deal.getDealId());

            if (lat > largestLatitude) {
                largestLatitude = lat;
            }

            if (lat < smallestLatitude) {
                smallestLatitude = lat;
            }


            if (lon > largestLongitude) {
                largestLongitude = lon;
            }

            smallestLongitude = lon < smallestLongitude ? lon : smallestLongitude;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Shows the device's own location dot on the map.
        map.setMyLocationEnabled(true);
        addDealMarkers();

        // See if we've got a location fix yet.
        if (lastLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Every marker comes from addDealMarkers, so its id is in markerDealIds.
        String dealId = markerDealIds.get(marker.getId());
        getActivity().startActivity(DealDetailActivity.newIntent(getActivity(), dealId));
    }
}
