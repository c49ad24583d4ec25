package com.elranex.uut200418;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a RecyclerView by a given number of dp.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    /**
     * @param context Context whose display density converts the spacing.
     * @param spacingDp Space between items, in dp.
     */
    public ItemSpacingDecoration(Context context, float spacingDp) {
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item takes half the spacing on each side, so neighbours are spacingDp apart.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
