/*
 * Stand-in for ethanhua's Skeleton library (com.ethanhua:skeleton, not served): a placeholder
 * shown while a view's data loads.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
