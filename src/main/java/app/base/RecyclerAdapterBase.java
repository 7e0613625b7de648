/*
 * Abstract holder that keeps a context and a RecyclerView from construction, plus a public
 * BaseQuickAdapter field that getAdapter returns as is; nothing here assigns that field.
 */
package app.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class RecyclerAdapterBase {
    public BaseQuickAdapter adapter;
    public Context context;
    public RecyclerView recyclerView;

    public RecyclerAdapterBase(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public BaseQuickAdapter getAdapter() {
        return this.adapter;
    }
}
