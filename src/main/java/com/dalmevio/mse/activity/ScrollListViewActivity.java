/*
 * Lets the user pick a path through a tree of options, shown as side-by-side list columns, and
 * returns the picks to the caller. onCreate binds the views, reads stored tokens and calls init,
 * which reads the intent extras and starts loadData. The server's response is parsed into
 * entities, and a handler message builds the first column. Each row click in onItemClick trims the
 * columns to the right, records the clicked item in selections keyed by column index, and adds a
 * column for its children. The confirm button serializes selections in column order into the
 * result intent.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.LinkageEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.adapter.LinkageAdapter;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import ui.dimension.DimensionKt;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util2.CommonUtils;

public class ScrollListViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds one adapter per visible column. Index i matches the child view at position i in
     * ll_listScroll and key i in selections, and onItemClick relies on all three staying aligned.
     */
    public ArrayList<LinkageAdapter> columnAdapters = new ArrayList<>();

    /**
     * Holds the top-level items from the last successful load, which the handler uses to build the
     * first column.
     */
    public ArrayList<LinkageEntity> entities;

    /**
     * Index of the rightmost column, passed to each new LinkageAdapter as its column number.
     */
    public int currentColumn = 0;

    private static final int MSG_ADD_COLUMN = 100;

    public @InjectView(R.id.ll_back) LinearLayout llBack;
    public @InjectView(R.id.iv_right) ImageView ivRight;
    public @InjectView(R.id.tv_right) TextView tvRight;
    public @InjectView(R.id.ll_right) LinearLayout llRight;
    public @InjectView(R.id.tv_title) TextView tvTitle;
    public @InjectView(R.id.tv_line) TextView tvLine;
    public @InjectView(R.id.rl_topcontainer) RelativeLayout rlTopcontainer;
    public @InjectView(R.id.ll_listScroll) LinearLayout ll_listScroll;

    public String selectedId;
    public String selectedName;
    public String uriParams;
    /**
     * Screen width in pixels. Every column is one third of it, so a width of 1080 gives 360-pixel
     * columns.
     */
    public int screenWidth12;

    /**
     * Raw map from the "postMap" extra; loadData casts its entries to String pairs.
     */
    public Map postParams;
    public String requestUri;

    /**
     * Maps each column index to its picked item as key/value/label JSON. The sorted keys let
     * selectionsToJson walk the picks in column order.
     */
    private TreeMap<Integer, JSONObject> selections = new TreeMap<>();


    /**
     * Writes selections.get(0) through get(size - 1) into array slots of the same index. For
     * example, picks in columns 0 and 1 become a two-element array with column 0 first.
     */
    private String selectionsToJson(){

        JSONArray array = new JSONArray();

        for (int i = 0; i < selections.size(); i++) {

            try {
                array.put(i,selections.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.e("mapToJsonArray", array.toString());
        return array.toString();
    }


    /**
     * Builds one LinkageEntity per array element. Missing key, value or label fields become empty
     * strings, while a missing children array is passed on as null, which onItemClick treats as a
     * leaf item.
     */
    private ArrayList<LinkageEntity> parseEntities(String response) throws JSONException {

        ArrayList<LinkageEntity> entities = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        for (int i = 0; i < jsonArray.length(); i++) {
            LinkageEntity entity = new LinkageEntity();
            JSONObject obj =  jsonArray.optJSONObject(i);
            String key = obj.optString("key");
            String value = obj.optString("value");
            String label = obj.optString("label");
            JSONArray children = obj.optJSONArray("children");

            entity.setKey(key);
            entity.setValue(value);
            entity.setLabel(label);
            entity.setChildren(children);
            entities.add(entity);
        }

        return entities;
    }

    /**
     * Reads the launching intent's extras, then starts the request. uri and postMap are read
     * before loadData because it uses them, and the id and name extras are returned unchanged on
     * confirm.
     */
    private void init() {

        Intent intent = getIntent();
        selectedId = intent.getStringExtra("id");
        selectedName = intent.getStringExtra("name");
        uriParams = intent.getStringExtra("uri_param");

        tvRight.setText("确定");
        requestUri = intent.getStringExtra("uri");
        postParams = (Map) intent.getSerializableExtra("postMap");
        loadData();

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The result carries the selection JSON under "json" with result code
                // Global.AREA_SELECT_RESULT. The back button below finishes without setting a
                // result.
                String selectionJson = getSelectionJson(ScrollListViewActivity.this);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("json", selectionJson);
                resultIntent.putExtra("id", selectedId);
                resultIntent.putExtra("name", selectedName);
                setResult(Global.AREA_SELECT_RESULT, resultIntent);
                ScrollListViewActivity.this.finish();
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ScrollListViewActivity.this.finish();
            }
        });
    }

    /**
     * Copies only key, value and label, so a stored selection never includes the item's children.
     */
    private JSONObject entityToJson(LinkageEntity entity){

        JSONObject obj = new JSONObject();

        try {
            obj.put("key",entity.getKey());
            obj.put("value",entity.getValue());
            obj.put("label",entity.getLabel());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }


    /**
     * Missing preferences fall back to empty strings. loadData later sends token and builds the
     * request URL from baseUri.
     */
    @Override public void loadTokenPrefs() {

        prefs = getSharedPreferences("token", MODE_PRIVATE);
        baseUri = prefs.getString("baseuri", "");
        primaryBaseUri = prefs.getString("baseuriA", "");
        secondaryBaseUri = prefs.getString("baseuriB", "");
        token = prefs.getString("token", "");
        primaryToken = prefs.getString("tokenA", "");
        secondaryToken = prefs.getString("tokenB", "");
    }

    /**
     * Static bridges to the private selectionsToJson and parseEntities for callers that hold an
     * activity instance.
     */
    public static String getSelectionJson(ScrollListViewActivity scrollListViewActivity){

        return scrollListViewActivity.selectionsToJson();
    }

    public static ArrayList parseEntitiesFor(ScrollListViewActivity scrollListViewActivity, String response) throws JSONException {

        return scrollListViewActivity.parseEntities(response);

    }

    /**
     * Builds the request parameters in three layers: the intent's uri_param JSON, then filtered
     * postMap entries, then fixed token and device fields. It then enqueues the request, and the
     * result arrives in the two callbacks.
     */
    public void loadData() {

        loadingDialog.show();

        BaseRequest2 baseRequest2 = HttpClient.getInstance();

        SuccessCallback successCallback = new SuccessCallback() {
            @Override public void success(String response) {

                loadingDialog.dismiss();
                // A null body only closes the dialog and leaves the screen without columns.
                if (response == null) {
                    return;
                }

                // Only responses that ResponseHandler.handleResponse accepts are parsed, and a
                // non-zero code is dropped without a message.
                if (ResponseHandler.handleResponse(ScrollListViewActivity.this, response)) {

                    try {

                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        if (code == 0) {

                            JSONObject data = object.optJSONObject("data");
                            String title = data.optString("title");
                            tvTitle.setText(title);
                            JSONArray jsonArray = data.optJSONArray("data");

                            try {

                                // The column is built through the handler message rather than
                                // here; MSG_ADD_COLUMN reads whatever entities holds when the
                                // message is handled.
                                entities = parseEntities(jsonArray.toString());
                                Message message = Message.obtain();
                                message.what = MSG_ADD_COLUMN;
                                handler.sendMessage(message);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {

                        // Reached only when the whole body is not a JSON object, in which case the
                        // raw text is shown to the user.
                        DialogHelper.showMessage(ScrollListViewActivity.this, response);
                    }
                }
            }

            @Override public void success(InputStream inputStream, long contentLength) {

            }
        };

        FailureCallback failureCallback = new FailureCallback() {
            @Override public void fail(String errorResponse) {
                DialogHelper.showMessage(ScrollListViewActivity.this, errorResponse);
                loadingDialog.dismiss();
            }
        };

        Map<String,String> tempMap = new HashMap<>();

        // Each key of the uri_param JSON object is copied as a string. If reading fails partway,
        // the keys already copied stay in the map.
        if(uriParams != null && uriParams.length()>0){

            JSONObject object = null;

            try {
                object = new JSONObject(uriParams);
                Iterator<String> keysIterator = object.keys();
                while(keysIterator.hasNext()){
                    String key = keysIterator.next();
                    String value = object.getString(key);
                    tempMap.put(key,value);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (postParams != null && postParams.size() > 0) {

            // JSON values are kept unless they are an empty object, other values only when not empty
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) postParams.entrySet()) {

                // For example, "{}" is dropped and "[]" and "{"a":1}" are kept, while an empty
                // value falls to the else branch and is dropped.
                if ((entry.getValue().startsWith("{") && entry.getValue().endsWith("}"))
                        || ((entry.getValue().startsWith("[") && entry.getValue().endsWith("]")))) {

                    if (!entry.getValue().equals("{}")) {
                        tempMap.put(entry.getKey(), entry.getValue());
                    }
                } else {

                    if (!TextUtils2.isEmpty(entry.getValue())) {
                        tempMap.put(entry.getKey(), entry.getValue());
                    }
                }

            }
        }

        // These fixed fields are put last so they overwrite any same-named entry from uri_param or
        // postMap.
        tempMap.put("token", token);
        tempMap.put("b_v", urlManager.getVersion());
        tempMap.put("b_p", "android");
        tempMap.put("udid", urlManager.getUdId());
        tempMap.put("b_w", UrlManager.getScreenWidth(this) + "");

        String fullUri = "";

        if (!TextUtils2.isEmpty(fullUri)) {
            fullUri += requestUri;
        } else {
            fullUri = baseUri + requestUri;
        }

        try {

            baseRequest2.enqueue(4098, fullUri, tempMap, successCallback, failureCallback,
                    this);
        } catch (Exception e) {

            // If the request cannot be enqueued, the dialog is closed and the R.string.tip toast
            // is shown; failureCallback is not called.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the first column's views
     * are added on that thread after the success callback has set entities.
     */
    public Handler handler = new Handler() {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ADD_COLUMN:
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(screenWidth12 / 3, LinearLayout.LayoutParams.MATCH_PARENT);

                    ListView listView = new ListView(ScrollListViewActivity.this);

                    listView.setLayoutParams(layoutParams);
                    ll_listScroll.addView(listView);

                    // currentColumn is still 0 on the first load, so the first adapter gets column
                    // 0.
                    LinkageAdapter adapter = new LinkageAdapter(ScrollListViewActivity.this, entities, currentColumn);
                    listView.setAdapter(adapter);
                    columnAdapters.add(adapter);
                    listView.setOnItemClickListener(ScrollListViewActivity.this);
                    break;
            }
        }
    };

    /**
     * setContentView must precede ButterKnife.inject so the IDs resolve, and loadTokenPrefs must
     * precede init because loadData reads token and baseUri.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horizontal_listview);
        ButterKnife.inject(this);
        loadTokenPrefs();
        init();

        screenWidth12 = CommonUtils.getScreenWidth(this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's tag is read as its column index and cast straight to int.
        int col = (int) view.getTag();

        if (col < columnAdapters.size()) {
            // remove all columns to the right of the clicked one
            for (int i = columnAdapters.size() - 1; i > col; i--) {
                selections.remove(i);
                // Removing from the right end first keeps the lower indices valid. With three
                // columns and a click in column 0, i runs 2 then 1, leaving one column and
                // currentColumn 0.
                ll_listScroll.removeViewAt(i);
                LinkageAdapter removedAdapter = columnAdapters.remove(i);
            }
            currentColumn = col;
        }

        // update selected position in current column
        LinkageAdapter currentAdapter = columnAdapters.get(col);
        currentAdapter.setSelectedPosition(position);
        // position indexes the adapter's item list directly, so that list must match what the
        // ListView shows.
        LinkageEntity item = currentAdapter.getItems().get(position);

        JSONArray children = item.getChildren();
        // reuse the next column if it exists, otherwise add one when there are children
        if (col + 1 < columnAdapters.size()) {

            LinkageAdapter linkageAdapter = columnAdapters.get(col + 1);

            if (children != null) {

                try {

                    selections.remove(col);
                    JSONObject obj = entityToJson(item);
                    selections.put(col,obj);


                    linkageAdapter.setItems(parseEntities(children.toString()));
                    linkageAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject obj = entityToJson(item);
                selections.put(col,obj);
            }

        } else {
            if (children != null) {

                // The pick for this column is recorded before the child column is added.
                JSONObject obj = entityToJson(item);
                selections.put(col,obj);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(screenWidth12 / 3, LinearLayout.LayoutParams.MATCH_PARENT);

                ListView listView = new ListView(ScrollListViewActivity.this);

                listView.setLayoutParams(layoutParams);
                ll_listScroll.addView(listView);

                ArrayList<LinkageEntity> childEntities = null;
                try {
                    // If the children array fails to parse, the new adapter receives null items.
                    childEntities = parseEntities(children.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LinkageAdapter adapter = new LinkageAdapter(ScrollListViewActivity.this, childEntities, currentColumn+1);
                listView.setAdapter(adapter);
                columnAdapters.add(adapter);
                listView.setOnItemClickListener(ScrollListViewActivity.this);

                // currentColumn now equals the new column's index, which is columnAdapters.size()
                // - 1.
                currentColumn++;

            } else {

                // For a leaf item only the pick is recorded, and no column is added.
                JSONObject obj = entityToJson(item);
                selections.put(col,obj);

            }
        }

        Log.e("onItemClick",selections.toString());

    }
}
