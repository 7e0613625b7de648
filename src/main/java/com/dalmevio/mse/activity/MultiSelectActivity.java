/*
 * Lets the user check any number of options from a list passed in the Intent, filter that list by
 * a search key, and send the checked options back as the activity result. onCreate binds the
 * views, reads the extras in initData, and shows an adapter built on the full list. Checked state
 * lives in two places: the current adapter's position-keyed check map, and checkedValues, which is
 * keyed by option text and lasts across filters. Before each filter change or confirm, syncChecked
 * copies the map into the set. The confirm handler then joins the checked options in their
 * original order with ";".
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.SelectAdapter;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectActivity extends BaseActivity {
    private String selectedValues;
    private SelectAdapter adapter;
    /**
     * The options the list currently shows. Its positions are the keys of the current adapter's
     * check map.
     */
    private List<String> filteredList;
    private String placeholderText = "", defaultText = "";
    /**
     * Full option list from the "multiselect" extra. It is never changed, and its order fixes the
     * order of the returned selection.
     */
    private List<String> options;
    private String tag = "MultiSelectActivity";
    /**
     * Selection that survives filtering. Because it is keyed by text, duplicate options in the
     * list share one checked state.
     */
    private Set<String> checkedValues = new HashSet<String>();
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.bt_clear)
    public Button btClear;
    @InjectView(R.id.ll_title)
    public LinearLayout llTitle;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.lv_select)
    public ListView lvSelect;
    @InjectView(R.id.selectboxll)
    public LinearLayout selectboxll;
    @InjectView(R.id.searchKeyET)
    public EditText searchKeyET;

    /**
     * recordId, recordName and placeHolder are only read from the Intent and handed back unchanged
     * in the result.
     */
    private String recordId;
    private String recordName;
    private String placeHolder;
    /**
     * Initial selection from the Intent. It is given only to the adapter built in onCreate.
     */
    private String multiSelected;

    /**
     * Copies each visible position's check state into checkedValues. It adds checked options and
     * removes unchecked ones, and leaves options that are filtered out as they were.
     */
    private void syncChecked() {
        for (int position = 0; position < filteredList.size(); position++) {
            if (adapter.getCheckStatesMap().get(position)) {
                checkedValues.add(filteredList.get(position));
            } else {
                checkedValues.remove(filteredList.get(position));
            }
        }
    }

    /**
     * Must run after ButterKnife.inject, since it sets listeners on the injected views. The
     * "multiselect" extra must be present, because addAll throws NullPointerException on null.
     */
    private void initData() {
        options = (List<String>) getIntent().getSerializableExtra("multiselect");
        recordId = getIntent().getStringExtra("id");
        recordName = getIntent().getStringExtra("name");
        placeHolder = getIntent().getStringExtra("placeHolder");
        filteredList = new ArrayList<String>();
        filteredList.addAll(options);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(getResources().getString(R.string.multiselect));
        tvRight.setText(getResources().getString(R.string.confirm));
        multiSelected = getIntent().getStringExtra(Global.KEY_MULTI_SELECTED);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: options [A, B, C] with A and C checked give "A;C;" for "value" and
                // "A;C" for "json". With nothing checked, both are empty.
                String selectedJson = "";
                selectedValues = "";
                // Checked state is synced by position in filteredList, so the adapter must have
                // been built on a list with the same entries in the same order.
                syncChecked();
                for (String value : options) {
                    if (checkedValues.contains(value)) {
                        selectedValues += value + ";";
                    }
                }
                selectedJson = selectedValues;
                // Strips only the single trailing separator, so the "json" extra has none and the
                // "value" extra keeps it.
                if (selectedValues.endsWith(";")) {
                    selectedValues = selectedValues.substring(0, selectedValues.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("value", selectedJson);
                intent.putExtra("json", selectedValues);
                intent.putExtra("id", recordId);
                intent.putExtra("name", recordName);
                intent.putExtra("placeHolder", placeHolder);
                setResult(Global.MULTI_SELECT_RESULT, intent);
                finish();
            }
        });

        searchKeyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This is a case-sensitive substring match over the full options list, and an
                // empty key keeps every option. A new adapter is built on every change and checked
                // from checkedValues.
                syncChecked();
                // filteredList is cleared in place only after syncChecked has read the old
                // positions.
                filteredList.clear();
                String searchKey = searchKeyET.getText().toString();
                for (int i = 0; i < options.size(); i++) {
                    String option = options.get(i);
                    if (option.contains(searchKey)) {
                        filteredList.add(option);
                    }
                }
                // Example: options [apple, banana, grape] with key "ap" give [apple, grape]. If
                // grape was checked earlier, position 1 becomes true. The empty last argument
                // leaves the check states to the loop below.
                adapter = new SelectAdapter(MultiSelectActivity.this, filteredList, false, "");
                for (int position = 0; position < filteredList.size(); position++) {
                    adapter.getCheckStatesMap().put(position, checkedValues.contains(filteredList.get(position)));
                }
                lvSelect.setAdapter(adapter);
            }
        });
    }

    /**
     * Order matters: the layout is set, views are injected, initData reads the extras, and only
     * then is the adapter built. The adapter is built on options, which still matches filteredList
     * entry for entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mul_select);
        ButterKnife.inject(this);

        initData();
        adapter = new SelectAdapter(MultiSelectActivity.this, options, false, multiSelected);
        lvSelect.setAdapter(adapter);
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing checkedValues also affects every adapter the search watcher builds
                // later, since they are checked from it.
                for (int position = 0; position < options.size(); position++) {
                    multiSelected = "";
                    // Unchecks the current adapter, so the next syncChecked does not write its
                    // states back into checkedValues.
                    adapter.clearSelection();
                }
                checkedValues.clear();
            }
        });
    }
}
