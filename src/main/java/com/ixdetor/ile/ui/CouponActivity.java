/*
 * Shows a redeemed deal as a coupon. createIntent packs the deal's fields from DealManager into
 * extras, along with the caller's validation code, fine print and redemption time. onCreate reads
 * those extras back into the layout's text views and then shows a notice that cannot be cancelled.
 * After the first layout pass, a Done image button is added to the coupon container at a position
 * worked out from the measured view sizes, and tapping it opens ShareActivity for the same deal
 * id.
 */
package com.ixdetor.ile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.util.DealManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponActivity extends Activity {

    /**
     * Measured in addDoneButton, together with finePrintView, to place the button below them.
     */
    private RelativeLayout topView;
    private TextView finePrintView;
    FrameLayout couponContainer;
    /**
     * Read from the intent in onCreate and passed on to ShareActivity when the added button is
     * tapped.
     */
    String dealId;

    /**
     * The extra keys written here must match the ones onCreate reads; onCreate treats both the
     * redemption timestamp and the expiry as seconds and multiplies them by 1000.
     */
    public static Intent createIntent(Context context, String dealId, String validationCode, String finePrint, long timestamp) {
        Deal deal = DealManager.getDeal(dealId);
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("dealId", dealId);
        intent.putExtra("redeemedOn", timestamp);
        intent.putExtra("discount", deal.getDiscount());
        intent.putExtra("businessName", deal.getBusinessName());
        intent.putExtra("title", deal.getTitle());
        intent.putExtra("expiry", deal.getExpiresAt());
        intent.putExtra("finePrint", finePrint);
        intent.putExtra("validationCode", validationCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_activity);

        couponContainer = (FrameLayout)findViewById(R.id.coupon_container);
        finePrintView = (TextView)findViewById(R.id.coupon_fine_print);
        topView = (RelativeLayout) findViewById(R.id.coupon_top);

        // Views have no size until they are laid out, so the button is placed from a global-layout
        // callback; removing the listener after the first call keeps later layout passes from
        // adding more buttons.
        couponContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addDoneButton();
                couponContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        dealId = getIntent().getStringExtra("dealId");

        long redeemedOn = getIntent().getLongExtra("redeemedOn", 0);
        // The extra is in seconds and Date takes milliseconds, so 90 becomes 90000; a missing
        // extra gives 0, the start of the epoch.
        Date date = new Date(redeemedOn*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        TextView timeUsedField = (TextView)findViewById(R.id.coupon_time_redeemed);
        timeUsedField.setText(sdf.format(date));

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
        TextView dateUsedField = (TextView)findViewById(R.id.coupon_date_redeemed);
        dateUsedField.setText(df.format(date));

        TextView tv = (TextView)findViewById(R.id.coupon_validation_code);
        tv.setText(getIntent().getStringExtra("validationCode"));

        tv = (TextView)findViewById(R.id.coupon_business_name);
        tv.setText(getIntent().getStringExtra("businessName"));

        long expiry = getIntent().getLongExtra("expiry", 0);
        date = new Date(expiry*1000);
        df = new SimpleDateFormat("MM/dd/yyyy");
        tv = (TextView)findViewById(R.id.coupon_expiry);
        tv.setText("Expires: " + df.format(date));

        tv = (TextView)findViewById(R.id.coupon_fine_print);
        tv.setText(getIntent().getStringExtra("finePrint"));

        // Shown on every create, including a recreation after a configuration change.
        showUsedDialog();

    }

    final void addDoneButton() {
        // Starts just below the fine print: topView's height plus the fine print's bottom edge
        // within its parent.
        int offset = topView.getHeight() + finePrintView.getBottom();

        ImageButton cont = new ImageButton(this);
        cont.setImageResource(R.drawable.coupon_button);
        cont.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Adds a 10 px gap, moves halfway into the remaining container height, then moves back by
        // half the button height to centre it there; e.g. 200 + 300 + 10 = 510, a container of
        // 1110 gives 510 + 300 = 810, and an 80 px button gives 770.
        offset = offset + 10;
        offset += (couponContainer.getHeight()-offset) / 2;
        offset -= getResources().getDimensionPixelSize(R.dimen.coupon_done_button_height) / 2 ;

        layoutParams.topMargin = offset;
        cont.setLayoutParams(layoutParams);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, ShareActivity.class);
                intent.putExtra("dealId", dealId);
                startActivity(intent);
            }
        });
        couponContainer.addView(cont);

    }

    private void showUsedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key or an outside tap won't close it; only Ok dismisses it.
        builder.setMessage("This deal will be marked as USED in three hours from the time noted on the coupon.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
