/*
 * Turns a list of detail items into views. buildDetailViews walks the items in order, and
 * buildItem picks a builder by each item's type. Each result gets its background, height,
 * visibility, divider and gap before it is appended. Taps go through run, which starts an
 * ActionHandler with either the page's values map or a list row's own map and then closes the
 * attached dialog if it is showing. Nested and background items get a child builder from nested
 * that shares every page reference, including the list of tab markers, so tab positions count
 * markers across all levels in build order. The last video built is recorded in static fields, and
 * its controller is handed to the hosting activity class.
 */
package app.detail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalmevio.mse.activity.DetailActivity;
import com.dalmevio.mse.activity.InputActivity;
import com.dalmevio.mse.activity.TabDetailActivity;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.BlockEntity;
import com.dalmevio.mse.entity.ButtonEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.DetailNestingDetailEntity;
import com.dalmevio.mse.entity.DetailTabHead;
import com.dalmevio.mse.entity.DetailTextEntity;
import com.dalmevio.mse.entity.ImageEntity;
import com.dalmevio.mse.entity.LineDataEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.TableEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.UnitsEntity;
import com.dalmevio.mse.view.CircleButton;
import com.dalmevio.mse.view.TabViewPager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.form.FormItem;
import app.form.upimage.VideoPlayerController;
import app.form.widget.AudioPlayerView;
import app.util2.ActionHandler;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util2.ViewStyler;
import app.util2.ViewTintUtils;
import ui.dimension.DimensionKt;

/**
 * Builds the views of a server-driven detail (its "detail" items: text rows, images, tables,
 * lists, forms, tabs and the rest, each by its type) into a vertical container. Taps run the
 * items' actions with the page's values; form items write into those values. The long
 * constructor also hands over the page's title bar, bars and form helpers for the items that use
 * them (forms, video, tab heads).
 */
public class DetailViewBuilder {

    /** The page scrolls to the tab location of the tapped in-page tab. */
    public interface OnTabScrollListener {
        /**
         * top is the marker view's getTop(), which Android measures from that marker's own parent;
         * position is the tapped tab's index.
         */
        void scrollToTab(int top, int position);
    }

    /** Binds the page's floating tab strip to a "tabHead" item and its in-page strip. */
    public interface TabHeadBinder {
        /**
         * Called while a non-null tabHead item is built, after the strip has its tabs, background
         * and selection listener.
         */
        void bindTabHead(DetailTabHead detailTabHead, TabLayout tabLayout);
    }

    /** The address and title of the last video built, for the full-screen player. */
    public static String videoUri;
    /**
     * Overwritten by each video item built and cleared by destroyMapView.
     */
    public static String videoTitle;

    private Activity activity;
    private List<DetailDataEntity> items;
    /**
     * The page's raw value map. Rows read display text from it by id, taps pass it to
     * ActionHandler, and the radio, grid, gallery, mixed-list and form-row builders receive this
     * same instance.
     */
    private Map values;
    /**
     * Handed on to the template, form-row and gallery builders.
     */
    private int screenWidth;
    /**
     * These title-bar and bar views come only from the long constructor and are null with the
     * short one. The input and video items use them, and nested builders copy them.
     */
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private NavigationEntity navigation;
    private RelativeLayout rlTopContainer;
    private TextView tvLine;
    private LinearLayout llBottomBar;
    private LinearLayout llToolBar;
    private RelativeLayout rlDetail;
    private NavigationBar navigationBar;
    /**
     * Shared with nested builders and passed to the input and defineRow builders.
     */
    private Map<String, FormItem> formItems;
    private InputActivity inputActivity;
    /**
     * When it is set and showing, run dismisses it after each action it starts.
     */
    private Dialog dialog;
    private DetailActivity.OnDetailLoadedListener musicListener;
    private TabHeadBinder tabHeadBinder;
    private OnTabScrollListener tabScrollListener;
    /**
     * Zero-height markers from tabLocation items, in build order. Nested builders add to this same
     * list, so index i is the i-th marker anywhere in the page.
     */
    private List<View> tabLocations = new ArrayList<>();

    public DetailViewBuilder() {
    }

    /**
     * Enough for items that need no page bars or form helpers. Input items return an empty layout
     * here because inputActivity stays null.
     */
    public DetailViewBuilder(Activity activity, List<DetailDataEntity> items, int screenWidth, Map values) {
        this.activity = activity;
        this.items = items;
        this.screenWidth = screenWidth;
        this.values = values;
    }

    /**
     * Stores the page's title-bar views, bars, navigation data and form helpers so input, video,
     * defineRow and nested items can reach them.
     */
    public DetailViewBuilder(Activity activity, List<DetailDataEntity> items, Bundle savedInstanceState,
                             LinearLayout llBack, TextView tvTitle, TextView tvRight, ImageView ivRight,
                             NavigationEntity navigation, Map values, RelativeLayout rlTopContainer, TextView tvLine,
                             boolean isTab, boolean isDialog, LinearLayout llBottomBar, LinearLayout llToolBar,
                             RelativeLayout rlDetail, LinearLayout llDetailContainer, NavigationBar navigationBar,
                             Map<String, FormItem> formItems, InputActivity inputActivity, int screenWidth) {
        this(activity, items, screenWidth, values);
        this.llBack = llBack;
        this.tvTitle = tvTitle;
        this.tvRight = tvRight;
        this.ivRight = ivRight;
        this.navigation = navigation;
        this.rlTopContainer = rlTopContainer;
        this.tvLine = tvLine;
        this.llBottomBar = llBottomBar;
        this.llToolBar = llToolBar;
        this.rlDetail = rlDetail;
        this.navigationBar = navigationBar;
        this.formItems = formItems;
        this.inputActivity = inputActivity;
    }

    /**
     * Call the setters before building. nested() copies these fields into child builders when they
     * are created, so later changes reach only this builder.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Receives each audio player as it is built, before its view is returned.
     */
    public void setMusicListener(DetailActivity.OnDetailLoadedListener musicListener) {
        this.musicListener = musicListener;
    }

    public void setTabHeadBinder(TabHeadBinder tabHeadBinder) {
        this.tabHeadBinder = tabHeadBinder;
    }

    /**
     * Read when a tab is tapped rather than when the strip is built, but a nested builder keeps
     * the value copied at its creation.
     */
    public void setTabScrollListener(OnTabScrollListener tabScrollListener) {
        this.tabScrollListener = tabScrollListener;
    }

    /** The marker of the position-th "tabLocation" item, or null. */
    public View getTabLocationView(int position) {
        return position >= 0 && position < tabLocations.size() ? tabLocations.get(position) : null;
    }

    /** Maps can't be drawn here (see the map item), so no map view is left to release. */
    public static void destroyMapView() {
        videoUri = null;
        videoTitle = null;
    }

    /**
     * Same as buildDetailViews but drops the returned container.
     */
    public void buildInto(LinearLayout container) {
        buildDetailViews(container);
    }

    /**
     * Makes the container vertical and appends each item's view in list order. A null item list
     * leaves the container unchanged apart from its orientation.
     */
    public View buildDetailViews(LinearLayout container) {
        container.setOrientation(LinearLayout.VERTICAL);
        if (items == null) {
            return container;
        }
        for (DetailDataEntity item : items) {
            // Unknown or missing types give null. They are skipped together with their divider and
            // gap.
            View view = buildItem(item);
            if (view == null) {
                continue;
            }
            // Only values starting with # are applied. An unparseable one such as #12 falls back
            // to transparent in color().
            if (!TextUtils.isEmpty(item.getBackground_color()) && item.getBackground_color().startsWith("#")) {
                view.setBackgroundColor(color(item.getBackground_color(), "#00000000"));
            }
            // The item height only applies to views without layout params. Views that size
            // themselves (single images, icons, charts, videos, tab markers) keep their own size.
            if (item.getHeight() > 0 && view.getLayoutParams() == null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.getHeight())));
            }
            ViewStyler.applyVisibility(item.isNoPlace(), item.isHidden(), view);
            container.addView(view);
            // The divider is 1 pixel tall, not scaled by density.
            if (item.isHas_line()) {
                View line = new View(activity);
                line.setBackgroundColor(color(item.getLine_color(), "#dadada"));
                container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The gap is added whenever the gap string is non-empty, but its height comes from
            // gap_size halved by integer division. gap_size 15 gives 7dp, and 1 gives 0.
            if (!TextUtils.isEmpty(item.getGap())) {
                View gap = new View(activity);
                gap.setBackgroundColor(color(item.getGap_color(), "#f2f2f2"));
                container.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.getGap_size() / 2)));
            }
        }
        return container;
    }

    /** Hides the page around a video gone full screen. */
    public void hideItems(Activity activity, boolean isFullScreen, List<DetailDataEntity> detailList,
                          View playerContainer, LinearLayout topLayout, LinearLayout bottomLayout) {
        setBarsVisible(topLayout, bottomLayout, View.GONE);
    }

    /** Shows the page again when the video leaves full screen. */
    public void showItems(Activity activity, boolean isFullScreen, List<DetailDataEntity> detailList,
                          View playerContainer, LinearLayout topLayout, LinearLayout bottomLayout) {
        setBarsVisible(topLayout, bottomLayout, View.VISIBLE);
    }

    /**
     * A null layout is skipped, so either bar may be absent.
     */
    private static void setBarsVisible(LinearLayout topLayout, LinearLayout bottomLayout, int visibility) {
        if (topLayout != null) {
            topLayout.setVisibility(visibility);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
    }

    private View buildItem(final DetailDataEntity item) {
        // A null type becomes the empty string because a Java switch on a null String throws; it
        // then falls through to default.
        String type = item.getType() == null ? "" : item.getType();
        switch (type) {
            case "text":
                return unitsRow(item.getUnits(), item.getAlign(), false);
            case "button":
                // Buttons ignore the item's alignment, are centred, and render each unit as a
                // CircleButton.
                return unitsRow(item.getUnits(), "center", true);
            case "image":
                return images(item);
            case "scrollImage": {
                // The aspect ratio is height over width when both are positive: 750 wide by 300
                // high gives 0.4. Otherwise it is 0.5.
                AutoScrollImageHeader header = new AutoScrollImageHeader(activity, item.getImages(),
                        item.getWidth() > 0 && item.getHeight() > 0 ? item.getHeight() / (double) item.getWidth() : 0.5);
                header.setTime(item.getTime());
                return header;
            }
            case "table":
                return table(item.getTable());
            case "image_button":
                return imageButtons(item.getButton());
            case "textPassage": {
                // A passage uses the item's left and right gaps as horizontal padding and a fixed
                // 5dp vertically. A font size of 0 becomes 14sp in text().
                TextView passage = text(item.getText(), item.getFont_size(), item.getFont_color(), false);
                passage.setGravity(gravity(item.getAlign()));
                passage.setPadding(dp(item.getGap_left()), dp(5), dp(item.getGap_right()), dp(5));
                onTap(passage, item.getActionEntity());
                return passage;
            }
            case "textArea":
                return textArea(item);
            case "block":
                return blocks(item.getBlock());
            case "list":
                return list(item);
            case "horizontalRollList":
                return rollList(item);
            case "input":
                return input(item);
            case "imageText":
                return imageText(item);
            case "LineMarket":
                return lineChart(item);
            case "detailRadio":
                // The radio, grid, gallery and mixed-list builders receive this page's values map
                // rather than a copy of it.
                return new RadioListBuilder(activity, item, values).createView();
            case "detailImageRadio":
                return new RadioGridBuilder(activity, item, values).buildGridView();
            case "BackgroundDetail": {
                LinearLayout background = new LinearLayout(activity);
                // An empty background URL leaves the layout without a background. The children are
                // built into it through a child builder that shares this page's state.
                if (!TextUtils.isEmpty(item.getBackground_url())) {
                    ViewTintUtils.setBackgroundFromUrl(item.getBackground_url(), background);
                }
                return nested(item.getDetailData()).buildDetailViews(background);
            }
            case "defineRow":
                // defineRow also gets the form items and navigation bar, which are null when the
                // short constructor was used.
                return new FormRowBuilder(activity, item.getDefineRow(), item.getRowHeight(), item.getBackground_url(),
                        item.getBackground_color(), screenWidth, values, formItems, navigationBar).buildLayout();
            case "Gallery":
                // The image width passed on is raised to at least 1, so 0 or a negative value
                // becomes 1.
                return new GalleryView(activity, item.getGallery(), item.getHeight(), Math.max(item.getImg_width(), 1),
                        item.getImg_height(), item.getStart(), item.getFont_size(), item.getFont_color(), item.getUrl(),
                        screenWidth, values).createView();
            case "tab": {
                TabViewPager pager = new TabViewPager(activity);
                pager.setTabData(item, activity);
                return pager;
            }
            case "mixedList":
                return new MixedListView(activity, item, values).createView();
            case "detail":
                return nesting(item);
            case "tabHead":
                return tabHead(item.getDetailTabHead());
            case "tabLocation": {
                View marker = new View(activity);
                marker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                // The marker is recorded at build time so its index matches the tab at the same
                // position. Its zero height keeps it invisible while it still has a top
                // coordinate.
                tabLocations.add(marker);
                return marker;
            }
            // Without text, the row shows latitude and longitude joined by a comma, such as
            // 1.5,2.5, and a tap runs the item's action.
            case "map":
                // AMap's MapView needs its native renderer; the item shows where it points instead.
                return unitsRow(null, item.getAlign(), false, textOr(item.getText(), item.getLatitude() + "," + item.getLongitude()), item.getActionEntity());
            case "icon": {
                // A width or height of 0 falls back to match-parent or wrap-content in image().
                ImageView icon = image(item.getUrl(), item.getWidth(), item.getHeight());
                onTap(icon, item.getActionEntity());
                return icon;
            }
            case "video":
                return video(item);
            case "audio": {
                AudioPlayerView player = new AudioPlayerView(activity, item);
                // The listener gets the player before its view is added to the page.
                if (musicListener != null) {
                    musicListener.onDetailLoaded(player);
                }
                return player.getView();
            }
            default:
                return null;
        }
    }

    private View unitsRow(List<UnitsEntity> units, String align, boolean asButtons) {
        return unitsRow(units, align, asButtons, null, null);
    }

    /**
     * When plainText is given, only that text is shown, with plainAction, and units are ignored.
     * Otherwise each unit becomes a text or button view.
     */
    private View unitsRow(List<UnitsEntity> units, String align, boolean asButtons, String plainText, ActionEntity plainAction) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(gravity(align) | Gravity.CENTER_VERTICAL);
        row.setPadding(dp(10), dp(5), dp(10), dp(5));
        if (plainText != null) {
            TextView text = text(plainText, 16, "#4a4a4a", false);
            onTap(text, plainAction);
            row.addView(text);
            return row;
        }
        if (units == null) {
            return row;
        }
        for (UnitsEntity unit : units) {
            // A unit's own text wins. Without it, the unit id is looked up in values: id price
            // with values {price=12} shows 12, and a missing key shows an empty string.
            String value = textOr(unit.getText(), valueOf(unit.getId()));
            TextView view = asButtons ? new CircleButton(activity) : new TextView(activity);
            view.setText(value);
            view.setTextSize(unit.getFont_size() > 0 ? unit.getFont_size() : 14);
            view.setTextColor(color(unit.getFont_color(), "#4a4a4a"));
            if (unit.isFont_bold()) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            view.setGravity(gravity(unit.getAlign()) | Gravity.CENTER_VERTICAL);
            // Several units, or a full-width one, share the row by equal weight, while a single
            // ordinary unit wraps its text. A positive width overrides both: with units A (width
            // 80) and B, A is 80dp and B takes the rest.
            LinearLayout.LayoutParams params = unit.isFull_width() || units.size() > 1
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (unit.getWidth() > 0) {
                params = new LinearLayout.LayoutParams(dp(unit.getWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            onTap(view, unit.getAction());
            row.addView(view, params);
        }
        return row;
    }

    private View images(DetailDataEntity item) {
        List<ImageEntity> images = item.getImages();
        // More than one image becomes a grid header, and no tap is set on it here. One image or
        // none becomes a single ImageView.
        if (images != null && images.size() > 1) {
            return new ImageGridHeader(activity, images).createHeaderView();
        }
        // With no images the view is still sized, but image() loads nothing for a null URL.
        ImageView view = image(images == null || images.isEmpty() ? null : images.get(0).getUrl(), item.getWidth(), item.getHeight());
        if (images != null && !images.isEmpty()) {
            onTap(view, images.get(0).getAction());
        }
        return view;
    }

    /**
     * Each inner list is one row. Its cells share the row width equally, and each shows its label
     * and then its text side by side at 14sp.
     */
    private View table(List<List<TableEntity>> table) {
        LinearLayout rows = vertical();
        if (table == null) {
            return rows;
        }
        for (List<TableEntity> cells : table) {
            LinearLayout row = new LinearLayout(activity);
            row.setPadding(dp(10), dp(3), dp(10), dp(3));
            for (TableEntity cell : cells) {
                LinearLayout pair = new LinearLayout(activity);
                pair.addView(text(cell.getLabel(), 14, cell.getLabel_color(), false));
                pair.addView(text(cell.getText(), 14, cell.getText_color(), false));
                row.addView(pair, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            rows.addView(row);
        }
        return rows;
    }

    /**
     * Buttons share one row equally. Each is a 30dp icon above a 12sp name, and the whole cell is
     * the tap target.
     */
    private View imageButtons(List<ButtonEntity> buttons) {
        LinearLayout row = new LinearLayout(activity);
        if (buttons == null) {
            return row;
        }
        for (ButtonEntity button : buttons) {
            LinearLayout cell = vertical();
            cell.setGravity(Gravity.CENTER);
            cell.addView(image(button.getIcon(), 30, 30));
            cell.addView(text(button.getName(), 12, "#4a4a4a", false));
            onTap(cell, button.getAction());
            ViewStyler.applyVisibility(false, button.isHidden(), cell);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /**
     * The label, when present, is bold and sits above the area text. A tap anywhere in the area
     * runs the item's action.
     */
    private View textArea(DetailDataEntity item) {
        LinearLayout area = vertical();
        area.setPadding(dp(10), dp(5), dp(10), dp(5));
        if (item.getLabel() != null) {
            area.addView(text(item.getLabel().getText(), item.getLabel().getFont_size(), item.getLabel().getFont_color(), true));
        }
        if (item.getTextArea() != null) {
            area.addView(text(item.getTextArea().getText(), item.getTextArea().getFont_size(), item.getTextArea().getFont_color(), false));
        }
        onTap(area, item.getActionEntity());
        return area;
    }

    /**
     * Works like table, but each block is one weighted TextView with its own style, alignment,
     * action and hidden flag.
     */
    private View blocks(List<List<BlockEntity>> block) {
        LinearLayout rows = vertical();
        if (block == null) {
            return rows;
        }
        for (List<BlockEntity> line : block) {
            LinearLayout row = new LinearLayout(activity);
            row.setPadding(dp(10), dp(3), dp(10), dp(3));
            for (BlockEntity entity : line) {
                TextView view = text(entity.getText(), entity.getFont_size(), entity.getFont_color(), entity.isFont_bold());
                view.setGravity(gravity(entity.getAlign()));
                onTap(view, entity.getAction());
                ViewStyler.applyVisibility(false, entity.isHidden(), view);
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            rows.addView(row);
        }
        return rows;
    }

    /**
     * Rows come from parsing the item's data string in rowMaps, and each row view is built from
     * the templates. If the item has a click action, it runs with the row's own map as parameters
     * instead of the page values.
     */
    private View list(final DetailDataEntity item) {
        LinearLayout rows = vertical();
        for (final Map<String, Object> row : rowMaps(item.getData(), item.getTemples(), item.getClick())) {
            View view = new TemplateRenderer(activity, row, item.getTemples(), screenWidth).buildListView(row, item.getTemples());
            if (item.getClick() != null) {
                view.setOnClickListener(v -> run(item.getClick(), v, row));
            }
            rows.addView(view);
        }
        return rows;
    }

    private View rollList(final DetailDataEntity item) {
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        scroll.addView(row);
        // Horizontal rows read strMaps as already parsed on the item. A null value leaves an empty
        // scroll view.
        if (item.strMaps == null) {
            return scroll;
        }
        for (final Map<String, Object> data : item.strMaps) {
            View view = new TemplateRenderer(activity, data, item.getHtemples(), screenWidth).buildListView(data, item.getHtemples());
            if (item.getHclick() != null) {
                view.setOnClickListener(v -> run(item.getHclick(), v, data));
            }
            row.addView(view);
        }
        return scroll;
    }

    private View input(DetailDataEntity item) {
        LinearLayout form = vertical();
        // Without an InputActivity (short constructor) or without inputs, an empty layout stands
        // in for the form.
        if (inputActivity == null || item.getInput() == null || item.getInput().isEmpty()) {
            return form;
        }
        // Navigation is set up before the widgets are built, using the title-bar views passed to
        // the long constructor.
        inputActivity.setupNavigation(activity, llBack, tvTitle, tvRight, ivRight, navigation, values, rlTopContainer, tvLine);
        try {
            inputActivity.buildWidgets(activity, form, item.getInput(), screenWidth, rlDetail, values, formItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return form;
    }

    /**
     * Joins every unit of every text line into one label, with lines separated by newlines; lines
     * without units add nothing. Lines A and B+C give A, a newline, then BC, after trim drops the
     * trailing newline.
     */
    private View imageText(DetailDataEntity item) {
        ImageTextView view = new ImageTextView(activity, item.getActionEntity());
        view.loadImage(item.getUrl(), item.getImg_width(), item.getImg_height());
        StringBuilder label = new StringBuilder();
        if (item.getTexts() != null) {
            for (DetailTextEntity line : item.getTexts()) {
                if (line.getUnits() == null) {
                    continue;
                }
                for (UnitsEntity unit : line.getUnits()) {
                    label.append(textOr(unit.getText(), valueOf(unit.getId())));
                }
                label.append('\n');
            }
        }
        view.setLabelStyle(label.toString().trim(), item.getFont_color(), item.getFont_size(), false);
        return view;
    }

    /**
     * Makes one data set per row. x is a value's index and y its parsed number, so values [3, x,
     * 5] plot (0,3), (1,0) and (2,5). The default height is 200dp.
     */
    private View lineChart(DetailDataEntity item) {
        LineChart chart = new LineChart(activity);
        List<ILineDataSet> sets = new ArrayList<>();
        if (item.getRowData() != null) {
            for (LineDataEntity row : item.getRowData()) {
                List<Entry> entries = new ArrayList<>();
                for (int i = 0; row.getValues() != null && i < row.getValues().size(); i++) {
                    entries.add(new Entry(i, parse(row.getValues().get(i))));
                }
                LineDataSet set = new LineDataSet(entries, row.getTitle());
                set.setColor(color(row.getColor(), "#00AB95"));
                sets.add(set);
            }
        }
        // Column names are copied into a new list for the x-axis labels, and null becomes an empty
        // list.
        chart.getXAxis().setValueFormatter(new XAxisFormatter(item.getCols() == null ? new ArrayList<>() : new ArrayList<>(item.getCols())));
        chart.setData(new LineData(sets));
        chart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(item.getHeight() > 0 ? item.getHeight() : 200)));
        return chart;
    }

    /**
     * Each box is built by a child builder into its own vertical layout, given a rounded
     * background, and placed in a FrameLayout at its x and y as dp margins. Boxes can overlap, and
     * later ones draw over earlier ones.
     */
    private View nesting(DetailDataEntity item) {
        FrameLayout frame = new FrameLayout(activity);
        if (item.getDetailNestingDetailEntities() == null) {
            return frame;
        }
        for (DetailNestingDetailEntity box : item.getDetailNestingDetailEntities()) {
            LinearLayout inner = vertical();
            nested(box.getDetailDataEntities()).buildDetailViews(inner);
            GradientDrawable background = new GradientDrawable();
            background.setColor(color(box.getBackground_color(), "#00000000"));
            background.setCornerRadius(dp(box.getBorderRadius()));
            // A border width of 0 or less draws no stroke; radius and stroke are both in dp.
            if (box.getBorderWidth() > 0) {
                background.setStroke(dp(box.getBorderWidth()), color(box.getBorderColor(), "#dadada"));
            }
            inner.setBackground(background);
            // A width of 0 or less fills the frame; the height wraps the box's content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    box.getWidth() > 0 ? dp(box.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(box.getX());
            params.topMargin = dp(box.getY());
            onTap(inner, box.getActionEntity());
            frame.addView(inner, params);
        }
        return frame;
    }

    /**
     * Adds one tab per head entry, tagged with its id. Selecting a tab asks the scroll listener to
     * move to the marker with the same index. Nothing happens when there is no such marker or no
     * listener.
     */
    private View tabHead(DetailTabHead head) {
        final TabLayout tabs = new TabLayout(activity);
        if (head == null) {
            return tabs;
        }
        if (head.getData() != null) {
            for (DetailTabHead.TabHeadData data : head.getData()) {
                tabs.addTab(tabs.newTab().setText(data.getTitle()).setTag(data.getId()));
            }
        }
        if (!TextUtils.isEmpty(head.getBackground_color())) {
            tabs.setBackgroundColor(color(head.getBackground_color(), "#ffffff"));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View location = getTabLocationView(tab.getPosition());
                if (location != null && tabScrollListener != null) {
                    tabScrollListener.scrollToTab(location.getTop(), tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting scrolls again, so tapping the current tab returns to its location
                // after the page has moved away.
                onTabSelected(tab);
            }
        });
        // The binder runs after the tabs and listener exist, so it sees the finished strip.
        if (tabHeadBinder != null) {
            tabHeadBinder.bindTabHead(head, tabs);
        }
        if (head.getHeight() > 0) {
            tabs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(head.getHeight())));
        }
        return tabs;
    }

    /**
     * The container gets its height (200dp by default) before the controller is created with it,
     * the page's items and both bars.
     */
    private View video(DetailDataEntity item) {
        RelativeLayout container = new RelativeLayout(activity);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(item.getHeight() > 0 ? item.getHeight() : 200)));
        // Each video item overwrites these statics, so after building they describe the last one.
        videoUri = item.getUrl();
        videoTitle = item.getTitle();
        VideoPlayerController controller = new VideoPlayerController(activity, container, item.getUrl(), item.getTitle(),
                false, items, llToolBar, llBottomBar);
        // The controller goes into a static of the hosting activity class: countdownTimer on
        // TabDetailActivity, otherwise durationTimer on DetailActivity. A later video replaces an
        // earlier one there too.
        if (activity instanceof TabDetailActivity) {
            TabDetailActivity.countdownTimer = controller;
        } else {
            DetailActivity.durationTimer = controller;
        }
        return container;
    }

    /**
     * Copies every page reference, including the same values map and the same tabLocations list
     * object, so children share this page's state. Only the activity, items, screen width and
     * values go through the constructor.
     */
    private DetailViewBuilder nested(List<DetailDataEntity> children) {
        DetailViewBuilder builder = new DetailViewBuilder(activity, children, screenWidth, values);
        builder.formItems = formItems;
        builder.navigationBar = navigationBar;
        builder.dialog = dialog;
        builder.inputActivity = inputActivity;
        builder.llBack = llBack;
        builder.tvTitle = tvTitle;
        builder.tvRight = tvRight;
        builder.ivRight = ivRight;
        builder.navigation = navigation;
        builder.rlTopContainer = rlTopContainer;
        builder.tvLine = tvLine;
        builder.llBottomBar = llBottomBar;
        builder.llToolBar = llToolBar;
        builder.rlDetail = rlDetail;
        builder.musicListener = musicListener;
        builder.tabHeadBinder = tabHeadBinder;
        builder.tabScrollListener = tabScrollListener;
        builder.tabLocations = tabLocations;
        return builder;
    }

    /**
     * Returns an empty list when data is empty or does not start with [, when there are no
     * templates, or when the JSON fails to parse. A bad payload therefore shows an empty list
     * instead of failing.
     */
    private List<Map<String, Object>> rowMaps(String data, List<List<TempleEntity>> temples, ActionEntity click) {
        if (TextUtils.isEmpty(data) || !data.startsWith("[") || temples == null) {
            return new ArrayList<>();
        }
        try {
            return EntityJsonParser.parseMapList(activity, new JSONArray(data), EntityJsonParser.collectKeys(temples, click));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * A null action leaves the view without a click listener. Otherwise a tap runs the action with
     * the page values.
     */
    private void onTap(View view, final ActionEntity action) {
        if (action != null) {
            view.setOnClickListener(v -> run(action, v, values));
        }
    }

    @SuppressWarnings("unchecked")
    private void run(ActionEntity action, View view, Map params) {
        // The action is started first, and the dialog, if showing, is dismissed afterwards.
        new ActionHandler(activity, action, view, params, values, null).performAction();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Centre-crops into a box of the given dp size, where 0 or less means match-parent width or
     * wrap-content height. An empty URL leaves the view blank.
     */
    private ImageView image(String url, int widthDp, int heightDp) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new LinearLayout.LayoutParams(widthDp > 0 ? dp(widthDp) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? dp(heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(url)) {
            Glide.with(activity).load(url).into(view);
        }
        return view;
    }

    /**
     * Null text becomes empty, a size of 0 or less becomes 14sp, and a missing or bad colour
     * becomes #4a4a4a.
     */
    private TextView text(String value, int sizeSp, String color, boolean bold) {
        TextView view = new TextView(activity);
        view.setText(value == null ? "" : value);
        view.setTextSize(sizeSp > 0 ? sizeSp : 14);
        view.setTextColor(color(color, "#4a4a4a"));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    private LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * An empty id, no values map or a null entry each give an empty string. Otherwise the result
     * is the entry's String.valueOf form, e.g. 12 for an Integer 12.
     */
    private String valueOf(String id) {
        if (TextUtils.isEmpty(id) || values == null || values.get(id) == null) {
            return "";
        }
        return String.valueOf(values.get(id));
    }

    private static String textOr(String text, String other) {
        return TextUtils.isEmpty(text) ? other : text;
    }

    /**
     * center maps to horizontal centre, right to end, and anything else, null included, to start.
     * Callers add vertical centring where they need it.
     */
    private static int gravity(String align) {
        if ("center".equals(align)) {
            return Gravity.CENTER_HORIZONTAL;
        }
        return "right".equals(align) ? Gravity.END : Gravity.START;
    }

    /**
     * An empty value uses the fallback directly, and an unparseable one such as #12 falls back
     * too. The fallback itself must therefore be a valid colour.
     */
    private static int color(String value, String fallback) {
        try {
            return Color.parseColor(TextUtils.isEmpty(value) ? fallback : value);
        } catch (IllegalArgumentException e) {
            return Color.parseColor(fallback);
        }
    }

    /**
     * Unparseable or null strings plot as 0. RuntimeException covers both the number-format error
     * and the null-pointer error that Float.parseFloat throws.
     */
    private static float parse(String number) {
        try {
            return Float.parseFloat(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Converts a dp value to pixels for this activity through DimensionKt.dpToPx.
     */
    private int dp(int value) {
        return DimensionKt.dpToPx(activity, value);
    }
}
