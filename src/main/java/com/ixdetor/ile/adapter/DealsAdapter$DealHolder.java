/*
 * Binds one Deal to a list row and handles taps on the row and on its favorite button. The
 * constructor looks up each child view once and registers this holder as the click listener for
 * both the row and the button, so onClick tells them apart by view id. bind copies the deal id and
 * favorite state into fields that later clicks rely on, loads the thumbnail, fills in the name and
 * distance, then picks a single tag through bindTag. A row tap opens the deal detail screen and
 * records a tracking event. A button tap flips the favorite state, plays animations when
 * favoriting, and starts a FavoriteDealTask.
 */
package com.ixdetor.ile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.R;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.TrackingService;
import com.ixdetor.ile.model.Deal;
import com.ixdetor.ile.task.FavoriteDealTask;
import com.ixdetor.ile.util.DealManager;
import com.squareup.picasso.Picasso;

final public class DealsAdapter$DealHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView dealImage;
    TextView businessName;
    TextView distanceText;
    ImageButton favoriteButton;
    TextView tagText;
    ImageView arm;
    /**
     * Set in bind and read by onClick, so a recycled holder always acts on the deal it last
     * showed.
     */
    private String dealId;

    /**
     * Local copy of the favorite state; toggleFavorite flips it together with the button's
     * selected state, and the next bind overwrites it.
     */
    private boolean favorited;
    /**
     * Source of the context and the showDistance setting; the context must be an Activity for the
     * favorite animation's view lookups.
     */
    final DealsAdapter adapter;

    public DealsAdapter$DealHolder(DealsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        dealImage = (ImageView)view.findViewById(R.id.deal_image);
        businessName = (TextView)view.findViewById(R.id.business_name);
        distanceText = (TextView)view.findViewById(R.id.deal_item_distance);
        favoriteButton = (ImageButton)view.findViewById(R.id.favorite_button);
        tagText = (TextView)view.findViewById(R.id.item_deal_tag_text);
        arm = (ImageView)view.findViewById(R.id.the_arm);
        // The arm is shown only during the favorite animation.
        arm.setVisibility(View.INVISIBLE);
        view.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    public void bind(Deal deal) {
        this.dealId = deal.getDealId();
        // The favorite state and the button selection both come from getFavorite().
        this.favorited = deal.getFavorite();
        // fit() sizes the image to dealImage's bounds, and the placeholder shows until loading
        // finishes.
        Picasso.with(adapter.context)
            .load(deal.getThumbnailUrl())
            .placeholder(R.drawable.photo_placeholder)
            .fit()
            .into(this.dealImage);
        this.businessName.setText(deal.getBusinessName());
        // getDistance() is shown with two decimals, so 1.5 becomes "1.50 mi". The
        // text is cleared when it is 0 or below, so a reused row shows no earlier deal's distance.
        if (adapter.showDistance && deal.getDistance() > 0.0D) {
            this.distanceText.setText(String.format("%.2f", deal.getDistance()) + " mi");
        } else {
            this.distanceText.setText("");
        }

        this.favoriteButton.setSelected(deal.getFavorite());
        bindTag(deal);
    }

    private void bindTag(final Deal deal) {
        // Both times are in seconds, so the milliseconds are divided by 1000. An expiry already in
        // the past gives a negative difference and also takes the expiring branch.
        long now = System.currentTimeMillis() / 1000L;
        long expiry = deal.getExpiresAt();
        // The first matching branch wins, so a redeemed deal shows "USED" even if it is expiring or
        // 100% off.
        if (deal.getRedeemed()) {
            this.tagText.setText("USED");
            this.tagText.setTextColor(adapter.context.getResources().getColor(android.R.color.white));
            this.tagText.setBackgroundColor(adapter.context.getResources().getColor(R.color.deal_tag_used));
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.used_tag, 0);
            this.tagText.setVisibility(View.VISIBLE);
        } else if (expiry - now < 1209600L) { // expires within two weeks
            this.tagText.setVisibility(View.VISIBLE);
            this.tagText.setText(deal.getExpiryLabel());
            this.tagText.setTextColor(adapter.context.getResources().getColor(android.R.color.white));
            this.tagText.setBackgroundColor(adapter.context.getResources().getColor(R.color.deal_tag_expiring_soon));
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expiring_tag, 0);
        } else if (deal.getDiscount().equals("100%")) {
            this.tagText.setText("100% OFF");
            this.tagText.setTextColor(adapter.context.getResources().getColor(android.R.color.black));
            this.tagText.setBackgroundColor(adapter.context.getResources().getColor(R.color.deal_tag_100_percent_off));
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.one_hundred_percent_tag, 0);
            this.tagText.setVisibility(View.VISIBLE);
        } else if (deal.getRestrictions() != null) {
            this.tagText.setText("POP-UP");
            this.tagText.setTextColor(adapter.context.getResources().getColor(android.R.color.white));
            this.tagText.setBackgroundColor(adapter.context.getResources().getColor(R.color.deal_tag_popup));
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.popup_tag, 0);
            this.tagText.setVisibility(View.VISIBLE);
        } else if (deal.getType().equalsIgnoreCase("return_perk")) {
            this.tagText.setText("RETURN PERK");
            this.tagText.setTextColor(adapter.context.getResources().getColor(android.R.color.white));
            this.tagText.setBackgroundColor(adapter.context.getResources().getColor(R.color.deal_tag_return_perk));
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.return_perk_tag, 0);
            this.tagText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the layout, and it hides a tag
            // left by a previous deal in this reused row.
            this.tagText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both listeners point here, and any view other than the favorite button counts as a row
        // tap.
        switch (view.getId()) {
            case R.id.favorite_button:
                toggleFavorite((ImageButton)view);
                break;

            default: {
                Intent intent = DealDetailActivity.newIntent(adapter.context, this.dealId);
                adapter.context.startActivity(intent);
                // getAdapterPosition counts the filter label row when a filter is set, so the
                // first deal is then reported as 1.
                TrackingService.startTracking(adapter.context, "selectDeal", null,
                    this.dealId, DealManager.getSortMode().name(), getAdapterPosition(),
                    DealManager.getLocation());
                } break;
        }
    }

    /** Toggles the favorite state, playing the favorite animations when a deal is favorited. */
    private void toggleFavorite(ImageButton btn) {
        // Favoriting plays the animations; unfavoriting only updates the state and starts the
        // task.
        if (!favorited) {
            try {
                Animation rotate = AnimationUtils.loadAnimation(adapter.context, R.anim.rotate_arm);
                this.arm.setVisibility(View.VISIBLE);
                this.arm.startAnimation(rotate);
                this.arm.setVisibility(View.INVISIBLE);
                Animation push = AnimationUtils.loadAnimation(adapter.context, R.anim.send_mustache);
                Animation spin = AnimationUtils.loadAnimation(adapter.context, R.anim.rotate_mustache);
                View overlay = ((LayoutInflater) adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.stache_animation_overlay, null);
                // Density turns dp into pixels, rounding with +0.5: at density 2.0, 90 dp becomes
                // (int)180.5 = 180 px. The row's top offset is then added so the overlay starts
                // level with this row.
                float scale = adapter.context.getResources().getDisplayMetrics().density;
                ImageView stache = (ImageView) overlay.findViewById(R.id.the_mustache);
                overlay.setPadding(0, (int) (90 * scale + 0.5f) + itemView.getTop(), (int) (8 * scale + 0.5f), 0);
                // Casting the context to Activity fails if the adapter was built with another kind
                // of Context; the catch below then logs the failure.
                FrameLayout container = (FrameLayout) ((Activity) adapter.context).findViewById(R.id.fragment_deal_list_container);
                container.addView(overlay);
                stache.startAnimation(spin);
                overlay.startAnimation(push);
                // Removed at once: a view whose animation runs is drawn until the animation ends.
                container.removeView(overlay);
                Animation peek = AnimationUtils.loadAnimation(adapter.context, R.anim.peek_dude);
                ImageView dude = (ImageView) ((Activity) adapter.context).findViewById(R.id.the_guy);
                dude.setVisibility(View.VISIBLE);
                dude.startAnimation(peek);
                dude.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // An animation failure is only logged, so the favorite state and task below still
                // run.
                Crashlytics.getInstance().core.logException(e);
            }

            this.favorited = true;
            btn.setSelected(true);
            // The boolean passed matches the new favorited value.
            new FavoriteDealTask(this.dealId).execute(true);
        } else {
            this.favorited = false;
            btn.setSelected(false);
            new FavoriteDealTask(this.dealId).execute(false);
        }
    }
}
