/*
 * Shows a list of candidate strings from the launching intent and lets the user pick one while
 * typing a value into a text box. initData reads the extras into fields, and the text watcher
 * rebuilds the list's adapter on every edit. A tapped row is combined with the typed text into a
 * small JSON string. In action mode that string is URL-encoded and passed to an ActionHandler.
 * Otherwise it is returned to the caller as the activity result, and the cancel row returns the
 * same keys with empty values.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.FuzzyQueryAdapter;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import app.file.TextUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模糊查询界面
 */
public class FuzzyQueryActivity extends BaseActivity {
    private String TAG = "FuzzyQueryActivity";
    /**
     * Candidate strings from the "fuzzyQueryData" extra; row clicks index into it, and each
     * adapter built by the text watcher is given it.
     */
    public List<String> dataList;
    private String targetId, targetName, fieldName, jPosition, placeHolder;
    public FuzzyQueryAdapter adapter;

    /**
     * Set from the "flag" extra; when true, a tapped row goes to an ActionHandler instead of being
     * returned, and the target and search extras are never read.
     */
    private boolean isActionMode = false;
    private boolean isSearch = false;
    private boolean isSearchFuzzy = false;
    private ActionEntity action;
    private String paramName;
    @InjectView(R.id.ll_cancel)
    public LinearLayout llCancel;
    @InjectView(R.id.lv_query)
    public ListView lvQuery;
    @InjectView(R.id.et_fuzzyquery)
    public EditText etFuzzyquery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fuzzyquery);
        // Views must be injected before initData, which may write prefilled text into
        // etFuzzyquery.
        ButterKnife.inject(this);
        initData();
        // The watcher is attached after initData, so prefilled text does not build the list; the
        // list first appears on an edit.
        etFuzzyquery.addTextChangedListener(textWatcher);
        // Puts the cursor after any prefilled text.
        etFuzzyquery.setSelection(etFuzzyquery.getText().length());
        lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {

                if (isActionMode) {
                    if (action != null) {
                        // Reads dataList at the clicked row; for entry "Name" and typed text "abc"
                        // this builds {"keyword":"Name","field":"abc"}.
                        String json = "{\"keyword\":\"" + dataList.get(position) + "\",\"field\":\"" + etFuzzyquery.getText().toString() + "\"}";
                        try {
                            Map<String, String> map = new HashMap();
                            // The JSON is URL-encoded as UTF-8 and stored under the name from the
                            // "param_name" extra; the activity stays open after performAction.
                            map.put(paramName, URLEncoder.encode(json, "UTF-8"));
                            new ActionHandler(FuzzyQueryActivity.this, action, lvQuery, null, map, null).performAction();//加载action
                        } catch (UnsupportedEncodingException e) {
                            // Every Java platform must support UTF-8, so this branch is not
                            // reached in practice.
                            e.printStackTrace();
                        }

                    }
                } else {
                    // With the same example, value is "Name:abc"; both strings go back together
                    // with the id, name and placeHolder the caller passed in.
                    String value = dataList.get(position) + ":" + etFuzzyquery.getText().toString();
                    String json = "{\"keyword\":\"" + dataList.get(position) + "\",\"field\":\"" + etFuzzyquery.getText().toString() + "\"}";

                    Intent intent = new Intent();
                    intent.putExtra("json", json);
                    intent.putExtra("value", value);
                    intent.putExtra("id", targetId);
                    intent.putExtra("name", targetName);
                    intent.putExtra("placeHolder", placeHolder);
                    if (isSearch) {
                        intent.putExtra("isSearch", true);
                        intent.putExtra("isSearchFuzzy", isSearchFuzzy);
                        // Like the cancel path, this sends the String from "Jposition", the
                        // caller's widget index.
                        intent.putExtra("position", jPosition);
                    } else {
                        intent.putExtra("isSearch", false);
                    }
                    // Both this path and the cancel row return result code
                    // Global.FUZZY_QUERY_RESULT, so the caller tells them apart by the extras.
                    setResult(Global.FUZZY_QUERY_RESULT, intent);
                    finish();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Cancel returns the same keys as a row tap, with empty json and value; unlike
                // that path, isSearchFuzzy is sent in both branches.
                intent.putExtra("json", "");
                intent.putExtra("value", "");
                intent.putExtra("id", targetId);
                intent.putExtra("name", targetName);
                intent.putExtra("placeHolder", placeHolder);
                if (isSearch) {
                    intent.putExtra("isSearch", true);
                    intent.putExtra("isSearchFuzzy", isSearchFuzzy);
                    intent.putExtra("position", jPosition);
                } else {
                    intent.putExtra("isSearch", false);
                    intent.putExtra("isSearchFuzzy", isSearchFuzzy);
                }

                setResult(Global.FUZZY_QUERY_RESULT, intent);
                finish();
            }
        });
    }

    private void initData() {
        // Unchecked cast, so the extra must hold a List<String>; a missing extra leaves dataList
        // null.
        dataList = (List<String>) getIntent().getSerializableExtra("fuzzyQueryData");
        isActionMode = getIntent().getBooleanExtra("flag", false);
        if (isActionMode) {
            action = (ActionEntity) getIntent().getSerializableExtra("action");
            paramName = getIntent().getStringExtra("param_name");
        } else {
            isSearch = getIntent().getBooleanExtra("isSearch", false);
            isSearchFuzzy = getIntent().getBooleanExtra("isSearchFuzzy", false);
            targetId = getIntent().getStringExtra("id");
            targetName = getIntent().getStringExtra("name");
            // The prefill text is read from the key "filed"; in action mode fieldName stays null
            // and nothing is prefilled.
            fieldName = getIntent().getStringExtra("filed");
            jPosition = getIntent().getStringExtra("Jposition");
            placeHolder = getIntent().getStringExtra("placeHolder");
        }

        if (!TextUtils2.isEmpty(fieldName)) {
            etFuzzyquery.setText(fieldName);
        }
    }

    /**
     * All three callbacks repeat one step: an empty box hides the list, otherwise a new
     * FuzzyQueryAdapter is built from dataList and the current text and set on the list.
     * beforeTextChanged reads the text before the edit, so the later callbacks leave the list
     * matching what is shown.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (etFuzzyquery.getText().toString().length() == 0) {
                lvQuery.setVisibility(View.GONE);
            } else {
                lvQuery.setVisibility(View.VISIBLE);
                adapter = new FuzzyQueryAdapter(FuzzyQueryActivity.this, dataList, etFuzzyquery.getText().toString());
                lvQuery.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (etFuzzyquery.getText().toString().length() == 0) {
                lvQuery.setVisibility(View.GONE);
            } else {
                lvQuery.setVisibility(View.VISIBLE);
                adapter = new FuzzyQueryAdapter(FuzzyQueryActivity.this, dataList, etFuzzyquery.getText().toString());
                lvQuery.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (etFuzzyquery.getText().toString().length() == 0) {
                lvQuery.setVisibility(View.GONE);
            } else {
                lvQuery.setVisibility(View.VISIBLE);
                adapter = new FuzzyQueryAdapter(FuzzyQueryActivity.this, dataList, etFuzzyquery.getText().toString());
                lvQuery.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    };
}
