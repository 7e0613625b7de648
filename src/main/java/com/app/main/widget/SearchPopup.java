/*
 * A PopupWindow whose content is a plain white ListView. setItems must run before any row is
 * clicked, because the click handler calls the adapter it creates. A click updates the highlighted
 * row, tells the listener the index and closes the popup.
 */
package com.app.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.main.adapter.PopupListAdapter;

import java.util.List;

/**
 * The workbench's search-type chooser: a list dropping down under the selector; choosing a row
 * tells the listener and closes the list.
 */
public class SearchPopup extends PopupWindow {
    private final ListView list;
    private PopupListAdapter adapter;
    private PopupListAdapter.OnItemSelectListener listener;

    public SearchPopup(Context context) {
        super(context);
        list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets a touch outside close the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable lets the back key close the popup and keeps touches away from the screen
        // behind it.
        setFocusable(true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The selection is stored before the popup closes, so the same adapter shows the
            // chosen row the next time the popup opens.
            adapter.setSelected(position);
            if (listener != null) {
                listener.onItemSelected(position);
            }
            dismiss();
        });
    }

    public void setItems(List<String> items, int selected) {
        // Each call creates a new adapter, replacing the previous items and selection.
        adapter = new PopupListAdapter(list.getContext(), items, selected);
        list.setAdapter(adapter);
    }

    public void setOnItemSelectListener(PopupListAdapter.OnItemSelectListener listener) {
        this.listener = listener;
    }
}
