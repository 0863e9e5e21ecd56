/*
 * Asks the user to confirm using a deal and, on Yes, starts RedeemService for it. newInstance puts
 * the deal ID in the fragment arguments, onCreate reads it back into dealId, and the positive
 * button passes it to the service.
 */
package com.ixdetor.ile.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class RedeemDialogFragment extends DialogFragment {

    private String dealId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments set by newInstance, which are kept when the fragment is
        // recreated.
        dealId = getArguments().getString("DealId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setMessage("Are you ready to use this deal? Before you click \"Use Deal\", make sure you're at the deal location. Then we can make this thing happen.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Redemption runs in RedeemService, which reports its outcome with a
                    // RedeemAction local broadcast.
                    public void onClick(DialogInterface dialog, int id) {
                        startRedemption();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancels without redeeming; nothing is sent to the service.
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog
        return builder.create();
    }

    /**
     * Start the service that does the actual redemption.
     */
    final void startRedemption() {
        getActivity().startService(RedeemService.createIntent(getActivity(), dealId));
    }

    /**
     * Uses the same DealId key that onCreate reads.
     */
    public static DialogFragment newInstance(String dealId) {
        RedeemDialogFragment f = new RedeemDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DealId", dealId);
        f.setArguments(bundle);
        return f;
    }
}
