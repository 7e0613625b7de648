/*
 * Lets the user pick a block, unit and room code from three linked lists, or type them into three
 * edit texts, and returns the choice to the caller. onCreate binds the views, reads the intent
 * extras and prefills the fields in initData, then posts a request whose response fills the block
 * list. Picking a block fills the unit list and clears the room list, and picking a unit splits
 * its room_code string into the room list. The confirm action packs the three texts, plus blockId
 * and unitId when set, into a JSON string and a dash-joined label, and returns them through
 * setResult.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.BlockAdapter;
import com.dalmevio.mse.adapter.RoomCodeAdapter;
import com.dalmevio.mse.adapter.UnitAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.RoomCodeEntity;
import com.dalmevio.mse.entity.RoomCodeSelectEntity;
import com.dalmevio.mse.entity.UnitRoomEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCodeActivity extends BaseActivity {
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.et_zuodong)
    public EditText etZuodong;
    @InjectView(R.id.et_danyuan)
    public EditText etDanyuan;
    @InjectView(R.id.et_menpaihao)
    public EditText etMenpaihao;
    @InjectView(R.id.lv_zuodong)
    public ListView lvZuodong;
    @InjectView(R.id.lv_danyuan)
    public ListView lvDanyuan;
    @InjectView(R.id.lv_menpaihao)
    public ListView lvMenpaihao;

    private String targetId;
    private String targetName;
    /**
     * Raw JSON from the "selectedStr" extra; initData reads only its block, unit and room_code
     * keys to prefill the edit texts.
     */
    private String selectedJson;
    /**
     * Taken from the "post" extra and sent as the request body after URLParams.getURLParams() is
     * merged into it.
     */
    public HashMap<String, String> postParams;
    /**
     * Stays null until a successful response with code 0 is parsed; the list click handlers and
     * the confirm button both read it.
     */
    public RoomCodeEntity roomCodeEntity;
    public BlockAdapter blockAdapter;
    public UnitAdapter unitAdapter;
    public RoomCodeAdapter roomCodeAdapter;
    /**
     * The units of the block picked last; the unit list's click handler indexes into it by row
     * position.
     */
    public List<UnitRoomEntity> unitRooms;

    /**
     * Backs the room list, so the room click handler reads the same list the adapter shows.
     */
    public List<String> roomCodes;
    private String tag = "RoomCodeActivity";
    /**
     * Both ids start empty and are written only by the list handlers; picking a block resets
     * unitId to "" so a unit id from an earlier block is not sent.
     */
    private String blockId = "";
    private String unitId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set and injected before initData and the listeners run, because both
        // use the bound view fields straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_roomcode);
        ButterKnife.inject(this);
        loadTokenPrefs();
        initData();
        requestRoomCode();
        // Picking a block rebuilds the unit list from that block's entry, shows the block text,
        // clears the unit and room texts, and swaps in an empty room list so rooms from the
        // previous block disappear.
        lvZuodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                unitRooms = roomCodeEntity.getSelect().get(position).getUnit();
                unitAdapter = new UnitAdapter(RoomCodeActivity.this, unitRooms);
                lvDanyuan.setAdapter(unitAdapter);
                unitAdapter.notifyDataSetChanged();
                etZuodong.setText(roomCodeEntity.getSelect().get(position)
                        .getBlock());
                etDanyuan.setText("");
                etMenpaihao.setText("");
                setBlockId(RoomCodeActivity.this, roomCodeEntity.getSelect().get(position).getBlock_id());
                setUnitId(RoomCodeActivity.this, "");
                roomCodes = new ArrayList<String>();
                roomCodeAdapter = new RoomCodeAdapter(RoomCodeActivity.this,
                        roomCodes);
                lvMenpaihao.setAdapter(roomCodeAdapter);
                roomCodeAdapter.notifyDataSetChanged();
            }

        });
        lvDanyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // room_code holds a bracketed list of quoted codes. For example,
                // "[\"101\",\"102\"]" loses its first and last characters, splits on commas into
                // "\"101\"" and "\"102\"", and then has its quotes stripped, giving "101" and
                // "102".
                String roomcode = unitRooms.get(position).getRoom_code();
                // strip the surrounding brackets, then split the quoted room codes
                String test = roomcode
                        .substring(1, roomcode.length() - 1);
                roomCodes = new ArrayList<String>();
                roomCodes = Arrays.asList(test.split(","));
                // Arrays.asList gives a fixed-size list, but set is still allowed, so the quotes
                // are stripped in place.
                for (int i = 0; i < roomCodes.size(); i++) {
                    roomCodes.set(i, roomCodes.get(i).replace("\"", ""));
                }
                setUnitId(RoomCodeActivity.this, unitRooms.get(position).getUnit_id());
                roomCodeAdapter = new RoomCodeAdapter(RoomCodeActivity.this,
                        roomCodes);
                lvMenpaihao.setAdapter(roomCodeAdapter);
                roomCodeAdapter.notifyDataSetChanged();
                etDanyuan.setText(unitRooms.get(position).getUnit());
                etMenpaihao.setText("");
            }
        });
        lvMenpaihao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes roomCodes, which is the list handed to the current room
                // adapter.
                etMenpaihao.setText(roomCodes.get(position));
            }
        });
    }

    /**
     * Static accessors that take the activity as a parameter; the confirm handler reads blockId,
     * unitId, targetId and targetName through them.
     */
    public static String getBlockId(RoomCodeActivity roomCodeActivity) {
        return roomCodeActivity.blockId;
    }

    public static String setBlockId(RoomCodeActivity roomCodeActivity, String blockId) {
        roomCodeActivity.blockId = blockId;
        return blockId;
    }

    public static String getUnitId(RoomCodeActivity roomCodeActivity) {
        return roomCodeActivity.unitId;
    }

    public static String setUnitId(RoomCodeActivity roomCodeActivity, String unitId) {
        roomCodeActivity.unitId = unitId;
        return unitId;
    }

    public static String getTargetId(RoomCodeActivity roomCodeActivity) {
        return roomCodeActivity.targetId;
    }

    public static String getTargetName(RoomCodeActivity roomCodeActivity) {
        return roomCodeActivity.targetName;
    }

    /**
     * Posts to the room-code URL and shows the loading dialog until either callback runs. On
     * success the block list is filled, or the edit texts are hidden when the response handler
     * rejects the response.
     */
    private void requestRoomCode() {
        BaseRequest2 http = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String response) {
                loadingDialog.dismiss();
                if (response == null)
                    return;
                // When handleResponse returns false, nothing is parsed and the three edit texts
                // are hidden.
                if (ResponseHandler.handleResponse(RoomCodeActivity.this, response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only code 0 fills the block list; any other code leaves roomCodeEntity
                        // as it was, so confirm keeps finishing without a result.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            roomCodeEntity = EntityJsonParser
                                    .parseRoomCode(RoomCodeActivity.this,
                                            response);
                            if (roomCodeEntity != null) {
                                blockAdapter = new BlockAdapter(RoomCodeActivity.this,
                                        roomCodeEntity.getSelect());
                                lvZuodong.setAdapter(blockAdapter);
                                // When isChoose is true, typing is disabled, so the three fields
                                // can only be filled from the lists, and the ids sent on confirm
                                // match the texts.
                                if (roomCodeEntity.isChoose()) {
                                    etZuodong.setEnabled(false);
                                    etDanyuan.setEnabled(false);
                                    etMenpaihao.setEnabled(false);
                                } else {
                                    etZuodong.setEnabled(true);
                                    etDanyuan.setEnabled(true);
                                    etMenpaihao.setEnabled(true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    RoomCodeActivity.this.etZuodong.setVisibility(View.GONE);
                    RoomCodeActivity.this.etDanyuan.setVisibility(View.GONE);
                    RoomCodeActivity.this.etMenpaihao.setVisibility(View.GONE);
                }
                // Runs for every non-null response, whichever branch above was taken.
                checkVersion(response);
            }

            @Override
            public void success(InputStream stream, long length) {
            }
        };
        // Failures dismiss the loading dialog and show the message in a dialog.
        FailureCallback failureCallback = message -> showMessage(message);
        loadingDialog.show();
        // 请求接口
        UrlManager urlManager = new UrlManager(this);
        try {
            // Merges the URL parameters into the map from the intent, so a key present in both
            // takes the value from URLParams.
            postParams.putAll(URLParams.getURLParams());
            http.enqueue(4098, urlManager.getRoomCode(),
                    postParams, successCallback, failureCallback, this);
        } catch (NetworkException e) {
            // When enqueue throws a NetworkException, the dialog is closed here because neither
            // callback will run.
            loadingDialog.dismiss();
            ToastUtils
                    .show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void initData() {
        // Sets the title bar, then reads the extras that the request and the confirm result both
        // depend on.
        initTitleBar("座栋");
        targetId = getIntent().getStringExtra("id");
        selectedJson = getIntent().getStringExtra("selectedStr");
        postParams = (HashMap<String, String>) getIntent().getSerializableExtra("post");
        targetName = getIntent().getStringExtra("name");
        try {
            // Malformed JSON is caught below, which leaves the three fields empty; an empty
            // optString value also leaves its field untouched.
            JSONObject roomCodeInitObject = new JSONObject(selectedJson);
            String block = roomCodeInitObject.optString("block");
            String unit = roomCodeInitObject.optString("unit");
            String room_code = roomCodeInitObject.optString("room_code");
            if (!TextUtils.isEmpty(block)) {
                etZuodong.setText(block);
            }
            if (!TextUtils.isEmpty(room_code)) {
                etMenpaihao.setText(room_code);
            }
            if (!TextUtils.isEmpty(unit)) {
                etDanyuan.setText(unit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.confirm));
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before a successful response has been parsed, confirm closes the screen without
                // setting a result.
                if (roomCodeEntity != null) {
                    String block = etZuodong.getText().toString();
                    String unit = etDanyuan.getText().toString();
                    String room_code = etMenpaihao.getText().toString();
                    String mRoomCode = "";
                    // With isChoose set, block_id is added whenever blockId is non-empty, and
                    // unit_id only when unitId is non-empty as well. For example, picking a block
                    // but no unit gives block, unit, room_code and block_id. JSONObject.quote
                    // escapes each value so typed quotes cannot break the string.
                    if (roomCodeEntity.isChoose()) {
                        if (!TextUtils2.isEmpty(getBlockId(RoomCodeActivity.this))) {
                            if (!TextUtils2.isEmpty(getUnitId(RoomCodeActivity.this)))
                                mRoomCode = "{\"block\":" + JSONObject.quote(block)
                                        + ",\"unit\":" + JSONObject.quote(unit)
                                        + ",\"room_code\":" + JSONObject.quote(room_code)
                                        + ",\"block_id\":" + JSONObject.quote(getBlockId(RoomCodeActivity.this)) + ","
                                        + "\"unit_id\":" + JSONObject.quote(getUnitId(RoomCodeActivity.this))
                                        + "}";
                            else
                                mRoomCode = "{\"block\":" + JSONObject.quote(block)
                                        + ",\"unit\":" + JSONObject.quote(unit)
                                        + ",\"room_code\":" + JSONObject.quote(room_code)
                                        + ",\"block_id\":" + JSONObject.quote(getBlockId(RoomCodeActivity.this)) + "}";
                        } else {
                            mRoomCode = "{\"block\":" + JSONObject.quote(block)
                                    + ",\"unit\":" + JSONObject.quote(unit)
                                    + ",\"room_code\":" + JSONObject.quote(room_code) + "}";
                        }
                    } else {
                        // When choosing is off, only the three texts are sent, because the ids may
                        // not match what the user typed.
                        mRoomCode = "{\"block\":" + JSONObject.quote(block)
                                + ",\"unit\":" + JSONObject.quote(unit)
                                + ",\"room_code\":" + JSONObject.quote(room_code) + "}";
                    }

                    Intent i = new Intent();
                    String value = "";
                    // Builds the display label by joining the non-empty parts with "-", so that
                    // block "A", an empty unit and room "101" give "A-101".
                    if (!TextUtils.isEmpty(block)) {
                        value = value + block;
                    }
                    if (!TextUtils.isEmpty(unit)) {
                        if (value.length() > 0) {
                            value = value + "-" + unit;
                        } else {
                            value = value + unit;
                        }
                    }
                    if (!TextUtils.isEmpty(room_code)) {
                        if (value.length() > 0) {
                            value = value + "-" + room_code;
                        } else {
                            value = value + room_code;
                        }
                    }
                    i.putExtra("value", value);
                    i.putExtra("id", getTargetId(RoomCodeActivity.this));
                    i.putExtra("json", mRoomCode);
                    i.putExtra("name", getTargetName(RoomCodeActivity.this));
                    // The caller receives the label, the JSON and the id and name it passed in,
                    // under result code Global.ROOM_CODE_RESULT.
                    setResult(Global.ROOM_CODE_RESULT, i);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Also closes the loading dialog opened by requestRoomCode, because the failure callback ends
     * the request.
     */
    private void showMessage(String message) {
        loadingDialog.dismiss();
        DialogHelper.showMessage(this, message);
    }
}
