/*
 * Lets the user pick a district, region and community from three linked lists, or find a community
 * by typed text, and hands the choice back to the caller. onCreate binds the views, reads id, name
 * and placeHolder from the starting intent, and loads a district tree saved as JSON in shared
 * preferences. It then flattens that tree into a search list and wires the list adapters. Typing
 * swaps the tree panel for a filtered result list. Picking a result, confirming or clearing each
 * sets the result COMMUNITY_SELECT_RESULT with the same extras keys, then finishes.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.AreaAdapter;
import com.dalmevio.mse.adapter.CommunityAdapter;
import com.dalmevio.mse.adapter.CommunitySearchAdapter;
import com.dalmevio.mse.adapter.RegionAdapter;
import com.dalmevio.mse.adapter.SelectedAdapter;
import com.dalmevio.mse.entity.CommunityEntity;
import com.dalmevio.mse.entity.CommunityPostEntity;
import com.dalmevio.mse.entity.CommunitySearchEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.RegionEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import app.util2.BaseUriUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySelectActivity extends BaseActivity {

	private String TAG = "CommunitySelectActivity";

	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.tv_selected)
	public TextView tvSelected;
	/**
	 * 元数据
	 */
	@InjectView(R.id.ll_data)
	public LinearLayout llData;

	@InjectView(R.id.et_search)
	public EditText etSearch;
	@InjectView(R.id.lv_searchresult)
	public ListView lvSearchresult;
	@InjectView(R.id.ll_search)
	public LinearLayout llSearch;
	@InjectView(R.id.bt_clear)
	public Button btClear;
	@InjectView(R.id.tv_line)
	public TextView tvLine;
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.tv_right)
	public TextView tvRight;

	@InjectView(R.id.lv_one)
	public ListView lvOne;
	@InjectView(R.id.lv_two)
	public ListView lvTwo;
	@InjectView(R.id.lv_three)
	public ListView lvThree;
	@InjectView(R.id.lv_selected)
	public ListView lvSelected;
	@InjectView(R.id.ll_selected)
	public LinearLayout llSelected;
	public List<String> selectedList;

	public DistrictEntity district3;

	private List<CommunitySearchEntity> allCommunities;
	private List<CommunitySearchEntity> searchResults;

	public RegionAdapter regionAdapter;
	public CommunityAdapter communityAdapter;
	public SelectedAdapter selectedAdapter;
	public CommunitySearchAdapter searchAdapter;

	public AreaAdapter areaAdapter;

	public static CommunityPostEntity selectedPost;

	private String entityId;
	private String entityName;

	private String placeHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_communityselect);
		ButterKnife.inject(this);
		loadTokenPrefs();
		// Must run before initAdapters, because it fills entityId, entityName and placeHolder,
		// which are passed into the adapters.
		initViews();
		/**
		 * 获取选区数据
		 */
		SharedPreferences sp = getSharedPreferences(
				BaseUriUtil.encodeToUnicode(primaryBaseUri),
								MODE_PRIVATE);
		// The tree is stored as JSON under key "district" and is parsed only when that string is
		// non-empty, so a missing key leaves district3 null.
		String preDistrict = sp.getString("district", null);
		if (!TextUtils2.isEmpty(preDistrict)) {
			district3 = JSON.parseObject(preDistrict, DistrictEntity.class);
		}
		// The index and adapters are built only when the tree has at least one district; otherwise
		// allCommunities stays null and any search shows an empty result list.
		if (district3 != null && district3.getData() != null
				&& district3.getData().size() > 0) {
			buildCommunityIndex();
			initAdapters();

		}

		// Confirm sends the six fields of the shared selectedPost as JSON. If a put fails, the
		// trace is printed and the JSON built so far is still sent.
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				JSONObject object = new JSONObject();
				try {
					object.put("district", selectedPost.getDistrict());
					object.put("district_id", selectedPost.getDistrict_id());
					object.put("region", selectedPost.getRegion());
					object.put("region_id", selectedPost.getRegion_id());
					object.put("community", selectedPost.getCommunity());
					object.put("community_id", selectedPost.getCommunity_id());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("json",object.toString());
				// Unlike a search pick, the display value is cut at the first empty level (see
				// formatLocation).
				i.putExtra("value", formatLocation(selectedPost));
				i.putExtra("id", entityId);
				i.putExtra("name", entityName);
				i.putExtra("placeHolder", placeHolder);
				setResult(Global.COMMUNITY_SELECT_RESULT, i);
				finish();
			}
		});

		// position indexes searchResults, the same list the current searchAdapter was built on, so
		// the clicked row and the returned entry stay aligned.
		lvSearchresult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i = new Intent();
				JSONObject object = new JSONObject();
				try {
					object.put("district", searchResults.get(position).getDistrict());
					object.put("district_id", searchResults.get(position).getDistrict_id());
					object.put("region", searchResults.get(position).getRegion());
					object.put("region_id", searchResults.get(position).getRegion_id());
					object.put("community", searchResults.get(position).getCommunity());
					object.put("community_id", searchResults.get(position).getCommunity_id());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// All three names are joined with "-" even when one is empty, e.g. "A-B-C".
				i.putExtra("value",
						searchResults.get(position).getDistrict() + "-"
								+ searchResults.get(position).getRegion() + "-"
								+ searchResults.get(position).getCommunity());
				i.putExtra("json",object.toString());
				i.putExtra("id", entityId);
				i.putExtra("name", entityName);
				i.putExtra("placeHolder", placeHolder);
				setResult(Global.COMMUNITY_SELECT_RESULT, i);
				finish();
			}
		});

		etSearch.addTextChangedListener(searchWatcher);
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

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
			// 进入搜索状态

			if (etSearch.getText().length() > 0) {
				// Non-empty text hides the tree panel and shows results, and every edit rebuilds
				// searchResults from scratch rather than narrowing the previous list.
				llSearch.setVisibility(View.VISIBLE);
				llData.setVisibility(View.GONE);
				searchResults = new ArrayList<CommunitySearchEntity>();
				String sub = etSearch.getText().toString();
				if (allCommunities != null && allCommunities.size() > 0) {
					for (int i = 0; i < allCommunities.size(); i++) {
						// Matches by a case-sensitive substring test on the spell field only. A
						// spell of "abc" matches "bc" but not "B", and the community name itself
						// is never searched.
						if (allCommunities.get(i).getSpell().contains(sub)) {
							CommunitySearchEntity c = new CommunitySearchEntity();
							c.setCommunity(allCommunities.get(i).getCommunity());
							c.setDistrict(allCommunities.get(i).getDistrict());
							c.setDistrict_id(allCommunities.get(i)
									.getDistrict_id());
							c.setRegion(allCommunities.get(i).getRegion());
							c.setRegion_id(allCommunities.get(i).getRegion_id());
							c.setCommunity(allCommunities.get(i).getCommunity());
							c.setCommunity_id(allCommunities.get(i)
									.getCommunity_id());
							c.setSpell(allCommunities.get(i).getSpell());
							searchResults.add(c);
						}
					}

				}

				// Both branches install a fresh adapter; the else branch uses an empty list so
				// that earlier results disappear when nothing matches.
				if (searchResults != null && searchResults.size() > 0) {
					searchAdapter = new CommunitySearchAdapter(
							CommunitySelectActivity.this, searchResults);
					lvSearchresult.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();

				} else {
					searchResults = new ArrayList<CommunitySearchEntity>();
					searchAdapter = new CommunitySearchAdapter(
							CommunitySelectActivity.this, searchResults);
					lvSearchresult.setAdapter(searchAdapter);
					searchAdapter.notifyDataSetChanged();
				}

			} else {
				// Clearing the text restores the tree panel; the last result adapter is kept but
				// hidden.
				llSearch.setVisibility(View.GONE);
				llData.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Joins with "-" only the leading non-empty levels. District "A", region "B", community ""
	 * gives "A-B". District "A", region "", community "C" gives "A", because an empty region stops
	 * before the community is checked. An empty district gives "".
	 */
	private String formatLocation(CommunityPostEntity selectedPost2) {
		String locationOf = "";
		if (!TextUtils2.isEmpty(selectedPost2.getDistrict())) {
			if (!TextUtils2.isEmpty(selectedPost2.getRegion())) {
				if (!TextUtils2.isEmpty(selectedPost2.getCommunity())) {
					locationOf = selectedPost2.getDistrict()
							+ "-" + selectedPost2.getRegion() + "-"
							+ selectedPost2.getCommunity();
				} else {
					locationOf = selectedPost2.getDistrict()
							+ "-" + selectedPost2.getRegion();
				}
			} else {
				locationOf = selectedPost2.getDistrict();
			}
		} else {
			locationOf = "";
		}
		return locationOf;
	}

	/**
	 * selectedList is shared by selectedAdapter and areaAdapter, and selectedAdapter is built
	 * first because areaAdapter takes it as an argument.
	 */
	private void initAdapters() {
		selectedList = new ArrayList<String>();
		selectedAdapter = new SelectedAdapter(CommunitySelectActivity.this,
				selectedList, areaAdapter, regionAdapter, communityAdapter,
				district3, entityId, true, placeHolder, entityName);
		lvSelected.setAdapter(selectedAdapter);
		// lvOne shows the districts, and areaAdapter receives lvTwo and lvThree to drive the lower
		// two levels.
		if (district3.getData() != null) {
			areaAdapter = new AreaAdapter(CommunitySelectActivity.this,
					district3.getData(), lvTwo, lvThree, selectedList,
					selectedAdapter, true, entityId, true, tvSelected,
					placeHolder, entityName);
			lvOne.setAdapter(areaAdapter);
			areaAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Flattens district, region and community into one entry per community that carries the names
	 * and ids of all three levels plus the community's spell. For example, 2 districts with 3
	 * regions each and 4 communities per region give 24 entries. Each call starts from a new list.
	 */
	private void buildCommunityIndex() {
		allCommunities = new ArrayList<CommunitySearchEntity>();
		// 一次性缓存数据
		if (district3.getData() != null && district3.getData().size() > 0) {
			for (int a = 0; a < district3.getData().size(); a++) {
				String area = district3.getData().get(a).getDistrict();
				String area_id = district3.getData().get(a).getId();
				List<RegionEntity> regions = district3.getData().get(a)
						.getRelevance_region();
				for (int b = 0; b < regions.size(); b++) {
					String regionName = regions.get(b).getRegion();
					String region_id = regions.get(b).getId();
					List<CommunityEntity> communities = regions.get(b)
							.getRelevance_community();
					for (int c = 0; c < communities.size(); c++) {
						CommunitySearchEntity csEntity = new CommunitySearchEntity();
						String communityName = communities.get(c).getCommunity();
						String community_id = communities.get(c).getId();
						String community_spell = communities.get(c).getSpell();
						csEntity.setDistrict(area);
						csEntity.setDistrict_id(area_id);
						csEntity.setRegion(regionName);
						csEntity.setRegion_id(region_id);
						csEntity.setCommunity(communityName);
						csEntity.setCommunity_id(community_id);
						csEntity.setSpell(community_spell);
						allCommunities.add(csEntity);
					}
				}
			}
		}
	}

	/**
	 * The three extras may be null if the caller did not set them; they are returned unchanged in
	 * every result.
	 */
	private void initViews() {
		entityId = getIntent().getStringExtra("id");
		entityName = getIntent().getStringExtra("name");
		placeHolder = getIntent().getStringExtra("placeHolder");
		llBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight.setText(getResources().getString(R.string.confirm));
		// Starts non-null so the result list always has a backing list before any typing.
		searchResults = new ArrayList<CommunitySearchEntity>();
		llSearch.setVisibility(View.GONE);
		// selectedPost is static, so resetting it here gives each new screen an empty selection
		// shared with anything else that reads the field.
		selectedPost = new CommunityPostEntity();
		// Clear returns empty strings for all six JSON fields and for value, under the same keys
		// as a real pick, so the caller receives a blank selection.
		btClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("id",entityId);
				JSONObject object = new JSONObject();
				try {
					object.put("district", "");
					object.put("district_id", "");
					object.put("region", "");
					object.put("region_id", "");
					object.put("community", "");
					object.put("community_id", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i.putExtra("json",object.toString());
				i.putExtra("value", "");
				i.putExtra("name", entityName);
				i.putExtra("placeHolder", placeHolder);
				setResult(Global.COMMUNITY_SELECT_RESULT, i);
				finish();
			}
		});
		etSearch.setHint(getString(R.string.searchcommunityhint));
		// Puts the cursor after any existing text.
		etSearch.setSelection(etSearch.getText().length());

	}
}
