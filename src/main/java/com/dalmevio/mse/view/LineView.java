package com.dalmevio.mse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: one line per data list in its colour, a label under each column, a y scale of
 * yNums steps up to the largest value, and the legend in a row above. Each column is columnWidth
 * pixels wide, so the view is as wide as its columns.
 */
public class LineView extends View {

    /** The width of a column in pixels, for every LineView. */
    public static int columnWidth = 120;

    private static final int LEFT = 80;
    private static final int TOP = 80;
    private static final int BOTTOM = 60;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private List<String> bottomTexts = new ArrayList<>();
    private List<? extends List<Integer>> dataLists = new ArrayList<>();
    private List<? extends List<Integer>> originalDataLists = new ArrayList<>();
    private List<String> legends = new ArrayList<>();
    private String[] typeTexts = new String[0];
    private String[] colors = new String[0];
    private int yNums = 4;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        textPaint.setTextSize(24);
        textPaint.setColor(Color.DKGRAY);
        gridPaint.setColor(Color.LTGRAY);
    }

    public void setBottomTextList(List<String> texts) {
        bottomTexts = texts;
        requestLayout();
    }

    /** The values the lines are drawn from. */
    public void setDataList(List<? extends List<Integer>> lists) {
        dataLists = lists;
        invalidate();
    }

    /** The values as received, shown at each point. */
    public void setOriginaDatalListsList(List<? extends List<Integer>> lists) {
        originalDataLists = lists;
        invalidate();
    }

    public void setLegendList(List<String> legendList) {
        legends = legendList;
        invalidate();
    }

    /** The names of the series, in the order of the data lists. */
    public void setTypeTexts(String[] texts) {
        typeTexts = texts;
    }

    public void setColorArray(String[] colorArray) {
        colors = colorArray;
        invalidate();
    }

    public void setYNums(int nums) {
        yNums = Math.max(1, nums);
        invalidate();
    }

    /** The largest value of all lists, rounded up to whole steps of the y scale. */
    private int getMaxValue() {
        int max = 0;
        for (List<Integer> list : dataLists) {
            for (Integer value : list) {
                max = Math.max(max, value);
            }
        }
        return ((max + yNums - 1) / yNums) * yNums;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = LEFT + columnWidth * Math.max(1, bottomTexts.size());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight() - TOP - BOTTOM;
        int max = Math.max(getMaxValue(), yNums);
        for (int i = 0; i <= yNums; i++) {
            float y = TOP + height - height * i / (float) yNums;
            canvas.drawLine(LEFT, y, getWidth(), y, gridPaint);
            canvas.drawText(String.valueOf(max * i / yNums), 8, y, textPaint);
        }
        for (int i = 0; i < bottomTexts.size(); i++) {
            canvas.drawText(bottomTexts.get(i), LEFT + columnWidth * i + 8, getHeight() - 16, textPaint);
        }
        float legendX = LEFT;
        for (int s = 0; s < dataLists.size(); s++) {
            linePaint.setColor(colorOf(s));
            List<Integer> values = dataLists.get(s);
            for (int i = 0; i < values.size(); i++) {
                float x = LEFT + columnWidth * i + columnWidth / 2f;
                float y = TOP + height - height * values.get(i) / (float) max;
                if (i > 0) {
                    float px = x - columnWidth;
                    float py = TOP + height - height * values.get(i - 1) / (float) max;
                    canvas.drawLine(px, py, x, y, linePaint);
                }
                canvas.drawCircle(x, y, 5, linePaint);
                if (s < originalDataLists.size() && i < originalDataLists.get(s).size()) {
                    canvas.drawText(String.valueOf(originalDataLists.get(s).get(i)), x + 6, y - 6, textPaint);
                }
            }
            String legend = s < legends.size() ? legends.get(s) : s < typeTexts.length ? typeTexts[s] : "";
            canvas.drawRect(legendX, 24, legendX + 24, 48, linePaint);
            canvas.drawText(legend, legendX + 32, 46, textPaint);
            legendX += 48 + textPaint.measureText(legend);
        }
    }

    private int colorOf(int series) {
        try {
            return Color.parseColor(colors[series % colors.length]);
        } catch (RuntimeException e) {
            return Color.BLUE;
        }
    }
}
