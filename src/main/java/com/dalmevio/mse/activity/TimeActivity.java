/*
 * Lets the user type or pick an hour and minute and returns them as "HH:MM" to the caller. The
 * result also echoes the extras the caller sent (timeId as saveId, position, Jposition, name).
 * initData reads those extras and fills two lists, one with preset hours and one with preset
 * minutes; a list tap copies its entry into the matching field. The result is set with
 * Global.TIME_RESULT and the activity finishes either from the confirm text or as soon as a list
 * pick leaves both fields filled and in range. The injected views must exist before initViews and
 * initData run.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.TimeAdapter;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.et_hour)
    public EditText etHour;
    @InjectView(R.id.lv_hour)
    public ListView lvHour;
    @InjectView(R.id.et_minute)
    public EditText etMinute;
    @InjectView(R.id.lv_minute)
    public ListView lvMinute;

    /**
     * After initData this refers to the minute list's adapter; the hour list keeps its own
     * instance.
     */
    public TimeAdapter timeAdapter;
    /**
     * These are null when the caller omitted the matching extras and are passed back unchanged.
     */
    private String time,saveId,position,jPosition,name;

    private String TAG = "TimeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_time);

        ButterKnife.inject(this);
        initViews();
        initData();
    }


    private void initViews() {

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRight.setText(getResources().getString(R.string.confirm));
        tvTitle.setText(getResources().getString(R.string.time));




        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm requires both fields to be non-empty. Hours of 24 or more and minutes of
                // 60 or more are rejected with a toast before any result is set.
                if(etHour.getText().toString().length()>0){
                    if(Integer.parseInt(etHour.getText().toString()) >= 24){
                        Toast.makeText(TimeActivity.this, getResources().getString(R.string.greaterthan24),Toast.LENGTH_SHORT).show();
                    }else{
                        if (etMinute.getText().toString().length()>0) {
                            if(Integer.parseInt(etMinute.getText().toString()) >= 60){
                                Toast.makeText(TimeActivity.this, getResources().getString(R.string.greaterthan60),Toast.LENGTH_SHORT).show();
                            }else{
                                // For example, hour "7" and minute "5" give "07:05", while "18"
                                // and "30" give "18:30".
                                time = formatField(etHour) + ":" + formatField(etMinute);
                                Intent intent = new Intent();
                                intent.putExtra(Global.KEY_TIME, time);
                                // saveId holds the value received under "timeId", so the caller
                                // gets its id back under a different key.
                                intent.putExtra("saveId",saveId);
                                intent.putExtra("position",position);
                                intent.putExtra("Jposition",jPosition);
                                intent.putExtra("name",name);
                                setResult(Global.TIME_RESULT, intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(TimeActivity.this, getResources().getString(R.string.minuteempty),Toast.LENGTH_SHORT).show();
                        }

                    }
                }else{
                    Toast.makeText(TimeActivity.this, getResources().getString(R.string.hourempty),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // pads a single digit with a leading zero
    private String formatField(EditText e){
        // Only length-one text is padded: "0" becomes "00", "12" stays as is, and empty text stays
        // empty.
        return e.getText().toString().length() == 1 ? "0"+e.getText().toString():e.getText().toString();
    }

    /**
     * Thirteen hours, 6 through 18. The list is rebuilt identically on each click, so a clicked
     * position maps to the same value the adapter shows.
     */
    private List<String> buildHourList(){
        List<String> list = new ArrayList<String>();
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");
        list.add("11");
        list.add("12");
        list.add("13");
        list.add("14");
        list.add("15");
        list.add("16");
        list.add("17");
        list.add("18");
        return list;
    }

    /**
     * Eleven minutes from 5 to 55 in steps of 5; 0 is not offered, so "00" is reachable only by
     * typing it.
     */
    private List<String> buildMinuteList(){
        List<String> list = new ArrayList<String>();
        list.add("5");
        list.add("10");
        list.add("15");
        list.add("20");
        list.add("25");
        list.add("30");
        list.add("35");
        list.add("40");
        list.add("45");
        list.add("50");
        list.add("55");
        return list;
    }

    private void initData(){
        // Logs an empty message under the tag.
        Log.i(TAG,"");
        saveId = getIntent().getStringExtra("timeId");
        position = getIntent().getStringExtra("position");
        jPosition = getIntent().getStringExtra("Jposition");
        name = getIntent().getStringExtra("name");
        // Each list gets its own TimeAdapter; the field is overwritten two lines later, but the
        // hour list keeps the adapter set here.
        timeAdapter = new TimeAdapter(this,buildHourList());
        lvHour.setAdapter(timeAdapter);

        timeAdapter = new TimeAdapter(this,buildMinuteList());
        lvMinute.setAdapter(timeAdapter);

        // Picking an hour fills the hour field. It returns at once only if a minute is already
        // present and below 60; otherwise it waits for more input.
        lvHour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hour picked here is always 6 to 18, so only the minute field needs a range
                // check below.
                etHour.setText(buildHourList().get(position));
                if(etMinute.getText().toString().length()>0){
                    if(Integer.parseInt(etMinute.getText().toString()) >= 60){
                        Toast.makeText(TimeActivity.this, getResources().getString(R.string.greaterthan60),Toast.LENGTH_SHORT).show();
                    }else{
                        time = formatField(etHour) + ":" + formatField(etMinute);
                        Intent intent = new Intent();
                        intent.putExtra(Global.KEY_TIME, time);
                        intent.putExtra("saveId",saveId);
                        // The qualified name is needed because the click's int position parameter
                        // shadows the String field of the same name.
                        intent.putExtra("position",TimeActivity.this.position);
                        intent.putExtra("Jposition",jPosition);
                        intent.putExtra("name",name);
                        setResult(Global.TIME_RESULT, intent);
                        finish();
                    }
                }
            }
        });

        // Mirrors the hour handler: picking a minute finishes only when an hour is present and not
        // 24 or more.
        lvMinute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The minute picked here is at most 55, so only the hour field, which may have
                // been typed, needs checking.
                etMinute.setText(buildMinuteList().get(position));
                if(etHour.getText().toString().length()>0){
                    if(Integer.parseInt(etHour.getText().toString()) >= 24){
                        Toast.makeText(TimeActivity.this, getResources().getString(R.string.greaterthan24),Toast.LENGTH_SHORT).show();
                    }else{
                        time = formatField(etHour) + ":" + formatField(etMinute);
                        Intent intent = new Intent();
                        intent.putExtra(Global.KEY_TIME, time);
                        intent.putExtra("saveId",saveId);
                        intent.putExtra("position",TimeActivity.this.position);
                        intent.putExtra("Jposition",jPosition);
                        intent.putExtra("name",name);
                        setResult(Global.TIME_RESULT, intent);
                        finish();
                    }
                }
            }
        });
    }

}
