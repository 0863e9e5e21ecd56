package com.ixdetor.ile.controller;

import android.view.View;

/**
 * The use-deal click handler when the user is not nearby. It shows the too-far dialog with the tag
 * "toofar".
 */
class DealFragment$2 implements View.OnClickListener {
    final DealFragment fragment;

    @Override
    public void onClick(View v) {
        (new DealFragment$ErrorDialogFragment()).show(fragment.getFragmentManager(), "toofar");
    }

    DealFragment$2(DealFragment dealfragment) {
        fragment = dealfragment;
    }
}
