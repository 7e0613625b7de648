/*
 * Lets the user choose a numeric range, either from preset bounds passed in the intent or by
 * typing a minimum and maximum. `initViews` fills the inputs from the intent's "min" and "max",
 * keeping only numeric characters, and sets up the grid. Tapping a preset returns its name and a
 * JSON object holding its max and min; the empty or "不限" preset sends empty values. The confirm
 * button checks that both inputs are present and that max is not below min, then returns "min-max"
 * plus the unit. Both paths return the echoed name, id and placeholder under
 * `Global.BOUND_RESULT`.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.BoundAdapter;
import com.dalmevio.mse.entity.BoundEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/*
 * 范围筛选
 */
public class BoundActivity extends BaseActivity {
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.gv_bounds)
	public GridView gvBounds;
	/**
	 * Replaced in `initViews` by the intent's "boundData" list, or by a new empty list when that
	 * is absent or empty.
	 */
	public List<BoundEntity> bounds = new ArrayList<BoundEntity>();// 范围数据
	@InjectView(R.id.et_min)
	public EditText etMin;
	@InjectView(R.id.et_max)
	public EditText etMax;
	private BoundAdapter boundAdapter;
	private String name;
	private String recordId;
	private String placeHolder;
	private String unit;

	/**
	 * These static getters are how the click listeners read the values `initViews` took from the
	 * intent.
	 */
	public static String getName(BoundActivity boundActivity) {
		return boundActivity.name;
	}

	public static String getId(BoundActivity boundActivity) {
		return boundActivity.recordId;
	}

	public static String getPlaceHolder(BoundActivity boundActivity) {
		return boundActivity.placeHolder;
	}

	public static String getUnit(BoundActivity boundActivity) {
		return boundActivity.unit;
	}

	/*
	 * 初始化界面及数据
	 */
	private void initViews() {
		// Both inputs are limited to decimal entry, as the confirm handler later parses them with
		// `Double.parseDouble`.
		BaseUriUtil.restrictToDecimalInput(etMax);
		BaseUriUtil.restrictToDecimalInput(etMin);
		initTitleBar(getString(R.string.selectbound));
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getString(R.string.confirm));

		recordId = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		placeHolder = getIntent().getStringExtra("placeHolder");
		unit = getIntent().getStringExtra("unit");

		String min = getIntent().getStringExtra("min");
		String max = getIntent().getStringExtra("max");
		// 只保留数字字符
		if (!TextUtils2.isEmpty(min)) {
			// Splitting on "" yields one-character strings, and only the ones `isNumeric` accepts
			// are kept. For example, if it accepts digits only, "100万" becomes "100".
			String[] split = min.split("");
			String input = "";
			for (int i = 0; i < split.length; i++) {
				if (BaseUriUtil.isNumeric(split[i])) {
					input = input + split[i];
				}
			}
			etMin.setText(input);
		}
		if (!TextUtils2.isEmpty(max)) {
			String[] split = max.split("");
			String input = "";
			for (int i = 0; i < split.length; i++) {
				if (BaseUriUtil.isNumeric(split[i])) {
					input = input + split[i];
				}
			}
			etMax.setText(input);
		}
		// A selector with color 0 is fully transparent, so tapped grid cells show no highlight.
		gvBounds.setSelector(new ColorDrawable(0));
		// A missing extra gives null, which the branch below replaces with an empty list so the
		// adapter always gets a list.
		bounds = (List<BoundEntity>) getIntent().getSerializableExtra("boundData");
		if (bounds != null && bounds.size() > 0) {
			boundAdapter = new BoundAdapter(BoundActivity.this, bounds);
			gvBounds.setAdapter(boundAdapter);
		} else {
			bounds = new ArrayList<BoundEntity>();
			boundAdapter = new BoundAdapter(BoundActivity.this, bounds);
			gvBounds.setAdapter(boundAdapter);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before `setContentView`, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound);
		ButterKnife.inject(this);
		loadTokenPrefs();

		initViews();
		gvBounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String bound = bounds.get(position).getName();
				String json = "";
				// A preset with an empty name or named "不限" sends empty max and min, meaning no
				// limit. Any other preset sends its own bounds, for example
				// {"max":"200","min":"100"}.
				if (!TextUtils2.isEmpty(bound) && !bound.equals("不限")) {
					json = "{\"max\":\"" + bounds.get(position).getMax() + "\",\"min\":\""
							+ bounds.get(position).getMin() + "\"}";
				} else {
					json = "{\"max\":\"\",\"min\":\"\"}";
				}

				Intent intent = new Intent();
				intent.putExtra("value", bound);
				intent.putExtra("json", json);
				intent.putExtra("name", getName(BoundActivity.this));
				intent.putExtra("id", getId(BoundActivity.this));
				intent.putExtra("placeHolder", getPlaceHolder(BoundActivity.this));
				BoundActivity.this.setResult(Global.BOUND_RESULT, intent);
				BoundActivity.this.finish();
			}

		});

		/*
		 * 确定按钮
		 */
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String min = etMin.getText().toString();
				String max = etMax.getText().toString();
				String json = "";
				// Checks run in order: missing min, missing max, then max below min. Only when all
				// pass is a result returned. For example, min "5" and max "10" with unit "m" give
				// the value "5-10m" and the JSON {"max":"10","min":"5"}. Equal values pass, and
				// min "10" with max "5" shows the range toast.
				if (TextUtils2.isEmpty(min)) {
					Toast.makeText(BoundActivity.this, "最小值不能为空", Toast.LENGTH_SHORT).show();
				} else if (TextUtils2.isEmpty(max)) {
					Toast.makeText(BoundActivity.this, "最大值不能为空", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(max) < Double.parseDouble(min)) {
					Toast.makeText(BoundActivity.this, "请输入正确的范围区间", Toast.LENGTH_SHORT).show();
				} else {
					json = "{\"max\":\"" + max + "\",\"min\":\"" + min + "\"}";
					String value = min + "-" + max + getUnit(BoundActivity.this);
					Intent intent = new Intent();

					intent.putExtra("name", getName(BoundActivity.this));
					intent.putExtra("json", json);
					intent.putExtra("value", value);
					intent.putExtra("id", getId(BoundActivity.this));
					intent.putExtra("placeHolder", getPlaceHolder(BoundActivity.this));
					BoundActivity.this.setResult(Global.BOUND_RESULT, intent);
					BoundActivity.this.finish();
				}
			}
		});
	}
}
