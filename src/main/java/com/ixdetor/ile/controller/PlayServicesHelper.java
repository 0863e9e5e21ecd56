/*
 * Wraps a Google Play services client for one activity, reports connects and disconnects to a
 * StateListener, and drives recovery when a connection fails. The host calls createClientBuilder,
 * adds its APIs to the builder, and passes the builder to restoreState, which builds the client
 * and restores the error flag; connect, disconnect and getClient depend on that step. On failure
 * the helper either starts the resolution activity or shows an error dialog. The static
 * resolvingError flag then blocks new connects until handleActivityResult or the dialog's
 * dismissal clears it. Request code 1001 ties the resolution, the dialog and handleActivityResult
 * together, and saveState carries the flag across activity recreation.
 */
package com.ixdetor.ile.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class PlayServicesHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * The activity that launches resolution for a result; its onActivityResult has to forward to
     * handleActivityResult for recovery to finish.
     */
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final StateListener stateListener;

    /**
     * The current Google API client.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Is the current client already in error state?
     */
    static boolean resolvingError = false;

    /**
     * Respond to connection state changes.
     */
    public interface StateListener {
        /**
         * Called with true on connect, and with false on suspension and on every failure,
         * including failures that arrive while a resolution is already running.
         */
        void onConnectionStateChanged(boolean connected);
    }

    public PlayServicesHelper(final Activity activity,
                              final FragmentManager fragmentManager,
                              final StateListener stateListener) {
        super();
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.stateListener = stateListener;
    }

    /**
     * Returns a builder already wired to this helper's callbacks; callers add their APIs to it
     * before handing it to restoreState.
     */
    public GoogleApiClient.Builder createClientBuilder(final Context context) {
        return new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);

    }

    /**
     * Does nothing while an error is being resolved, so a lifecycle connect cannot start while the
     * resolution activity or dialog is showing; the client must already be built by restoreState.
     */
    public void connect() {
        if (!resolvingError) {
            googleApiClient.connect();
        }
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    // ---
    // ConnectionCallbacks
    // ---

    @Override
    public void onConnected(final Bundle bundle) {
        stateListener.onConnectionStateChanged(true);
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        stateListener.onConnectionStateChanged(false);
    }

    // ---
    // OnConnectionFailedListener
    // ---

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        Log.w("PlayServicesHelper", "Play services connection failed, trying to resolve");

        // The listener hears of the failure before the pending-resolution check, so it is notified
        // even when the failure is then ignored.
        stateListener.onConnectionStateChanged(false);

        // Don't do anything if already resolving the error
        if (resolvingError) {
            return;
        }

        // A resolvable result starts its resolution activity and keeps the flag set until
        // handleActivityResult sees code 1001; an unresolvable one shows a dialog and keeps the
        // flag set until the dialog is dismissed.
        if (result.hasResolution()) {
            try {
                // Set before launching so that any failure reported in the meantime returns early
                // instead of starting a second resolution.
                resolvingError = true;
                result.startResolutionForResult(activity, 1001);
            } catch (IntentSender.SendIntentException ex) {
                // Nothing is pending, so a failure of this retry is handled again.
                resolvingError = false;
                googleApiClient.connect();
            }
        } else {
            showErrorDialog(result.getErrorCode());
            resolvingError = true;
        }
    }

    // ---
    // Helpers
    // ---

    /**
     * Creates a dialog for an error message.
     */
    private void showErrorDialog(int errorCode) {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        // The code travels in the fragment arguments under dialog_error, so the dialog can be
        // rebuilt after recreation.
        args.putInt("dialog_error", errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "dialog_error");
    }

    /**
     * Handles the result of the error resolution.
     */

    public boolean handleActivityResult(final int requestCode,
                                        final int resultCode,
                                        final Intent data) {
        // Only code 1001 belongs to this helper. Any result on it clears the flag, but a reconnect
        // happens only on RESULT_OK and only when the client is neither connecting nor connected,
        // which avoids a duplicate connect. Returns true when the code was consumed.
        if (requestCode == 1001) {
            resolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Must run before connect, disconnect or getClient, since the client is built here; with no
     * saved state the flag is reset to false.
     */
    public void restoreState(final Bundle savedInstanceState,
                             final GoogleApiClient.Builder builder) {
        // Build the API client
        googleApiClient = builder.build();

        // Resume error state if needed
        resolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean("resolving_error", false);
    }

    /**
     * Uses the same resolving_error key that restoreState reads.
     */
    public void saveState(final Bundle outState) {
        outState.putBoolean("resolving_error", resolvingError);
    }

    public GoogleApiClient getClient() {
        return googleApiClient;
    }

    public boolean isConnected() {
        // Returns false instead of throwing when restoreState has not yet built the client.
        return googleApiClient != null && googleApiClient.isConnected();
    }

    /* A fragment to display an error dialog. */
    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = getArguments().getInt("dialog_error");
            // Request code 1001 makes any activity launched from the dialog report back through
            // handleActivityResult.
            return GooglePlayServicesUtil.getErrorDialog(
                    errorCode, this.getActivity(), 1001);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clears the shared flag so the next connect call goes through; the field is static so
            // that this static nested fragment can reach it.
            resolvingError = false;
        }
    }
}
