/*
 * Shows a line chart of four series over a fixed six months of generated sample values. onCreate
 * sizes the chart columns from the screen width, and only then does initChart fill LineView with
 * month labels, legend text, colours and the data lists.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.view.LineView;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartLineActivity extends BaseActivity {

    @InjectView(R.id.lineView)
    public LineView lineView;

    @InjectView(R.id.ll_notescontainer)
    public LinearLayout llNotescontainer;


    /**
     * Line colours, matched by index to legendLabels.
     */
    private String[] lineColors = new String[]{"#B0C4DE", "#009900", "#ff0000", "#00ff00"};

    private String[] legendLabels = new String[]{"带看量/次", "新增房源", "新增客源", "二手房源"};

    private int screenWidth2;

    private int monthCount;

    private void initChart() {
        ArrayList<ArrayList<Integer>> arraylist0 = new ArrayList<ArrayList<Integer>>();
        ArrayList<String> arraylist1 = new ArrayList<String>();
        // One bottom label per column, from 1月 up to monthCount月.
        for (int i = 0; i < monthCount; i++) {
            arraylist1.add(i + 1 + "月");
        }
        lineView.setBottomTextList(arraylist1);

        ArrayList<ArrayList<Integer>> OriginaDatalistsarraylist0 = new ArrayList<ArrayList<Integer>>();

        for (int i = 0, max = legendLabels.length; i < max; i++) {

            ArrayList<Integer> value1 = new ArrayList<Integer>();

            ArrayList<Integer> originaDatalist1 = new ArrayList<Integer>();

            // Values come from random numbers rather than stored data. Column 0 stays 0; columns 1
            // to 9 use i*10 + j*5 plus 0 to 20; columns 10 to 19 use i + j plus 0 to 20; columns
            // 20 to 34 use i + j plus 0 to 5; later columns are 0. E.g. series 2, column 3: 20 +
            // 15 + [0, 20) truncates to 35 to 54.
            for (int j = 0; j < monthCount; j++) {
                double tmpcount = 0;
                if(j>0&&j<10){

                    tmpcount = i*10+j*5+Math.random()*10*2;
                }else if(j>=10&&j<20){

                    tmpcount = i+j+Math.random()*10*2;
                }else if(j>=20&&j<35){
                    tmpcount=(i+j+Math.random()*5 );
                }

                // The same value goes into both lists, so the original-data list and the plotted
                // list start out equal.
                value1.add((int) (tmpcount));
                originaDatalist1.add((int) (tmpcount));
            }
            OriginaDatalistsarraylist0.add(originaDatalist1);
            arraylist0.add(value1);
        }
        lineView.setOriginaDatalListsList(OriginaDatalistsarraylist0);

        ArrayList<String> color = new ArrayList<String>();

        List<String> legendList = Arrays.asList(legendLabels);
        lineView.setLegendList(legendList);

        lineView.setTypeTexts(legendLabels);


        lineView.setColorArray(lineColors);
        lineView.setYNums(4);
        lineView.setDataList(arraylist0);
    }

    /**
     * Both conversions round to the nearest whole number by adding 0.5 before truncating; e.g. at
     * density 2.0, 1080 px becomes 540 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartline);
        ButterKnife.inject(this);
        monthCount=6;
        WindowManager wm = this.getWindowManager();
        // Screen width in dp is split across at most 8 columns and converted back to px into the
        // static LineView.columnWidth, which must be set before initChart. E.g. 1080 px at density
        // 2.0: 540 dp / 6 = 90 dp, stored as 180 px.
        int screenWidth = px2dip(this, screenWidth2= wm.getDefaultDisplay().getWidth());
        if (monthCount < 8) {
            LineView.columnWidth = dip2px(this, screenWidth / monthCount);
        } else {
            LineView.columnWidth = dip2px(this, screenWidth / 8);
        }

        initChart();
    }


}
