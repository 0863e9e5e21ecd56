/*
 * Builds a plain-text send intent from one deal's business name and title, then hands it to the
 * system chooser without showing a screen of its own.
 */
package com.ixdetor.ile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.util.DealManager;

/**
 * Offers to share the deal of the "dealId" extra, which must resolve in DealManager, through a
 * send chooser, then finishes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Deal deal = DealManager.getDeal(getIntent().getStringExtra("dealId"));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, deal.getBusinessName());
        // The share text formats the string resource with the business name first and the title
        // second, so the resource's placeholders must keep that order.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_deal_text, deal.getBusinessName(), deal.getTitle()));
        startActivity(Intent.createChooser(intent, getString(R.string.share_deal)));
        // Finishing right after starting the chooser leaves the chooser on top and takes this
        // activity off the back stack.
        finish();
    }
}
