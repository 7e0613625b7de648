/*
 * Lets the user pick one person by typing part of a username, then returns that choice to the
 * calling screen. onCreate keeps the caller's id, name and placeholder extras and reads the cached
 * "userinfo" JSON. buildUserList turns its users and departments into userSelectList. Every text
 * change rebuilds filteredList and a fresh adapter from it. Tapping a row or cancel finishes with
 * result code Global.USER_SELECT_RESULT. The intent echoes the caller's extras plus a JSON string
 * of department_id, user_id and username, which are empty on cancel.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.UserSelectAdapter;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DepartmentEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.dalmevio.mse.entity.UserEntity;
import com.dalmevio.mse.entity.UserSelectEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectActivity extends BaseActivity {
    @InjectView(R.id.tv_cancel)
    public TextView tvCancel;

    @InjectView(R.id.et_userfuzzyquery)
    public EditText etUserfuzzyquery;

    @InjectView(R.id.lv_userfuzzyquery)
    public ListView lvUserfuzzyquery;

    private String tag = "UserSelectActivity";

    /**
     * Replaced by a new instance on every search, always built from the current filteredList.
     */
    private UserSelectAdapter adapter;

    public SharedPreferences preferences;

    public UrlManager urlManager;

    /**
     * Every known user with a department name attached; null when there is no user data, which
     * filterByUsername treats as no matches.
     */
    public List<UserSelectEntity> userSelectList;

    public DepartmentUserEntity departmentUser;

    /**
     * What the list currently shows; onItemClick indexes it by row position, so it must stay the
     * adapter's data.
     */
    public List<UserSelectEntity> filteredList;

    private JSONObject resultJson;

    /**
     * Caller's "id" extra, sent back unchanged in both the select and the cancel result.
     */
    private String selectedId;

    private String selectedName;

    private String placeHolderText;

    private  String pendingUserInfo;

    private String pendingSelection;

    private String pendingValue;
    private void init(){
        selectedId = getIntent().getStringExtra("id");
        selectedName = getIntent().getStringExtra("name");
        placeHolderText = getIntent().getStringExtra("placeHolder");
    }

    /**
     * Case-sensitive substring match in list order. For example, query "an" keeps "Jana" but not
     * "Anna". Returns an empty list, never null, when userSelectList is null.
     */
    private List<UserSelectEntity> filterByUsername(String query){
        List<UserSelectEntity> list = new ArrayList<>();
        if (userSelectList == null) {
            return list;
        }
        int i = 0;
        while (i < userSelectList.size()) {
            if (userSelectList.get(i).getUsername().contains(query)) {
                list.add(userSelectList.get(i));
            }
            i++;
        }
        return list;
    }

    /**
     * Needs departmentUser to be non-null. For each user it copies id, username and department_id,
     * then scans every department whose id equals the user's department_id. If several departments
     * match, the last one's name wins. A user with no match keeps no department name.
     */
    private void buildUserList() {
        userSelectList = new ArrayList<>();
        //如果有人员数据就继续往下循环
        if (departmentUser.getUser() !=null
                &&
                departmentUser.getUser().size() > 0) {
            for (int i = 0; i < departmentUser.getUser().size(); i++) {

                UserSelectEntity entity = new UserSelectEntity();
                entity.setId(((UserEntity) departmentUser.getUser().get(i)).getId());
                //每一个数据遍历人员用户名
                entity.setUsername(((UserEntity) departmentUser.getUser().get(i)).getUsername());
                entity.setDepartment_id(((UserEntity) departmentUser.getUser().get(i)).getDepartment_id());
                //如果部门数据不为空并且部门长度大于0开启部门ID数据循环
                if (departmentUser.getDepartment() != null &&
                        departmentUser.getDepartment().size() > 0) {
                    for (int j = 0; j < departmentUser.getDepartment().size(); j++) {
                        if (((DepartmentEntity) departmentUser.getDepartment().get(j)).getId().equals(((UserEntity) departmentUser.getUser().get(i)).getDepartment_id())) {
                            entity.setDepartment(((DepartmentEntity) departmentUser.getDepartment().get(j)).getDepartment());
                        }
                    }
                }
                userSelectList.add(entity);
            }
        }
        else {
            // An empty or missing user list leaves null rather than an empty list.
            userSelectList=null;
        }
    }

    private void setupSearch() {
        etUserfuzzyquery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field instead of the editable argument; both hold the same text at
                // this point.
                String query = etUserfuzzyquery.getText().toString();
                // An empty box shows no rows at all, not the full list.
                if (query.length() == 0) {
                    filteredList = new ArrayList<>();
                } else {
                    filteredList = new ArrayList<>();
                    filteredList = filterByUsername(query);
                }
                UserSelectActivity userSelectActivity = UserSelectActivity.this;
                // The adapter is rebuilt on the new list rather than updated, so row positions
                // line up with filteredList again.
                adapter = new UserSelectAdapter(userSelectActivity, filteredList);
                lvUserfuzzyquery.setAdapter(UserSelectActivity.getAdapter(userSelectActivity));
                UserSelectActivity.getAdapter(userSelectActivity).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_usernameselect);
        ButterKnife.inject(this);
        loadTokenPrefs();
        init();

        // The cached user data lives in a preference file named by passing primaryBaseUri through
        // BaseUriUtil.encodeToUnicode.
        SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(this.primaryBaseUri), MODE_PRIVATE);
        this.preferences = sharedPreferences;
        pendingUserInfo = sharedPreferences.getString("userinfo", null);

        //当用户信息数据不为空的时候开启数据遍历
        if (!TextUtils2.isEmpty(pendingUserInfo)) {
            this.departmentUser = JSON.parseObject(pendingUserInfo, DepartmentUserEntity.class);
            // A parse that yields null also leaves userSelectList unset.
            if (this.departmentUser != null) {
                buildUserList();
            }
        }else {
            this.departmentUser = getDepartmentUser();
        }

        setupSearch();

        /*经过遍历获取全员中需要的部分数据，用于存储同时传递回原先的intent章节*/
        this.lvUserfuzzyquery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position is a row of the adapter, which is built from filteredList, so it
                // indexes that list directly.
                intent.putExtra("value", filteredList.get(position).getUsername());
                intent.putExtra("id", getSelectedId(UserSelectActivity.this));
                intent.putExtra("placeHolder", getPlaceHolder(UserSelectActivity.this));
                // The picked user's ids and name travel as a JSON string in the "json" extra,
                // while "value" carries the bare username.
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("department_id", filteredList.get(position).getDepartment_id());
                    resultJson.put("user_id", filteredList.get(position).getId());
                    resultJson.put("username", filteredList.get(position).getUsername());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("json", resultJson.toString());
                intent.putExtra("name", getSelectedName(UserSelectActivity.this));
                UserSelectActivity.this.setResult(Global.USER_SELECT_RESULT, intent);
                etUserfuzzyquery.clearFocus();
                UserSelectActivity.this.finish();
            }
        });

        // Cancel uses the same result code as a selection. The caller tells them apart only by the
        // empty "value" and the empty JSON fields.
        this.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("value", "");
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("department_id", "");
                    resultJson.put("user_id", "");
                    resultJson.put("username", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("json", resultJson.toString());
                intent.putExtra("id", getSelectedId(UserSelectActivity.this));
                intent.putExtra("name", getSelectedName(UserSelectActivity.this));
                intent.putExtra("placeHolder", getPlaceHolder(UserSelectActivity.this));
                UserSelectActivity.this.setResult(Global.USER_SELECT_RESULT, intent);
                etUserfuzzyquery.clearFocus();
                UserSelectActivity.this.finish();
            }
        });
    }

    /**
     * Static accessors over private state, called from the anonymous listeners through
     * UserSelectActivity.this.
     */
    public static String getPlaceHolder(UserSelectActivity userSelectActivity) {
        return userSelectActivity.placeHolderText;
    }

    public static String getSelectedId(UserSelectActivity userSelectActivity) {
        return userSelectActivity.selectedId;
    }

    public static String getSelectedName(UserSelectActivity userSelectActivity) {
        return userSelectActivity.selectedName;
    }

    /**
     * Static route to filterByUsername with a raw List return type.
     */
    public static List searchUsers(UserSelectActivity userSelectActivity, String query) {
        return userSelectActivity.filterByUsername(query);
    }

    public static UserSelectAdapter getAdapter(UserSelectActivity userSelectActivity) {
        return userSelectActivity.adapter;
    }

    /**
     * Returns the adapter it stored, so a call can sit inside an expression.
     */
    public static UserSelectAdapter setAdapter(UserSelectActivity userSelectActivity, UserSelectAdapter userSelectAdapter) {
        userSelectActivity.adapter = userSelectAdapter;
        return userSelectAdapter;
    }
}
