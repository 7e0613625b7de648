/*
 * Lets the user pick areas from district data cached in shared preferences, in single- or
 * multi-select mode. `initViews` reads the mode and the echoed id, name and placeholder from the
 * intent. `onCreate` then parses the cached district JSON and, only when it has entries, builds
 * the district adapter wired to the second and third lists and to a shared selected-names list.
 * The confirm button joins the selected names with ";" and returns them with the id, name and
 * placeholder under `Global.AREA_SELECT_RESULT`.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.AreaAdapter;
import com.dalmevio.mse.adapter.CommunityAdapter;
import com.dalmevio.mse.adapter.RegionAdapter;
import com.dalmevio.mse.adapter.SelectedAdapter;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.CommunityEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.RegionEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/*
 * 楼盘选择
 */
public class AreaSelectActivity extends BaseActivity {

	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.tv_selected)
	public TextView tvSelected;
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.lv_one)
	public ListView lvOne;// 区属
	@InjectView(R.id.lv_two)
	public ListView lvTwo;// 板块
	@InjectView(R.id.lv_three)
	public ListView lvThree;// 楼盘
	@InjectView(R.id.lv_selected)
	public ListView lvSelected;// 已选
	@InjectView(R.id.ll_selected)
	public LinearLayout llSelected;// 已选

	public DistrictEntity district2; // 整个地址数据
	public List<RegionEntity> regions;// 板块数据
	public List<CommunityEntity> communities;// 楼盘数据
	/**
	 * Shared by `SelectedAdapter` and `AreaAdapter`. It stays null when no cached district data
	 * exists, which is why the confirm handler checks it for null.
	 */
	public List<String> selectedNames;// 已选名字
	private boolean singleSelect;// 是否单选

	public RegionAdapter regionAdapter;// 板块
	public CommunityAdapter communityAdapter;// 楼盘
	public SelectedAdapter selectedAdapter;// 已选
	public AreaAdapter areaAdapter;// 区属
	private String tag = "AreaSelectActivity";
	private boolean multiSelected;// 是否有多选区属
	private String resultValue;// 返回的拼接字符串
	private String areaId;// 区属、板块、楼盘的id
	public UrlManager urlManager3;
	private String areaName;// 区属、板块、楼盘的name
	private String placeHolder;

	/**
	 * These static accessors are what the confirm click listener uses to read and write the result
	 * fields.
	 */
	public static String getResultValue(AreaSelectActivity areaSelectActivity) {
		return areaSelectActivity.resultValue;
	}

	/**
	 * Returns the value just stored, so a caller can set and read it in one call.
	 */
	public static String setResultValue(AreaSelectActivity areaSelectActivity, String resultValue) {
		areaSelectActivity.resultValue = resultValue;
		return areaSelectActivity.resultValue;
	}

	public static String getAreaId(AreaSelectActivity areaSelectActivity) {
		return areaSelectActivity.areaId;
	}

	public static String getAreaName(AreaSelectActivity areaSelectActivity) {
		return areaSelectActivity.areaName;
	}

	public static String getPlaceHolder(AreaSelectActivity areaSelectActivity) {
		return areaSelectActivity.placeHolder;
	}

	/*
	 * 初始化adapter
	 */
	private void initAdapters() {
		// A new list is created each time, and both adapters below get this same instance. The
		// selected adapter is built first because `AreaAdapter` takes it as a constructor
		// argument.
		selectedNames = new ArrayList<String>();
		selectedAdapter = new SelectedAdapter(this, selectedNames, areaAdapter, regionAdapter,
				communityAdapter, district2, areaId, multiSelected, placeHolder, areaName);
		lvSelected.setAdapter(selectedAdapter);

		areaAdapter = new AreaAdapter(this, district2.getData(), lvTwo, lvThree, selectedNames,
				selectedAdapter, singleSelect, areaId, multiSelected, tvSelected, placeHolder,
				areaName);
		lvOne.setAdapter(areaAdapter);

		// 初始化默认数据
		areaAdapter.notifyDataSetChanged();
	}

	/*
	 * 初始化界面
	 */
	private void initViews() {
		// The intent must carry this extra, since `equals` is called on the returned string. A
		// value matching neither key leaves `singleSelect` at its default of false, which is
		// multi-select.
		if (getIntent().getStringExtra(Global.KEY_AREA_SELECT).equals(Global.KEY_AREA_SELECT)) {// 多选
			singleSelect = false;
		} else if (getIntent().getStringExtra(Global.KEY_AREA_SELECT).equals(Global.KEY_AREA_SINGLE_SELECT)) {// 单选
			singleSelect = true;
		}

		areaId = getIntent().getStringExtra("id");
		areaName = getIntent().getStringExtra("name");
		placeHolder = getIntent().getStringExtra("placeHolder");
		multiSelected = false;
		// The third list starts hidden.
		lvThree.setVisibility(View.GONE);

		// Single-select hides the selected-names panel and the confirm button; multi-select keeps
		// both visible.
		if (singleSelect) {// 单选
			llSelected.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
			tvTitle.setText(getResources().getString(R.string.areaselect));
		} else {// 多选
			tvTitle.setText(getResources().getString(R.string.areaselect));
		}
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AreaSelectActivity.this.finish();
			}
		});
		tvRight.setText(getResources().getString(R.string.confirm));
	}

	/*
	 * 初始化地址数据以及设置数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_areaselect);
		ButterKnife.inject(this);
		loadTokenPrefs();

		initViews();
		// The preferences file is named from `primaryBaseUri` after `BaseUriUtil.encodeToUnicode`.
		// Its "district" key holds the JSON parsed into `district2`.
		SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri),
				Context.MODE_PRIVATE);
		String districts = sharedPreferences.getString("district", null);
		if(!TextUtils2.isEmpty(districts)){
			district2 = JSON.parseObject(districts, DistrictEntity.class);
		}
		// Adapters are set up only for non-empty data, so with nothing cached the lists stay
		// without adapters.
		if (district2 != null && district2.getData() != null && district2.getData().size() > 0) {
			initAdapters();
		}

		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the result before appending. For example, selected names ["A", "B"] give
				// "A;B;", and an empty or null list gives "".
				setResultValue(AreaSelectActivity.this, "");
				if (selectedNames != null) {
					for (int i = 0; i < selectedNames.size(); i++) {
						setResultValue(AreaSelectActivity.this, getResultValue(AreaSelectActivity.this) + selectedNames.get(i) + ";");
					}
				}

				Intent intent = new Intent();
				intent.putExtra("value", getResultValue(AreaSelectActivity.this));
				intent.putExtra("id", getAreaId(AreaSelectActivity.this));
				intent.putExtra("name", getAreaName(AreaSelectActivity.this));
				intent.putExtra("placeHolder", getPlaceHolder(AreaSelectActivity.this));
				AreaSelectActivity.this.setResult(Global.AREA_SELECT_RESULT, intent);
				AreaSelectActivity.this.finish();
			}
		});

	}
}
