/*
 * Builds the views of a report table from a ReportDataEntity: a title strip, a column header, a
 * left block of department groups with their users, and a grid of data cells. buildTitleView,
 * buildColumnsView and buildRowsView each return a nested LinearLayout built from the list passed
 * in. buildCellGrid reads the shared data field and calls loadCellData, which flattens every
 * column's units and every group's users into one list of cell rows. Widths come from the dp
 * widths in the entities and heights from a fixed row height, both passed through
 * DimensionKt.dpToPx, with 1-pixel margins between cells. Cells that carry an action run it
 * through ActionHandler when clicked.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ReRowDataEntity;
import com.dalmevio.mse.entity.ReRowValueEntity;
import com.dalmevio.mse.entity.ReportDataColsEntity;
import com.dalmevio.mse.entity.ReportDataEntity;
import com.dalmevio.mse.entity.ReportDataTitleEntity;
import com.dalmevio.mse.entity.ReportRowsEntity;
import com.dalmevio.mse.entity.ReportRowsUserEntity;
import com.dalmevio.mse.entity.ReportUnitsEntity;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.util2.EntityJsonParser;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTableBuilder {
    private Activity activity;
    /**
     * Height of one row in dp. Titles multiply it by their rom_num and group blocks by their user
     * count, so changing it rescales every height in the table together.
     */
    private int rowHeight = 30;
    /**
     * Report model read by buildColumnsView (first title's rom_num), buildRowsView (first two
     * title widths), buildCellGrid and loadCellData (rows and cols). It must hold at least one
     * title, and buildRowsView needs two.
     */
    public ReportDataEntity data;

    public ReportTableBuilder(Activity activity, ReportDataEntity data) {
        this.activity = activity;
        this.data = data;
    }
    /**
     * Lays the title entries side by side in one horizontal row. Each cell gets its entity's width
     * in dp and a height of rom_num rows; for example, rom_num 2 gives dpToPx(60).
     */
    public View buildTitleView(List<ReportDataTitleEntity> title){
        LinearLayout layout_title = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_title.gravity = Gravity.CENTER;
        layout_title.setLayoutParams(lp_title);
        layout_title.setOrientation(LinearLayout.HORIZONTAL);
        // On a layout created just above, removeAllViews has nothing to remove. The same holds for
        // every such call in this class.
        layout_title.removeAllViews();

        for(int i=0;i<title.size();i++){
            LinearLayout layout_single_title = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_single_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_single_title.gravity = Gravity.CENTER;
            lp_single_title.width = DimensionKt.dpToPx(activity, title.get(i).getWidth());
            lp_single_title.height = DimensionKt.dpToPx(activity, title.get(i).getRom_num()*rowHeight);
            // A 1-pixel gap to the right of and below each title cell separates it from its
            // neighbours.
            lp_single_title.setMargins(0,0,1,1);
            layout_single_title.setOrientation(LinearLayout.HORIZONTAL);
            layout_single_title.setLayoutParams(lp_single_title);
            layout_single_title.setGravity(Gravity.CENTER);
            layout_single_title.removeAllViews();

            TextView tv_single_title = new TextView(activity);
            tv_single_title.setText(title.get(i).getText());
            // Color.parseColor throws IllegalArgumentException on a malformed string, which aborts
            // the whole build. Empty values keep the default background and text color.
            if(!TextUtils2.isEmpty(title.get(i).getBack_ground())){
                layout_single_title.setBackgroundColor(Color.parseColor(title.get(i).getBack_ground()));
            }
            if(!TextUtils2.isEmpty(title.get(i).getFont_color())){
                tv_single_title.setTextColor(Color.parseColor(title.get(i).getFont_color()));
            }
            layout_single_title.addView(tv_single_title);
            layout_title.addView(layout_single_title);
        }
        return layout_title;
    }
    /**
     * Builds the column header as one block per column. Each block's width is the sum of its
     * units' converted widths, so it spans the same pixels as the unit cells under it. A column
     * with a title stacks a title half over a units half; a column without one lays its units side
     * by side at full height.
     */
    public View buildColumnsView(List<ReportDataColsEntity> cols){
        LinearLayout layout_cols = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_cols = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_cols.gravity = Gravity.CENTER;
        // All column blocks take the height of the first title entry (rom_num × rowHeight), so the
        // header matches the title strip. This reads the data field, not the cols argument, and
        // needs a non-empty title list.
        lp_cols.height = DimensionKt.dpToPx(activity, data.getTitle().get(0).getRom_num()*rowHeight);
        layout_cols.setLayoutParams(lp_cols);
        layout_cols.setOrientation(LinearLayout.HORIZONTAL);
        layout_cols.removeAllViews();
        for(int i=0;i<cols.size();i++){
            int width = 0;
            for(int j=0;j<cols.get(i).getUnits().size();j++){
                // Each unit is converted separately before summing, so the total matches the
                // per-unit cells pixel for pixel. For example, units of 80 and 60 dp give
                // dpToPx(80) + dpToPx(60).
                width = width+DimensionKt.dpToPx(activity, cols.get(i).getUnits().get(j).getWidth());
            }
            LinearLayout layout_single_column = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_single_col = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_single_col.gravity = Gravity.CENTER;
            lp_single_col.width = width;
            lp_single_col.height = lp_cols.height;
            lp_single_col.setMargins(0,0,1,0);
            if (!TextUtils2.isEmpty(cols.get(i).getTitle())) {
                layout_single_column.setOrientation(LinearLayout.VERTICAL);
            }else{
                layout_single_column.setOrientation(LinearLayout.HORIZONTAL);
            }
            layout_single_column.setLayoutParams(lp_single_col);
            layout_single_column.removeAllViews();
            if(!TextUtils2.isEmpty(cols.get(i).getTitle())){
                LinearLayout layout_first_row = new LinearLayout(activity);
                LinearLayout.LayoutParams lp_first_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp_first_row.width = lp_single_col.width;
                // Integer halving drops any odd pixel: a 121-pixel header gives two 60-pixel
                // halves.
                lp_first_row.height = lp_single_col.height/2;
                lp_first_row.setMargins(0, 0, 1, 1);
                layout_first_row.setLayoutParams(lp_first_row);
                layout_first_row.setGravity(Gravity.CENTER);
                layout_first_row.setOrientation(LinearLayout.HORIZONTAL);
                layout_first_row.removeAllViews();
                TextView tv_first_row = new TextView(activity);
                tv_first_row.setText(cols.get(i).getTitle());
                if(!TextUtils2.isEmpty(cols.get(i).getFont_color())){
                    tv_first_row.setTextColor(Color.parseColor(cols.get(i).getFont_color()));
                }
                if(!TextUtils2.isEmpty(cols.get(i).getBack_ground())){
                    layout_first_row.setBackgroundColor(Color.parseColor(cols.get(i).getBack_ground()));
                }
                layout_first_row.addView(tv_first_row);
                layout_single_column.addView(layout_first_row);

                LinearLayout layout_second_row = new LinearLayout(activity);
                LinearLayout.LayoutParams lp_second_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp_second_row.width = lp_single_col.width;
                lp_second_row.height = lp_single_col.height/2;
                layout_second_row.setLayoutParams(lp_second_row);
                layout_second_row.setGravity(Gravity.CENTER);
                layout_second_row.setOrientation(LinearLayout.HORIZONTAL);
                layout_second_row.removeAllViews();
                List<ReportUnitsEntity> units = cols.get(i).getUnits();
                for(int j=0;j<units.size();j++){
                    LinearLayout layout_second_row_single_col = new LinearLayout(activity);
                    LinearLayout.LayoutParams lp_second_row_single_col = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Unit width is the unit's own width, the same width the grid cells use, so
                    // header units line up with the data columns below them.
                    lp_second_row_single_col.width = DimensionKt.dpToPx(activity, units.get(j).getWidth());
                    lp_second_row_single_col.height = lp_second_row.height;
                    lp_second_row_single_col.setMargins(0,0,1,1);
                    layout_second_row_single_col.setLayoutParams(lp_second_row_single_col);
                    layout_second_row_single_col.setGravity(Gravity.CENTER);
                    layout_second_row_single_col.setOrientation(LinearLayout.HORIZONTAL);
                    layout_second_row_single_col.removeAllViews();
                    TextView tv_second_row_single_col = new TextView(activity);
                    tv_second_row_single_col.setText(units.get(j).getText());
                    if(!TextUtils2.isEmpty(units.get(j).getFont_color())){
                        tv_second_row_single_col.setTextColor(Color.parseColor(units.get(j).getFont_color()));
                    }
                    if(!TextUtils2.isEmpty(units.get(j).getBack_ground())){
                        layout_second_row_single_col.setBackgroundColor(Color.parseColor(units.get(j).getBack_ground()));
                    }
                    layout_second_row_single_col.addView(tv_second_row_single_col);
                    layout_second_row.addView(layout_second_row_single_col);
                }
                layout_single_column.addView(layout_second_row);
                layout_cols.addView(layout_single_column);
            }else{
                // Without a title, each unit cell takes the full column height and sits directly
                // in the horizontal column block.
                List<ReportUnitsEntity> units = cols.get(i).getUnits();
                for(int j=0;j<units.size();j++){
                    LinearLayout layout_second_row_single_col = new LinearLayout(activity);
                    LinearLayout.LayoutParams lp_second_row_single_col = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp_second_row_single_col.width = DimensionKt.dpToPx(activity, units.get(j).getWidth());
                    lp_second_row_single_col.height = lp_single_col.height;
                    lp_second_row_single_col.setMargins(0,0,1,1);
                    layout_second_row_single_col.setLayoutParams(lp_second_row_single_col);
                    layout_second_row_single_col.setGravity(Gravity.CENTER);
                    layout_second_row_single_col.setOrientation(LinearLayout.HORIZONTAL);
                    layout_second_row_single_col.removeAllViews();
                    TextView tv_second_row_single_col = new TextView(activity);
                    tv_second_row_single_col.setText(units.get(j).getText());
                    if(!TextUtils2.isEmpty(units.get(j).getFont_color())){
                        tv_second_row_single_col.setTextColor(Color.parseColor(units.get(j).getFont_color()));
                    }
                    if(!TextUtils2.isEmpty(units.get(j).getBack_ground())){
                        layout_second_row_single_col.setBackgroundColor(Color.parseColor(units.get(j).getBack_ground()));
                    }
                    layout_second_row_single_col.addView(tv_second_row_single_col);
                    layout_single_column.addView(layout_second_row_single_col);
                }
                layout_cols.addView(layout_single_column);
            }

        }
        return layout_cols;
    }
    /**
     * Builds the data grid as one horizontal row per user, walking groups in order and users
     * within each group. loadCellData fills its flat list in the same order, so the two walks must
     * stay in step or rows shift onto the wrong users.
     */
    public View buildCellGrid() throws JSONException {
        LinearLayout grid = new LinearLayout(activity);
        grid.setGravity(Gravity.CENTER);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.removeAllViews();
        // loadCellData runs before any row is built, so a JSON error throws before the grid holds
        // anything.
        List<List<ReRowDataEntity>> grid_data = loadCellData();
        for(int i=0;i<data.getRows().size();i++){
            for(int j=0;j<data.getRows().get(i).getUsers().size();j++){
                LinearLayout single_row = new LinearLayout(activity);
                LinearLayout.LayoutParams lp_single_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The extra pixel above the cell height leaves room for each cell's 1-pixel bottom
                // margin.
                lp_single_row.height = DimensionKt.dpToPx(activity, rowHeight)+1;
                single_row.setLayoutParams(lp_single_row);
                single_row.setGravity(Gravity.CENTER);
                single_row.setOrientation(LinearLayout.HORIZONTAL);
                single_row.removeAllViews();
                // grid_data is flat: find the entry of user j in group i
                List<ReRowDataEntity> row = new ArrayList<>();
                // The index is the total number of users in all earlier groups plus j; the i==0
                // and i==1 branches are that same sum written out. For example, with groups of 3,
                // 2 and 4 users, group 2 user 1 maps to 3 + 2 + 1 = 6.
                if(i==0){
                    row = grid_data.get(j);
                }else if(i==1){
                    row = grid_data.get(data.getRows().get(0).getUsers().size()+j);
                }else{
                    int rowNums=0;
                    for(int p=0;p<i;p++){
                        rowNums = rowNums+data.getRows().get(p).getUsers().size();
                    }
                    row = grid_data.get(rowNums+j);
                }
                for(int r=0;r<row.size();r++){
                    final ReRowDataEntity cell = row.get(r);
                    LinearLayout single_row_cell = new LinearLayout(activity);
                    LinearLayout.LayoutParams lp_single_row_cell = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp_single_row_cell.height = DimensionKt.dpToPx(activity, rowHeight);
                    // The cell width is the unit width copied in loadCellData, so each cell lines
                    // up with its unit in the column header.
                    lp_single_row_cell.width = DimensionKt.dpToPx(activity, cell.getWidth());
                    lp_single_row_cell.setMargins(0, 0, 1, 1);
                    single_row_cell.setLayoutParams(lp_single_row_cell);
                    single_row_cell.setGravity(Gravity.CENTER);
                    single_row_cell.setOrientation(LinearLayout.HORIZONTAL);
                    single_row_cell.removeAllViews();
                    // Stripes follow j, the user's index within the group, so the pattern restarts
                    // at the first user of every group.
                    if(j%2==0) {
                        single_row_cell.setBackgroundColor(activity.getResources().getColor(R.color.main_background));
                    }else{
                        // Odd-indexed users get a fixed hex color literal instead of the theme
                        // resource.
                        single_row_cell.setBackgroundColor(Color.parseColor("#eaf2fa"));
                    }
                    final TextView tv = new TextView(activity);
                    if(!TextUtils2.isEmpty(cell.getFont_color())) {
                        tv.setTextColor(Color.parseColor(cell.getFont_color()));
                    }
                    tv.setText(cell.getText());
                    // A cell with an action is drawn in the main color and underlined, which
                    // overrides any font_color set above.
                    if(cell.getAction()!=null) {
                        tv.setTextColor(activity.getResources().getColor(R.color.main_color));
                        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    // Every cell gets a listener, but it acts only when the cell has an action,
                    // and it passes the TextView to ActionHandler.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cell.getAction() != null) {
                                new ActionHandler(activity,cell.getAction(), tv,null,null,null).performAction();
                            }
                        }
                    });
                    single_row_cell.addView(tv);
                    single_row.addView(single_row_cell);
                }
                grid.addView(single_row);
            }
        }
        return grid;
    }
    /**
     * Builds the left block as one horizontal row per group. Each row holds a department cell
     * sized by title 0 and a vertical stack of user cells sized by title 1, so data.getTitle()
     * needs at least two entries.
     */
    public View buildRowsView(List<ReportRowsEntity> rows){
        LinearLayout layout_rows = new LinearLayout(activity);
        int width = 0;
        // The total width sums the title widths in dp and converts once. buildColumnsView differs:
        // it converts each unit before summing.
        for(int i=0;i<data.getTitle().size();i++){
            width = width+ data.getTitle().get(i).getWidth();
        }
        LinearLayout.LayoutParams lp_rows = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_rows.width = DimensionKt.dpToPx(activity, width);
        layout_rows.setLayoutParams(lp_rows);
        layout_rows.setOrientation(LinearLayout.VERTICAL);
        layout_rows.setGravity(Gravity.CENTER);
        layout_rows.removeAllViews();
        for(int i=0;i<rows.size();i++){
            final ReportRowsEntity row = rows.get(i);
            LinearLayout layout_single_row = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_single_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_single_row.width = DimensionKt.dpToPx(activity, width);
            lp_single_row.setMargins(0, 0, 0, 1);
            // Group height is users × rowHeight in dp plus users − 1 pixels for the margins
            // between user cells. With its own 1-pixel bottom margin, a group of 3 takes
            // dpToPx(90) + 3 pixels. That matches three grid rows of dpToPx(30) + 1 when the
            // conversion scales evenly.
            lp_single_row.height = DimensionKt.dpToPx(activity, row.getUsers().size()* rowHeight)+row.getUsers().size()-1;
            layout_single_row.setLayoutParams(lp_single_row);
            layout_single_row.setOrientation(LinearLayout.HORIZONTAL);
            layout_single_row.removeAllViews();

            LinearLayout layout_first_single_row = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_first_single_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_first_single_row.width = DimensionKt.dpToPx(activity, data.getTitle().get(0).getWidth());
            // The department cell spans the group's full height, so it sits beside all of its
            // users.
            lp_first_single_row.height = lp_single_row.height ;
            lp_first_single_row.setMargins(0,0,1,1);
            layout_first_single_row.setLayoutParams(lp_first_single_row);
            layout_first_single_row.setOrientation(LinearLayout.HORIZONTAL);
            layout_first_single_row.setGravity(Gravity.CENTER);
            layout_first_single_row.removeAllViews();
            final TextView tv_first_single_row = new TextView(activity);
            tv_first_single_row.setText(row.getDepartment());
            if(!TextUtils2.isEmpty(row.getFont_color())) {
                tv_first_single_row.setTextColor(Color.parseColor(row.getFont_color()));
            }
            if(!TextUtils2.isEmpty(row.getBack_ground())) {
                layout_first_single_row.setBackgroundColor(Color.parseColor(row.getBack_ground()));
            }
            layout_first_single_row.addView(tv_first_single_row);
            layout_single_row.addView(layout_first_single_row);

            LinearLayout layout_second_single_row = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_second_single_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp_second_single_row.width = DimensionKt.dpToPx(activity, data.getTitle().get(1).getWidth());
            lp_second_single_row.height = lp_single_row.height;
            lp_second_single_row.setMargins(0,0,1,1);
            layout_second_single_row.setLayoutParams(lp_second_single_row);
            layout_second_single_row.setOrientation(LinearLayout.VERTICAL);
            layout_second_single_row.setGravity(Gravity.CENTER);
            layout_second_single_row.removeAllViews();
            List<ReportRowsUserEntity> units = row.getUsers();
            for(int j=0;j<units.size();j++){
                LinearLayout layout_second_single_row_single_col = new LinearLayout(activity);
                LinearLayout.LayoutParams lp_second_single_row_single_col = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp_second_single_row_single_col.width = DimensionKt.dpToPx(activity, data.getTitle().get(1).getWidth());
                lp_second_single_row_single_col.height = DimensionKt.dpToPx(activity, rowHeight);
                lp_second_single_row_single_col.setMargins(0, 0, 1, 1);
                layout_second_single_row_single_col.setLayoutParams(lp_second_single_row_single_col);
                layout_second_single_row_single_col.setOrientation(LinearLayout.HORIZONTAL);
                layout_second_single_row_single_col.setGravity(Gravity.CENTER);
                layout_second_single_row_single_col.removeAllViews();

                final TextView tv_second_single_row_single_col = new TextView(activity);
                tv_second_single_row_single_col.setText(units.get(j).getText());
                if(!TextUtils2.isEmpty(units.get(j).getFont_color())) {
                    tv_second_single_row_single_col.setTextColor(Color.parseColor(units.get(j).getFont_color()));
                }
                if(!TextUtils2.isEmpty(units.get(j).getBack_ground())) {
                    layout_second_single_row_single_col.setBackgroundColor(Color.parseColor(units.get(j).getBack_ground()));
                }
                layout_second_single_row_single_col.addView(tv_second_single_row_single_col);
                layout_second_single_row.addView(layout_second_single_row_single_col);
            }
            layout_single_row.addView(layout_second_single_row);
            layout_rows.addView(layout_single_row);
        }
        return layout_rows;
    }
    /**
     * Turns each user's JSON data string into a list of cells, one per unit across all columns, in
     * column-then-unit order. The outer list holds users group by group, matching the walk in
     * buildCellGrid. Throws JSONException when a non-empty data string is not a JSON object.
     */
    public List<List<ReRowDataEntity>> loadCellData() throws JSONException {
        List<List<ReRowDataEntity>> grid_data = new ArrayList<>();
        List<ReportDataColsEntity> cols = data.getCols();
        List<ReportRowsEntity> rows = data.getRows();

        // Flattened unit list. Each entry's text holds the unit id, used below as the JSON key,
        // and its width holds the unit width, which is copied into every cell of that column.
        List<ReRowValueEntity> first_rol_values = new ArrayList<>();
        for(int i=0;i<cols.size();i++){
            ReportDataColsEntity cols_single = new ReportDataColsEntity();
            cols_single = cols.get(i);
            List<ReportUnitsEntity> units = cols_single.getUnits();
            for(int j=0;j<units.size();j++){
                ReRowValueEntity single_value = new ReRowValueEntity();
                single_value.setText(units.get(j).getId());
                single_value.setWidth(units.get(j).getWidth());
                first_rol_values.add(single_value);
            }
        }
        for(int i=0;i<rows.size();i++){
            ReportRowsEntity row = rows.get(i);
            List<ReportRowsUserEntity> users = row.getUsers();
            for(int j=0;j<users.size();j++){
                // This local data shadows the field of the same name for the rest of the loop.
                String data = users.get(j).getData();
                List<ReRowDataEntity> row_data = new ArrayList<>();
                for(int k=0;k<first_rol_values.size();k++){
                    ReRowDataEntity cell_data = new ReRowDataEntity();
                    // When the user's data string is empty, the cell is still added, but with no
                    // text, width or action set.
                    if(!TextUtils2.isEmpty(data)){
                        JSONObject data_json = new JSONObject(data);
                        // optString returns an empty string for a missing key, so units absent
                        // from the JSON take the branch that shows "-".
                        if(!TextUtils2.isEmpty(data_json.optString(first_rol_values.get(k).getText()))){
                            JSONObject single_data = data_json.optJSONObject(first_rol_values.get(k).getText());
                            // Each cell object in the JSON supplies text, font_color and
                            // background_color keys; optString turns any missing one into an empty
                            // string.
                            cell_data.setText(single_data.optString("text"));
                            cell_data.setFont_color(single_data.optString("font_color"));
                            cell_data.setBack_ground(single_data.optString("background_color"));
                            cell_data.setWidth(first_rol_values.get(k).getWidth());
                            ActionEntity action = new ActionEntity();
                            // An action is parsed only when the key's string value is non-empty.
                            // Otherwise the cell gets null, and buildCellGrid draws it as plain,
                            // unclickable text.
                            if(!TextUtils2.isEmpty(single_data.optString("action"))) {
                                action = EntityJsonParser.parseAction(single_data.optJSONObject("action"));
                            }else{
                                action = null;
                            }
                            cell_data.setAction(action);
                        }else{
                            // A missing unit still gets the unit width so the grid keeps its
                            // column alignment, and "-" marks the cell as empty.
                            cell_data.setWidth(first_rol_values.get(k).getWidth());
                            cell_data.setText("-");
                            cell_data.setAction(null);
                        }
                    }
                    row_data.add(cell_data);
                }
                grid_data.add(row_data);
            }
        }
        return grid_data;
    }
}
