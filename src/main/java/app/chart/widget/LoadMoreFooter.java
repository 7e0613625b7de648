package app.chart.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taizou.yfsaas.R;

import i.i.a.c.a.c0.b;

import q.d.a.d_2;

/**
 * Inflates load_more_view and returns its children by id. The layout must keep all four ids used
 * below.
 */
public final class LoadMoreFooter extends b {

    @d_2
    @Override
    public View e(@d_2 final BaseViewHolder holder) {
        final View view = holder.findView(R.id.ll_load_more_loading);
        return view;
    }

    @d_2
    @Override
    public View d(@d_2 final BaseViewHolder holder) {
        final View view = holder.findView(R.id.fl_load_more_fail);
        return view;
    }

    @d_2
    @Override
    public View c(@d_2 final BaseViewHolder holder) {
        final View view = holder.findView(R.id.fl_load_more_end);
        return view;
    }

    @d_2
    @Override
    public View b(@d_2 final BaseViewHolder holder) {
        final View view = holder.findView(R.id.load_more_load_complete_view);
        return view;
    }

    @d_2
    @Override
    public View f(@d_2 ViewGroup parent) {
        // attachToRoot is false because the list attaches the footer itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_view, parent, false);
        return view;
    }

}
