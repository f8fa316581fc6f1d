package com.brabevan.repair.general.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView layout-manager set-up.
 */
public class CommonUtils {

    /** A grid with spanCount columns. */
    public static void setRecyclerGridManage(Context context, RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /** A list in the given orientation (LinearLayoutManager.HORIZONTAL / VERTICAL). */
    public static void setRecyclerManage(Context context, RecyclerView recyclerView, int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
    }
}
