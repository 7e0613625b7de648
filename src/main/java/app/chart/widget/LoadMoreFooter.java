/*
 * Supplies the load-more footer for the list adapter library. getRootView inflates one layout, and
 * each state getter finds its child by id in the holder built on that root: loading, failed, end
 * or complete. The parent is passed with attachToRoot false, so the root gets the parent's layout
 * params without being added to it. The library decides which of the four views is visible.
 */
package app.chart.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taizou.yfsaas.R;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;

import org.jetbrains.annotations.NotNull;

public final class LoadMoreFooter extends BaseLoadMoreView {

    @NotNull
    @Override
    public View getLoadingView(@NotNull final BaseViewHolder holder) {
        return holder.findView(R.id.ll_load_more_loading);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull final BaseViewHolder holder) {
        return holder.findView(R.id.fl_load_more_fail);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull final BaseViewHolder holder) {
        return holder.findView(R.id.fl_load_more_end);
    }

    @NotNull
    @Override
    public View getLoadComplete(@NotNull final BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_view, parent, false);
    }

}
