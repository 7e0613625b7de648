/*
 * Mutable bag of parameters describing one routed action: a target url or uri with its parameter
 * string, display text and images, image-processing limits, sharing and location flags, and a
 * nested follow-up action. Every field defaults to null, false or 0 until a setter fills it, and
 * no method checks values, so each consumer must tolerate unset fields. Instances nest: action
 * points to another ActionEntity, and data holds ActionDataEntity items that each carry their own
 * ActionEntity, forming a tree. Getters return the stored references directly, so lists obtained
 * from them are shared with the entity.
 */
package com.dalmevio.mse.entity;

import com.dalmevio.mse.entity.vo.ShareBillVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Action 路由
 */
public class ActionEntity implements Serializable,ParserEntity{

    private String url;
    /**Function参数**/
    private String functionName;
    /**
     * Public unlike the other fields, so it can be read or replaced without getData or setData.
     */
    public List<ActionDataEntity> data;
    private ShareBillVO shareBillVO;//shareBill参数
    /**
     * Follow-up action of the same type; a chain of these ends at the first null.
     */
    private ActionEntity action;//返回action

    /**
     * title, image and content are free text with no checks, and any of them may be null.
     */
    private String title;
    private String image;
    private String content;
    private String select;//选中的 HighLight
    private String uri;
    /**
     * Held as one String; ActionEntityQj.toActionEntity fills it by turning its map into JSON
     * text.
     */
    private String uri_param;// 参数
    private String im_user;//im 聊天账号
    private String fk_type;
    private String reserved;
    private String show_value;
    private String modalImage;
    private ArrayList<String> tels;
    /**
     * client_id and client_code are independent strings; nothing in this class ties one to the
     * other.
     */
    private String client_id;
    private String client_code;
    private String msg;
    private String house_type;
    private String param;
    /**
     * baseUrl, url and uri are three separate strings; this class never combines them.
     */
    private String baseUrl;

    /**
     * Has two setters, setIsLocation and setLocation, which write this same field; isLocation
     * reads it.
     */
    private boolean isLocation;// 是否定位
    private boolean no_cut; // 是否不用切割图片
    private String token;
    private String call_back;// 回调
    private String newHouseId;

    /**
     * False unless set; ActionEntityQj copies its own post flag here.
     */
    private boolean post;
    /**
     * Written through setMust and read through isMust.
     */
    private boolean isMust;
    private String place_hold;
    private boolean refresh;
    private String callId;// h5请求id
    /**
     * Free string; nothing here limits its values, so the code that routes on it decides what each
     * one means.
     */
    private String type;
    private String defaults;
    private String water_url;// 图片处理的水印path
    private String water_tm;
    private int water_pos;
    private String house_code;// 编号
    private String widget_id;
    private String template_id;
    private String house_id;// 房间id
    private String house_quality;// 房间品质
    /**
     * width, minHeight and minWidth are plain ints with no range checks, so negative values are
     * stored as given, and 0 means both unset and a real zero since primitives have no null.
     */
    private int width;// 图片宽度
    private int minHeight;// 最小高度
    private int minWidth;// 最小宽度
    private boolean onlyWechat;
    /**
     * imageArray and imageList are separate lists with their own accessors; filling one leaves the
     * other null.
     */
    private ArrayList<String> imageArray;
    private int scene;
    private boolean force;
    /**
     * Java serialization of an ActionEntity also writes action, data, shareBillVO and photos, so
     * their types must be serializable or writeObject fails.
     */
    private List<PhotosEntity> photos;
    /**
     * Separate from width; setting one does not change the other.
     */
    private int image_width; // 水印宽度
    private ArrayList<String > imageList ;

    /**
     * Written through setIsWifi and read through isWifi.
     */
    private boolean isWifi; // 是否只能在wifi下分享

    private boolean if_verify;//是否需要验证

    /**
     * Coordinates are kept as text, so callers parse them and must handle null or non-numeric
     * values.
     */
    private String latitude; // 纬度
    private String longitude; // 经度
    private int back_index;

    private String document_id;

    private boolean forbid_album;

    /**
     * Returns the nested action itself, not a copy, so edits through it change this entity's tree.
     */
    public ActionEntity getAction() {
        return action;
    }

    public int getBack_index() {
        return back_index;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCallId() {
        return callId;
    }

    public String getCall_back() {
        return call_back;
    }

    public String getClient_code() {
        return client_code;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the live list; adding or removing items changes this entity.
     */
    public List<ActionDataEntity> getData() {
        return data;
    }

    public String getDefaults() {
        return defaults;
    }

    public String getDocument_id() {
        return document_id;
    }

    public String getFk_type() {
        return fk_type;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getHouse_code() {
        return house_code;
    }

    public String getHouse_id() {
        return house_id;
    }

    public String getHouse_quality() {
        return house_quality;
    }

    public String getHouse_type() {
        return house_type;
    }

    public String getIm_user() {
        return im_user;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public int getImage_width() {
        return image_width;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getModalImage() {
        return modalImage;
    }

    public String getMsg() {
        return msg;
    }

    public String getNewHouseId() {
        return newHouseId;
    }

    public String getParam() {
        return param;
    }

    public List<PhotosEntity> getPhotos() {
        return photos;
    }

    public String getPlace_hold() {
        return place_hold;
    }

    public String getReserved() {
        return reserved;
    }

    public int getScene() {
        return scene;
    }

    public String getSelect() {
        return select;
    }

    public ShareBillVO getShareBillVO() {
        return shareBillVO;
    }

    public String getShow_value() {
        return show_value;
    }

    public ArrayList<String> getTels() {
        return tels;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getUri_param() {
        return uri_param;
    }

    public String getUrl() {
        return url;
    }

    public int getWater_pos() {
        return water_pos;
    }

    public String getWater_tm() {
        return water_tm;
    }

    public String getWater_url() {
        return water_url;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public int getWidth() {
        return width;
    }

    public boolean isForbid_album() {
        return forbid_album;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isIf_verify() {
        return if_verify;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public boolean isMust() {
        return isMust;
    }

    public boolean isNo_cut() {
        return no_cut;
    }

    public boolean isOnlyWechat() {
        return onlyWechat;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setBack_index(int back_index) {
        this.back_index = back_index;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCall_back(String call_back) {
        this.call_back = call_back;
    }

    public void setClient_code(String client_code) {
        this.client_code = client_code;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getData.
     */
    public void setData(List<ActionDataEntity> data) {
        this.data = data;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public void setFk_type(String fk_type) {
        this.fk_type = fk_type;
    }

    public void setForbid_album(boolean forbid_album) {
        this.forbid_album = forbid_album;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setHouse_code(String house_code) {
        this.house_code = house_code;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public void setHouse_quality(String house_quality) {
        this.house_quality = house_quality;
    }

    public void setHouse_type(String house_type) {
        this.house_type = house_type;
    }

    public void setIf_verify(boolean if_verify) {
        this.if_verify = if_verify;
    }

    public void setIm_user(String im_user) {
        this.im_user = im_user;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    /**
     * Same effect as setLocation below; both names exist and both write isLocation.
     */
    public void setIsLocation(boolean location) {
        isLocation = location;
    }

    public void setIsWifi(boolean wifi) {
        isWifi = wifi;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setModalImage(String modalImage) {
        this.modalImage = modalImage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMust(boolean must) {
        isMust = must;
    }

    public void setNewHouseId(String newHouseId) {
        this.newHouseId = newHouseId;
    }

    public void setNo_cut(boolean no_cut) {
        this.no_cut = no_cut;
    }

    public void setOnlyWechat(boolean onlyWechat) {
        this.onlyWechat = onlyWechat;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

    public void setPlace_hold(String place_hold) {
        this.place_hold = place_hold;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    /**
     * Any int is accepted; this class holds no mapping of scene numbers.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setShareBillVO(ShareBillVO shareBillVO) {
        this.shareBillVO = shareBillVO;
    }

    public void setShow_value(String show_value) {
        this.show_value = show_value;
    }

    /**
     * Keeps the caller's list reference, as the other list setters do.
     */
    public void setTels(ArrayList<String> tels) {
        this.tels = tels;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUri_param(String uri_param) {
        this.uri_param = uri_param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWater_pos(int water_pos) {
        this.water_pos = water_pos;
    }

    public void setWater_tm(String water_tm) {
        this.water_tm = water_tm;
    }

    public void setWater_url(String water_url) {
        this.water_url = water_url;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    /**
     * The class overrides neither equals nor hashCode, so two entities with identical fields still
     * compare unequal.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
