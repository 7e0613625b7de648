/*
 * Holds one configurable element of a detail page as a plain data bag: a type string plus text,
 * colour, size, gap, image, action and row settings, along with lists of child items. Nesting
 * comes from DetailData, mixedData and tabContentList, which hold further DetailDataEntity objects
 * and so form a tree. State is written through a 72-argument constructor, through setters, or
 * directly through the public fields. Every getter returns the stored reference itself. No method
 * validates, defaults or derives a value, so whatever is written is what readers get back.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Being Serializable, Java serialization writes every non-static, non-transient field here. Each
 * object stored in these fields, including list elements and Map values, must itself be
 * serializable when an instance is serialized.
 */
public class DetailDataEntity implements Serializable ,ParserEntity {
    /**
     * The two progress colours, time, font_color_on, noPlace, isHidden, gap_right, strMaps,
     * isRotation, detailTabHead, detailNestingDetailEntities and the three tab lists have no
     * constructor parameter. After either constructor they hold null, 0 or false until a setter or
     * direct field write fills them.
     */
    private String progress_color;
    private String secondaryProgress_color;
    /**
     * This field is public and also has a getter and setter, so direct writes and setInternal
     * change the same state. The full constructor sets it from its internal argument.
     */
    public int internal;

    public int getInternal() {
        return internal;
    }

    public void setInternal(int internal) {
        this.internal = internal;
    }

    public String getProgress_color() {
        return progress_color;
    }

    public void setProgress_color(String progress_color) {
        this.progress_color = progress_color;
    }

    public String getSecondaryProgress_color() {
        return secondaryProgress_color;
    }

    public void setSecondaryProgress_color(String secondaryProgress_color) {
        this.secondaryProgress_color = secondaryProgress_color;
    }
    /*进度*/
    private String progress;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }


    /*时间用于计时器*/
    private int time;

    /**
     * The constructor has no time parameter, so this reads 0 unless setTime was called after
     * construction.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /*type类型*/
    private String type;
    /*字体大小*/
    private int font_size;
    /*字体颜色*/
    private String font_color;
    /**
     * This field is public with accessors as well, but no constructor parameter sets it. It stays
     * null until setFont_color_on or a direct write fills it.
     */
    public String font_color_on;
    /*图片url下载地址*/
    private String uri;
    /*文字的宽度*/
    private int width;
    /*文字高度*/
    private int height;
    /*是否圆角*/
    private boolean circular;
    /*是否有横线*/
    private boolean has_line;
    /*不显示位置*/


    private boolean noPlace;

    /**
     * The full constructor takes no noPlace argument, so this returns false until setNoPlace(true)
     * is called.
     */
    public boolean isNoPlace() {
        return noPlace;
    }

    public void setNoPlace(boolean noPlace) {
        this.noPlace = noPlace;
    }

    /**
     * Reads the private field isHidden, declared further down. The matching setter is setHidden,
     * not setIsHidden.
     */
    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * Java lets a field be declared after the methods that use it, so the placement below
     * isHidden() and setHidden() has no effect on behaviour.
     */
    private boolean isHidden;


    /**
     * gap_right has no constructor argument, unlike gap_left and gap_top. Built instances report 0
     * here until setGap_right is called.
     */
    public int getGap_right() {
        return gap_right;
    }

    public void setGap_right(int gap_right) {
        this.gap_right = gap_right;
    }

    private int gap_right;
    /*经度*/
    private String longitude;
    /*纬度*/
    private String latitude;
    /*纯文本*/
    private String text;
    /*背景色*/
    private String background_color;
    /*线*/
    private String gap;
    /*线的颜色*/
    private String gap_color;
    /*线的大小*/
    private int gap_size;
    /*线的背景色*/
    private String gap_background_color;
    /*垂直居中*/
    private String v_align;
    /*文字水平居中*/
    private String align;
    /*跳转后详情的地址*/
    private String url;
    /*开始*/
    private int start;
    /*标题*/
    private String title;
    /*标签内容*/
    public LabelEntity label;
    /*key_val*/
    public TextAreaEntity textArea;
    /*block内容*/
    public List<List<BlockEntity>> block;
    /*按钮内容*/
    public List<ButtonEntity> button;
    /*画廊图片显示*/
    public List<ImageEntity> images;
    /*滚动图片显示*/
    public List<ImageEntity> scrollimages;
    /*单位表*/
    public List<UnitsEntity> units;
    /*表格显示*/
    public List<List<TableEntity>> table;
    /*表格跳转*/
    public ActionEntity actionEntity;
    /*模板*/
    public List<List<TempleEntity>> temples;
    /*横向模板*/
    public List<List<TempleEntity>> htemples;
    /*横向模板显示图片内容*/
    public String hdata;
    /*data*/
    public String data;
    /*用于图形价格跳转*/
    public List<TestViewEntity> input;
    /**
     * The public content fields above, from label through input, are shared with their getters.
     * Code that assigns them directly bypasses the setters, and the setters add no logic anyway.
     */
    public List<DetailTextEntity> texts;
    /**
     * Only set through setStrMaps or a direct write. Neither constructor touches it, and toString
     * does not print it. For serialization, every Object value in these maps must be serializable.
     */
    public List<Map<String, Object>> strMaps;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    /**
     * action, click and hclick, together with the public actionEntity, are four independent
     * ActionEntity slots. Setting one does not fill any of the others.
     */
    private ActionEntity action;
    /**
     * Assigned from the constructor's click argument, which comes right after action in the
     * parameter list. Both have the same type, so a swapped pair still compiles.
     */
    private ActionEntity click;

    public ActionEntity getClick() {
        return click;
    }

    public void setClick(ActionEntity click) {
        this.click = click;
    }

    public ActionEntity getHclick() {
        return hclick;
    }

    public void setHclick(ActionEntity hclick) {
        this.hclick = hclick;
    }

    /**
     * hclick is passed between htemples and hdata in the constructor. That order differs from
     * where the field sits in this class.
     */
    private ActionEntity hclick;
    /**
     * The constructor takes rowMax, rowAvg, rowHeight in that order, which is not the order
     * declared here. All three are int, so passing (3, 5, 40) intending rowHeight=3 instead stores
     * rowMax=3 and rowHeight=40 without any compile error.
     */
    private int rowHeight;
    private int rowMax;
    private int rowAvg;
    /**
     * Stored as passed. The list is neither copied nor checked against rowData or any row count.
     */
    private List<String> cols;
    private List<LineDataEntity> rowData;//底部筛选类型

    /**
     * Held as a double, unlike the int sizes around it. The constructor passes it between rowData
     * and image_width, and nothing clamps or checks its range.
     */
    private double rate;
    private int image_width;//显示比例

    /**
     * radioData and detailImageRadio have the same element type but are separate lists, filled by
     * separate constructor arguments and setters.
     */
    private List<RadioDataEntity> radioData;

    /**
     * The accessor is is_mul(), not isIs_mul() or getIs_mul(), while the setter is setIs_mul.
     */
    private boolean is_mul;
    private String id;
    /**
     * The capitalised field name differs from the detailData parameter of the setter and
     * constructor. That is why those assignments work without this. Each element is another
     * DetailDataEntity, which nests a child level.
     */
    private List<DetailDataEntity> DetailData;

    /**
     * A plain int set from the constructor's num argument. No code here ties it to the size of
     * DetailData or any other list.
     */
    private int num;

    public List<RadioDataEntity> getDetailImageRadio() {
        return detailImageRadio;
    }

    public void setDetailImageRadio(List<RadioDataEntity> detailImageRadio) {
        this.detailImageRadio = detailImageRadio;
    }

    /**
     * The declaration sits below its getter and setter and is filled by the constructor argument
     * of the same name.
     */
    private List<RadioDataEntity> detailImageRadio;

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    /**
     * background_url is separate from background_color. Both can be set at once, and this class
     * does not choose between them.
     */
    private String background_url;
    /**
     * images is also a public field, so this getter and direct field access return the same list
     * reference.
     */
    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    /**
     * defineRow is passed right after background_url in the constructor and is stored without
     * copying.
     */
    private List<DefineRowEntity> defineRow;//选章题隐藏表的转态位置

    public int getLeft_right_blank_width() {
        return left_right_blank_width;
    }

    public void setLeft_right_blank_width(int left_right_blank_width) {
        this.left_right_blank_width = left_right_blank_width;
    }

    private int left_right_blank_width;//图片的left边距
    private String line_color;//选章题分割线背景色

    /**
     * Set by the constructor's checked_num argument, which sits between internal and img_width.
     */
    private int checked_num;//底部列表的显示数目

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }

    /**
     * img_width and img_height are separate fields from width, height and image_width. The
     * constructor fills each from its own argument, so setting one leaves the others unchanged.
     */
    private int img_width;
    private int img_height;

    public List<GalleryEntity> getGallery() {
        return Gallery;
    }

    public void setGallery(List<GalleryEntity> gallery) {
        Gallery = gallery;
    }

    /**
     * The capitalised name differs from the gallery parameter, so the setter and constructor
     * assign it without this.
     */
    private List<GalleryEntity> Gallery;//Gallery

    private int gap_left;
    private int gap_top;
    /**
     * Rows of nested entities. The outer list is the row and each inner list holds that row's
     * DetailDataEntity children, so this is another branch of the tree.
     */
    private List<List<DetailDataEntity>> mixedData;

    /**
     * page and page_size are stored as given. No code here computes offsets from them or rejects 0
     * or negative values.
     */
    private int page;
    private int page_size;

    /**
     * The accessor for this flag is is_frame() and the setter is setIs_frame.
     */
    private boolean is_frame;
    /**
     * In the constructor, frame_background_color comes before frame_line_color, the reverse of
     * this declaration order. Both are Strings, so swapping them at a call site compiles and
     * silently swaps the colours.
     */
    private String frame_line_color;
    private String frame_background_color;

    /**
     * no_line and left_width are the last two constructor arguments, passed as left_width then
     * no_line.
     */
    private boolean no_line;
    private int left_width;

    /**
     * The getter is isRotation() and the setter is setRotation. No constructor argument sets it,
     * so it starts false.
     */
    private boolean isRotation;
    private DetailTabHead detailTabHead;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only an ArrayList. The getter
     * hands back the stored list itself.
     */
    private ArrayList<DetailNestingDetailEntity> detailNestingDetailEntities;





    /**
     * The returned outer list is the stored one, so adding or removing tabs through it changes
     * this entity.
     */
    public List<List<DetailDataEntity>> getTabContentList() {
        return tabContentList;
    }

    public void setTabContentList(List<List<DetailDataEntity>> tabContentList) {
        this.tabContentList = tabContentList;
    }

    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    public void setTabTitleList(List<String> tabTitleList) {
        this.tabTitleList = tabTitleList;
    }

    public List<Integer> getTabContentHeight() {
        return tabContentHeight;
    }

    public void setTabContentHeight(List<Integer> tabContentHeight) {
        this.tabContentHeight = tabContentHeight;
    }

    /**
     * The tab fields are public and independent. No code here keeps tabContentList, tabTitleList
     * and tabContentHeight the same length, so code that reads them by one shared index must check
     * each size first.
     */
    public List<List<DetailDataEntity>> tabContentList;//tab的内容
    public List<String> tabTitleList;
    public List<Integer> tabContentHeight;

    public ArrayList<DetailNestingDetailEntity> getDetailNestingDetailEntities() {
        return detailNestingDetailEntities;
    }

    public void setDetailNestingDetailEntities(ArrayList<DetailNestingDetailEntity> detailNestingDetailEntities) {
        this.detailNestingDetailEntities = detailNestingDetailEntities;
    }

    /**
     * Named like the field rather than as isIs_frame or getIs_frame, so code looking up bean-style
     * accessor names will not pair it with setIs_frame.
     */
    public boolean is_frame() {
        return is_frame;
    }

    public void setIs_frame(boolean is_frame) {
        this.is_frame = is_frame;
    }

    public String getFrame_line_color() {
        return frame_line_color;
    }

    public void setFrame_line_color(String frame_line_color) {
        this.frame_line_color = frame_line_color;
    }

    public String getFrame_background_color() {
        return frame_background_color;
    }

    public void setFrame_background_color(String frame_background_color) {
        this.frame_background_color = frame_background_color;
    }

    public DetailTabHead getDetailTabHead() {
        return detailTabHead;
    }

    public void setDetailTabHead(DetailTabHead detailTabHead) {
        this.detailTabHead = detailTabHead;
    }

    /**
     * Reads the private isRotation field, which the setter named setRotation writes.
     */
    public boolean isRotation() {
        return isRotation;
    }

    public void setRotation(boolean rotation) {
        isRotation = rotation;
    }

    public boolean isNo_line() {
        return no_line;
    }

    public void setNo_line(boolean no_line) {
        this.no_line = no_line;
    }

    public int getLeft_width() {
        return left_width;
    }

    public void setLeft_width(int left_width) {
        this.left_width = left_width;
    }

    /**
     * Arguments are positional and several neighbours share a type, such as longitude and
     * latitude, rowMax, rowAvg and rowHeight, or the two frame colours. A swap compiles without
     * error. Reference arguments are stored as given, with no copying and no null checks.
     */
    public DetailDataEntity(String progress, String type, int font_size, String longitude, String latitude, String text,
                            boolean has_line, List<ImageEntity> images, List<ImageEntity> scrollimages, List<UnitsEntity> units,
                            List<List<TableEntity>> table, ActionEntity actionEntity,
                            String uri, int width, int height, boolean circular,
                            String background_color, String gap, String gap_color,
                            List<List<BlockEntity>> block, List<ButtonEntity> button,
                            String font_color, String v_align, String align, int gap_size,
                            LabelEntity label, TextAreaEntity textArea,
                            List<List<TempleEntity>> temples, String data, List<TestViewEntity> input,
                            String url, List<DetailTextEntity> texts, int start, String title,
                            ActionEntity action, ActionEntity click,
                            int rowMax, int rowAvg, int rowHeight, List<String> cols,
                            List<LineDataEntity> rowData, double rate, int image_width,
                            List<RadioDataEntity> radioData, boolean is_mul, String id,
                            String gap_background_color, List<DetailDataEntity> detailData, int num,
                            List<RadioDataEntity> detailImageRadio,
                          String background_url, List<DefineRowEntity> defineRow,
                            int left_right_blank_width, String line_color, List<List<TempleEntity>> htemples,
                            ActionEntity hclick, String hdata, int internal,
                            int checked_num, int img_width, int img_height, List<GalleryEntity> gallery,
                            int page, int page_size, int gap_left, int gap_top, boolean is_frame,
                            String frame_background_color, String frame_line_color, List<List<DetailDataEntity>> mixedData, int left_width, boolean no_line) {
        this.progress = progress;
        this.type = type;
        this.font_size = font_size;
        // latitude is assigned before longitude even though the parameter list takes longitude
        // first. Assignment order has no effect here, but callers must follow the parameter order.
        this.latitude = latitude;
        this.longitude = longitude;
        this.has_line = has_line;
        this.images = images;
        this.units = units;
        this.table = table;
        this.actionEntity = actionEntity;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.circular = circular;
        this.text = text;
        this.background_color = background_color;
        this.gap = gap;
        this.gap_color = gap_color;
        this.block = block;
        this.button = button;
        this.font_color = font_color;
        this.v_align = v_align;
        this.align = align;
        this.gap_size = gap_size;
        this.label = label;
        this.textArea = textArea;
        this.temples = temples;
        this.data = data;
        this.input = input;
        this.url = url;
        this.texts = texts;
        this.start = start;
        this.title = title;
        this.action = action;
        this.click = click;
        this.rowMax = rowMax;
        this.rowAvg = rowAvg;
        this.rowHeight = rowHeight;
        this.cols = cols;
        this.rowData = rowData;
        // scrollimages is the ninth parameter but is assigned late in this block. The position of
        // an assignment here says nothing about where its argument goes in a call.
        this.scrollimages = scrollimages;
        this.rate = rate;
        this.image_width = image_width;
        this.radioData = radioData;
        this.is_mul = is_mul;
        this.id = id;
        this.gap_background_color = gap_background_color;
        // Capitalised field with a lower-case parameter, so no this prefix is needed.
        DetailData = detailData;
        this.num = num;
        this.detailImageRadio= detailImageRadio;
        this.background_url = background_url;
        this.defineRow = defineRow;
        this.left_right_blank_width = left_right_blank_width;
        this.line_color = line_color;
        this.htemples = htemples;
        this.hclick = hclick;
        this.hdata = hdata;
        this.internal = internal;
        this.checked_num = checked_num;
        this.img_width = img_width;
        this.img_height = img_height;
        // Same pattern as DetailData: the parameter name gallery differs from the field name
        // Gallery.
        Gallery = gallery;
        this.gap_left = gap_left;
        this.gap_top = gap_top;
        this.mixedData = mixedData;
        this.page = page;
        this.page_size = page_size;
        this.is_frame = is_frame;
        // The line colour is assigned before the background colour here, but the call still passes
        // the background colour first.
        this.frame_line_color = frame_line_color;
        this.frame_background_color = frame_background_color;
        this.left_width = left_width;
        this.no_line = no_line;
    }

    public List<List<DetailDataEntity>> getMixedData() {
        return mixedData;
    }

    public void setMixedData(List<List<DetailDataEntity>> mixedData) {
        this.mixedData = mixedData;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getGap_left() {
        return gap_left;
    }

    public void setGap_left(int gap_left) {
        this.gap_left = gap_left;
    }

    public int getGap_top() {
        return gap_top;
    }

    public void setGap_top(int gap_top) {
        this.gap_top = gap_top;
    }

    public int getChecked_num() {
        return checked_num;
    }

    public void setChecked_num(int checked_num) {
        this.checked_num = checked_num;
    }

    /**
     * Returns the raw flag, which is false for any instance made with the no-argument constructor.
     */
    public boolean is_mul() {
        return is_mul;
    }

    public void setIs_mul(boolean is_mul) {
        this.is_mul = is_mul;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the child list itself, which may be null, so callers walking the tree must check for
     * null at each level.
     */
    public List<DetailDataEntity> getDetailData() {
        return DetailData;
    }

    public void setDetailData(List<DetailDataEntity> detailData) {
        DetailData = detailData;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }




    public String getLine_color() {
        return line_color;
    }

    public void setLine_color(String line_color) {
        this.line_color = line_color;
    }

    public List<DefineRowEntity> getDefineRow() {
        return defineRow;
    }

    public void setDefineRow(List<DefineRowEntity> defineRow) {
        this.defineRow = defineRow;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public List<RadioDataEntity> getRadioData() {
        return radioData;
    }

    public void setRadioData(List<RadioDataEntity> radioData) {
        this.radioData = radioData;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public List<LineDataEntity> getRowData() {
        return rowData;
    }

    public void setRowData(List<LineDataEntity> rowData) {
        this.rowData = rowData;
    }

    /**
     * Leaves every field at its Java default: null for objects and lists, 0 for ints, 0.0 for
     * rate, false for booleans. Callers then fill it through setters or the public fields.
     */
    public DetailDataEntity() {
    }

    public List<ImageEntity> getScrollimages() {
        return scrollimages;
    }

    public void setScrollimages(List<ImageEntity> scrollimages) {
        this.scrollimages = scrollimages;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getRowMax() {
        return rowMax;
    }

    public void setRowMax(int rowMax) {
        this.rowMax = rowMax;
    }

    public int getRowAvg() {
        return rowAvg;
    }

    public void setRowAvg(int rowAvg) {
        this.rowAvg = rowAvg;
    }

    public List<String> getCols() {
        return cols;
    }

    public void setCols(List<String> cols) {
        this.cols = cols;
    }

    public boolean isHas_line() {
        return has_line;
    }

    public void setHas_line(boolean has_line) {
        this.has_line = has_line;
    }

    public List<UnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsEntity> units) {
        this.units = units;
    }

    public ActionEntity getActionEntity() {
        return actionEntity;
    }

    public void setActionEntity(ActionEntity actionEntity) {
        this.actionEntity = actionEntity;
    }

    /**
     * setTemples sits far above getTemples, but both read and write the same public temples field.
     */
    public void setTemples(List<List<TempleEntity>> temples) {
        this.temples = temples;
    }

    public List<List<TableEntity>> getTable() {
        return table;
    }

    public void setTable(List<List<TableEntity>> table) {
        this.table = table;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<TestViewEntity> getInput() {
        return input;
    }

    public void setInput(List<TestViewEntity> input) {
        this.input = input;
    }

    public List<DetailTextEntity> getTexts() {
        return texts;
    }

    public void setTexts(List<DetailTextEntity> texts) {
        this.texts = texts;
    }

    public LabelEntity getLabel() {
        return label;
    }

    public void setLabel(LabelEntity label) {
        this.label = label;
    }

    public TextAreaEntity getTextArea() {
        return textArea;
    }

    public void setTextArea(TextAreaEntity textArea) {
        this.textArea = textArea;
    }

    public List<List<BlockEntity>> getBlock() {
        return block;
    }

    public void setBlock(List<List<BlockEntity>> block) {
        this.block = block;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getFont_color_on() {
        return font_color_on;
    }

    public void setFont_color_on(String font_color_on) {
        this.font_color_on = font_color_on;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<List<TempleEntity>> getTemples() {
        return temples;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getGap_color() {
        return gap_color;
    }

    public void setGap_color(String gap_color) {
        this.gap_color = gap_color;
    }



    public int getGap_size() {
        return gap_size;
    }

    public void setGap_size(int gap_size) {
        this.gap_size = gap_size;
    }

    public String getGap_background_color() {
        return gap_background_color;
    }

    public void setGap_background_color(String gap_background_color) {
        this.gap_background_color = gap_background_color;
    }

    public List<ButtonEntity> getButton() {
        return button;
    }

    public void setButton(List<ButtonEntity> button) {
        this.button = button;
    }

    public String getV_align() {
        return v_align;
    }

    public void setV_align(String v_align) {
        this.v_align = v_align;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list, which is null unless setStrMaps or a direct write put one in.
     */
    public List<Map<String, Object>> getStrMaps() {
        return strMaps;
    }

    public void setStrMaps(List<Map<String, Object>> strMaps) {
        this.strMaps = strMaps;
    }

    public List<List<TempleEntity>> getHtemples() {
        return htemples;
    }

    public void setHtemples(List<List<TempleEntity>> htemples) {
        this.htemples = htemples;
    }

    public String getHdata() {
        return hdata;
    }

    public void setHdata(String hdata) {
        this.hdata = hdata;
    }
    /**
     * The text covers type through Gallery. Fields such as progress_color,
     * secondaryProgress_color, time, font_color_on, noPlace, isHidden, gap_right, strMaps, page,
     * page_size, gap_left, gap_top, the frame, tab and rotation fields, mixedData, left_width and
     * no_line do not appear. Two entities that differ only in those produce the same text.
     */
    @Override
    public String toString() {
        // Nested lists print by calling toString on each element. An entity placed inside its own
        // DetailData therefore recurses until the stack overflows, and a deep tree yields very
        // long strings.
        return "DetailDataEntity{" +
                "type='" + type + '\'' +
                ", font_size=" + font_size +
                ", font_color='" + font_color + '\'' +
                ", has_line=" + has_line +
                ", uri='" + uri + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", progress='" + progress + '\'' +
                ", circular=" + circular +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", text='" + text + '\'' +
                ", background_color='" + background_color + '\'' +
                ", gap='" + gap + '\'' +
                ", gap_color='" + gap_color + '\'' +
                ", gap_size=" + gap_size +
                ", gap_background_color='" + gap_background_color + '\'' +
                ", v_align='" + v_align + '\'' +
                ", align='" + align + '\'' +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", title='" + title + '\'' +
                ", label=" + label +
                ", textArea=" + textArea +
                ", block=" + block +
                ", button=" + button +
                ", images=" + images +
                ", scrollimages=" + scrollimages +
                ", units=" + units +
                ", table=" + table +
                ", actionEntity=" + actionEntity +
                ", temples=" + temples +
                ", htemples=" + htemples +
                ", internal=" + internal +
                ", hclick=" + hclick +
                ", hdata='" + hdata + '\'' +
                ", data='" + data + '\'' +
                ", input=" + input +
                ", texts=" + texts +
                ", action=" + action +
                ", click=" + click +
                ", rowHeight=" + rowHeight +
                ", rowMax=" + rowMax +
                ", rowAvg=" + rowAvg +
                ", cols=" + cols +
                ", rowData=" + rowData +
                ", rate=" + rate +
                ", image_width=" + image_width +
                ", radioData=" + radioData +
                ", is_mul=" + is_mul +
                ", id='" + id + '\'' +
                ", DetailData=" + DetailData +
                ", num=" + num +
                ", detailImageRadio=" + detailImageRadio +
                ", background_url='" + background_url + '\'' +
                ", defineRow=" + defineRow +
                ", left_right_blank_width=" + left_right_blank_width +
                ", line_color='" + line_color + '\'' +
                ", checked_num=" + checked_num +
                ", img_width=" + img_width +
                ", img_height=" + img_height +
                ", Gallery=" + Gallery +

                '}';
    }
}
