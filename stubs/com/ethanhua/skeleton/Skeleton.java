/*
 * Stand-in for ethanhua's Skeleton library (com.ethanhua:skeleton, not served): the entry point
 * that binds placeholder rows to a RecyclerView.
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
