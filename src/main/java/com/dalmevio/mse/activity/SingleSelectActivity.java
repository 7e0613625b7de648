/*
 * Shows a searchable list of options passed in the intent and returns the chosen one to the
 * caller. initView reads the extras and hooks up the back link and the search box. onCreate then
 * fills filteredList from options and binds it to the list. Picking a row, or pressing the clear
 * button, finishes the activity with Global.SINGLE_SELECT_RESULT. The result intent carries value
 * and json, plus the caller's id, name and placeHolder as received.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSelectActivity extends BaseActivity {

	/**
	 * Handed to every SelectAdapter built here. It is read from the Global.KEY_SINGLE_SELECTED
	 * extra.
	 */
	private String selectedValue;

	private String id;
	private String name;
	private String placeHolder;

	private SelectAdapter adapter;

	private String tag = "SingleSelectActivity";

	public List<String> options;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.ll_title)
	public LinearLayout llTitle;
	@InjectView(R.id.bt_clear)
	public Button btClear;
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.lv_select)
	public ListView lvSingleselect;
	@InjectView(R.id.searchKeyET)
	public EditText searchKeyET;

	// 填充过滤后结果

	private List<String> filteredList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select);
		ButterKnife.inject(this);
		initView();

		// This must follow initView, which sets options from the "singleselect" extra.
		filteredList.addAll(options);
		adapter = new SelectAdapter(this, filteredList, true, selectedValue);
		lvSingleselect.setAdapter(adapter);
		lvSingleselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String value = filteredList.get(position);
				String json = "";

				// An option shaped like a JSON object returns its text as value and a rebuilt
				// text/value object as json. For example, {"text":"Red","value":"1","x":2} gives
				// value Red and a json without x. Any other option sends the same string as both.
				// A malformed object sends an empty value and an empty json.
				if (value.startsWith("{") && value.endsWith("}")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(value);

						value = jsonObject.getString("text");
						json = new JSONObject().put("text", jsonObject.optString("text"))
								.put("value", jsonObject.optString("value")).toString();
					} catch (JSONException e) {
						value = "";
						e.printStackTrace();
					}
				} else {
					json = value;
				}

				Intent intent = new Intent();
				intent.putExtra("value", value);
				intent.putExtra("id", SingleSelectActivity.this.id);
				intent.putExtra("name", name);
				intent.putExtra("json", json);
				intent.putExtra("placeHolder", placeHolder);
				SingleSelectActivity.this.setResult(
						Global.SINGLE_SELECT_RESULT, intent);
				finish();
			}
		});

		btClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing answers with an empty value and an empty json, but keeps id, name and
				// placeHolder as received.
				Intent intent = new Intent();
				intent.putExtra("value", "");
				intent.putExtra("json", "");
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("placeHolder", placeHolder);
				SingleSelectActivity.this.setResult(
						Global.SINGLE_SELECT_RESULT, intent);
				finish();
			}
		});

	}

	private void initView() {
		selectedValue = getIntent().getStringExtra(Global.KEY_SINGLE_SELECTED);
		options = (List<String>) getIntent().getSerializableExtra("singleselect");
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		placeHolder = getIntent().getStringExtra("placeHolder");
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle.setText(getResources().getString(R.string.singleselect));

		{
			tvRight.setVisibility(View.GONE);
		}

		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		searchKeyET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the rows from all options on every change. The test is a case-sensitive
				// substring match on the raw option string, so an empty key keeps every option,
				// and JSON options also match on their keys. A fresh adapter is set each time.
				filteredList.clear();
				String filterKey = searchKeyET.getText().toString();
				String item = "";
				for (int i = 0; i < options.size(); i++) {
					item = options.get(i);
					if (item.contains(filterKey)) {
						filteredList.add(item);
					}
				}
				adapter = new SelectAdapter(SingleSelectActivity.this,
						filteredList, true, selectedValue);
				lvSingleselect.setAdapter(adapter);
			}
		});

	}

}
