/*
 * Sets visibility from two flags: with isGone false the view is always VISIBLE, while with isGone
 * true it becomes INVISIBLE when checked, keeping its space, or GONE when unchecked.
 */
package app.util2;

import android.view.View;

public class ViewStyler {
    /**
     * 根据选中项更改视图的可见性
     *
     * @param isChecked 当前选项是否被选中
     * @param isGone    是否隐藏视图
     * @param targetView 目标视图
     */
    public static void applyVisibility(boolean isChecked, boolean isGone, View targetView) {
        if (isChecked) {
            if (isGone) {
                targetView.setVisibility(View.INVISIBLE);
            } else {
                targetView.setVisibility(View.VISIBLE);
            }
        } else if (isGone) {
            targetView.setVisibility(View.GONE);
        } else {
            targetView.setVisibility(View.VISIBLE);
        }
    }
}
