package com.brabevan.repair.general.commonadapter;

import android.view.View;

/**
 * Holder for CommonSwipeAdapter rows, kept as the row's tag.
 */
public class SwipeViewHolder extends RowViews<SwipeViewHolder> {

    SwipeViewHolder(View convertView) {
        super(convertView);
    }
}
