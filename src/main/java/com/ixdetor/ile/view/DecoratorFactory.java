/*
 * Supplies ready-made RecyclerView decorations: the support library's vertical divider, and equal
 * spacing around each grid cell, sized in pixels from the screen density.
 */
package com.ixdetor.ile.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decorations for the app's lists and grid.
 */
public class DecoratorFactory {

    /**
     * A thin line (the theme's list divider) between the rows of a vertical list.
     */
    public static RecyclerView.ItemDecoration createDivider(Context context) {
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }

    /**
     * Leaves 4dp on every side of each grid cell, so cells stand 8dp apart.
     */
    public static RecyclerView.ItemDecoration createItemDecoration(Context context) {
        // 4dp scaled by the screen density and rounded to whole pixels, for example 12 px at
        // density 3.0 or 6 px at 1.5.
        final int space = Math.round(4 * context.getResources().getDisplayMetrics().density);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The same offset on all four sides also leaves 4dp between the outer cells and
                // the list's edges.
                outRect.set(space, space, space, space);
            }
        };
    }
}
