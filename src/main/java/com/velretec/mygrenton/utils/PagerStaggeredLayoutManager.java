/*
 * A staggered grid layout manager built from a span count and orientation. It overrides both
 * item-update callbacks, with and without a payload, to do nothing but null-check the
 * RecyclerView, so the base class never handles update notifications for item ranges.
 */
package com.velretec.mygrenton.utils;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class PagerStaggeredLayoutManager extends StaggeredGridLayoutManager {
    public PagerStaggeredLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    // Deliberately ignores the notification.
    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    }

    // Deliberately ignores the notification.
    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    }
}
