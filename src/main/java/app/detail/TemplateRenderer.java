/*
 * Turns cell templates plus a map of values into nested Android layouts. buildListView wraps one
 * row per inner template list into a column, and buildRowView builds each row. In a row, each
 * TempleEntity becomes one cell. An "image" cell shows a circular image, a round text badge or a
 * plain image, with an optional overlay. A "text" cell holds lines of type "text", "progress" or
 * "button". Values are looked up in the map by cell or unit id, and suffixed keys such as
 * ":font_color", ":background_color" and ":frontImage" override colours or add overlays. Taps go
 * to ActionHandler with the same map. The shared maxWidth field is lowered by buildListView and
 * then read by buildRowView, so call order matters.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.MyListDataEntity;
import com.dalmevio.mse.entity.RowsEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.UnitsEntity;
import com.dalmevio.mse.view.CircleButton;
import com.dalmevio.mse.view.CircleTextView;
import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.ItemTagView;
import com.dalmevio.mse.view.ProgressTextView;
import com.taizou.yfsaas.R;

import androidx.annotation.RequiresApi;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.file.TextUtils2;
import app.util2.ViewTintUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template Render
 *
 */
public class TemplateRenderer {

    /**
     * Used to create every view, to convert dp and px through DimensionKt, to read colour
     * resources and to build each ActionHandler.
     */
    private Activity context;
    /**
     * Set by both constructors. The two builder methods take their own data parameter, which hides
     * this field, so what they render comes from the argument and not from here.
     */
    private Map<String, Object> data;
    /**
     * Public and set only by the second constructor. buildListView renders the list passed to it,
     * not this field.
     */
    public List<List<TempleEntity>> templates;
    /**
     * Set only by the first constructor.
     */
    private MyListDataEntity listData;
    /**
     * Set only by the first constructor.
     */
    private String templateId;
    /**
     * Stored by setAdapter.
     */
    private BaseAdapter adapter;

    /**
     * Placeholder and cache settings for the images of image cells and overlays. Image units
     * inside text cells call displayImage without them.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Used as pixels: buildRowView converts it with pxToDp and subtracts px values from it. Each
     * buildListView call lowers it by 30 before the rows are built, and the lower value stays for
     * later calls.
     */
    private int maxWidth = 0;
    /**
     * Stored by setEnabledStates. Button enabling in buildRowView reads the data map instead.
     */
    private HashMap<String, Boolean> enabledStates;

    /**
     * Stored by setListPosition.
     */
    private int listPosition = 0;

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setEnabledStates(HashMap<String, Boolean> enabledStates) {
        this.enabledStates = enabledStates;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Builds a renderer for a single list entry with its list data and template id. The templates
     * field stays null, so the caller passes templates to buildListView.
     */
    public TemplateRenderer(Activity context, Map<String, Object> data,
                            MyListDataEntity listData, String templateId, int maxWidth) {
        super();
        this.context = context;
        this.data = data;
        this.listData = listData;
        this.templateId = templateId;
        this.maxWidth = maxWidth;
        // Options passed with every displayImage call in this renderer. Both constructors build
        // the same ones.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Builds a renderer that keeps a template table in the public templates field. listData and
     * templateId stay null.
     */
    public TemplateRenderer(Activity context, Map<String, Object> data,
                            List<List<TempleEntity>> templates, int maxWidth) {
        super();
        this.context = context;
        this.templates = templates;
        this.data = data;
        this.maxWidth = maxWidth;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Builds the optional overlay image for cell i from the data value under "<id>:frontImage",
     * sized by frontImage_width and frontImage_height in dp and centred. It returns null when that
     * value is missing or empty text, and the caller then adds nothing.
     */
    private ImageView buildFrontImage(final Map<String, Object> data, List<TempleEntity> rowTemplate, int i) {
        // Appending "" turns a missing value into the text "null", so the test below checks the
        // raw map value for null rather than this string.
        String imageURL = data.get(
                rowTemplate.get(i).getId() + ":frontImage") + "";
        // A missing key or an empty string means no overlay. Any other value, including non-URL
        // text, is handed to the image loader.
        if (data.get(rowTemplate.get(i).getId() + ":frontImage") != null && !"".equals(imageURL)
                && imageURL.length() > 0) {
            ImageView imageView = new ImageView(context);
            // Overlay size comes from the template's frontImage_height and frontImage_width in dp.
            // If both are 0, the image gets a zero-sized box.
            int hegith = rowTemplate.get(i).getFrontImage_height();
            int width = rowTemplate.get(i).getFrontImage_width();
            final ActionEntity action = rowTemplate.get(i)
                    .getAction();
            // FILL_PARENT is overwritten at once by the explicit width and height. Callers add the
            // overlay with their own RelativeLayout params, and those replace these.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            imgParams.width = DimensionKt.dpToPx(context, width);
            imgParams.height = DimensionKt.dpToPx(context, hegith);
            imgParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(imgParams);
            // FIT_XY stretches the loaded bitmap to fill the exact dp box, ignoring its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image loads in the background. Until then, and on an empty URI or a failure, the
            // renderer's default_img placeholder is shown.
            ImageLoader.getInstance().displayImage(imageURL,
                    imageView, imageOptions);
            // 响应用户事件
            if (action != null) {
                // The listener keeps the data map given to this method, so the action runs against
                // the values of the row it was built for.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action != null) {
                            ActionHandler actionHandler = new ActionHandler(
                                    context, action, imageView,
                                    data, null, null);
                            actionHandler.performAction();
                        }
                    }
                });
            }
            return imageView;
        }
        return null;
    }

    /**
     * 渲染列表布局
     */
    public View buildListView(final Map<String, Object> data,
                              List<List<TempleEntity>> templates) {
        // Outer horizontal container with 5 px left padding, filling the parent's width. It holds
        // a single vertical column.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setPadding(5, 0, 0, 0);
        rowLayout.setGravity(Gravity.CENTER);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Vertical column that stacks one horizontal view per inner template list.
        LinearLayout cellLayout = new LinearLayout(context);
        cellLayout.setOrientation(LinearLayout.VERTICAL);
        cellLayout.removeAllViews();
        // Takes 30 off the shared field before any row is built. Example: a renderer made with 750
        // builds its rows with 720, and a second call on the same renderer builds them with 690.
        maxWidth = maxWidth - 30;
        // Each inner list becomes one row from buildRowView. Below API 16 nothing is added, and
        // the column stays empty.
        for (int i = 0; i < templates.size(); i++) {
            // 构建每一个模版
            if (Build.VERSION.SDK_INT >= 16) {
                cellLayout.addView(buildRowView(data, templates.get(i)));
            }
        }
        // The column is returned wrapped in the padded horizontal container.
        rowLayout.addView(cellLayout);
        return rowLayout;
    }

    /**
     * 渲染每一行模版
     */

    @RequiresApi(api = 16)
    public View buildRowView(final Map<String, Object> data,
                             final List<TempleEntity> rowTemplate) {
        // Horizontal root that gets one vertical cell per entry of rowTemplate, in list order.
        LinearLayout root_rowLayout = new LinearLayout(context);
        root_rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        root_rowLayout.removeAllViews();
        root_rowLayout.setPadding(5, 5, 0, 5);
        root_rowLayout.setGravity(Gravity.LEFT);


        // 背景颜色
        String temp_backgroundColor = data.get("list:background_color") + "";
        // Data values become text by appending "", so a missing key becomes the text "null".
        // Whether it counts as absent is decided by TextUtils2.isEmpty. A value that passes must
        // be a colour Color.parseColor accepts.
        if (!TextUtils2.isEmpty(temp_backgroundColor)) {
            root_rowLayout.setBackgroundColor(Color
                    .parseColor(temp_backgroundColor));
        }
        // w is the sum of the template widths in dp. Cells with width 0 add nothing, so w counts
        // only fixed-width cells.
        int w = 0;
        for (int i = 0; i < rowTemplate.size(); i++) {
            w += rowTemplate.get(i).getWidth();
        }
        // An optional row background image, under "list:listbackground_image", applied through
        // ViewTintUtils. It is applied after the background colour.
        String list_Image = data.get("list:listbackground_image") + "";
        if (!TextUtils2.isEmpty(list_Image)) {
            ViewTintUtils.setBackgroundFromUrl(list_Image, root_rowLayout);
        }
        // padding_width is the dp value of 20 px. The same 20 px gap shows up again in the unit
        // spacer and in otherwidth.
        int padding_width = DimensionKt.pxToDp(context, 20f);
        // markWidth is the dp the fixed cells and the gaps between cells take up. Example: widths
        // 60 and 0 at density 2 give padding_width 10, so markWidth = 60 + 10 × (2 − 1) = 70.
        final int markWidth = w
                + (padding_width * (rowTemplate.size() - 1));
        // rowTemplate 带渲染模版
        for (int i = 0; i < rowTemplate.size(); i++) {
            // Each cell is a vertical LinearLayout. Its padding, width and gravity are set here
            // and then adjusted for image and text cells.
            LinearLayout cellLayout = new LinearLayout(context);
            cellLayout.setOrientation(LinearLayout.VERTICAL);
            cellLayout.removeAllViews();
            cellLayout.setGravity(Gravity.LEFT | Gravity.TOP);

            // 设置item_Cell左右边距
            cellLayout.setPadding(10, 10, 10, 10);
            final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A fixed-width cell gets its dp width in px plus 20 px for the 10 px padding on each
            // side. Example: width 60 at density 2 gives 120 + 20 = 140 px.
            if (rowTemplate.get(i).getWidth() > 0) {
                cellParams.width = DimensionKt.dpToPx(context, rowTemplate.get(i).getWidth()) + 10 * 2;
            } else {
                // A cell with width 0 or less takes the row space that is left: pxToDp(maxWidth) −
                // markWidth, converted back to px. Example: maxWidth 720 at density 2 gives 360 dp
                // − 70 = 290 dp = 580 px. Each such cell gets this same amount.
                int width = maxWidth;
                int markwidth = DimensionKt.pxToDp(context, width);
                cellParams.width = DimensionKt.dpToPx(context, markwidth - markWidth);

            }

            cellLayout.setLayoutParams(cellParams);

            // Only the types "image" and "text" add content. A cell of any other type is added
            // empty with the size set above.
            if ((rowTemplate.get(i).getType()).equals("image")) {
                // v_top above 0 pushes the image down by that many dp plus 10 px and centres it. A
                // negative v_top centres the cell in the row. Zero keeps a 10 px top padding and
                // makes the whole row align its cells to the top.
                if ((rowTemplate.get(i).getV_top()) > 0) {
                    cellLayout.setGravity(Gravity.TOP | Gravity.CENTER);
                    cellLayout.setPadding(10, DimensionKt.dpToPx(context, rowTemplate.get(i).getV_top()) + 10, 5, 5);
                } else if ((rowTemplate.get(i).getV_top()) < 0) {
                    cellParams.gravity = Gravity.CENTER;
                    cellLayout.setLayoutParams(cellParams);
                } else {
                    cellLayout.setPadding(10, 10, 5, 5);
                    root_rowLayout.setGravity(Gravity.TOP);
                }
                // Circular image: a CircularImageView with an optional overlay stacked above it in
                // a RelativeLayout.
                if (rowTemplate.get(i).isCircular()) {
                    RelativeLayout relativeLayout = new RelativeLayout(
                            context);
                    // These centred params size the overlay from the frontImage dimensions. They
                    // are used only if buildFrontImage returns a view.
                    int hegith = rowTemplate.get(i).getFrontImage_height();
                    int width = rowTemplate.get(i).getFrontImage_width();
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    imgParams.width = DimensionKt.dpToPx(context, width);
                    imgParams.height = DimensionKt.dpToPx(context, hegith);
                    imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // The image URL is the data value under the cell id. A missing key becomes the
                    // text "null" and is passed to the loader as is.
                    String imageURL = data.get(rowTemplate.get(i).getId())
                            + "";
                    final CircularImageView imageCircularView = new CircularImageView(
                            context);
                    LinearLayout.LayoutParams imgCircularParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The circular image is sized from the template's width and height in dp.
                    // CENTER_CROP fills that box without stretching.
                    imgCircularParams.width = DimensionKt.dpToPx(context, rowTemplate.get(i).getWidth());
                    imgCircularParams.height = DimensionKt.dpToPx(context, rowTemplate.get(i).getHeight());
                    imgCircularParams.gravity = Gravity.CENTER;
                    imageCircularView.setLayoutParams(imgCircularParams);
                    imageCircularView
                            .setScaleType(ScaleType.CENTER_CROP);
                    ImageLoader.getInstance()
                            .displayImage(imageURL, imageCircularView,
                                    imageOptions);
                    final ActionEntity action = rowTemplate.get(i)
                            .getAction();
                    // 响应用户事件
                    if (action != null) {
                        // Tapping runs the cell's action with the circular view as the source and
                        // this row's data.
                        imageCircularView
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (action != null) {
                                            ActionHandler actionHandler = new ActionHandler(
                                                    context, action,
                                                    imageCircularView, data,
                                                    null, null);
                                            actionHandler.performAction();
                                        }
                                    }
                                });
                    }
                    // 设置前景图片
                    ImageView frontImage_ImageView = buildFrontImage(data, rowTemplate, i);
                    // The base view is added before the overlay, so RelativeLayout draws the
                    // overlay on top of it.
                    relativeLayout.addView(imageCircularView);
                    if (frontImage_ImageView != null) {
                        relativeLayout.addView(frontImage_ImageView, imgParams);
                    }
                    cellLayout.addView(relativeLayout);
                } else {
                    // 圆形文字
                    if (rowTemplate.get(i).isRound_text()) {
                        // Round text badge: a CircleTextView sized to the radius, with an optional
                        // overlay stacked above it.
                        RelativeLayout relativeLayout = new RelativeLayout(
                                context);
                        int hegith = rowTemplate.get(i).getFrontImage_height();
                        int width = rowTemplate.get(i).getFrontImage_width();
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT);
                        imgParams.width = DimensionKt.dpToPx(context, width);
                        imgParams.height = DimensionKt.dpToPx(context, hegith);
                        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // The badge is sized to the cell's width and height, then centred. It is
                        // never added to the layout: only ot and the overlay go into
                        // relativeLayout.
                        final LinearLayout imageTextLayout = new LinearLayout(
                                context);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT);
                        imageParams.width = DimensionKt.dpToPx(context, rowTemplate.get(i).getWidth());
                        imageParams.height = DimensionKt.dpToPx(context, rowTemplate.get(i).getHeight());
                        imageTextLayout.setLayoutParams(imageParams);
                        imageTextLayout.setGravity(Gravity.CENTER);
                        imageTextLayout.removeAllViews();
                        final CircleTextView ot = new CircleTextView(context);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT);
                        // The badge box is a square of 2 × radius dp per side. The circle is then
                        // drawn with radius dp converted to px.
                        textParams.width = DimensionKt.dpToPx(context, rowTemplate.get(i).getRadius() * 2);
                        textParams.height = DimensionKt.dpToPx(context, rowTemplate.get(i).getRadius() * 2);
                        ot.setLayoutParams(textParams);
                        String temptext = data.get(rowTemplate.get(i).getId())
                                + "";
                        // The text is cut to text_num characters. Example: value "Shanghai" with
                        // text_num 3 shows "Sha". A text_num longer than the value keeps the whole
                        // value. A missing value becomes "null" and is cut the same way.
                        int len = rowTemplate.get(i).getText_num();
                        if (len > temptext.length()) {
                            len = temptext.length();
                        }
                        ot.setText(temptext.substring(0, len));

                        // 是否加粗
                        if (rowTemplate.get(i).isFont_blod()) {
                            TextPaint temptp = ot.getPaint();
                            temptp.setFakeBoldText(true);
                        }
                        ot.setCircleRadius(DimensionKt.dpToPx(context, rowTemplate.get(i).getRadius()));
                        // The template's font_color is applied first and must be a colour
                        // Color.parseColor accepts. A non-empty "<id>:font_color" value in the
                        // data then replaces it.
                        ot.setCircleTextColor(Color.parseColor(rowTemplate.get(i)
                                .getFont_color()));
                        // 更改颜色
                        String colStr = data.get(rowTemplate.get(i).getId()
                                + ":font_color")
                                + "";
                        if (!TextUtils2.isEmpty(colStr)) {
                            ot.setCircleTextColor(Color.parseColor(colStr));
                        }
                        // The font size is given in dp and converted to px before it reaches the
                        // badge.
                        ot.setCircleTextSize(DimensionKt.dpToPx(context, rowTemplate.get(i).getFont_size()));
                        String circle_id = rowTemplate.get(i).getId();
                        // The circle fill works the same way: the template's back_ground is
                        // applied first, then "<id>:background_color" from the data if that is
                        // present.
                        ot.setCircleColor(Color.parseColor(rowTemplate.get(i)
                                .getBack_ground()));
                        String circle_backgroundColor = data.get(circle_id
                                + ":background_color")
                                + "";
                        if (!TextUtils2.isEmpty(circle_backgroundColor)) {
                            ot.setCircleColor(Color
                                    .parseColor(circle_backgroundColor));
                        }
                        final ActionEntity action = rowTemplate.get(i)
                                .getAction();
                        // 响应用户事件
                        if (action != null) {
                            ot.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (action != null) {
                                        ActionHandler actionHandler = new ActionHandler(
                                                context, action, ot, data,
                                                null, null);
                                        actionHandler.performAction();
                                    }
                                }
                            });
                        }
                        // 设置前景图片
                        ImageView frontImage_ImageView = buildFrontImage(data, rowTemplate, i);
                        relativeLayout.addView(ot);
                        if (frontImage_ImageView != null) {
                            relativeLayout.addView(frontImage_ImageView, imgParams);
                        }
                        cellLayout.addView(relativeLayout);
                    } else {
                        // 构建普通图片
                        RelativeLayout relativeLayout = new RelativeLayout(
                                context);
                        // Plain image: an ImageView stretched to the cell's width and height, with
                        // an optional overlay above it.
                        int hegith = rowTemplate.get(i).getFrontImage_height();
                        int width = rowTemplate.get(i).getFrontImage_width();
                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT);
                        imgParams.width = DimensionKt.dpToPx(context, width);
                        imgParams.height = DimensionKt.dpToPx(context, hegith);
                        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        String imageURL = data.get(rowTemplate.get(i).getId())
                                + "";
                        final ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams imgParams2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The image box is the template's width and height in dp. FIT_XY then
                        // stretches the image to it.
                        imgParams2.width = DimensionKt.dpToPx(context, rowTemplate.get(i).getWidth());
                        imgParams2.height = DimensionKt.dpToPx(context, rowTemplate.get(i).getHeight());
                        imgParams2.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(imgParams2);
                        imageView.setScaleType(ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(imageURL, imageView,
                                imageOptions);
                        final ActionEntity action = rowTemplate.get(i)
                                .getAction();
                        // 响应用户事件
                        if (action != null) {
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (action != null) {
                                        ActionHandler actionHandler = new ActionHandler(
                                                context, action, imageView,
                                                data, null, null);
                                        actionHandler.performAction();
                                    }
                                }
                            });
                        }
                        // 设置前景图片
                        ImageView frontImage_ImageView = buildFrontImage(data, rowTemplate, i);
                        // The base image is added first, so the overlay, when present, is drawn
                        // over it.
                        relativeLayout.addView(imageView);
                        if (frontImage_ImageView != null) {
                            relativeLayout.addView(frontImage_ImageView, imgParams);
                        }
                        cellLayout.addView(relativeLayout);
                    }
                }
            } else if ((rowTemplate.get(i).getType()).equals("text")) {
                // A text cell has 5 px padding on all sides and makes the whole row align its
                // cells to the top.
                cellLayout.setPadding(5, 5, 5, 5);
                root_rowLayout.setGravity(Gravity.TOP);
                List<RowsEntity> rowsEntities = rowTemplate.get(i).getRows();
                //最外层 列表 列
                for (int j = 0; j < rowsEntities.size(); j++) {
                    //每列
                    LinearLayout rowLinearLayout = new LinearLayout(context);
                    // 左对齐
                    rowLinearLayout.setGravity(Gravity.LEFT);
                    rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLinearLayout.removeAllViews();
                    // Each line starts with a height of 5 + the line's font size in dp. Example:
                    // font_size 14 gives 19 dp. Its width is the cell width.
                    int temlong = 5 + rowsEntities.get(j)
                            .getFont_size();
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.width = cellParams.width;
                    rowParams.height = DimensionKt.dpToPx(context, temlong);
                    rowLinearLayout.setLayoutParams(rowParams);
                    // Line types: "text" lays out units side by side, "progress" shows a bar,
                    // "button" shows a row of buttons. Any other type adds an empty line.
                    if (rowsEntities.get(j).getType().equals("text")) {
                        //获取每列的单元格
                        List<UnitsEntity> unitsList = rowsEntities.get(j)
                                .getUnits();
                        //处理item单元格
                        for (int k = 0; k < unitsList.size(); k++) {
                            // otw holds the measured width of the other units in the line. It is
                            // filled only while the last unit is being built. Units before the
                            // last keep otw at 0, so their otherwidth counts the gaps alone.
                            LinearLayout rowTagLayout;
                            TextView textView;
                            ImageView imageView;
                            int otw = 0;
                            if (k == unitsList.size() - 1) {
                                for (int r = 0; r < unitsList.size(); r++) {
                                    if (r > k || r < k) {
                                        String temptext = "";
                                        // 判断,如果真的有值，使用
                                        if (unitsList.get(r).getText().length() > 0) {
                                            temptext = unitsList.get(r).getText();
                                        } else {
                                            temptext = data.get(unitsList.get(r).getId()) + "";
                                        }
                                        // Text units, and image units with no value, add their
                                        // text width measured at the unit font size, or the line
                                        // font size if the unit's is 0. Image units with a value
                                        // add their fixed width in dp converted to px.
                                        if (!unitsList.get(r).isImg() || TextUtils2.isEmpty(temptext)) {
                                            int temfont = 0;
                                            if (unitsList.get(r).getFont_size() > 0) {
                                                temfont = unitsList.get(r).getFont_size();
                                            } else {
                                                temfont = rowsEntities.get(j).getFont_size();
                                            }
                                            otw += (int) DimensionKt.measureTextWidth(context, temptext, temfont);
                                        } else {
                                            otw += DimensionKt.dpToPx(context, unitsList.get(r).getWidth());
                                        }
                                    }
                                }
                            }
                            // otherwidth adds a 20 px gap, expressed in dp, for each boundary
                            // between units. Example: otw 100 with three units at density 2 gives
                            // 100 + 10 × 2 = 120.
                            int otherwidth = otw + DimensionKt.pxToDp(context, 20) * (unitsList.size() - 1);
                            // 判断 是否是带线条
                            if (unitsList.get(k).is_tag()) {
                                //设置带边框
                                final ItemTagView itemTagView = new ItemTagView(context);
                                // The border colour comes from the unit's font_color, and
                                // "<id>:font_color" in the data replaces it when present.
                                itemTagView.setLineColor(Color
                                        .parseColor(unitsList.get(k)
                                                .getFont_color()));
                                String colStr = data.get(unitsList.get(k)
                                        .getId()
                                        + ":font_color") + "";
                                if (!TextUtils2.isEmpty(colStr)) {
                                    itemTagView
                                            .setLineColor(Color.parseColor(colStr));
                                }
                                // The tag uses the line's font size, never the unit's own.
                                itemTagView.setTextSize(rowsEntities.get(j).getFont_size());
                                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT,
                                        LinearLayout.LayoutParams.FILL_PARENT);
                                // 如果真的有值，使用
                                if (unitsList.get(k).getText().length() > 0) {
                                    // With fixed text, the tag is sized to that text's measured
                                    // width and a height of the font size in dp.
                                    itemTagView.setText(unitsList.get(k).getText());

                                    textParams.width = (int) DimensionKt.measureTextWidth(context, unitsList.get(k).getText(), rowsEntities.get(j).getFont_size());
                                    // 设置字体大小
                                    textParams.height = DimensionKt.dpToPx(context, rowsEntities.get(j).getFont_size());
                                    itemTagView.setLayoutParams(textParams);

                                } else {
                                    // Without fixed text, the value comes from the data. If it is
                                    // missing or empty, the tag is still added but hidden, so it
                                    // takes no space.
                                    String temptext = data.get(unitsList.get(k)
                                            .getId())
                                            + "";
                                    if (TextUtils2.isEmpty(temptext)) {
                                        itemTagView.setVisibility(View.GONE);
                                    } else {
                                        itemTagView.setText(temptext);
                                        textParams.width = (int) DimensionKt.measureTextWidth(context, temptext, rowsEntities.get(j).getFont_size());
                                        // 设置字体大小
                                        textParams.height = DimensionKt.dpToPx(context, rowsEntities.get(j)
                                                        .getFont_size());
                                        itemTagView
                                                .setLayoutParams(textParams);
                                    }
                                }
                                // 响应事件
                                if (unitsList.get(k).getAction() != null) {
                                    // m copies k so the listener can read the unit when it fires.
                                    // The action is fetched from the list at click time.
                                    final int m = k;
                                    itemTagView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ActionHandler actionHandler = new ActionHandler(
                                                    context, unitsList.get(
                                                    m).getAction(), itemTagView,
                                                    data, null, null);
                                            actionHandler.performAction();
                                        }
                                    });
                                }
                                // Each tag sits in its own horizontal wrapper, which carries the
                                // unit's alignment.
                                rowTagLayout = new LinearLayout(context);
                                // 左对齐
                                rowTagLayout.setGravity(Gravity.LEFT);
                                rowTagLayout.setOrientation(LinearLayout.HORIZONTAL);
                                rowTagLayout.removeAllViews();
                                // "right" fills the line and pushes the tag right with 10 dp right
                                // padding. "center" gives the wrapper the line width minus
                                // otherwidth and centres the tag. Any other align keeps the
                                // wrapper's default left gravity.
                                if ((unitsList.get(k).getAlign()).equals("right")) {
                                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    imgParams.gravity = Gravity.RIGHT;
                                    rowTagLayout.setGravity(Gravity.RIGHT);
                                    rowTagLayout.setLayoutParams(imgParams);
                                    rowTagLayout
                                            .setPadding(0, 0, DimensionKt.dpToPx(context, 10), 0);
                                } else if ((unitsList.get(k).getAlign())
                                        .equals("center")) {
                                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    imgParams.gravity = Gravity.CENTER_HORIZONTAL;
                                    imgParams.width = rowParams.width
                                            - otherwidth;
                                    rowTagLayout.setLayoutParams(imgParams);
                                    rowTagLayout.setGravity(Gravity.CENTER);
                                }
                                rowTagLayout.addView(itemTagView);
                                rowLinearLayout.addView(rowTagLayout);

                            } else {
                                if ((unitsList.get(k).isImg())) {
                                    // An image unit takes its image from the data value under the
                                    // unit id and is sized by the unit's width and height in dp.
                                    String ToImageValue = data.get(unitsList.get(k)
                                            .getId())
                                            + "";
                                    imageView = new ImageView(context);
                                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.FILL_PARENT);
                                    imageParams.height = DimensionKt.dpToPx(context, unitsList.get(k).getHeight());
                                    imageParams.width = DimensionKt.dpToPx(context, unitsList.get(k).getWidth());
                                    imageParams.gravity = Gravity.CENTER;
                                    imageView.setLayoutParams(imageParams);
                                    imageView.setScaleType(ScaleType.FIT_XY);
                                    if (!TextUtils2.isEmpty(ToImageValue)) {
                                        // Only values starting with "http" are passed to
                                        // displayImage. Any other non-empty value still adds the view
                                        // and its click handler. The view is added only when the
                                        // value is non-empty.
                                        if (ToImageValue.startsWith("http")) {
                                            // This call passes no DisplayImageOptions, so the
                                            // loader's default options apply instead of the
                                            // renderer's placeholder settings.
                                            ImageLoader.getInstance().displayImage(ToImageValue,
                                                    imageView);
                                        }

                                        final ActionEntity action = unitsList.get(k)
                                                .getAction();
                                        // 响应用户事件
                                        if (action != null) {
                                            // The listener is attached only when the unit has an
                                            // action. It runs with the image view as the source.
                                            imageView
                                                    .setOnClickListener(new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            if (action != null) {
                                                                ActionHandler actionHandler = new ActionHandler(
                                                                        context,
                                                                        action,
                                                                        imageView,
                                                                        data,
                                                                        null, null);
                                                                actionHandler
                                                                        .performAction();
                                                            }

                                                        }
                                                    });
                                        }

                                        // Once a line holds an image, its children are centred
                                        // vertically so the image lines up with the text beside
                                        // it.
                                        rowLinearLayout
                                                .setGravity(Gravity.CENTER_VERTICAL);
                                        rowLinearLayout.addView(imageView);
                                    }
                                } else {
                                    // Text unit: the template colour comes first, then the data's
                                    // ":font_color" override, then bold, then link styling.
                                    textView = new TextView(context);
                                    textView.setTextColor(Color
                                            .parseColor(unitsList.get(k)
                                                    .getFont_color()));
                                    // 更改颜色
                                    String colStr = data.get(unitsList.get(k)
                                            .getId()
                                            + ":font_color") + "";
                                    if (!TextUtils2.isEmpty(colStr)) {
                                        textView.setTextColor(Color.parseColor(colStr));
                                    }
                                    // 是否加粗
                                    if (unitsList.get(k).isFont_bold()) {
                                        TextPaint temptp = textView.getPaint();
                                        temptp.setFakeBoldText(true);
                                    }
                                    // 判断是否是可以点击
                                    if (unitsList.get(k).isLink()) {
                                        // A link unit always ends up in the app's main colour,
                                        // underlined. This is set after the data override, so it
                                        // wins over it.
                                        textView.setTextColor(context
                                                .getResources().getColor(
                                                        R.color.main_color));
                                        textView.getPaint().setFlags(
                                                textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    }

                                    if (unitsList.get(k).getAction() != null) {
                                        // m is a copy of k the listener can capture. The action is
                                        // looked up again when the tap happens.
                                        final int m = k;
                                        textView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                ActionHandler actionHandler = new ActionHandler(
                                                        context, unitsList.get(m)
                                                        .getAction(), textView, data, null, null);
                                                actionHandler.performAction();
                                            }
                                        });
                                    }
                                    // temptext keeps the chosen text so its width can be measured
                                    // below. If the data value is missing or empty, the view is
                                    // hidden, but "null" or "" is still what gets measured.
                                    String temptext = "";
                                    // 判断,如果真的有值，使用
                                    if (unitsList.get(k).getText().length() > 0) {
                                        temptext = unitsList.get(k).getText();
                                        textView.setText(temptext);
                                    } else {
                                        temptext = data
                                                .get(unitsList.get(k).getId()) + "";
                                        if (TextUtils2.isEmpty(temptext)) {
                                            textView.setVisibility(View.GONE);
                                        } else {
                                            textView.setText(temptext);
                                        }
                                    }
                                    // The unit's own font size wins when above 0. Otherwise the
                                    // line's font size is used.
                                    int temfont = 0;
                                    if (unitsList.get(k).getFont_size() > 0) {
                                        temfont = unitsList.get(k).getFont_size();
                                    } else {
                                        temfont = rowsEntities.get(j).getFont_size();
                                    }
                                    float tempt = DimensionKt.measureTextWidth(context, temptext, temfont);
                                    // The text counts as too wide when its measured width is
                                    // larger than the cell width minus otherwidth. Example: 580 −
                                    // 120 = 460, so text measuring 500 takes this branch.
                                    if (tempt > (cellParams.width - otherwidth)) {
                                        // limit_wrap keeps the text on a single line, cut with an
                                        // ellipsis at the end. Without it, the text may wrap, and
                                        // its line switches to WRAP_CONTENT so it can grow taller
                                        // than the fixed 5 + font size height.
                                        if (rowTemplate.get(i).isLimit_wrap()) {
                                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            textParams.width = cellParams.width
                                                    - otherwidth;
                                            textView.setLayoutParams(textParams);
                                            textView.setSingleLine(true);
                                            textView.setEllipsize(TextUtils.TruncateAt
                                                    .valueOf("END"));
                                        } else {
                                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.FILL_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            textParams.width = cellParams.width
                                                    - otherwidth;
                                            textView.setLayoutParams(textParams);
                                            rowLinearLayout
                                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT));
                                        }
                                    }
                                    rowTagLayout = new LinearLayout(context);
                                    // 左对齐
                                    rowTagLayout.setGravity(Gravity.LEFT);
                                    rowTagLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    rowTagLayout.removeAllViews();
                                    // setTextSize(float) treats the number as sp. A unit font size
                                    // wins. A line font size is used only when the unit's is 0 or
                                    // less.
                                    if (unitsList.get(k).getFont_size() > 0) {
                                        textView.setTextSize(unitsList.get(k)
                                                .getFont_size());
                                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        imgParams.gravity = Gravity.CENTER_VERTICAL;
                                        rowTagLayout.setLayoutParams(imgParams);
                                    } else {
                                        textView.setTextSize(rowsEntities.get(j).getFont_size());
                                    }

                                    // 判断 文字是否左对齐，右对齐，切记 默认是左对齐
                                    if ((unitsList.get(k).getAlign()).equals("right")) {
                                        // For right and center alignment, a single params object
                                        // is shared by the wrapper and the text. It fills the line
                                        // unless the unit has a fixed width in dp. The text is
                                        // pushed to that side, and right alignment adds 10 dp of
                                        // right padding.
                                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        imgParams.gravity = Gravity.RIGHT
                                                | Gravity.CENTER_VERTICAL;
                                        if (unitsList.get(k).getWidth() > 0) {
                                            imgParams.width = DimensionKt.dpToPx(context, unitsList.get(k)
                                                            .getWidth());
                                        }
                                        rowTagLayout.setGravity(Gravity.RIGHT);
                                        rowTagLayout.setLayoutParams(imgParams);
                                        textView.setLayoutParams(imgParams);
                                        textView.setGravity(Gravity.RIGHT);
                                        textView.setPadding(0, 0, DimensionKt.dpToPx(context, 10), 0);
                                    } else if ((unitsList.get(k).getAlign())
                                            .equals("center")) {
                                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        imgParams.gravity = Gravity.CENTER
                                                | Gravity.CENTER_VERTICAL;
                                        if (unitsList.get(k).getWidth() > 0) {
                                            imgParams.width = DimensionKt.dpToPx(context, unitsList.get(k)
                                                            .getWidth());
                                        }
                                        rowTagLayout.setLayoutParams(imgParams);
                                        rowTagLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                                        textView.setLayoutParams(imgParams);
                                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                    } else {
                                        // The default left alignment makes both the wrapper and
                                        // the text WRAP_CONTENT, centred vertically in the line.
                                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        imgParams.gravity = Gravity.CENTER_VERTICAL;
                                        rowTagLayout
                                                .setLayoutParams(imgParams);
                                        textView
                                                .setLayoutParams(imgParams);
                                    }
                                    rowTagLayout.addView(textView);
                                    rowLinearLayout.addView(rowTagLayout);
                                }
                            }
                            // A spacer follows every unit except the last. It is as many px wide
                            // as pxToDp(20) gives. It is hidden when the unit has neither a data
                            // value nor fixed text, so a blank unit leaves no gap.
                            if (unitsList.size() > 1) {
                                if (k < (unitsList.size() - 1)) {
                                    TextView textView1 = new TextView(context);
                                    textView1.setWidth(DimensionKt.pxToDp(context, 20));
                                    if (TextUtils2.isEmpty(data.get(unitsList.get(k).getId()) + "")
                                            && TextUtils2.isEmpty(unitsList.get(k).getText())) {
                                        textView1.setVisibility(View.GONE);
                                    }
                                    rowLinearLayout.addView(textView1);
                                }

                            }
                        }
                    } else if (rowsEntities.get(j).getType()
                            .equals("progress")) {
                        // The progress bar fills the line width, and its maximum is 100.
                        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        final RowsEntity te = rowsEntities.get(j);
                        ProgressTextView progressTextView = new ProgressTextView(
                                context);
                        progressTextView.setMaxProgress(100);
                        progressTextView.setProgressTextColor(Color.parseColor(te
                                .getFont_color()));
                        // The progress value is the data value under the line id. It must be
                        // numeric text, because Double.parseDouble throws on anything else. A
                        // missing or empty value leaves the bar at its default.
                        String progress = data.get(te.getId()) + "";
                        if (!TextUtils2.isEmpty(progress)) {
                            progressTextView
                                    .setProgress(Double.parseDouble(progress));
                        }

                        rowLinearLayout.addView(progressTextView,
                                progressParams);
                    } else if (rowsEntities.get(j).getType()
                            .equals("button")) {
                        final List<UnitsEntity> buttons = rowsEntities.get(j).getUnits();
                        // One CircleButton per unit, showing the unit's fixed text. Its colour
                        // comes from the unit, and a data ":font_color" value overrides it.
                        for (int k = 0; k < buttons.size(); k++) {
                            rowLinearLayout.setGravity(Gravity.CENTER);
                            final CircleButton circleButton = new CircleButton(context);
                            circleButton.setText(buttons.get(k).getText());
                            // The text size is set only when the unit gives a positive size.
                            // Otherwise the button keeps its own default.
                            if (buttons.get(k).getFont_size() > 0) {
                                circleButton.setTextSize(buttons.get(k).getFont_size());
                            }
                            circleButton.setTextColor(Color
                                    .parseColor(buttons.get(k).getFont_color()));
                            // 更改颜色
                            String colStr = data.get(buttons.get(k).getId()
                                    + ":font_color") + "";
                            if (!TextUtils2.isEmpty(colStr)) {
                                circleButton.setTextColor(Color.parseColor(colStr));
                            }
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            imgParams.gravity = Gravity.CENTER;
                            imgParams.setMargins(10, 10, 10, 10);
                            circleButton.setLayoutParams(imgParams);
                            // The px width left after the fixed cells is split into buttons-count
                            // + 1 shares. Example: maxWidth 580 and markWidth 70 dp at density 2
                            // give 580 − 140 = 440, so two buttons get 146 px each.
                            int btwidth = maxWidth - DimensionKt.dpToPx(context, markWidth);
                            circleButton.setWidth(
                                    btwidth / (buttons.size() + 1)
                            );
                            circleButton.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams linearLayoutparams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The line is fixed at 40 dp tall and centred. It is set again on each
                            // pass of the loop, always with the same values.
                            linearLayoutparams.height = DimensionKt.dpToPx(context, 40);
                            linearLayoutparams.gravity = Gravity.CENTER;
                            rowLinearLayout.setLayoutParams(linearLayoutparams);

                            rowLinearLayout.addView(circleButton);
                            // Not focusable, so the button does not take focus away from the list
                            // row it sits in.
                            circleButton.setFocusable(false);
                            final int m = k;
                            circleButton
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A tap does something only when the unit names an
                                            // enabled key. The data value under that key must then
                                            // contain "true" for the action to run. Any other
                                            // value makes the button unclickable.
                                            if (buttons.get(m).getEnabled() != null) {
                                                if (data.get(
                                                        buttons.get(m).getEnabled())
                                                        .toString().contains("true")) {
                                                    final ActionEntity action = buttons
                                                            .get(m).getAction();
                                                    ActionHandler actionHandler = new ActionHandler(
                                                            context, action,
                                                            circleButton, data,
                                                            null, null);
                                                    actionHandler
                                                            .performAction();
                                                } else {
                                                    circleButton.setClickable(false);
                                                }
                                            }

                                        }
                                    });
                        }
                    }
                    // Each line, with whatever it holds, is stacked into the cell in template
                    // order.
                    cellLayout.addView(rowLinearLayout);
                }
            }
            // Every template adds exactly one cell to the row, even when its type adds no content.
            root_rowLayout.addView(cellLayout);
        }

        return root_rowLayout;
    }
}
