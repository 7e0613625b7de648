/*
 * Pops up a list of string options. When one is tapped, it closes, reports the index to a
 * listener, writes the option into a title view and stores it as the type of one
 * UploadImageEntity. The adapter starts empty; updateOptions fills it and replaces the option list
 * that clicks read. Clicks change the title and entity only after a listener has been set with
 * setOnSelectListener.
 */
package app.detail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevio.mse.entity.UploadImageEntity;
import com.taizou.yfsaas.R;

import app.adapter.SpinnerAdapter;
import app.adapter.StringAdapter;

import java.util.List;

public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private StringAdapter adapter;
    private ListView listView;
    private Context context;
    private SpinnerAdapter.OnItemSelectListener listener;
    private List<String> options;
    private TextView titleView;
    /**
     * Index into entities of the entry whose type is updated; it is unrelated to the clicked row's
     * position.
     */
    private int position;
    private List<UploadImageEntity> entities;

    public SpinnerPopupWindow(Context context, TextView optionView,
                              List<String> options, int position, List<UploadImageEntity> entities) {
        super(context);
        this.context = context;
        this.titleView = optionView;
        this.options = options;
        this.position = position;
        this.entities = entities;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so the list gets taps and the back key can
        // close it.
        setFocusable(true);
        // Colour value zero gives a fully transparent background.
        ColorDrawable dw = new ColorDrawable(0000000000);
        setBackgroundDrawable(dw);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new StringAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void updateOptions(List<String> options, int selectPosition) {
        // Ignored for null options or a selectPosition of -1. Otherwise the options field is
        // replaced, so onItemClick reads the list shown by the adapter.
        if (options != null && selectPosition != -1) {
            this.options = options;
            adapter.setItems(options, selectPosition);
        }
    }

    public void setOnSelectListener(SpinnerAdapter.OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (this.listener != null) {
            listener.onItemSelected(position);
            // The clicked row index must be valid in options, and the stored position must be
            // valid in entities.
            titleView.setText(options.get(position).toString());
            entities.get(this.position).setType(options.get(position).toString());
        }
    }

}
