/*
 * Lets the user pick one department from a tree read from stored user-info JSON, then returns the
 * choice to the caller. onCreate injects the views and wires listeners in initViews, then parses
 * the "userinfo" preference and builds the first tree level in initBaseList. Typing in the search
 * box swaps the tree for a flat list of departments whose names contain the text. Tapping a search
 * hit, or the confirm button, sets the result and finishes. The confirm button reads the current
 * pick from static fields on DepartmentAdapter, which initBaseList resets to "" first.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.DepartmentAdapter;
import com.dalmevio.mse.adapter.DepartmentSearchAdapter;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DepartmentEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentActivity extends BaseActivity {
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.et_search)
    public EditText etSearch;
    @InjectView(R.id.lv_searchresult)
    public ListView lvSearchresult;
    @InjectView(R.id.ll_search)
    public LinearLayout llSearch;
    @InjectView(R.id.ll_baseview)
    public LinearLayout llBaseview;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.scroll_view)
    public HorizontalScrollView scrollView;
    @InjectView(R.id.ll_container)
    public LinearLayout llContainer;
    @InjectView(R.id.tv_department)
    public TextView tvDepartment;


    /**
     * Set only when the "userinfo" preference is non-empty and parses; while it is null, no tree
     * is built and departments stays null.
     */
    public DepartmentUserEntity userEntity;
    /**
     * Flat list of every department, linked by pid; both the tree's first level and the search
     * read from it.
     */
    public List<DepartmentEntity> departments;
    /**
     * selectedId, selectedName and placeHolder come from the launching intent's extras and go back
     * unchanged as "id", "name" and "placeHolder"; they are not the new pick.
     */
    private String selectedId;
    private String selectedName;
    private String placeHolder;
    public UrlManager urlManager4;
    /**
     * Display width in pixels, set in initViews, which onCreate runs before initBaseList hands it
     * to the adapter.
     */
    private int screenWidth3;
    private String userInfoJson;
    private String TAG = "DepartmentActivity";
    public DepartmentAdapter adapter;
    public DepartmentSearchAdapter searchAdapter;
    /**
     * Rebuilt on every text change; the result-list click handler indexes it by position, so it
     * must stay the list the search adapter holds.
     */
    public List<DepartmentEntity> searchResults;
    /**
     * Created empty in initViews before initBaseList shares it with the adapter.
     */
    public List<String> selectedNames;


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text shows the search panel and hides the tree; clearing the box shows the tree
            // again without touching searchResults.
            if (etSearch.getText().length() > 0) {
                llSearch.setVisibility(View.VISIBLE);
                llBaseview.setVisibility(View.GONE);
                // Copy every department whose name contains the keyword into the search results
                searchResults = new ArrayList<>();
                String key = etSearch.getText().toString();
                // The null check keeps search working when no user info was loaded; results are
                // then empty.
                for (int i = 0; departments != null && i < departments.size(); i++) {
                    // Case-sensitive substring match: key "Sales" matches "Sales East" but not
                    // "sales".
                    if (departments.get(i).getDepartment().contains(key)) {
                        DepartmentEntity entity = new DepartmentEntity();
                        entity.setId(departments.get(i).getId());
                        entity.setPid(departments.get(i).getPid());
                        entity.setDepartment(departments.get(i).getDepartment());
                        searchResults.add(entity);
                    }
                }
                // Both branches install a fresh adapter, so an empty match clears the hits shown
                // by the previous keystroke.
                if (searchResults != null && searchResults.size() > 0) {
                    searchAdapter = new DepartmentSearchAdapter(DepartmentActivity.this, searchResults);
                    lvSearchresult.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    searchResults = new ArrayList<DepartmentEntity>();
                    searchAdapter = new DepartmentSearchAdapter(DepartmentActivity.this, searchResults);
                    lvSearchresult.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                }
            } else {
                llSearch.setVisibility(View.GONE);
                llBaseview.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Static accessors to the intent-provided values, used when filling the result intent.
     */
    public static String getSelectedId(DepartmentActivity departmentActivity) {
        return departmentActivity.selectedId;
    }

    public static String getSelectedName(DepartmentActivity departmentActivity) {
        return departmentActivity.selectedName;
    }

    public static String getPlaceHolder(DepartmentActivity departmentActivity) {
        return departmentActivity.placeHolder;
    }

    /**
     * Needs userEntity non-null. Keeps only departments whose pid equals department_start; for
     * example, with start "3", entries with pid "3" form level 0.
     */
    private void initBaseList() {
        departments = userEntity.getDepartment();

        LinearLayout baseList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_lvbase, null);
        ListView lvBase = (ListView) baseList.findViewById(R.id.lv_base);

        // First level: departments whose parent is the user's starting department
        List<DepartmentEntity> entities = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).getPid().equals(userEntity.getDepartment_start())) {
                entities.add(departments.get(i));
            }
        }
        adapter = new DepartmentAdapter(this, entities, baseList, screenWidth3, tvDepartment, "", userInfoJson, scrollView, selectedNames, 0);
        // These static fields outlive this activity, so a pick left by an earlier instance would
        // otherwise be returned by confirm.
        DepartmentAdapter.selectedId = "";
        DepartmentAdapter.selectedName = "";
        lvBase.setAdapter(adapter);
        // Index 0 makes the base list the first child of the container.
        llContainer.addView(baseList, 0);
    }

    private void initViews() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.confirm));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, both values are the "" set in initBaseList. The result
                // carries {"department_id", "department"} as "json" plus the name as "value".
                String department = DepartmentAdapter.selectedName;
                JSONObject dep = new JSONObject();
                try {
                    dep.put("department_id", DepartmentAdapter.selectedId);
                    dep.put("department", department);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("json", dep.toString());
                intent.putExtra("value", department);
                intent.putExtra("id", DepartmentActivity.getSelectedId(DepartmentActivity.this));
                intent.putExtra("name", DepartmentActivity.getSelectedName(DepartmentActivity.this));
                intent.putExtra("placeHolder", (DepartmentActivity.getPlaceHolder(DepartmentActivity.this)));
                // Uses Global.DEPARTMENT_SELECT_RESULT rather than RESULT_OK as the result code,
                // so the caller must test for that code.
                setResult(Global.DEPARTMENT_SELECT_RESULT, intent);
                finish();
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        urlManager4 = new UrlManager(DepartmentActivity.this);
        screenWidth3 = getWindowManager().getDefaultDisplay().getWidth();
        Intent intent = getIntent();
        selectedId = intent.getStringExtra("id");
        selectedName = intent.getStringExtra("name");
        placeHolder = intent.getStringExtra("placeHolder");
        tvDepartment.setVisibility(View.GONE);

        etSearch.addTextChangedListener(searchWatcher);
        // Puts the cursor after any existing text.
        etSearch.setSelection(etSearch.getText().length());
        selectedNames = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_department);
        // Injection must precede initViews, which uses tvRight, llBack, tvDepartment and etSearch.
        ButterKnife.inject(this);
        initViews();
        loadTokenPrefs();
        // The preference file is named by primaryBaseUri, passed through encodeToUnicode; it is
        // read after loadTokenPrefs.
        SharedPreferences sp = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri), MODE_PRIVATE);
        userInfoJson = sp.getString("userinfo", null);
        if (!TextUtils2.isEmpty(userInfoJson)) {
            userEntity = JSON.parseObject(userInfoJson, DepartmentUserEntity.class);
            if (userEntity != null) {

                initBaseList();

            }
        }

        // Returns the tapped hit the same way confirm returns the tree pick, with its id and name
        // in the result JSON.
        lvSearchresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String department = searchResults.get(position).getDepartment();
                JSONObject dep = new JSONObject();
                try {
                    dep.put("department_id", searchResults.get(position).getId());
                    dep.put("department", department);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("json", dep.toString());
                intent.putExtra("value", department);
                intent.putExtra("id", DepartmentActivity.getSelectedId(DepartmentActivity.this));
                intent.putExtra("name", DepartmentActivity.getSelectedName(DepartmentActivity.this));
                intent.putExtra("placeHolder", (DepartmentActivity.getPlaceHolder(DepartmentActivity.this)));
                setResult(Global.DEPARTMENT_SELECT_RESULT, intent);
                finish();
            }
        });
    }

}
