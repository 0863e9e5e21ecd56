/*
 * Dialog shown when the user tries to use a deal while too far from the business. It has the
 * not_near_business message and an OK button with no listener, so OK only dismisses it;
 * onCreateDialog delegates to buildDialog.
 */
package com.ixdetor.ile.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixdetor.ile.R;

public class DealFragment$ErrorDialogFragment extends DialogFragment
{

    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        return buildDialog(bundle);
    }

    public AlertDialog buildDialog(Bundle bundle)
    {
        return (new AlertDialog.Builder(getActivity())).setMessage(R.string.not_near_business).setPositiveButton(android.R.string.ok, null).create();
    }
}
