package app.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.base.f_2;

public abstract class RecyclerAdapterBase {
    public f_2 adapter;
    public Context context;
    public RecyclerView recyclerView;

    public RecyclerAdapterBase(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Returns null until something assigns adapter; the constructor sets only context and
     * recyclerView.
     */
    public f_2 getAdapter() {
        return this.adapter;
    }
}
