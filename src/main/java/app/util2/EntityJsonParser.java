/*
 * Turns server JSON response strings into the app's entity objects for map, list, detail, report,
 * menu, department and login screens. Many screen-level methods take an Activity and the raw
 * response text, pass the text to ResponseHandler.handleResponse first, and fill entities only
 * when the top-level code is 0 (login uses statusCode 1000). On JSONException many of them show
 * the text through DialogHelper.showMessage and return null or an empty entity. The screen parsers
 * share building blocks (parseAction, parseNavigation, parseVersion, parseWidgets, parseUnits,
 * parseTemples, parseTempleLists and the recursive parseDetailDataList), so a change in one of
 * these affects many screens. Missing fields fall back to org.json defaults (empty string, 0,
 * false, NaN) and to fixed colours and sizes such as #4a4a4a and 16.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.entity.ActionDataEntity;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ApplicationEntity;
import com.dalmevio.mse.entity.AreaEntity;
import com.dalmevio.mse.entity.BaseConfigEntity;
import com.dalmevio.mse.entity.BaseDepartmentEntity;
import com.dalmevio.mse.entity.BlockEntity;
import com.dalmevio.mse.entity.BottomBarEntity;
import com.dalmevio.mse.entity.BottomListBarEntity;
import com.dalmevio.mse.entity.ButtonEntity;
import com.dalmevio.mse.entity.CommunityEntity;
import com.dalmevio.mse.entity.DefineRowEntity;
import com.dalmevio.mse.entity.DepartmentEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.dalmevio.mse.entity.DeskMenuEntity;
import com.dalmevio.mse.entity.DeskSearchEntity;
import com.dalmevio.mse.entity.DeskTopEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.DetailEntity;
import com.dalmevio.mse.entity.DetailNestingDetailEntity;
import com.dalmevio.mse.entity.DetailTabHead;
import com.dalmevio.mse.entity.DetailTextEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.ExamDataEntity;
import com.dalmevio.mse.entity.ExamEntity;
import com.dalmevio.mse.entity.GalleryEntity;
import com.dalmevio.mse.entity.IMEntity;
import com.dalmevio.mse.entity.ImageEntity;
import com.dalmevio.mse.entity.LabelEntity;
import com.dalmevio.mse.entity.LeftTabEntity;
import com.dalmevio.mse.entity.LineDataEntity;
import com.dalmevio.mse.entity.ListHeadEntity;
import com.dalmevio.mse.entity.ListOtherEntity;
import com.dalmevio.mse.entity.LoginResultEntity;
import com.dalmevio.mse.entity.MapConDataEntity;
import com.dalmevio.mse.entity.MapConstructionEntity;
import com.dalmevio.mse.entity.MapDataMapEntity;
import com.dalmevio.mse.entity.MapHouseEntity;
import com.dalmevio.mse.entity.MeEntity;
import com.dalmevio.mse.entity.MeMenuEntity;
import com.dalmevio.mse.entity.MenuEntity;
import com.dalmevio.mse.entity.MixedListDataEntity;
import com.dalmevio.mse.entity.MixedListEntity;
import com.dalmevio.mse.entity.MyListDataEntity;
import com.dalmevio.mse.entity.MyListEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.NearByMapEntity;
import com.dalmevio.mse.entity.PageDetailEntity;
import com.dalmevio.mse.entity.PhotosEntity;
import com.dalmevio.mse.entity.PopEntity;
import com.dalmevio.mse.entity.RadioDataEntity;
import com.dalmevio.mse.entity.RadioUnitsEntity;
import com.dalmevio.mse.entity.RegionEntity;
import com.dalmevio.mse.entity.ReportDataColsEntity;
import com.dalmevio.mse.entity.ReportDataEntity;
import com.dalmevio.mse.entity.ReportDataTitleEntity;
import com.dalmevio.mse.entity.ReportEntity;
import com.dalmevio.mse.entity.ReportRowsEntity;
import com.dalmevio.mse.entity.ReportRowsUserEntity;
import com.dalmevio.mse.entity.ReportUnitsEntity;
import com.dalmevio.mse.entity.RightBtnEntity;
import com.dalmevio.mse.entity.RoomCodeEntity;
import com.dalmevio.mse.entity.RoomCodeSelectEntity;
import com.dalmevio.mse.entity.RowsEntity;
import com.dalmevio.mse.entity.SelectHouseEntity;
import com.dalmevio.mse.entity.SortEntity;
import com.dalmevio.mse.entity.SortModel;
import com.dalmevio.mse.entity.SwipeEntity;
import com.dalmevio.mse.entity.TableEntity;
import com.dalmevio.mse.entity.TempleEntity;
import com.dalmevio.mse.entity.TestEntity;
import com.dalmevio.mse.entity.TestViewEntity;
import com.dalmevio.mse.entity.TextAreaEntity;
import com.dalmevio.mse.entity.ToolBarEntity;
import com.dalmevio.mse.entity.UnitRoomEntity;
import com.dalmevio.mse.entity.UnitsEntity;
import com.dalmevio.mse.entity.UserEntity;
import com.dalmevio.mse.entity.VersionEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.entity.vo.ShareBillVO;
import com.taizou.yfsaas.R;

import app.file.JsonUtils;
import app.file.TextUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields; every method is static and works only on its arguments and on the entities it
 * creates. The methods follow two failure conventions: some return null when input is rejected or
 * malformed, others return an empty entity or list. Callers need to know which convention a method
 * uses before dropping a null check.
 */
public class EntityJsonParser {


    // 地图配置 数据
    public static MapConstructionEntity parseMapConfig(Activity context, String json) {
        // Created before the try so that a response rejected by ResponseHandler.handleResponse, or
        // one carrying a non-zero code, still yields a non-null but unfilled entity. Only a
        // JSONException makes this method return null.
        MapConstructionEntity mapConstructionEntity = new MapConstructionEntity();
        try {
            // Parsing starts only after ResponseHandler.handleResponse accepts the raw text. When
            // it returns false nothing is read, and the blank entity created above is returned.
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0 when code is missing or not numeric, so a response with no code
                // field takes the same path as a successful one.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // The code is stored only in the success branch. For other codes the entity
                    // keeps whatever default MapConstructionEntity gives it.
                    mapConstructionEntity.setCode(code);

                    MapConDataEntity mapConDataEntity = new MapConDataEntity();
                    // optJSONObject returns null when data is missing or is not an object. In that
                    // case the uri and map fields are skipped, and an empty MapConDataEntity is
                    // still attached below.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null && !data.equals("{}")) {
                        String uri = data.optString("uri");
                        MapDataMapEntity mapDataMapEntity = new MapDataMapEntity();
                        JSONObject map = data.optJSONObject("map");
                        if (map != null && !map.equals("{}")) {
                            // optDouble returns NaN, not 0, for a missing zoom, latitude or
                            // longitude. Code that reads these values sees NaN whenever the server
                            // leaves them out.
                            mapDataMapEntity.setZoom(map.optDouble("zoom"));
                            mapDataMapEntity.setLatitude(map.optDouble("latitude"));
                            mapDataMapEntity.setLongitude(map.optDouble("longitude"));
                        }
                        mapConDataEntity.setUri(uri);
                        mapConDataEntity.setMap(mapDataMapEntity);
                    }
                    mapConstructionEntity.setData(mapConDataEntity);


                    NavigationEntity navigationEntity = new NavigationEntity();
                    // Navigation is read as text: optString returns a nested object serialised as
                    // JSON, and parseNavigation parses that text again. An absent key gives an
                    // empty string, and the entity's navigation becomes null.
                    String navigation = jsonObject.optString("Navigation");
                    if (!TextUtils2.isEmpty(navigation)) {
                        navigationEntity = parseNavigation(context, navigation);
                    } else {
                        navigationEntity = null;
                    }
                    mapConstructionEntity.setNavigation(navigationEntity);

                    // Version follows the same pattern as navigation: parsed from its JSON text
                    // when present, otherwise null. This is stricter than parseMixedList and
                    // parseMyList, which always call parseVersion and so always store an object.
                    VersionEntity versionEntity = new VersionEntity();
                    String version = jsonObject.optString("version");
                    if (!TextUtils2.isEmpty(version)) {
                        versionEntity = parseVersion(context, version);
                    } else {
                        versionEntity = null;
                    }
                    mapConstructionEntity.setVersion(versionEntity);

                    // Starts as an empty list, so a missing or empty SearchBar leaves an empty
                    // list here. parseWidgets itself would return null for that case.
                    List<WidgetEntity> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("SearchBar");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        list = parseWidgets(jsonArray);
                    }
                    mapConstructionEntity.setSearchBar(list);
                }
            }
        } catch (JSONException e) {
            // The raw response is shown to the user through DialogHelper and null is returned.
            // Null therefore means malformed JSON; rejected responses and non-zero codes still
            // return the entity.
            DialogHelper.showMessage(context, json);
            return null;
        }
        return mapConstructionEntity;
    }

    // 附近 数据
    public static List<NearByMapEntity> parseNearByMaps(Activity context, String json) {
        // Returned even when the response is rejected or the code is non-zero, so callers get an
        // empty list rather than null in those cases.
        List<NearByMapEntity> nearByMapEntities = new ArrayList<>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray nearMapArray = jsonObject.optJSONArray("data");
                    if (nearMapArray != null && nearMapArray.length() > 0) {
                        for (int i = 0; i < nearMapArray.length(); i++) {
                            // Each element is expected to be an object. optJSONObject gives null
                            // for anything else, and the optString calls below would then have
                            // nothing to read from.
                            JSONObject itemObject = nearMapArray.optJSONObject(i);
                            NearByMapEntity nearByMapEntity = new NearByMapEntity();
                            nearByMapEntity.setName(itemObject.optString("name"));
                            // Coordinates are kept as strings here. parseMapConfig and
                            // parseMapHouses read theirs as doubles with optDouble.
                            nearByMapEntity.setLatitude(itemObject.optString("latitude"));
                            nearByMapEntity.setLongitude(itemObject.optString("longitude"));

                            ActionEntity actionEntity = new ActionEntity();
                            JSONObject action = itemObject.optJSONObject("action");
                            // An action is parsed only when the object exists and has at least one
                            // key. A missing action or an empty {} leaves the entity's action
                            // null.
                            if (action != null && action.length() > 0) {
                                actionEntity = parseAction(action);
                            } else {
                                actionEntity = null;
                            }
                            nearByMapEntity.setAction(actionEntity);
                            nearByMapEntities.add(nearByMapEntity);
                        }
                    }
                }
            }
            // Reached after a rejected response, a non-zero code or a full parse; the list is
            // empty in the first two cases.
            return nearByMapEntities;
        } catch (JSONException e) {
            // This overload also passes a title text for the dialog. The method then returns a
            // fresh empty list, never null.
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }

    //  楼盘 数据
    public static MapHouseEntity parseMapHouses(Activity context, String json) {
        MapHouseEntity mapHousesEntity = new MapHouseEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // The code is set here only on the success path. It is overwritten anyway by
                    // the fastjson result assigned below.
                    mapHousesEntity.setCode(code);

                    List<SelectHouseEntity> data = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            SelectHouseEntity selectHouseEntity = new SelectHouseEntity();
                            selectHouseEntity.setCount(object.optString("count"));
                            selectHouseEntity.setId(object.optString("id"));
                            selectHouseEntity.setLatitude(object.optDouble("latitude"));
                            selectHouseEntity.setLongitude(object.optDouble("longitude"));
                            selectHouseEntity.setZoom(object.optDouble("zoom"));
                            JSONObject action = object.optJSONObject("action");
                            ActionEntity actionEntity = new ActionEntity();
                            if (TextUtils2.isEmpty("" + action)) {
                                actionEntity = new ActionEntity();
                            } else {
                                actionEntity = parseAction(action);
                            }
                            selectHouseEntity.setAction(actionEntity);

                        }

                    }

                    // The entity returned on success comes from fastjson binding the whole
                    // response text onto MapHouseEntity. It replaces the object built above,
                    // including the code set earlier, so field names in MapHouseEntity must match
                    // the JSON keys for binding to work.
                    mapHousesEntity = JSON.parseObject(json, MapHouseEntity.class);
                }
            }
            // Returns the fastjson result on success, or the blank entity when the response is
            // rejected or the code is non-zero.
            return mapHousesEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json);
            // Returns null only when org.json rejects the text while parsing.
            return null;
        }
    }

    //  me 数据
    public static MeEntity parseMe(Activity context, String json) {
        // The same default-constructed MeEntity shape comes back for a rejected response, a
        // non-zero code and (as a fresh instance) a JSON error. Callers cannot tell these cases
        // apart from the result alone.
        MeEntity meEntity = new MeEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // data, left_tab and menu are dereferenced without null checks, so a
                    // successful response is expected to contain all three.
                    JSONObject data = jsonObject.optJSONObject("data");
                    meEntity.setHead_image(data.optString("head_image"));
                    meEntity.setUsername(data.optString("username"));
                    meEntity.setTel(data.optString("tel"));
                    meEntity.setUserId(data.optString("userId"));

                    meEntity.setDepartmentName(data.optString("departmentName"));
                    meEntity.setDepartment(data.optString("department"));
                    meEntity.setCompany(data.optString("company"));

                    // left_tab supplies a title and an optional action. The action is parsed only
                    // when it has at least one key, otherwise it is null.
                    LeftTabEntity leftTabEntity = new LeftTabEntity();
                    JSONObject left_tab = data.optJSONObject("left_tab");
                    if (!TextUtils2.isEmpty(left_tab.toString())) {
                        leftTabEntity.setTitle(left_tab.optString("title"));
                        ActionEntity actionEntity = new ActionEntity();
                        JSONObject action = left_tab.optJSONObject("action");
                        if (action != null && action.length() > 0) {
                            actionEntity = parseAction(action);
                        } else {
                            actionEntity = null;
                        }
                        leftTabEntity.setAction(actionEntity);
                    }
                    meEntity.setLeft_tab(leftTabEntity);
                    // Each menu entry becomes a MeMenuEntity built from icon, units and action, in
                    // JSON array order.
                    List<MeMenuEntity> itemList = new ArrayList<>();
                    JSONArray menu = data.optJSONArray("menu");
                    for (int i = 0; i < menu.length(); i++) {
                        JSONObject item = menu.optJSONObject(i);
                        String icon = item.optString("icon");
                        List<UnitsEntity> units = new ArrayList<>();
                        JSONArray unitsJsonArray = item.optJSONArray("units");
                        // parseUnits returns null for a missing or empty units array, so a menu
                        // entry's units may be null.
                        units = parseUnits(unitsJsonArray);
                        ActionEntity actionEntity = new ActionEntity();
                        JSONObject action = item.optJSONObject("action");
                        if (action != null && action.length() > 0) {
                            actionEntity = parseAction(action);
                        } else {
                            actionEntity = null;
                        }
                        itemList.add(new MeMenuEntity(icon, units, actionEntity));
                    }
                    // optBoolean gives false when isLocation is absent.
                    boolean isLocation = data.optBoolean("isLocation");
                    meEntity.setLocation(isLocation);
                    meEntity.setMenu(itemList);
                }
            }
            return meEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new MeEntity();
        }
    }

    /**
     * Re-parses the full response, then reads data as text and parses it again. A missing data key
     * therefore produces an empty string, a JSONException, a dialog and a null result.
     * parseMixedList calls this with the same response string.
     */
    private static MixedListDataEntity parseMixedListData(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.optString("data");
            JSONObject dataObject = new JSONObject(data);

            MixedListDataEntity mixedListDataEntity = new MixedListDataEntity();
            mixedListDataEntity.setUri(dataObject.optString("uri"));
            mixedListDataEntity.setUri_param(dataObject.optString("uri_param"));
            mixedListDataEntity.setFrame_background_color(dataObject.optString("frame_background_color"));
            // When the server sends no frame_line_color, the fallback is the lineColor resource
            // joined to an empty string. That gives its ARGB int as decimal text, negative for
            // opaque colours, rather than a #rrggbb string. So this field holds either the
            // server's colour text or a decimal integer.
            if (!TextUtils2.isEmpty(dataObject.optString("frame_line_color"))) {
                mixedListDataEntity.setFrame_line_color(dataObject.optString("frame_line_color"));
            } else {
                mixedListDataEntity.setFrame_line_color("" + context.getResources().getColor(R.color.lineColor));
            }
            mixedListDataEntity.setGap_left(dataObject.optInt("gap_left"));
            mixedListDataEntity.setGap_top(dataObject.optInt("gap_top"));
            // optBoolean and optInt give false and 0 for the frame and paging fields when they are
            // absent.
            mixedListDataEntity.setIs_frame(dataObject.optBoolean("is_frame"));
            mixedListDataEntity.setPage(dataObject.optInt("page"));
            mixedListDataEntity.setPage_size(dataObject.optInt("page_size"));

            // The test searches the whole serialised data object, so the word swipe anywhere in it
            // enters this branch. The array is then used only if present and non-empty; otherwise
            // the swipe field keeps its default.
            if (dataObject.toString().contains("swipe")) {
                JSONArray swipe = dataObject.optJSONArray("swipe");
                if (swipe != null && swipe.length() > 0) {
                    ArrayList<SwipeEntity> swipeEntities = new ArrayList<>();
                    for (int i = 0; i < swipe.length(); i++) {
                        // getJSONObject throws JSONException for a non-object element. That aborts
                        // the whole method through the catch below, so one bad swipe entry loses
                        // all of the data.
                        JSONObject swipeObject = swipe.getJSONObject(i);
                        SwipeEntity swipeEntity = new SwipeEntity();
                        swipeEntity.setTitle(swipeObject.optString("title"));
                        // parseAction reads its argument directly, so every swipe element is
                        // expected to carry an action object.
                        ActionEntity actionEntity = parseAction(swipeObject.optJSONObject("action"));

                        swipeEntity.setAction(actionEntity);
                        // Swipe colours default to a #ff0000 background and #ffffff text when the
                        // server sends none or an empty string.
                        if (!TextUtils2.isEmpty(swipeObject.optString("background_color"))) {
                            swipeEntity.setBackground_color(swipeObject.optString("background_color"));

                        } else {
                            swipeEntity.setBackground_color("#ff0000");
                        }
                        if (!TextUtils2.isEmpty(swipeObject.optString("font_color"))) {
                            swipeEntity.setFont_color(swipeObject.optString("font_color"));

                        } else {
                            swipeEntity.setFont_color("#ffffff");
                        }
                        swipeEntities.add(swipeEntity);
                    }
                    // Set only when at least one swipe was parsed.
                    mixedListDataEntity.setSwipe(swipeEntities);
                }
            } else {
                mixedListDataEntity.setSwipe(null);
            }

            // click is a wrapper object. Its inner action key holds the action that is actually
            // parsed and stored.
            JSONObject click = dataObject.optJSONObject("click");
            if (click != null && click.length() > 0) {
                mixedListDataEntity.setClick(parseAction(click.optJSONObject("action")));
            } else {
                mixedListDataEntity.setClick(null);
            }
            return mixedListDataEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return null;
        }
    }

    /**
     * Unlike most screen parsers here, this one does not call ResponseHandler.handleResponse and
     * does not check code. It stores the code as read and builds data, navigation, version and
     * search bar whatever the code is.
     */
    public static MixedListEntity parseMixedList(Activity context, String json) {
        MixedListEntity mixedListEntity = new MixedListEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            mixedListEntity.setCode(jsonObject.optInt("code"));

            // parseMixedListData parses the same response string again. If it fails it has already
            // shown a dialog and returns null, so data becomes null while the rest of this method
            // carries on.
            mixedListEntity.setData(parseMixedListData(context, json));

            NavigationEntity navigationEntity = new NavigationEntity();
            String navigation = jsonObject.optString("Navigation");
            // optString returns an empty string, not null, for a missing Navigation key, so this
            // branch always runs. parseNavigation then fails on the empty text inside its own
            // catch and returns a blank NavigationEntity.
            if (navigation != null) {
                navigationEntity = parseNavigation(context, navigation);
            } else {
                navigationEntity = null;
            }
            mixedListEntity.setNavigation(navigationEntity);
            VersionEntity versionEntity = new VersionEntity();
            String version = jsonObject.optString("version");
            // parseVersion returns an empty VersionEntity for empty or invalid text, so it needs
            // no guard.
            versionEntity = parseVersion(context, version);
            mixedListEntity.setVersion(versionEntity);
            List<WidgetEntity> jiedaolx = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("SearchBar");
            // parseWidgets returns null for a missing or empty SearchBar, so here the search bar
            // may be stored as null. parseMapConfig stores an empty list instead.
            jiedaolx = parseWidgets(jsonArray);
            mixedListEntity.setSearchBar(jiedaolx);
            return mixedListEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return null;
        }
    }


    // 详情 行列表 数据
    public static List<List<DetailDataEntity>> parseDetailRows(Activity context, String json) {
        // The nested data.data array holds one JSON array per row. Each row is turned into its own
        // list of DetailDataEntity items, giving a list of rows in JSON order.
        List<List<DetailDataEntity>> detailDataRowsList = new ArrayList<List<DetailDataEntity>>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // data is first tested as text. optString on a nested object returns its JSON
                    // text, so a present object passes this check and is then fetched as an
                    // object.
                    if (!TextUtils2.isEmpty(jsonObject.optString("data")) && !jsonObject.optString("data").equals("{}")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray detailValue = data.optJSONArray("data");
                        if (detailValue != null && detailValue.length() > 0) {
                            for (int i = 0; i < detailValue.length(); i++) {
                                // optJSONArray yields null for an element that is not an array,
                                // and parseDetailDataList returns an empty list for null. Such a
                                // row becomes an empty row instead of being skipped, so row
                                // positions stay aligned with the JSON.
                                List<DetailDataEntity> datas = parseDetailDataList(context, detailValue.optJSONArray(i));
                                detailDataRowsList.add(datas);
                            }
                        }

                    }
                }
            }
            // Empty for rejected responses, non-zero codes or a missing data object.
            return detailDataRowsList;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            e.printStackTrace();
            // Unlike most list parsers here, this one returns null on JSONException after showing
            // the dialog and printing the stack trace.
            return null;
        }
    }

    // 列表 数据
    public static MyListEntity parseMyList(Context context, String json) {
        // Every part starts as a fresh default. A JSON error at the top level returns a new empty
        // MyListEntity instead of null. There is no ResponseHandler check, and the code is stored
        // as received.
        MyListEntity bean = new MyListEntity();
        MyListDataEntity listDataEntity = new MyListDataEntity();
        NavigationEntity navigationEntity = new NavigationEntity();
        VersionEntity versionEntity = new VersionEntity();
        List<WidgetEntity> widgetEntities = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            boolean remind = jsonObject.optBoolean("remind");
            // remind defaults to false when absent.
            bean.setCode(code);
            bean.setRemind(remind);

            // parseMyListData re-parses the full response and handles its own errors by showing a
            // dialog and returning an empty MyListDataEntity, so data here is not null.
            MyListDataEntity myListDataEntity = parseMyListData(context, json);
            bean.setData(myListDataEntity);

            String navigation = jsonObject.optString("Navigation");
            if (navigation != null) {
                navigationEntity = parseNavigation(context, navigation);
            } else {
                navigationEntity = null;
            }
            bean.setNavigation(navigationEntity);

            // Version is always parsed, which yields an empty VersionEntity when the key is
            // absent.
            String version = jsonObject.optString("version");
            versionEntity = parseVersion(context, version);
            bean.setVersion(versionEntity);
            JSONArray searchBar = jsonObject.optJSONArray("SearchBar");
            widgetEntities = parseWidgets(searchBar);
            bean.setSearchBar(widgetEntities);

        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new MyListEntity();
        }
        return bean;
    }


    /**
     * Reads uri, uri_param, the template lists, and the swipe and click actions from the data
     * object. The context is passed on to parseTempleLists, which casts it to Activity.
     */
    private static MyListDataEntity parseMyListData(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.optString("data");
            JSONObject dataObject = new JSONObject(data);

            MyListDataEntity myListDataEntity = new MyListDataEntity();
            myListDataEntity.setUri(dataObject.optString("uri"));
            myListDataEntity.setUri_param(dataObject.optString("uri_param"));
            // parseTempleLists casts the Context to Activity, so the context given to parseMyList
            // must be an Activity or null. Any other Context raises ClassCastException, which the
            // JSONException handler does not catch.
            List<List<TempleEntity>> temples = parseTempleLists(context, dataObject);
            myListDataEntity.setTemples(temples);
            // Same swipe handling as parseMixedListData: present only when the data text mentions
            // swipe, with a red background and white text when colours are missing.
            if (dataObject.toString().contains("swipe")) {
                JSONArray swipe = dataObject.optJSONArray("swipe");
                if (swipe != null && swipe.length() > 0) {
                    ArrayList<SwipeEntity> swipeEntities = new ArrayList<>();
                    for (int i = 0; i < swipe.length(); i++) {
                        JSONObject swipeObject = swipe.getJSONObject(i);
                        SwipeEntity swipeEntity = new SwipeEntity();
                        swipeEntity.setTitle(swipeObject.optString("title"));
                        ActionEntity actionEntity = new ActionEntity();
                        actionEntity = parseAction(swipeObject.optJSONObject("action"));

                        swipeEntity.setAction(actionEntity);
                        if (!TextUtils2.isEmpty(swipeObject.optString("background_color"))) {
                            swipeEntity.setBackground_color(swipeObject.optString("background_color"));

                        } else {
                            swipeEntity.setBackground_color("#ff0000");
                        }
                        if (!TextUtils2.isEmpty(swipeObject.optString("font_color"))) {
                            swipeEntity.setFont_color(swipeObject.optString("font_color"));

                        } else {
                            swipeEntity.setFont_color("#ffffff");
                        }
                        swipeEntities.add(swipeEntity);
                    }
                    myListDataEntity.setSwipe(swipeEntities);
                }
            } else {
                myListDataEntity.setSwipe(null);
            }

            // As in parseMixedListData, the click wrapper's inner action is what becomes the
            // list's click action; an empty or absent click gives null.
            JSONObject click = dataObject.optJSONObject("click");
            if (click != null && click.length() > 0) {
                JSONObject actionObject = click.optJSONObject("action");
                ActionEntity actionEntity = new ActionEntity();
                actionEntity = parseAction(actionObject);
                myListDataEntity.setClick(actionEntity);
            } else {
                myListDataEntity.setClick(null);
            }
            return myListDataEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            // On JSON errors a dialog is shown and an empty data entity returned, so parseMyList
            // still attaches non-null data.
            return new MyListDataEntity();
        }
    }


    //navigation 解析
    public static NavigationEntity parseNavigation(Context context, String json) {
        // Builds the top-bar description from the Navigation object text. parseSort passes null as
        // the context, and this method runs with that. Defaults are prepared up front so each
        // section can fall back independently.
        NavigationEntity navigationEntity = new NavigationEntity();
        RightBtnEntity rightBtnEntity = new RightBtnEntity();
        ActionEntity actionEntity = new ActionEntity();
        List<RightBtnEntity> rightBtnEntityList = new ArrayList<RightBtnEntity>();
        ArrayList<RightBtnEntity> rightBtnEntityArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The title key is read into a variable named uri and later stored as the entity's
            // title.
            String uri = jsonObject.optString("title");
            // remind is parsed into its own action whenever it is an object, even an empty one.
            // back_action below requires at least one key.
            JSONObject remindValue = jsonObject.optJSONObject("remind");
            if (remindValue != null) {
                ActionEntity remindAction = new ActionEntity();
                remindAction = parseAction(remindValue);
                navigationEntity.setRemindAction(remindAction);
            }
            boolean hideTitle = jsonObject.optBoolean("hideTitle");
            navigationEntity.setHideTitle(hideTitle);
            JSONArray rightBtnArray = jsonObject.optJSONArray("rightBtnArray");
            // Each rightBtnArray element contributes its icon and action in array order. Elements
            // are expected to be objects holding an action object, since parseAction reads its
            // argument directly.
            if (rightBtnArray != null) {
                for (int i = 0; i < rightBtnArray.length(); i++) {
                    RightBtnEntity buttonEntity = new RightBtnEntity();
                    JSONObject buttonObject = rightBtnArray.optJSONObject(i);
                    buttonEntity.setIcon(buttonObject.optString("icon"));
                    JSONObject buttonActionValue = buttonObject.optJSONObject("action");
                    ActionEntity buttonAction = new ActionEntity();
                    buttonAction = parseAction(buttonActionValue);
                    buttonEntity.setAction(buttonAction);
                    rightBtnEntityArrayList.add(buttonEntity);

                }
            }
            // The list is always set. It is empty when rightBtnArray is missing, so readers can
            // iterate it without a null check.
            navigationEntity.setRightBtnArray(rightBtnEntityArrayList);

            // search becomes a WidgetEntity only when it has keys. The JSON keys placeHold and
            // menu map to placeholder and select. A missing or empty search gives a null widget.
            JSONObject searchValue = jsonObject.optJSONObject("search");
            if (searchValue != null) {
                if (searchValue.length() > 0) {
                    WidgetEntity widgetEntity = new WidgetEntity();
                    widgetEntity.setPlaceholder(searchValue.optString("placeHold"));
                    widgetEntity.setSelect(searchValue.optString("menu"));
                    widgetEntity.setId(searchValue.optString("id"));
                    navigationEntity.setWidgetEntity(widgetEntity);
                } else {
                    navigationEntity.setWidgetEntity(null);
                }
            } else {
                navigationEntity.setWidgetEntity(null);
            }
            // The background colour defaults to #fafafa. main_color has no default and is an empty
            // string when missing.
            String background_color = jsonObject.optString("background_color");
            if (!TextUtils2.isEmpty(background_color)) {
                navigationEntity.setBackground_color(background_color);
            } else {
                navigationEntity.setBackground_color("#fafafa");
            }

            String main_color = jsonObject.optString("main_color");
            navigationEntity.setMain_color(main_color);
            boolean limit_back = jsonObject.optBoolean("limit_back");
            // title, limit_back and hidden_line are stored as read; the two flags default to
            // false.
            navigationEntity.setTitle(uri);
            navigationEntity.setLimit_back(limit_back);
            navigationEntity.setHidden_line(jsonObject.optBoolean("hidden_line"));
            ActionEntity back_action = new ActionEntity();
            // back_action is parsed only when present with at least one key, otherwise it is null.
            JSONObject optJSONObject = jsonObject.optJSONObject("back_action");
            if (optJSONObject != null && optJSONObject.length() > 0) {
                back_action = parseAction(optJSONObject);
            } else {
                back_action = null;
            }
            navigationEntity.setBack_action(back_action);

            // rightBtn has three outcomes: an action parsed from its nested action; an action
            // carrying only uri when rightBtn has a plain uri; or no action. The choice tests
            // whether the serialised rightBtn contains the text action anywhere.
            JSONObject rightBtnValue = jsonObject.optJSONObject("rightBtn");
            if (rightBtnValue != null) {
                rightBtnEntity.setTitle(rightBtnValue.optString("title"));
                rightBtnEntity.setIcon(rightBtnValue.optString("icon"));
                if (rightBtnValue.toString().contains("action")) {
                    ActionEntity rightAction = new ActionEntity();
                    // The nested action is read back from its text. If action holds something that
                    // is not a JSON object, the JSONException reaches the outer catch and the
                    // whole navigation comes back blank.
                    JSONObject rightActionValue = new JSONObject(rightBtnValue.optString("action"));
                    rightAction = parseAction(rightActionValue);
                    rightBtnEntity.setAction(rightAction);
                } else {
                    if (!TextUtils2.isEmpty(rightBtnValue.optString("uri"))) {
                        // actionEntity was created at the start and is used only here, so this
                        // fallback action has every field at its default except uri.
                        actionEntity.setUri(rightBtnValue.optString("uri"));
                        rightBtnEntity.setAction(actionEntity);
                    } else {
                        rightBtnEntity.setAction(null);
                    }

                }
                navigationEntity.setRightBtn(rightBtnEntity);
            } else {
                navigationEntity.setRightBtn(null);
            }
            // On success, rightBtnArray is never null, while rightBtn, back_action and the search
            // widget may be.
            return navigationEntity;
        } catch (JSONException e) {
            // Any JSON error discards the partly filled entity and returns a blank one, without
            // showing a dialog.
            return new NavigationEntity();
        }
    }

    //详情modal
    public static List<DetailDataEntity> parseDetailModal(Activity context, String json) {
        // Reads the detail items found under data.action.modal. data and action are dereferenced
        // without null checks, so a successful response is expected to contain both.
        List<DetailDataEntity> detailDataEntityList = new ArrayList<DetailDataEntity>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject action = data.optJSONObject("action");
                    // A missing or empty modal array leaves the initial empty list, so the result
                    // is empty rather than null.
                    JSONArray modalArray = action.optJSONArray("modal");
                    if (modalArray != null && modalArray.length() > 0) {
                        List<DetailDataEntity> detailDataEntities = parseDetailDataList(context, modalArray);
                        detailDataEntityList = detailDataEntities;
                    }
                }
            }
            // Empty for rejected responses and non-zero codes as well.
            return detailDataEntityList;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }

    //  PageDetailEntity 数据
    public static PageDetailEntity parsePageDetail(Activity context, String json) {
        // Stays null unless the response is accepted and the code is 0. A JSONException is only
        // printed, so the method then returns what this variable holds: null if parsing failed
        // before the code check, or an entity with none of its lists set if it failed later.
        PageDetailEntity pageDetailEntity = null;
        List<DetailDataEntity> detailDataEntityList = new ArrayList<>();
        List<DetailDataEntity> detaildataEntityList = new ArrayList<>();
        List<PageDetailEntity.PageDetail> pageDetails = new ArrayList<>();
        NavigationEntity navigationEntity = null;
        VersionEntity versionEntity = null;
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    pageDetailEntity = new PageDetailEntity();
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null && !data.equals("{}")) {
                        // pageDetail is an array of titled sections. Each section's data array is
                        // turned into detail items through the shared recursive parser, and an
                        // absent one gives an empty list.
                        JSONArray pageDetail = data.optJSONArray("pageDetail");
                        if (pageDetail != null && pageDetail.length() > 0) {
                            for (int m = 0; m < pageDetail.length(); m++) {
                                PageDetailEntity.PageDetail pageDetailItem = new PageDetailEntity.PageDetail();
                                JSONObject pageDetailObject = pageDetail.optJSONObject(m);
                                pageDetailItem.setTitle(pageDetailObject.optString("title"));
                                JSONArray detail = pageDetailObject.optJSONArray("data");
                                List<DetailDataEntity> list = parseDetailDataList(context, detail);
                                pageDetailItem.setData(list);
                                pageDetails.add(pageDetailItem);
                            }
                        }
                        // topDetail and bottomDetail replace the initial empty lists only when
                        // present and non-empty. The two variables differ only in letter case:
                        // detailDataEntityList holds top, detaildataEntityList holds bottom.
                        JSONArray topDetail = data.optJSONArray("topDetail");
                        if (topDetail != null && topDetail.length() > 0) {
                            detailDataEntityList = parseDetailDataList(context, topDetail);
                        }
                        JSONArray bottomDetail = data.optJSONArray("bottomDetail");
                        if (bottomDetail != null && bottomDetail.length() > 0) {
                            detaildataEntityList = parseDetailDataList(context, bottomDetail);
                        }
                    }


                    // Navigation and version become null when their keys are absent or empty;
                    // otherwise they are parsed from their JSON text.
                    String navigation = jsonObject.optString("Navigation");
                    navigationEntity = null;
                    if (!TextUtils2.isEmpty(navigation)) {
                        navigationEntity = parseNavigation(context, navigation);
                    } else {
                        navigationEntity = null;
                    }
                    String version = jsonObject.optString("version");
                    versionEntity = null;
                    if (!TextUtils2.isEmpty(version)) {
                        versionEntity = parseVersion(context, version);
                    } else {
                        versionEntity = null;
                    }
                } else {
                    navigationEntity = null;
                    versionEntity = null;
                    // A non-zero code returns null immediately, before any setter runs.
                    return null;
                }
                // The setters run only on the success path. They come after the code check so that
                // every local list has its final value.
                pageDetailEntity.setPageDetail(pageDetails);
                pageDetailEntity.setBottomDetail(detaildataEntityList);
                pageDetailEntity.setTopDetail(detailDataEntityList);
                pageDetailEntity.setNavigation(navigationEntity);
                pageDetailEntity.setVersion(versionEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageDetailEntity;
    }


    //  pop 数据
    public static PopEntity parsePop(Activity context, String json) {
        // Reads height and three detail arrays from data. parseDetailDataList returns an empty
        // list for a missing array, so data, topDetail and bottomDetail are never null on success.
        PopEntity popEntity = new PopEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int height = data.optInt("height");
                    popEntity.setHeight(height);
                    List<DetailDataEntity> listData = parseDetailDataList(context, data.optJSONArray("data"));
                    popEntity.setData(listData);
                    // topDetail and bottomDetail come from keys inside data, the same level as the
                    // pop's own data array.
                    popEntity.setTopDetail(parseDetailDataList(context, data.optJSONArray("topDetail")));
                    popEntity.setBottomDetail(parseDetailDataList(context, data.optJSONArray("bottomDetail")));
                }
            }
            return popEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            e.printStackTrace();
            // JSON errors show a dialog and return null, while a rejected response or a non-zero
            // code returns the unfilled PopEntity.
            return null;
        }

    }

    // 报表数据
    public static ReportEntity parseReport(Activity activity, String json) {
        // Null when handleResponse rejects the text, an unfilled ReportEntity when the code is
        // non-zero, a new empty one on JSON errors, and a filled one on success.
        ReportEntity reportEntity = null;
        VersionEntity versionEntity = new VersionEntity();
        try {
            if (ResponseHandler.handleResponse(activity, json)) {
                reportEntity = new ReportEntity();
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    String version = jsonObject.optString("version");
                    // parseVersion yields an empty VersionEntity when version is absent.
                    versionEntity = parseVersion(activity, version);
                    reportEntity.setVersion(versionEntity);
                    reportEntity.setCode(code);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // parseReportData receives optJSONObject's result directly and expects a
                    // non-null object.
                    ReportDataEntity reportDataEntity = parseReportData(data);
                    reportEntity.setData(reportDataEntity);
                }
            }
        } catch (JSONException e) {
            DialogHelper.showMessage(activity, json, "数据异常");
            return new ReportEntity();
        }
        return reportEntity;
    }

    // 报表data 数据
    public static ReportDataEntity parseReportData(JSONObject reportData) {
        ReportDataEntity reportDataEntity = new ReportDataEntity();

        List<ReportDataTitleEntity> reportDataTitleList = new ArrayList<>();
        List<ReportDataColsEntity> reportDataColsList = new ArrayList<>();
        List<ReportRowsEntity> reportRowsEntityList = new ArrayList<>();

        JSONArray title = reportData.optJSONArray("title");
        if (title != null && title.length() > 0) {
            for (int j = 0; j < title.length(); j++) {
                JSONObject title_object = title.optJSONObject(j);
                ReportDataTitleEntity reportDataTitleEntity = new ReportDataTitleEntity();
                // A rom_num of 0, which is also what optInt gives for a missing key, is raised to
                // 1, so each title spans at least one row. Negative values are kept as sent.
                int rom_num = title_object.optInt("rom_num");
                if (rom_num == 0) {
                    rom_num = 1;
                }
                reportDataTitleEntity.setFont_color(title_object.optString("font_color"));
                String background_color = title_object.optString("background_color");
                // Every background in the report falls back to #fafafa when empty; font colours
                // have no fallback.
                if (TextUtils2.isEmpty(background_color)) {
                    reportDataTitleEntity.setBack_ground("#fafafa");
                } else {
                    reportDataTitleEntity.setBack_ground(background_color);
                }
                reportDataTitleEntity.setRom_num(rom_num);
                reportDataTitleEntity.setText(title_object.optString("text"));
                reportDataTitleEntity.setWidth(title_object.optInt("width"));
                reportDataTitleList.add(reportDataTitleEntity);
            }
        } else {
            reportDataTitleList = null;
        }
        reportDataEntity.setTitle(reportDataTitleList);

        // cols groups units under a titled header. Each group keeps its own units list, null when
        // the group has none.
        JSONArray cols = reportData.optJSONArray("cols");
        if (cols != null && cols.length() > 0) {
            for (int j = 0; j < cols.length(); j++) {
                JSONObject cols_object = cols.optJSONObject(j);
                ReportDataColsEntity reportDataColsEntity = new ReportDataColsEntity();
                reportDataColsEntity.setTitle(cols_object.optString("title"));
                String background_color = cols_object.optString("background_color");
                if (TextUtils2.isEmpty(background_color)) {
                    reportDataColsEntity.setBack_ground("#fafafa");
                } else {
                    reportDataColsEntity.setBack_ground(background_color);
                }
                reportDataColsEntity.setFont_color(cols_object.optString("font_color"));

                JSONArray units = cols_object.optJSONArray("units");
                List<ReportUnitsEntity> reportUnitsList = new ArrayList<>();
                if (units != null && units.length() > 0) {
                    for (int k = 0; k < units.length(); k++) {
                        JSONObject units_object = units.optJSONObject(k);
                        ReportUnitsEntity reportUnitsEntity = new ReportUnitsEntity();
                        reportUnitsEntity.setWidth(units_object.optInt("width"));
                        reportUnitsEntity.setText(units_object.optString("text"));
                        reportUnitsEntity.setId(units_object.optString("id"));
                        // background_color is reused for each unit's own colour. It is reassigned
                        // before each test, so a unit does not inherit its column's colour.
                        background_color = units_object.optString("background_color");
                        if (TextUtils2.isEmpty(background_color)) {
                            reportUnitsEntity.setBack_ground("#fafafa");
                        } else {
                            reportUnitsEntity.setBack_ground(background_color);
                        }
                        reportUnitsEntity.setFont_color(units_object.optString("font_color"));
                        reportUnitsList.add(reportUnitsEntity);
                    }
                } else {
                    reportUnitsList = null;
                }
                reportDataColsEntity.setUnits(reportUnitsList);
                reportDataColsList.add(reportDataColsEntity);
            }
        } else {
            reportDataColsList = null;
        }
        reportDataEntity.setCols(reportDataColsList);

        // rows are department rows. Each holds a users array of cells carrying data, text and
        // colours, null when empty.
        JSONArray rows = reportData.optJSONArray("rows");
        if (rows != null && rows.length() > 0) {
            for (int n = 0; n < rows.length(); n++) {
                JSONObject rows_object = rows.optJSONObject(n);
                ReportRowsEntity reportRowsEntity = new ReportRowsEntity();
                reportRowsEntity.setDepartment(rows_object.optString("department"));
                reportRowsEntity.setFont_color(rows_object.optString("font_color"));
                String background_color = rows_object.optString("background_color");
                if (TextUtils2.isEmpty(background_color)) {
                    reportRowsEntity.setBack_ground("#fafafa");
                } else {
                    reportRowsEntity.setBack_ground(background_color);
                }

                JSONArray users = rows_object.optJSONArray("users");
                List<ReportRowsUserEntity> reportRowsUserList = new ArrayList<>();
                if (users != null && users.length() > 0) {
                    for (int k = 0; k < users.length(); k++) {
                        JSONObject users_object = users.optJSONObject(k);
                        ReportRowsUserEntity reportRowsUserEntity = new ReportRowsUserEntity();
                        reportRowsUserEntity.setData(users_object.optString("data"));
                        reportRowsUserEntity.setText(users_object.optString("text"));
                        background_color = users_object.optString("background_color");
                        if (TextUtils2.isEmpty(background_color)) {
                            reportRowsUserEntity.setBack_ground("#fafafa");
                        } else {
                            reportRowsUserEntity.setBack_ground(background_color);
                        }
                        reportRowsUserEntity.setFont_color(users_object.optString("font_color"));
                        reportRowsUserList.add(reportRowsUserEntity);
                    }
                } else {
                    reportRowsUserList = null;
                }
                reportRowsEntity.setUsers(reportRowsUserList);
                reportRowsEntityList.add(reportRowsEntity);
            }
        } else {
            reportRowsEntityList = null;
        }
        reportDataEntity.setRows(reportRowsEntityList);


        ActionEntity actionEntity = new ActionEntity();
        // Any object, even an empty one, becomes an action here. Many screen parsers instead
        // require at least one key.
        JSONObject action = reportData.optJSONObject("action");
        if (action != null) {
            actionEntity = parseAction(action);
        } else {
            actionEntity = null;
        }
        reportDataEntity.setAction(actionEntity);
        return reportDataEntity;


    }


    //  房号 数据
    public static RoomCodeEntity parseRoomCode(Activity context, String json) {
        // Returns a filled RoomCodeEntity on success, null when the response is rejected or the
        // code is non-zero, and an empty entity on JSON errors.
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    RoomCodeEntity roomCodeEntity = new RoomCodeEntity();
                    // The choose flag gates the building list. When it is false or missing, select
                    // stays an empty list.
                    boolean noChoose = data.optBoolean("choose");
                    roomCodeEntity.setChoose(noChoose);
                    List<RoomCodeSelectEntity> select = new ArrayList<>();
                    if (noChoose) {
                        JSONArray selectArray = data.optJSONArray("select");
                        if (selectArray != null && selectArray.length() > 0) {
                            for (int i = 0; i < selectArray.length(); i++) {
                                RoomCodeSelectEntity roomCodeSelectEntity = new RoomCodeSelectEntity();
                                JSONObject selectObject = selectArray.optJSONObject(i);
                                // Each select entry is a building with block name, block_id and a
                                // list of units. Each unit carries unit, unit_id and room_code,
                                // all read as strings, so absent values become empty strings.
                                String block = selectObject.optString("block");
                                String block_id = selectObject.optString("block_id");
                                List<UnitRoomEntity> unitRoomEntityList = new ArrayList<>();
                                JSONArray unitArray = selectObject.optJSONArray("unit");
                                if (unitArray != null && unitArray.length() > 0) {
                                    for (int j = 0; j < unitArray.length(); j++) {
                                        UnitRoomEntity unitRoomEntity = new UnitRoomEntity();
                                        JSONObject unitObject = unitArray.optJSONObject(j);
                                        String unit = unitObject.optString("unit");
                                        String unit_id = unitObject.optString("unit_id");
                                        String room_code = unitObject.optString("room_code");
                                        unitRoomEntity.setRoom_code(room_code);
                                        unitRoomEntity.setUnit_id(unit_id);
                                        unitRoomEntity.setUnit(unit);
                                        unitRoomEntityList.add(unitRoomEntity);
                                    }
                                }
                                roomCodeSelectEntity.setBlock(block);
                                roomCodeSelectEntity.setBlock_id(block_id);
                                roomCodeSelectEntity.setUnit(unitRoomEntityList);
                                select.add(roomCodeSelectEntity);
                            }
                        }
                    }
                    roomCodeEntity.setSelect(select);
                    return roomCodeEntity;
                }
            }
            // Reached for rejected responses and for non-zero codes.
            return null;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new RoomCodeEntity();
        }
    }


    // sort 数据
    public static SortEntity parseSort(String jsonData) {
        // Turns an index-grouped response into a flat list of SortModel items plus the list of
        // index keys. It takes only the JSON text, calls no ResponseHandler, and passes null as
        // context to parseNavigation and parseVersion.
        SortEntity sortEntity = new SortEntity();
        ArrayList<SortModel> sortModels = new ArrayList<SortModel>();
        try {
            ArrayList<String> keyStrings = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(jsonData);
            String navigationEntity = jsonObject.optString("Navigation");
            if (navigationEntity != null) {
                sortEntity.setNavigation(parseNavigation(null, jsonObject.optString("Navigation")));
            }
            sortEntity.setVersion(parseVersion(null, jsonObject.optString("version")));
            JSONArray data = jsonObject.optJSONArray("data");
            // Worked example: data [{key:A, value:[{title:x},{title:y}]}, {key:B,
            // value:[{title:z}]}] gives the index [A, B] and the models x and y tagged A, then z
            // tagged B. Every key is added to the index, even one whose value array is empty.
            for (int i = 0; i < data.length(); i++) {
                JSONObject data_object = data.optJSONObject(i);

                SortModel sortModel;
                String key = data_object.optString("key");
                keyStrings.add(key);
                JSONArray value = data_object.optJSONArray("value");
                for (int j = 0; j < value.length(); j++) {
                    sortModel = new SortModel();
                    JSONObject value_object = value.optJSONObject(j);
                    sortModel.setSortLetters(key);
                    sortModel.setTitle(value_object.optString("title"));
                    sortModel.setActionEntity(parseAction(value_object.optJSONObject("action")));
                    // Both setters receive the same list objects every time, so repeating them
                    // inside the loop leaves the same final state. If no value array has any
                    // entry, they are never called and the entity keeps its defaults.
                    sortEntity.setIndexString(keyStrings);
                    sortModels.add(sortModel);
                    sortEntity.setSourceDateList(sortModels);
                }
            }
        } catch (JSONException e) {
            // Errors are only printed. Whatever was set before the failure is returned.
            e.printStackTrace();
        }

        return sortEntity;
    }


    //测试
    public static TestEntity parseTest(Activity context, String json) {
        // Reads a form-like screen: a jsCode string, an array of titled widget groups, navigation
        // and version.
        TestEntity testEntity = new TestEntity();
        List<TestViewEntity> views = new ArrayList<TestViewEntity>();
        NavigationEntity navigation = new NavigationEntity();
        VersionEntity version = new VersionEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    boolean remind = jsonObject.optBoolean("remind");
                    testEntity.setCode(code);
                    testEntity.setRemind(remind);
                    String jsCode = jsonObject.optString("jsCode");
                    testEntity.setJSCode(jsCode);
                    JSONArray data = jsonObject.optJSONArray("data");
                    // When data is not a non-empty array, its raw text is kept instead through
                    // getString. getString throws if data is missing entirely, and that
                    // JSONException ends in the dialog and a fresh TestEntity.
                    if (data != null && data.length() > 0) {
                        views = parseTestViews(data);
                    } else {
                        testEntity.setDataStr(jsonObject.getString("data"));
                    }
                    testEntity.setData(views);

                    String navigationJson = jsonObject.optString("Navigation");
                    if (navigationJson != null) {
                        navigation = parseNavigation(context, jsonObject.optString("Navigation"));
                    } else {
                        navigation = null;
                    }
                    testEntity.setNavigation(navigation);

                    // Version is always parsed, so a missing key gives an empty VersionEntity.
                    version = parseVersion(context, jsonObject.optString("version"));
                    testEntity.setVersion(version);
                }
            }
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            testEntity = new TestEntity();
        }
        return testEntity;
    }


    /**
     * Reads the top-level ToolBar array into name and action pairs. parseDetail calls it with the
     * same response string, so the handleResponse check and the parse run again.
     */
    public static List<ToolBarEntity> parseToolBars(Activity context, String json) {
        List<ToolBarEntity> list = new ArrayList<>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {

                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray toolBar = jsonObject.optJSONArray("ToolBar");
                    if (toolBar != null && toolBar.length() > 0) {
                        for (int i = 0; i < toolBar.length(); i++) {
                            JSONObject toolBarObject = toolBar.optJSONObject(i);
                            ToolBarEntity toolBarEntity = new ToolBarEntity();
                            toolBarEntity.setName(toolBarObject.optString("name"));
                            JSONObject action = toolBarObject.optJSONObject("action");
                            ActionEntity actionEntity = new ActionEntity();
                            if (action != null && action.length() > 0) {
                                actionEntity = parseAction(action);
                            } else {
                                actionEntity = null;
                            }
                            toolBarEntity.setAction(actionEntity);
                            list.add(toolBarEntity);
                        }
                    }
                }
            }
            // Empty when the response is rejected, the code is non-zero or ToolBar is absent.
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }

    /**
     * Reads the top-level TopBar array with the shared detail-item parser. The local named toolBar
     * holds the TopBar array.
     */
    public static List<DetailDataEntity> parseTopBars(Activity context, String json) {
        List<DetailDataEntity> list = new ArrayList<>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {

                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray toolBar = jsonObject.optJSONArray("TopBar");
                    if (toolBar != null && toolBar.length() > 0) {
                        list = parseDetailDataList(context, toolBar);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }

    /**
     * Turns a units array into UnitsEntity values. Returns null for a missing or empty array, so
     * callers must accept a null list. getJSONObject throws for non-object elements, and the
     * method passes that JSONException to its caller.
     */
    public static List<UnitsEntity> parseUnits(JSONArray unitsJsonArray) throws JSONException {
        List<UnitsEntity> units = null;
        if (unitsJsonArray != null && unitsJsonArray.length() > 0) {
            units = new ArrayList<UnitsEntity>();
            for (int k = 0; k < unitsJsonArray.length(); k++) {
                JSONObject unitsObject = unitsJsonArray.getJSONObject(k);
                String id = unitsObject.optString("id");
                String text = unitsObject.optString("text");
                // The JSON key link feeds can_link, and full_width feeds a variable spelled
                // full_widht.
                boolean can_link = unitsObject.optBoolean("link");
                boolean font_bold = unitsObject.optBoolean("font_bold");
                int font_size = unitsObject.optInt("font_size");
                int width = unitsObject.optInt("width");
                int height = unitsObject.optInt("height");
                boolean full_widht = unitsObject.optBoolean("full_width");
                String font_color = unitsObject.optString("font_color");
                // Any colour that is not # followed by six characters becomes #4a4a4a. For
                // example, #ff0000 is kept, while #fff (length 4), ff0000 (no #) and #80ff0000
                // (length 9) are replaced. The characters after # are not checked for being hex
                // digits.
                if (font_color.equals("") || !font_color.startsWith("#") || font_color.length() != 7) {
                    font_color = "#4a4a4a";
                }
                String align = unitsObject.optString("align");
                // A missing align defaults to left.
                if (align.equals("")) {
                    align = "left";
                }
                boolean is_tag = unitsObject.optBoolean("is_tag");
                // enabled is null when the serialised unit does not contain the text enabled
                // anywhere; otherwise it is that key's string value. If the text appears only
                // inside another value, optString returns an empty string.
                String enable = unitsObject.toString().contains("enabled") ? unitsObject.optString("enabled") : null;
                // A unit action needs at least one key; otherwise it is null.
                JSONObject actionObject = unitsObject.optJSONObject("action");
                ActionEntity actionEntity = new ActionEntity();
                if (actionObject != null && actionObject.length() > 0) {
                    actionEntity = parseAction(actionObject);
                } else {
                    actionEntity = null;
                }

                int icon_width = unitsObject.optInt("icon_width");
                String icon_uri = unitsObject.optString("icon_uri");
                // The JSON key icon supplies the hasIcon flag, separate from icon_uri and
                // icon_width.
                boolean hasIcon = unitsObject.optBoolean("icon");
                boolean img = unitsObject.optBoolean("img");
                // The constructor takes seventeen positional arguments. Swapping two of the same
                // type would still compile and misplace values, so the order must track
                // UnitsEntity's constructor.
                units.add(new UnitsEntity(font_color, id, align, text, actionEntity, is_tag, enable, can_link, font_size, full_widht, width, height, font_bold, hasIcon, icon_width, icon_uri, img));
            }
        }

        return units;
    }

    //版本
    public static VersionEntity parseVersion(Context activity, String json) {
        // Reads three version fields: community, config and department. Empty or unparsable text
        // gives a blank VersionEntity, never null, and shows no dialog.
        VersionEntity versionEntity = new VersionEntity();
        if (!TextUtils2.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                versionEntity.setCommunity(jsonObject.optString("community"));
                versionEntity.setConfig(jsonObject.optString("config"));
                versionEntity.setDepartment(jsonObject.optString("department"));
            } catch (JSONException e) {
                return new VersionEntity();
            }

        } else {
            versionEntity = new VersionEntity();
        }
        return versionEntity;
    }

    //widget 解析
    public static List<WidgetEntity> parseWidgets(JSONArray widgetArray) throws JSONException {
        // Returns null, not an empty list, for a missing or empty array. parseMapConfig
        // substitutes its own empty list, while parseMixedList and parseMyList store the null.
        List<WidgetEntity> searchBar = null;
        if (widgetArray != null && widgetArray.length() > 0) {
            searchBar = new ArrayList<WidgetEntity>();
            for (int j = 0; j < widgetArray.length(); j++) {
                // getJSONObject throws for a non-object element, and the exception reaches the
                // caller.
                JSONObject searchBarObject = widgetArray.getJSONObject(j);
                WidgetEntity searchBarEntity = parseWidget(searchBarObject);
                searchBar.add(searchBarEntity);
            }
        }
        return searchBar;
    }


    //widgets 单项 解析
    public static WidgetEntity parseWidget(JSONObject jsonObject) {
        // Copies a form widget's settings into a WidgetEntity; a null object gives null.
        WidgetEntity widgetEntity = new WidgetEntity();
        if (jsonObject != null) {
            String id = jsonObject.optString("id");
            String widget = jsonObject.optString("widget");
            String rule = jsonObject.optString("rule");
            String gap = jsonObject.optString("gap");
            String unit = jsonObject.optString("unit");
            // The key here is placeholder, whereas parseNavigation reads placeHold for its search
            // widget.
            String placeHold = jsonObject.optString("placeholder");
            String value = jsonObject.optString("value");
            boolean is_must = jsonObject.optBoolean("is_must");
            boolean disabled = jsonObject.optBoolean("disabled");
            boolean is_auto = jsonObject.optBoolean("is_auto");
            String select = jsonObject.optString("select");
            int height = jsonObject.optInt("height");
            String uri = jsonObject.optString("uri");
            String name = jsonObject.optString("name");
            String uri_param = jsonObject.optString("uri_param");
            int width = jsonObject.optInt("width");
            int image_num = jsonObject.optInt("image_num");
            int image_width = jsonObject.optInt("image_width");

            // An image_num of 0, including when the key is missing, becomes 1, so at least 1 is
            // stored.
            if (image_num == 0) {
                image_num = 1;
            }
            // forbid_album defaults to false when absent.
            boolean forbid_album = jsonObject.optBoolean("forbid_album");

            ActionEntity actionEntity = new ActionEntity();
            JSONObject actionObject = jsonObject.optJSONObject("action");
            // The widget's action is parsed only when it has at least one key; otherwise it is
            // null.
            if (actionObject != null && actionObject.length() > 0) {
                actionEntity = parseAction(actionObject);
            } else {
                actionEntity = null;
            }
            widgetEntity.setWidth(width);
            widgetEntity.setId(id);
            widgetEntity.setWidget(widget);
            widgetEntity.setRule(rule);
            widgetEntity.setGap(gap);
            widgetEntity.setUnit(unit);
            widgetEntity.setPlaceholder(placeHold);
            widgetEntity.setValue(value);
            widgetEntity.setIs_must(is_must);
            widgetEntity.setDisabled(disabled);
            widgetEntity.setIs_auto(is_auto);
            widgetEntity.setSelect(select);
            widgetEntity.setHeight(height);
            widgetEntity.setUri(uri);
            widgetEntity.setName(name);
            widgetEntity.setUri_param(uri_param);
            widgetEntity.setImage_num(image_num);
            widgetEntity.setForbid_album(forbid_album);
            widgetEntity.setImage_width(image_width);
            widgetEntity.setAction(actionEntity);
        } else {
            widgetEntity = null;
        }
        return widgetEntity;
    }

    //temple 解析

    public static List<TempleEntity> parseTemples(Activity activity, JSONArray templesArrays) throws JSONException {
        // Builds row templates for list cells. Returns null for a missing or empty array, and
        // otherwise one TempleEntity per element, in order. A JSONException from a non-object
        // element or from parseUnits propagates to the caller.
        List<TempleEntity> tempes = new ArrayList<TempleEntity>();
        if (templesArrays != null && templesArrays.length() != 0) {
            for (int i = 0; i < templesArrays.length(); i++) {
                JSONObject templesObject = templesArrays.getJSONObject(i);
                // Several JSON keys differ from the local names. full_width feeds showWhole_Line,
                // limit_wrap feeds can_wrap, text_num feeds row_num, round_text feeds can_radius,
                // back_ground is the colour, font_blod is the bold flag and v_top feeds tag_top.
                String type = templesObject.optString("type");
                boolean showWhole_Line = templesObject.optBoolean("full_width");
                boolean can_wrap = templesObject.optBoolean("limit_wrap");
                int width = templesObject.optInt("width");
                int row_num = templesObject.optInt("text_num");
                // A text_num of 0, 1 or any negative value becomes 1.
                if (row_num <= 1) {
                    row_num = 1;
                }
                int height = templesObject.optInt("height");
                int icon_width = templesObject.optInt("frontImage_width");
                int icon_height = templesObject.optInt("frontImage_height");
                // The template's id key is stored in back_ground_img and passed into the
                // TempleEntity constructor in that position.
                String back_ground_img = templesObject.optString("id");
                boolean circular = templesObject.optBoolean("circular");
                boolean can_radius = templesObject.optBoolean("round_text");
                String back_ground_color = templesObject.optString("back_ground");

                int back_ground_font = templesObject.optInt("font_size");
                // A font_size of 0, which optInt also gives when the key is absent, becomes 16.
                if (TextUtils2.isEmpty("" + back_ground_font) || back_ground_font == 0) {
                    back_ground_font = 16;
                }
                String font_color = templesObject.optString("font_color");
                // Template text colour defaults to white (#ffffff), unlike units and detail items,
                // which default to #4a4a4a.
                if (TextUtils2.isEmpty(font_color)) {
                    font_color = "#ffffff";
                }
                boolean font_bold = templesObject.optBoolean("font_blod");
                int radius = templesObject.optInt("radius");
                int tag_top = templesObject.optInt("v_top");

                // rows stays an empty list for a text template with an empty rows array, and
                // becomes null for every other type.
                List<RowsEntity> rows = new ArrayList<RowsEntity>();
                JSONArray jsonArray = null;
                ActionEntity actionEntity = new ActionEntity();
                JSONObject actionObject = templesObject.optJSONObject("action");
                if (actionObject != null && actionObject.length() > 0) {
                    actionEntity = parseAction(actionObject);
                } else {
                    actionEntity = null;
                }
                // Only text templates carry rows. For them, the rows array is read without a null
                // check, so a text template is expected to include one.
                if (type.equals("text")) {
                    jsonArray = templesObject.optJSONArray("rows");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject rowsObject = jsonArray.getJSONObject(j);
                        int row_font_size = rowsObject.optInt("font_size");
                        if (TextUtils2.isEmpty("" + row_font_size) || row_font_size == 0) {
                            row_font_size = 16;
                        }
                        boolean is_progress = rowsObject.optBoolean("is_progress");
                        String row_font_color = rowsObject.optString("font_color");
                        String id = rowsObject.optString("id");
                        boolean is_can_wrap = false;
                        // can_wrap is read only when the serialised row contains that text.
                        // Otherwise it stays false, which is also optBoolean's default.
                        if (rowsObject.toString().contains("can_wrap")) {
                            is_can_wrap = rowsObject.optBoolean("can_wrap");
                        }
                        String rowType = rowsObject.optString("type");
                        // Rows with no type are treated as text.
                        if (rowType.equals("")) {
                            rowType = "text";
                        }
                        JSONArray unitsJsonArray = rowsObject.optJSONArray("units");
                        List<UnitsEntity> units = new ArrayList<UnitsEntity>();
                        units = parseUnits(unitsJsonArray);
                        // units may be null here, because parseUnits returns null for a missing or
                        // empty units array.
                        rows.add(new RowsEntity(row_font_size, is_can_wrap, rowType, id, row_font_color, is_progress, units));
                    }
                } else {
                    rows = null;
                }
                // Nineteen positional constructor arguments, whose order must match TempleEntity's
                // constructor.
                tempes.add(new TempleEntity(row_num, type, showWhole_Line, rows, width, height, back_ground_img, circular, can_radius, back_ground_color, back_ground_font, font_bold, radius, can_wrap, tag_top, font_color, actionEntity, icon_width, icon_height));

            }
            return tempes;
        }
        return null;

    }

    //收集temples 标签
    public static List<String> collectTempleIds(List<TempleEntity> templeList) {
        // Collects the data keys a list row needs, so that parseMapList can copy just those fields
        // from each data row. Text templates contribute their unit ids and the keys named in unit
        // action params; image templates contribute their id; template-level action params add
        // more. Most keys are paired with a variant ending in :font_color.
        List<String> key = new ArrayList<String>();
        for (int i = 0; i < templeList.size(); i++) {
            // Text templates always have a non-null rows list, because parseTemples creates one
            // for that type.
            if (templeList.get(i).getType().equals("text")) {
                for (int j = 0; j < templeList.get(i).getRows().size(); j++) {
                    if (templeList.get(i).getRows().get(j).getUnits() != null && templeList.get(i).getRows().get(j).getUnits().size() > 0) {
                        for (int z = 0; z < templeList.get(i).getRows().get(j).getUnits().size(); z++) {
                            String id = templeList.get(i).getRows().get(j).getUnits().get(z).getId();

                            // Each unit id is added twice, for example price and price:font_color,
                            // so the data row's price:font_color value is copied too.
                            key.add(id);
                            key.add(id + ":font_color");

                            //单项action 解析
                            if (templeList.get(i).getRows().get(j).getUnits().get(z).getAction() != null) {
                                ActionEntity actionEntity = templeList.get(i).getRows().get(j).getUnits().get(z).getAction();
                                // param is expected to be JSON string-array text. Worked example:
                                // ["name","tel"] loses two characters at each end to give
                                // name","tel, which splits on "," into name and tel. Each part is
                                // added with and without :font_color. An empty param and [] are
                                // skipped.
                                if (!TextUtils2.isEmpty(actionEntity.getParam()) && !actionEntity.getParam().equals("[]")) {
                                    // 剪切字符串 提取 key
                                    String string = actionEntity.getParam().substring(2, actionEntity.getParam().length() - 2);
                                    // The split pattern is the literal text "," including the
                                    // quotes, so items containing that sequence would be split
                                    // further.
                                    String[] keys = string.split("\",\"");
                                    for (int f = 0; f < keys.length; f++) {
                                        String item = keys[f];
                                        key.add(item);
                                        key.add(item + ":font_color");
                                    }
                                }
                            }
                        }
                    }
                    // Button rows add each unit's enabled key. parseUnits leaves enabled null when
                    // it is absent, and concatenation then adds the texts null and
                    // null:font_color. Progress rows add the row id and its :font_color variant.
                    if (templeList.get(i).getRows().get(j).getType().equals("button") && templeList.get(i).getRows().get(j).getUnits() != null) {
                        for (int t = 0; t < templeList.get(i).getRows().get(j).getUnits().size(); t++) {
                            String enable = templeList.get(i).getRows().get(j).getUnits().get(t).getEnabled();
                            key.add(enable);
                            key.add(enable + ":font_color");
                        }
                    } else if (templeList.get(i).getRows().get(j).getType().equals("progress")) {
                        String id = templeList.get(i).getRows().get(j).getId();
                        key.add(id);
                        key.add(id + ":font_color");
                    }

                }

            } else if (templeList.get(i).getType().equals("image")) {
                String id = templeList.get(i).getId();
                key.add(id);
                key.add(id + ":font_color");
                key.add(id + ":background_color");
                key.add(id + ":frontImage");
            }

            //点击事件 param 解析
            if (templeList.get(i).getAction() != null) {
                String param = templeList.get(i).getAction().getParam();
                if (!TextUtils2.isEmpty(param) && param.length() > 2) {
                    String string = templeList.get(i).getAction().getParam().substring(2, templeList.get(i).getAction().getParam().length() - 2);
                    String[] keys = string.split("\",\"");
                    if (keys.length > 0) {
                        for (int q = 0; q < keys.length; q++) {
                            key.add(keys[q]);
                        }
                    }
                }

            }
        }

        // The list may contain duplicates; when it is used as map keys, later puts simply
        // overwrite earlier ones with the same value.
        return key;
    }


    //基础配置信息
    public static ArrayList<BaseConfigEntity> parseBaseConfigs(Activity context, String json) {
        // Reads name and value pairs from data. getJSONArray throws when data is missing or not an
        // array, which leads to the dialog and an empty list.
        ArrayList<BaseConfigEntity> baseConfigList = new ArrayList<BaseConfigEntity>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int p = 0; p < data.length(); p++) {
                            JSONObject dataObject = data.optJSONObject(p);
                            BaseConfigEntity baseConfigEntity = new BaseConfigEntity();
                            baseConfigEntity.setName(dataObject.optString("name"));
                            baseConfigEntity.setValue(dataObject.optString("value"));
                            baseConfigList.add(baseConfigEntity);
                        }
                    }
                }
            }
            return baseConfigList;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Combines the keys from every template list with the keys named in the list's click param,
     * then appends three fixed keys. Duplicates are kept.
     */
    public static List<String> collectKeys(List<List<TempleEntity>> touples, ActionEntity horizontalRollListClick) {
        List<String> key = new ArrayList<String>();
        for (int t = 0; t < touples.size(); t++) {
            List<TempleEntity> templeList = touples.get(t);
            key.addAll(collectTempleIds(templeList));
        }
        // Requires a param of at least four characters, so [] and shorter values are skipped. It
        // then strips two characters from each end and splits on "," as collectTempleIds does.
        if (horizontalRollListClick != null && horizontalRollListClick.getParam() != null && horizontalRollListClick.getParam().length() >= 4) {
            String string = horizontalRollListClick.getParam().substring(2, horizontalRollListClick.getParam().length() - 2);
            String[] keys = string.split("\",\"");
            for (int q = 0; q < keys.length; q++) {
                key.add(keys[q]);
            }
        }

        // These three keys are added for every list, so each row map also carries the row's list
        // background colour and image and its id.
        key.add("list:background_color");
        key.add("list:listbackground_image");
        key.add("id");
        return key;
    }

    // rollList
    public static List<Map<String, Object>> parseMapList(Activity activity, JSONArray rows, List<String> keyNames) {
        // Builds one map per data row. Each map holds the string value of every requested key
        // (empty when the row lacks it), plus three button flags. A missing or empty rows array
        // gives an empty list.
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        if (rows != null && rows.length() > 0) {
            for (int i = 0; i < rows.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject row = rows.optJSONObject(i);
                for (int j = 0; j < keyNames.size(); j++) {
                    // optString serialises nested objects or arrays to JSON text, so every
                    // collected value is a String.
                    map.put(keyNames.get(j), row.optString(keyNames.get(j)));
                }
                // The button flags are read with optBoolean so they are stored as Boolean, not
                // text. They default to false and are added even when keyNames omits them.
                map.put("btn_confirm", row.optBoolean("btn_confirm"));
                map.put("btn_cancel", row.optBoolean("btn_cancel"));
                map.put("btn_delete", row.optBoolean("btn_delete"));
                mapList.add(map);
            }
        }
        return mapList;


    }

    //将JSONArray转换为list
    public static ArrayList<String> parseStringList(JSONArray jsonarray) {
        // A null array gives an empty list. Each element goes through optString, so numbers and
        // nested values become their text form.
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (jsonarray != null) {
            for (int z = 0; z < jsonarray.length(); z++) {
                String item = jsonarray.optString(z);
                stringArrayList.add(item);
            }

        }
        return stringArrayList;
    }

    /**
     * 读取输入流中的数据
     */
    public static String readStream(InputStream inputStream) {
        // Reads the whole stream as UTF-8 text, line by line. Each line gets a trailing newline,
        // so the result ends with a newline even if the source did not, and CRLF line endings
        // become LF.
        BufferedReader bufferedReader = null;
        try {
            // UTF8 is an accepted alias of the UTF-8 charset in Java.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String temp = null;
        StringBuffer response = new StringBuffer();
        try {
            // readLine strips the line terminator, which is why a newline is appended to every
            // line.
            while ((temp = bufferedReader.readLine()) != null) {
                response.append(temp + "\n");
            }
            // Closing the BufferedReader also closes the caller's InputStream, so the stream
            // cannot be read again afterwards. The second close in finally has no effect on an
            // already closed reader.
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // I/O errors are printed, and whatever was read so far is returned.
        return response.toString();
    }

    /**
     * action
     * app 点击事件解析
     */
    public static ActionEntity parseAction(JSONObject actionObject) {
        // Copies every known action field from the object, using org.json defaults (empty string,
        // 0, false) for absent keys. It then fills the list fields and recursively parses the
        // nested actions found under data and action. The argument is dereferenced immediately and
        // must be non-null.
        ActionEntity actionEntity = new ActionEntity();
        actionEntity.setBaseUrl(actionObject.optString("baseUrl"));
        actionEntity.setCallId(actionObject.optString("callId"));
        actionEntity.setToken(actionObject.optString("token"));
        actionEntity.setType(actionObject.optString("type"));
        actionEntity.setForce(actionObject.optBoolean("force"));
        actionEntity.setUri(actionObject.optString("uri"));
        // Some keys differ from the setter names: isMust feeds must, default feeds defaults, and
        // min_width and min_height feed the min sizes.
        actionEntity.setMust(actionObject.optBoolean("isMust"));
        actionEntity.setBack_index(actionObject.optInt("back_index"));
        actionEntity.setShow_value(actionObject.optString("show_value"));
        actionEntity.setPost(actionObject.optBoolean("post"));
        actionEntity.setMsg(actionObject.optString("msg"));
        // When param is a JSON array, optString returns its compact JSON text, such as
        // ["name","tel"]. This is the form that collectTempleIds and collectKeys later cut up and
        // split.
        actionEntity.setParam(actionObject.optString("param"));
        actionEntity.setUri_param(actionObject.optString("uri_param"));
        actionEntity.setTitle(actionObject.optString("title"));
        actionEntity.setHouse_code(actionObject.optString("house_code"));
        actionEntity.setClient_id(actionObject.optString("client_id"));
        actionEntity.setClient_code(actionObject.optString("client_code"));
        actionEntity.setDocument_id(actionObject.optString("document_id"));
        actionEntity.setFk_type(actionObject.optString("fk_type"));
        actionEntity.setUrl(actionObject.optString("url"));
        actionEntity.setContent(actionObject.optString("content"));
        actionEntity.setImage(actionObject.optString("image"));
        actionEntity.setRefresh(actionObject.optBoolean("refresh"));
        actionEntity.setLatitude(actionObject.optString("latitude"));
        actionEntity.setLongitude(actionObject.optString("longitude"));
        actionEntity.setSelect(actionObject.optString("select"));
        actionEntity.setIm_user(actionObject.optString("im_user"));
        actionEntity.setWater_url(actionObject.optString("water_url"));
        actionEntity.setWater_pos(actionObject.optInt("water_pos"));
        actionEntity.setWidth(actionObject.optInt("width"));
        actionEntity.setWater_tm(actionObject.optString("water_tm"));
        actionEntity.setImage_width(actionObject.optInt("image_width"));
        actionEntity.setIsLocation(actionObject.optBoolean("isLocation"));
        actionEntity.setIsWifi(actionObject.optBoolean("isWifi"));
        actionEntity.setIf_verify(actionObject.optBoolean("if_verify"));
        actionEntity.setDefaults(actionObject.optString("default"));
        actionEntity.setWidget_id(actionObject.optString("widget_id"));
        actionEntity.setPlace_hold(actionObject.optString("place_hold"));
        actionEntity.setForbid_album(actionObject.optBoolean("forbid_album"));
        actionEntity.setCall_back(actionObject.optString("call_back"));
        actionEntity.setNo_cut(actionObject.optBoolean("no_cut"));
        actionEntity.setModalImage(actionObject.optString("modalImage"));
        actionEntity.setScene(actionObject.optInt("scene"));
        actionEntity.setTemplate_id(actionObject.optString("template_id"));
        actionEntity.setReserved(actionObject.optString("reserved"));
        actionEntity.setFunctionName(actionObject.optString("functionName"));
        actionEntity.setOnlyWechat(actionObject.optBoolean("onlyWechat"));
        actionEntity.setMinWidth(actionObject.optInt("min_width"));
        actionEntity.setMinHeight(actionObject.optInt("min_height"));
        actionEntity.setHouse_id(actionObject.optString("house_id"));
        actionEntity.setNewHouseId(actionObject.optString("newHouseId"));
        actionEntity.setHouse_type(actionObject.optString("house_type"));
        actionEntity.setHouse_quality(actionObject.optString("house_quality"));

        // tels, imageArray and imageList become empty lists when absent, through parseStringList.
        // data and photos below become null instead.
        JSONArray jsonTel = actionObject.optJSONArray("tels");
        actionEntity.setTels(parseStringList(jsonTel));
        JSONArray imageArray = actionObject.optJSONArray("imageArray");
        actionEntity.setImageArray(parseStringList(imageArray));

        List<ActionDataEntity> actionDataEntityList = new ArrayList<>();
        JSONArray data = actionObject.optJSONArray("data");
        // Each data entry holds a name, title, post flag and its own action, parsed by recursion.
        // Each entry's action object is read directly and is expected to exist.
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject dataObject = data.optJSONObject(i);
                ActionDataEntity actionDataEntity = new ActionDataEntity();
                actionDataEntity.setName(dataObject.optString("name"));
                actionDataEntity.setTitle(dataObject.optString("title"));
                actionDataEntity.setPost(dataObject.optBoolean("post"));
                ActionEntity dataAction = parseAction(dataObject.optJSONObject("action"));
                actionDataEntity.setAction(dataAction);
                actionDataEntityList.add(actionDataEntity);
            }
        } else {
            actionDataEntityList = null;
        }
        actionEntity.setData(actionDataEntityList);

        // The nested action is read as text and re-parsed. When action is a JSON object this
        // yields a child ActionEntity. When action is text that is not JSON, the exception is
        // printed and the child stays null.
        String actionString = actionObject.optString("action");
        ActionEntity childAction = null;
        if (!TextUtils2.isEmpty(actionString)) {
            try {
                JSONObject childObject = new JSONObject(actionString);
                childAction = parseAction(childObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            childAction = null;
        }
        actionEntity.setAction(childAction);

        List<PhotosEntity> photosEntities = new ArrayList<>();
        JSONArray photos = actionObject.optJSONArray("photos");
        // photos keeps big_url and desc for each entry; a missing or empty array stores null.
        if (photos != null && photos.length() > 0) {
            for (int i = 0; i < photos.length(); i++) {
                PhotosEntity photosEntity = new PhotosEntity();
                JSONObject photosObject = photos.optJSONObject(i);
                photosEntity.setBig_url(photosObject.optString("big_url"));
                photosEntity.setDesc(photosObject.optString("desc"));
                photosEntities.add(photosEntity);
            }
        } else {
            photosEntities = null;
        }
        actionEntity.setPhotos(photosEntities);
        actionEntity.setImageList(parseStringList(actionObject.optJSONArray("imageList")));
        try {
            // The same action text is parsed again with JsonUtils into a ShareBillVO, which then
            // receives house_id and newHouseId from this action. getString throws when action is
            // absent, and that case is ignored.
            String actionStr = actionObject.getString("action");
            if (!TextUtils2.isEmpty(actionStr)) {
                ShareBillVO shareBill = JsonUtils.fromJson(actionStr, ShareBillVO.class);
                shareBill.setHouse_id(actionEntity.getHouse_id());
                shareBill.setNewHouseId(actionEntity.getNewHouseId());
                actionEntity.setShareBillVO(shareBill);
            }
        } catch (JSONException e) {
            // 没有 action 时忽略
        }

        return actionEntity;

    }

    //application数据解析
    public static List<ApplicationEntity> parseApplications(Activity context, String json) {
        // Reads groups of menu items without a ResponseHandler check or code test. Each menu
        // item's name comes from the key menu. A group with no menu entries gets a null menu list.
        List<ApplicationEntity> applicationEntityList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject application = data.optJSONObject(i);
                    ApplicationEntity applicationEntity = new ApplicationEntity();
                    applicationEntity.setTitle(application.optString("title"));
                    List<MenuEntity> menuEntityList = new ArrayList<>();

                    JSONArray menuList = application.optJSONArray("menu");
                    if (menuList != null && menuList.length() > 0) {
                        for (int j = 0; j < menuList.length(); j++) {
                            MenuEntity menuEntity = new MenuEntity();
                            JSONObject menu = menuList.optJSONObject(j);
                            menuEntity.setChecked(menu.optBoolean("checked"));
                            menuEntity.setIcon(menu.optString("icon"));
                            menuEntity.setName(menu.optString("menu"));
                            menuEntity.setId(menu.optString("id"));
                            menuEntity.setDesc(menu.optString("desc"));
                            ActionEntity actionEntity = new ActionEntity();
                            // A menu item action is parsed only when it has at least one key;
                            // otherwise it is null.
                            JSONObject action = menu.optJSONObject("action");
                            if (action != null && action.length() > 0) {
                                actionEntity = parseAction(action);
                            } else {
                                actionEntity = null;
                            }
                            menuEntity.setAction(actionEntity);
                            menuEntityList.add(menuEntity);
                        }
                    } else {
                        menuEntityList = null;
                    }
                    applicationEntity.setMenu(menuEntityList);
                    applicationEntityList.add(applicationEntity);
                }
            }
            return applicationEntityList;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json);
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    //底部Action
    public static List<BottomBarEntity> parseBottomBars(Activity context, String json) {
        // Reads the bottom bar buttons with their layout fields. Defaults are a white background,
        // font size 16 and text colour #4a4a4a.
        List<BottomBarEntity> list = new ArrayList<>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {

                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray toolBar = jsonObject.optJSONArray("BottomBar");
                    if (toolBar != null && toolBar.length() > 0) {
                        for (int i = 0; i < toolBar.length(); i++) {
                            JSONObject toolBarObject = toolBar.optJSONObject(i);
                            BottomBarEntity toolBarEntity = new BottomBarEntity();
                            toolBarEntity.setAlign(toolBarObject.optString("align"));
                            toolBarEntity.setText(toolBarObject.optString("text"));

                            String background_color = toolBarObject.optString("background_color");
                            if (TextUtils2.isEmpty(background_color)) {
                                toolBarEntity.setBackground_color("#ffffff");
                            } else {
                                toolBarEntity.setBackground_color(background_color);
                            }

                            toolBarEntity.setFull_width(toolBarObject.optBoolean("full_width"));
                            toolBarEntity.setFont_bold(toolBarObject.optBoolean("font_bold"));

                            // A font_size of 0, including when absent, becomes 16.
                            int font_size = toolBarObject.optInt("font_size");
                            if (TextUtils2.isEmpty("" + font_size) || font_size == 0) {
                                toolBarEntity.setFont_size(16);
                            } else {
                                toolBarEntity.setFont_size(font_size);
                            }

                            int width = toolBarObject.optInt("width");
                            int height = toolBarObject.optInt("height");

                            toolBarEntity.setWidth(width);
                            toolBarEntity.setHeight(height);
                            String font_color = toolBarObject.optString("font_color");
                            // Only an empty colour triggers the default; unlike parseUnits,
                            // malformed colours are kept as sent.
                            if (font_color.length() == 0) {
                                toolBarEntity.setFont_color("#4a4a4a");
                            } else {
                                toolBarEntity.setFont_color(font_color);
                            }

                            JSONObject action = toolBarObject.optJSONObject("action");
                            ActionEntity actionEntity = new ActionEntity();
                            if (action != null && action.length() > 0) {
                                actionEntity = parseAction(action);
                            } else {
                                actionEntity = null;
                            }
                            toolBarEntity.setAction(actionEntity);
                            list.add(toolBarEntity);
                        }
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }


    //测试数据
    public static List<TestViewEntity> parseTestViews(JSONArray dataArray) throws JSONException {

        // Each element's widget field is read as text and parsed as a JSON array. When widget is
        // missing, the empty string makes the JSONArray constructor throw, and the exception
        // propagates to the caller.
        List<UnitsEntity> units = new ArrayList<UnitsEntity>();
        List<RowsEntity> rows = new ArrayList<RowsEntity>();
        List<TestViewEntity> viewsEntities = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = dataArray.getJSONObject(i);
            String title = object.optString("title");
            String gap = object.optString("gap");
            String widget = object.optString("widget");
            // The widget field may arrive as an array or as a string containing array JSON; both
            // forms parse here because optString returns an array's JSON text.
            JSONArray widgetArray = new JSONArray(widget);
            List<WidgetEntity> widgets = parseWidgets(widgetArray);
            TestViewEntity testViewEntity = new TestViewEntity(title, gap, widgets);
            viewsEntities.add(testViewEntity);
        }
        return viewsEntities;
    }


    public static List<BaseDepartmentEntity> parseDepartments(Activity context, String json) {
        // Reads the flat department list at data.data. Both levels are required, since
        // getJSONObject and getJSONArray throw when they are missing, giving the dialog and an
        // empty list. A rejected response or a non-zero code returns null.
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray departmentArray = data.getJSONArray("data");
                    List<BaseDepartmentEntity> departmentDbList = new ArrayList<>();
                    for (int i = 0; i < departmentArray.length(); i++) {
                        JSONObject object = departmentArray.getJSONObject(i);
                        String department = object.optString("department");
                        String category = object.optString("category");
                        String department_id = object.optString("department_id");
                        // Each department is built from department, category and department_id,
                        // passed by position.
                        BaseDepartmentEntity departmentDb = new BaseDepartmentEntity(department, category, department_id);
                        departmentDbList.add(departmentDb);
                    }
                    return departmentDbList;
                }
            }
            return null;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }

    // 自定义row 数据解析
    public static List<DefineRowEntity> parseDefineRows(JSONArray defineRows) throws JSONException {
        // Builds free-form row definitions. Returns an empty list, not null, for a missing or
        // empty array.
        List<DefineRowEntity> rows = new ArrayList<DefineRowEntity>();

        if (defineRows != null && defineRows.length() > 0) {
            for (int i = 0; i < defineRows.length(); i++) {
                JSONObject dataObject = defineRows.optJSONObject(i);
                DefineRowEntity defineRowEntity = new DefineRowEntity();
                defineRowEntity.setType(dataObject.optString("type"));
                defineRowEntity.setNoPlace(dataObject.optBoolean("noPlace"));
                defineRowEntity.setHidden(dataObject.optBoolean("isHidden"));
                defineRowEntity.setImageMode(dataObject.optInt("imageMode"));
                // width and height are read as doubles and cast, so 12.7 becomes 12. A missing
                // value is NaN, and casting NaN to int gives 0.
                double w = dataObject.optDouble("width");
                double h = dataObject.optDouble("height");
                defineRowEntity.setWidth((int) w);
                defineRowEntity.setHeight((int) h);

                defineRowEntity.setUrl(dataObject.optString("url"));
                defineRowEntity.setText(dataObject.optString("text"));
                String font_color = dataObject.optString("font_color");
                defineRowEntity.setDelete_line(dataObject.optBoolean("delete_line"));
                // The font colour defaults to #4a4a4a and the font size to 16 when 0 or absent.
                if (TextUtils2.isEmpty(font_color)) {
                    defineRowEntity.setFont_color("#4a4a4a");
                } else {
                    defineRowEntity.setFont_color(font_color);
                }
                int font_size = dataObject.optInt("font_size");
                if (font_size == 0) {
                    defineRowEntity.setFont_size(16);
                } else {
                    defineRowEntity.setFont_size(font_size);
                }

                defineRowEntity.setBorderColor(dataObject.optString("borderColor"));
                defineRowEntity.setBorderRadius(dataObject.optInt("borderRadius"));
                defineRowEntity.setBorderWidth(dataObject.optInt("borderWidth"));

                // verify_url and post_url are stored as plain strings, empty when absent.
                String optVerify = dataObject.optString("verify_url");
                String optPost_code = dataObject.optString("post_url");
                defineRowEntity.setVerify_url(optVerify);
                defineRowEntity.setPost_url(optPost_code);

                defineRowEntity.setFont_bold(dataObject.optBoolean("font_bold"));
                defineRowEntity.setId(dataObject.optString("id"));
                defineRowEntity.setValue(dataObject.optString("value"));
                defineRowEntity.setPlaceHold(dataObject.optString("placeHold"));
                defineRowEntity.setAlign(dataObject.optString("align"));
                defineRowEntity.setRule(dataObject.optString("rule"));
                defineRowEntity.setBackground_color(dataObject.optString("background_color"));
                defineRowEntity.setBackground_url(dataObject.optString("background_url"));
                defineRowEntity.setBackground_height(dataObject.optInt("background_height"));
                defineRowEntity.setDuration(dataObject.optInt("duration"));
                // action is read as text and re-parsed. A value that is not a JSON object throws
                // JSONException out of this method to its caller.
                String actionString = dataObject.optString("action");
                if (!TextUtils2.isEmpty(actionString)) {
                    JSONObject actionObject = new JSONObject(actionString);
                    ActionEntity actionEntity = parseAction(actionObject);
                    defineRowEntity.setAction(actionEntity);
                } else {
                    defineRowEntity.setAction(null);
                }
                JSONObject widgetJsonObject = dataObject.optJSONObject("widget");
                WidgetEntity widgetEntity = null;
                // The nested widget is parsed only when it is an object; otherwise the row's
                // widget is null.
                if (widgetJsonObject != null) {
                    widgetEntity = parseWidget(widgetJsonObject);
                }
                defineRowEntity.setWidget(widgetEntity);
                rows.add(defineRowEntity);
            }
        }
        return rows;
    }


    // 部门列表
    public static List<BaseDepartmentEntity> parseDepartmentList(Context context, String json) {
        // Parses a bare JSON array of departments, not a wrapped response. Errors show a dialog
        // and fall through to an empty list.
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<BaseDepartmentEntity> departmentDbList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String department = object.optString("department");
                String category = object.optString("category");
                String department_id = object.optString("department_id");
                BaseDepartmentEntity departmentDb = new BaseDepartmentEntity(department, category, department_id);
                departmentDbList.add(departmentDb);
            }
            return departmentDbList;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
        }
        return new ArrayList<>();
    }

    //部门成员
    public static DepartmentUserEntity parseDepartmentUser(Activity context, String json) {
        // Reads the department tree, linked by id and pid, and the user list under data. Returns
        // null when the response is rejected or the code is non-zero, and an empty entity on JSON
        // errors.
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    DepartmentUserEntity departmentUserBean = new DepartmentUserEntity();
                    String department_start = data.optString("department_start");
                    departmentUserBean.setDepartment_start(department_start);
                    // department is required: getJSONArray throws when it is missing, ending in
                    // the dialog and an empty entity.
                    JSONArray department = data.getJSONArray("department");
                    List<DepartmentEntity> detailDepartmentList = new ArrayList<>();
                    if (department != null && department.length() > 0) {
                        for (int i = 0; i < department.length(); i++) {
                            JSONObject departmentObject = department.optJSONObject(i);
                            DepartmentEntity departmentEntity = new DepartmentEntity();
                            departmentEntity.setId(departmentObject.optString("id"));
                            departmentEntity.setPid(departmentObject.optString("pid"));
                            departmentEntity.setDepartment(departmentObject.optString("department"));
                            detailDepartmentList.add(departmentEntity);
                        }
                    }
                    departmentUserBean.setDepartment(detailDepartmentList);

                    //部门成员
                    JSONArray user = data.optJSONArray("user");
                    List<UserEntity> detailUserList = new ArrayList<>();
                    // Each user keeps id, department_id, username, tel, avatar and im_user as
                    // strings; department_id links the user to a department's id.
                    for (int m = 0; m < user.length(); m++) {
                        JSONObject userObject = user.optJSONObject(m);
                        UserEntity userEntity = new UserEntity();
                        userEntity.setId(userObject.optString("id"));
                        userEntity.setDepartment_id(userObject.optString("department_id"));
                        userEntity.setUsername(userObject.optString("username"));
                        userEntity.setTel(userObject.optString("tel"));
                        userEntity.setAvatar(userObject.optString("avatar"));
                        userEntity.setIm_user(userObject.optString("im_user"));
                        detailUserList.add(userEntity);
                    }
                    departmentUserBean.setUser(detailUserList);
                    return departmentUserBean;
                }
            }
            return null;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new DepartmentUserEntity();
        }
    }


    //  deskTop 数据
    public static DeskTopEntity parseDeskTop(Activity context, String json) {
        // The variable named mapHousesEntity holds the desktop entity. Each section is read
        // independently: search entries, menu, sign_action, the showbell flag, ad_action and im
        // contacts.
        DeskTopEntity mapHousesEntity = new DeskTopEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // search and menu remain empty lists when absent; their items' actions
                        // need at least one key.
                        JSONArray search = data.optJSONArray("search");
                        List<DeskSearchEntity> searchList = new ArrayList<>();
                        if (search != null && search.length() > 0) {
                            for (int i = 0; i < search.length(); i++) {
                                JSONObject object = search.optJSONObject(i);
                                DeskSearchEntity entity = new DeskSearchEntity();
                                entity.setType(object.optString("type"));
                                entity.setParam_name(object.optString("param_name"));
                                entity.setSelect(object.optString("select"));
                                ActionEntity actionEntity = new ActionEntity();
                                JSONObject action = object.optJSONObject("action");
                                if (action != null && action.length() > 0) {
                                    actionEntity = parseAction(action);
                                } else {
                                    actionEntity = null;
                                }
                                entity.setAction(actionEntity);
                                searchList.add(entity);
                            }
                        }
                        mapHousesEntity.setSearch(searchList);

                        JSONArray menu = data.optJSONArray("menu");
                        List<DeskMenuEntity> menuList = new ArrayList<>();
                        if (menu != null && menu.length() > 0) {
                            for (int i = 0; i < menu.length(); i++) {
                                JSONObject object = menu.optJSONObject(i);
                                DeskMenuEntity entity = new DeskMenuEntity();
                                entity.setId(object.optString("id"));
                                entity.setName(object.optString("name"));
                                entity.setDesc(object.optString("desc"));
                                entity.setIcon(object.optString("icon"));
                                ActionEntity actionEntity = new ActionEntity();
                                JSONObject action = object.optJSONObject("action");
                                if (action != null && action.length() > 0) {
                                    actionEntity = parseAction(action);
                                } else {
                                    actionEntity = null;
                                }
                                entity.setAction(actionEntity);
                                menuList.add(entity);
                            }
                        }

                        mapHousesEntity.setMenu(menuList);

                        // sign_action and ad_action are parsed only when they have at least one
                        // key; otherwise they are null.
                        ActionEntity sign_action = new ActionEntity();
                        JSONObject sign_action1 = data.optJSONObject("sign_action");
                        if (sign_action1 != null && sign_action1.length() > 0) {
                            sign_action = parseAction(sign_action1);
                        } else {
                            sign_action = null;
                        }
                        mapHousesEntity.setSign_action(sign_action);

                        // showbell defaults to false.
                        mapHousesEntity.setShowbell(data.optBoolean("showbell"));
                        ActionEntity adAction = new ActionEntity();
                        JSONObject ad_action = data.optJSONObject("ad_action");
                        if (ad_action != null && ad_action.length() > 0) {
                            adAction = parseAction(ad_action);
                        } else {
                            adAction = null;
                        }
                        mapHousesEntity.setAd_action(adAction);

                        // An empty im array is stored as null, whereas search and menu stay empty
                        // lists.
                        List<IMEntity> imList = new ArrayList<>();
                        JSONArray im = data.optJSONArray("im");
                        if (im != null && im.length() > 0) {
                            for (int i = 0; i < im.length(); i++) {
                                JSONObject object = im.optJSONObject(i);
                                IMEntity imEntity = new IMEntity();
                                imEntity.setAvatar(object.optString("avatar"));
                                imEntity.setIm_user(object.optString("im_user"));
                                imEntity.setUsername(object.optString("username"));
                                imList.add(imEntity);
                            }
                        } else {
                            imList = null;
                        }
                        mapHousesEntity.setIm(imList);
                    }
                }
            }
            return mapHousesEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new DeskTopEntity();
        }
    }


    //  详情 数据
    public static DetailEntity parseDetail(Activity context, String json) {
        // Assembles a detail screen by calling several other parsers on the same response string.
        // Each of those re-parses the text and calls ResponseHandler.handleResponse again, so that
        // check and the parsing run once per call.
        DetailEntity detailEntity = new DetailEntity();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // The data array becomes the main detail items, while topDetailBar, TopBar,
                    // BottomBar and ToolBar each come from their own top-level key.
                    List<DetailDataEntity> detailDataEntityList = parseDetailList(context, json);
                    detailEntity.setJSCode(jsonObject.optString("jsCode"));
                    detailEntity.setTopDetailbar(parseTopDetailBar(context, json));
                    detailEntity.setData(detailDataEntityList);

                    detailEntity.setTopBar(parseTopBars(context, json));

                    // optString never returns null, so parseNavigation always runs. An absent
                    // Navigation yields a blank NavigationEntity through its catch.
                    detailEntity.setNavigation(jsonObject.optString("Navigation") != null ? parseNavigation(context, jsonObject.optString("Navigation")) : null);
                    detailEntity.setVersion(parseVersion(context, jsonObject.optString("version")));
                    // BottomBar holds buttons, while bottomDetail below holds detail items; they
                    // are stored in separate fields.
                    List<BottomBarEntity> bottomBarBeanList = parseBottomBars(context, json);
                    detailEntity.setBottomBar(bottomBarBeanList);
                    detailEntity.setToolBar(parseToolBars(context, json));
                    // bottomDetail is stored as the entity's DetailDataEntities only when present;
                    // otherwise that field keeps its default.
                    JSONArray bottomDetail = jsonObject.optJSONArray("bottomDetail");
                    if (bottomDetail != null) {
                        detailEntity.setDetailDataEntities(parseDetailDataList(context, bottomDetail));
                    }

                    BottomListBarEntity bottomListBarEntity = null;
                    // This test is always true for the same reason, so BottomListBar always gets
                    // an entity. The entity stays empty when the value is not an object.
                    if (jsonObject.optString("BottomListBar") != null) {
                        bottomListBarEntity = new BottomListBarEntity();
                        JSONObject bottomlist_object = jsonObject.optJSONObject("BottomListBar");
                        if (bottomlist_object != null) {
                            List<List<TempleEntity>> touples = new ArrayList<>();
                            // The context is an Activity here, so the cast inside parseTempleLists
                            // holds.
                            touples = parseTempleLists(context, bottomlist_object);
                            String data = bottomlist_object.optString("data");
                            bottomListBarEntity.setData(data);
                            bottomListBarEntity.setTemples(touples);

                            ActionEntity click = null;
                            // The click action is read from the top-level response, not from
                            // inside BottomListBar. Any object, even an empty one, is parsed.
                            JSONObject click_object = jsonObject.optJSONObject("click");
                            if (click_object != null) {
                                click = parseAction(click_object);
                            } else {
                                click = null;
                            }
                            bottomListBarEntity.setClick(click);
                        }
                    }
                    detailEntity.setBottomListBar(bottomListBarEntity);
                }

            }
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new DetailEntity();
        }
        return detailEntity;
    }


    //详情 列表
    public static List<DetailDataEntity> parseDetailList(Activity context, String json) {
        // Reads the top-level data array as detail items. Returns an empty list for rejected
        // responses, other codes or errors.
        List<DetailDataEntity> list = new ArrayList<DetailDataEntity>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray detialArray = jsonObject.optJSONArray("data");
                    if (detialArray != null && detialArray.length() > 0) {
                        list = parseDetailDataList(context, detialArray);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }

    }

    //TopDetailbar
    public static List<DetailDataEntity> parseTopDetailBar(Activity context, String json) {
        // Same as parseDetailList, but for the topDetailBar array.
        List<DetailDataEntity> list = new ArrayList<DetailDataEntity>();
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONArray top = jsonObject.optJSONArray("topDetailBar");
                    if (top != null && top.length() > 0) {
                        list = parseDetailDataList(context, top);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }

    }


    //  district 数据
    public static DistrictEntity parseDistrict(Activity context, String json) {
        // Builds a three-level area tree: districts, each with relevance_region regions, each with
        // relevance_community communities. Missing arrays at any level give empty lists. There is
        // no ResponseHandler or code check.
        DistrictEntity districtEntity = new DistrictEntity();
        List<AreaEntity> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // data is dereferenced without a null check, so the response is expected to carry a
            // data object.
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray datas = data.optJSONArray("data");
            if (datas != null && datas.length() > 0) {
                for (int x = 0; x < datas.length(); x++) {
                    AreaEntity areaEntity = new AreaEntity();
                    JSONObject dataObject = datas.getJSONObject(x);
                    String id = dataObject.optString("id");
                    String district = dataObject.optString("district");
                    areaEntity.setId(id);
                    areaEntity.setDistrict(district);

                    // Each region keeps id, district_id and region, and each community keeps id,
                    // community, region_id, if_start and spell, all as strings.
                    JSONArray regionData = dataObject.optJSONArray("relevance_region");
                    List<RegionEntity> relevanceRegionEntities = new ArrayList<>();
                    if (regionData != null && regionData.length() > 0) {
                        for (int j = 0; j < regionData.length(); j++) {
                            RegionEntity regionEntity = new RegionEntity();
                            JSONObject regionObject = regionData.optJSONObject(j);
                            regionEntity.setId(regionObject.optString("id"));
                            regionEntity.setDistrict_id(regionObject.optString("district_id"));
                            regionEntity.setRegion(regionObject.optString("region"));

                            JSONArray relevanceCommunity = regionObject.optJSONArray("relevance_community");
                            List<CommunityEntity> communityEntities = new ArrayList<>();

                            if (relevanceCommunity != null && relevanceCommunity.length() > 0) {
                                for (int k = 0; k < relevanceCommunity.length(); k++) {
                                    CommunityEntity communityEntity = new CommunityEntity();
                                    JSONObject communityObject = relevanceCommunity.optJSONObject(k);
                                    communityEntity.setId(communityObject.optString("id"));
                                    communityEntity.setCommunity(communityObject.optString("community"));
                                    communityEntity.setRegion_id(communityObject.optString("region_id"));
                                    communityEntity.setIf_start(communityObject.optString("if_start"));
                                    communityEntity.setSpell(communityObject.optString("spell"));
                                    communityEntities.add(communityEntity);
                                }
                            }
                            regionEntity.setRelevance_community(communityEntities);
                            relevanceRegionEntities.add(regionEntity);
                        }

                    }
                    areaEntity.setRelevance_region(relevanceRegionEntities);
                    dataList.add(areaEntity);
                }
            }
            districtEntity.setData(dataList);
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            // JSON errors show the dialog and replace any partial result with a new empty entity.
            districtEntity = new DistrictEntity();
        }
        return districtEntity;
    }

    public static ExamEntity parseExam(Activity context, String json) {
        // Null when the response is rejected, an entity with only defaults when the code is
        // non-zero, and a new empty ExamEntity on JSON errors.
        ExamEntity examEntity = null;
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                examEntity = new ExamEntity();
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    ActionEntity defaultAction = new ActionEntity();
                    // time defaults to 0 when absent.
                    int time = data.optInt("time");
                    examEntity.setTime(time);
                    JSONObject action = data.optJSONObject("action");
                    ActionEntity actionEntity = new ActionEntity();
                    // defaultAction, a blank ActionEntity, is used when TextUtils2.isEmpty reports
                    // the text form of action empty; otherwise the action is parsed.
                    if (TextUtils2.isEmpty("" + action)) {
                        actionEntity = defaultAction;
                    } else {
                        actionEntity = parseAction(action);
                    }
                    examEntity.setAction(actionEntity);
                    // Each question keeps title, rule, type, unit, id and select as strings, in
                    // array order.
                    JSONArray questions = data.optJSONArray("data");
                    List<ExamDataEntity> examList = new ArrayList<>();
                    if (questions != null && questions.length() > 0) {
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject questionObject = questions.optJSONObject(i);
                            ExamDataEntity question = new ExamDataEntity();
                            question.setTitle(questionObject.optString("title"));
                            question.setRule(questionObject.optString("rule"));
                            question.setType(questionObject.optString("type"));
                            question.setUnit(questionObject.optString("unit"));
                            question.setId(questionObject.optString("id"));
                            question.setSelect(questionObject.optString("select"));
                            examList.add(question);
                        }
                    }
                    examEntity.setData(examList);
                }
            }
            return examEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ExamEntity();
        }
    }


    /**
     * Applies the same row-to-map conversion as parseMapList to data.data of a response. Returns
     * null when the response is rejected, the code is non-zero or data.data is missing, and an
     * empty list on JSON errors.
     */
    public static List<Map<String, Object>> parseMaps(Activity context, String json, List<String> key) {
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        JSONArray datas = data.optJSONArray("data");
                        if (datas != null) {
                            List<Map<String, Object>> list = new ArrayList<>();
                            // The key list usually comes from collectKeys, so each map holds
                            // exactly the fields the list templates read.
                            for (int i = 0; i < datas.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject o = datas.optJSONObject(i);
                                for (int j = 0; j < key.size(); j++) {
                                    map.put(key.get(j), o.optString(key.get(j)));
                                }
                                // The three button flags are always added as Boolean values,
                                // defaulting to false.
                                map.put("btn_confirm", o.optBoolean("btn_confirm"));
                                map.put("btn_cancel", o.optBoolean("btn_cancel"));
                                map.put("btn_delete", o.optBoolean("btn_delete"));
                                list.add(map);
                            }
                            return list;
                        }
                    }
                }
            }
            return null;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new ArrayList<>();
        }
    }


    public static ListOtherEntity parseListOther(Activity activity, String json) {
        // Reads the empty-state text and header cells for a list screen, plus its detail items.
        ListOtherEntity listOtherEntity = new ListOtherEntity();
        try {
            if (ResponseHandler.handleResponse(activity, json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String no_data_desc = data.optString("no_data_desc");
                    // A missing no_data_desc is replaced by the no_data_desc string resource, so
                    // on success the entity always carries some empty-state text.
                    if (TextUtils2.isEmpty(no_data_desc)) {
                        listOtherEntity.setNo_data_desc(activity.getResources().getString(R.string.no_data_desc));
                    } else {
                        listOtherEntity.setNo_data_desc(no_data_desc);
                    }

                    List<ListHeadEntity> list = new ArrayList<>();
                    JSONArray view = data.optJSONArray("view");
                    if (view != null && view.length() > 0) {
                        for (int i = 0; i < view.length(); i++) {
                            JSONObject object = view.optJSONObject(i);
                            String text = object.optString("text");
                            int font_size = object.optInt("font_size");
                            // A header font size of 0 becomes 16.
                            if (TextUtils2.isEmpty("" + font_size) || font_size == 0) {
                                font_size = 16;
                            }
                            String font_color = object.optString("font_color");
                            // Same colour rule as parseUnits: anything other than # followed by
                            // six characters, such as #abc, becomes #4a4a4a.
                            if (font_color.equals("") || !font_color.startsWith("#") || font_color.length() != 7) {
                                font_color = "#4a4a4a";
                            }
                            list.add(new ListHeadEntity(text, font_size, font_color));
                        }
                    }
                    listOtherEntity.setView(list);
                    // parseDetailDataList gives an empty list when detail is missing.
                    listOtherEntity.setDetail(parseDetailDataList(activity, data.optJSONArray("detail")));
                }
            }
            return listOtherEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(activity, json, "数据异常");
            return new ListOtherEntity();
        }
    }


    // 登录结果 数据
    public static LoginResultEntity parseLoginResult(Activity context, String json) {
        // Uses statusCode 1000 as success instead of code 0, and reads the session fields from
        // result. Returns null when the response is rejected, an entity with default fields when
        // statusCode differs, and an empty entity on JSON errors.
        LoginResultEntity loginResultEntity = null;
        try {
            if (ResponseHandler.handleResponse(context, json)) {
                loginResultEntity = new LoginResultEntity();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("statusCode") == 1000) {
                    JSONObject result = jsonObject.optJSONObject("result");
                    loginResultEntity.setDeptname(result.optString("deptName"));
                    loginResultEntity.setDeptId(result.optString("deptId"));
                    loginResultEntity.setStatus(result.optString("status"));
                    loginResultEntity.setImAppKey(result.optString("imAppKey"));
                    loginResultEntity.setImUser(result.optString("imUser"));
                    loginResultEntity.setToken(result.optString("token"));
                    loginResultEntity.setBaseUrl(result.optString("baseUrl"));
                    loginResultEntity.setWx_desc(result.optString("wx_desc"));
                    loginResultEntity.setUsername(result.optString("username"));
                    // userId, voiceAccountStatus, operatingMode and lockTime are read as ints and
                    // become 0 when absent.
                    loginResultEntity.setUserId(result.optInt("userId"));
                    loginResultEntity.setHeadImage(result.optString("headImage"));
                    loginResultEntity.setVoiceAccountStatus(result.optInt("voiceAccountStatus"));
                    loginResultEntity.setVoiceAccountMesage(result.optString("voiceAccountMesage"));
                    loginResultEntity.setArrearsTips(result.optString("arrearsTips"));
                    loginResultEntity.setCity(result.optString("city"));
                    loginResultEntity.setBrand(result.optString("brand"));
                    loginResultEntity.setOperatingMode(result.optInt("operatingMode"));
                    loginResultEntity.setOperatingModeName(result.optString("operatingModeName"));
                    loginResultEntity.setTel(result.optString("tel"));
                    loginResultEntity.setLockTime(result.optInt("lockTime"));
                    // action is taken as text and re-parsed. A value that is not a JSON object
                    // raises JSONException, which shows the dialog and returns an empty
                    // LoginResultEntity, dropping the fields already read.
                    if (!TextUtils2.isEmpty(result.optString("action"))) {
                        loginResultEntity.setAction(parseAction(new JSONObject(result.optString("action"))));
                    }
                }
            }
            return loginResultEntity;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, json, "数据异常");
            return new LoginResultEntity();
        }
    }


    // 按 key 取出 json 中的字符串值
    public static Map<String, Object> parseKeyMap(String json, List<String> keys) {
        // Every requested key ends up in the map, and absent keys map to an empty string. A parse
        // error is only printed and leaves the map empty.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (int i = 0; i < keys.size(); i++) {
                map.put(keys.get(i), jsonObject.optString(keys.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    //详情列表
    public static List<DetailDataEntity> parseDetailData(Activity context, JSONObject object) {
        // Wraps parseDetailDataList for the data array of the given object. It turns its
        // JSONException into a dialog showing the exception message rather than the JSON.
        List<DetailDataEntity> list = new ArrayList<DetailDataEntity>();
        try {
            // A missing or empty data array returns the empty list without calling the parser.
            JSONArray detail = object.optJSONArray("data");
            if (detail != null && detail.length() > 0) {
                list = parseDetailDataList(context, detail);
            }
            return list;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, e.getMessage(), "数据异常");
            return new ArrayList<>();

        }


    }

    //详情列表
    public static List<DetailDataEntity> parseDetailDataList(Activity context, JSONArray detail) throws JSONException {
        // Core recursive parser for detail items. Each element's type chooses which extra part is
        // read, while common styling fields are read for every element. The results go into one
        // large positional DetailDataEntity constructor plus setters. The types BackgroundDetail,
        // tab, mixedList and detail recurse into this method. A null or empty array returns an
        // empty list.
        List<DetailDataEntity> list = new ArrayList<DetailDataEntity>();
        // Declared outside the loop and never reset, so once a tabHead element is parsed, every
        // later element in the same array also carries that DetailTabHead.
        DetailTabHead detailTabHead = null;
        if (detail != null && detail.length() > 0) {
            for (int i = 0; i < detail.length(); i++) {
                // Elements are expected to be objects; a non-object element gives null here.
                JSONObject detailJsonObject = detail.optJSONObject(i);
                String type = detailJsonObject.optString("type");
                // The JSON key no_line is stored in isline and passed as the constructor's last
                // argument.
                boolean isline = detailJsonObject.optBoolean("no_line");
                boolean isRotation = detailJsonObject.optBoolean("isRotation");
                boolean noPlace = detailJsonObject.optBoolean("noPlace");
                boolean isThisHidden = detailJsonObject.optBoolean("isHidden");
                String background_color = detailJsonObject.optString("background_color");
                String progress = detailJsonObject.optString("progress");
                String secondaryProgress_color = detailJsonObject.optString("secondaryProgress_color");
                String progress_color = detailJsonObject.optString("progress_color");
                String font_color = detailJsonObject.optString("font_color");
                // Item text colour defaults to #4a4a4a when empty.
                if (TextUtils2.isEmpty(font_color)) {
                    font_color = "#4a4a4a";
                }
                int font_size = detailJsonObject.optInt("font_size");
                // A font_size of 0, including when absent, becomes 16.
                if (TextUtils2.isEmpty("" + font_size) || font_size == 0) {
                    font_size = 16;
                }
                String font_color_on = detailJsonObject.optString("font_color_on");
                boolean hasLine = detailJsonObject.optBoolean("has_line");
                String longtitude = detailJsonObject.optString("longitude");
                String latitude = detailJsonObject.optString("latitude");
                String text = detailJsonObject.optString("text");
                String uri = detailJsonObject.optString("uri");
                String gap = detailJsonObject.optString("gap");
                String gap_color = detailJsonObject.optString("gap_color");
                int width = detailJsonObject.optInt("width");
                int height = detailJsonObject.optInt("height");
                int gap_size = detailJsonObject.optInt("gap_size");
                // gap_size also defaults to 16 when 0.
                if (gap_size == 0) {
                    gap_size = 16;
                }

                String v_align = detailJsonObject.optString("v_align");
                String align = detailJsonObject.optString("align");
                boolean circular = detailJsonObject.optBoolean("circular");
                String url = detailJsonObject.optString("url");
                // data holds the raw text of the data key. For horizontalRollList the same text is
                // also stored separately in key.
                String data = detailJsonObject.optString("data");
                int start = detailJsonObject.optInt("start");
                String title = detailJsonObject.optString("title");
                // rate is NaN when absent, since optDouble has no numeric default.
                double rate = detailJsonObject.optDouble("rate");
                int image_width = detailJsonObject.optInt("image_width");
                String gap_background = detailJsonObject.optString("gap_background_color");
                String background_url = detailJsonObject.optString("background_url");

                int page_size = detailJsonObject.optInt("page_size");
                int page = detailJsonObject.optInt("page");
                int gap_left = detailJsonObject.optInt("gap_left");
                int detail_gap_top = detailJsonObject.optInt("gap_top");
                int detail_time = detailJsonObject.optInt("time");

                boolean is_frame = detailJsonObject.optBoolean("is_frame");
                String frame_background_color = detailJsonObject.optString("frame_background_color");
                String frame_line_color = detailJsonObject.optString("frame_line_color");

                // Two independent actions are read: action for the item itself, and click from a
                // separate key. Both require at least one key.
                ActionEntity actionEntity = null;
                JSONObject actionObject = detailJsonObject.optJSONObject("action");
                if (actionObject != null && actionObject.length() > 0) {
                    actionEntity = parseAction(actionObject);
                } else {
                    actionEntity = null;
                }

                ActionEntity click_action = null;

                JSONObject click = detailJsonObject.optJSONObject("click");
                if (click != null && click.length() > 0) {
                    click_action = parseAction(click);
                } else {
                    click_action = null;
                }
                int rowHeight = detailJsonObject.optInt("rowHeight");
                int rowMax = detailJsonObject.optInt("rowMax");
                int rowAvg = detailJsonObject.optInt("rowAvg");
                boolean isMul = detailJsonObject.optBoolean("is_mul");
                int left_width = detailJsonObject.optInt("left_width");
                String circle_id = detailJsonObject.optString("id");
                int imgNum = detailJsonObject.optInt("num");
                int left_right_blank_width = detailJsonObject.optInt("left_right_blank_width");
                String line_color = detailJsonObject.optString("line_color");
                int checked_num = detailJsonObject.optInt("checked_num");
                int img_width = detailJsonObject.optInt("img_width");
                int img_height = detailJsonObject.optInt("img_height");
                // line_color defaults to #dadada.
                if (TextUtils2.isEmpty(line_color)) {
                    line_color = "#dadada";
                }

                // Every per-type holder starts empty, or null for the tab, nesting and map parts,
                // so that branches not matching type leave their default in the constructor call
                // below.
                List<ImageEntity> detailUrls = new ArrayList<ImageEntity>();
                ArrayList<ImageEntity> scrollImage = new ArrayList<ImageEntity>();
                List<UnitsEntity> unitsList = new ArrayList<UnitsEntity>();
                List<List<TableEntity>> table = new ArrayList<List<TableEntity>>();
                List<List<BlockEntity>> block = new ArrayList<List<BlockEntity>>();
                List<ButtonEntity> button = new ArrayList<ButtonEntity>();
                // label and textArea start as blank objects; a textArea element without a label
                // object sets label to null.
                LabelEntity label = new LabelEntity();

                TextAreaEntity textArea = new TextAreaEntity();
                List<List<TempleEntity>> temples = new ArrayList<List<TempleEntity>>();
                // horizontalRollList 的 temple 列表
                List rollTemples = new ArrayList<>();
                List<TestViewEntity> inputs = new ArrayList<TestViewEntity>();

                List<DetailTextEntity> detailTexts = new ArrayList<>();
                List<String> cols = new ArrayList<>();

                List<LineDataEntity> lineData = new ArrayList<>();
                List<RadioDataEntity> radioData = new ArrayList<>();

                // map/icon/video/textPassage/textArea 的 action
                ActionEntity contentAction = new ActionEntity();
                List<DetailDataEntity> imageTextList = new ArrayList<>();

                List<RadioDataEntity> imageRadioData = new ArrayList<>();
                List<DefineRowEntity> definedRows = new ArrayList<>();

                List<GalleryEntity> Gallery = new ArrayList<>();
                List<List<DetailDataEntity>> mixedListData = new ArrayList<>();

                List<Map<String, Object>> strMaps = null;
                ActionEntity horizontalClickAction = null;
                // key and inteval stay empty and 0 except for horizontalRollList.
                String key = "";
                int inteval = 0;
                int gap_right = 0;
                List<List<DetailDataEntity>> tabContentList = null;
                List<String> tabTitleList = null;
                List<Integer> tabContentHeight = null;
                ArrayList<DetailNestingDetailEntity> detailNestingDetailEntities = null;

                // The images array is read without a null check, so image items are expected to
                // carry it. Each image keeps url, big_url, down_url, desc and an optional action.
                if (type.equals("image")) {
                    JSONArray images = detailJsonObject.optJSONArray("images");
                    for (int j = 0; j < images.length(); j++) {
                        JSONObject detailUrlJsonObject = images.getJSONObject(j);
                        String detailUrl = detailUrlJsonObject.optString("url");
                        String big_url = detailUrlJsonObject.optString("big_url");
                        String down_url = detailUrlJsonObject.optString("down_url");
                        String desc = detailUrlJsonObject.optString("desc");
                        JSONObject actionImage = detailUrlJsonObject.optJSONObject("action");
                        ActionEntity imageAction = new ActionEntity();
                        if (actionImage != null && actionImage.length() > 0) {
                            imageAction = parseAction(actionImage);
                        } else {
                            imageAction = null;
                        }
                        ImageEntity detailUrlEntity = new ImageEntity(detailUrl, big_url, desc, imageAction);
                        detailUrlEntity.setDown_url(down_url);
                        detailUrls.add(detailUrlEntity);
                    }
                } else if (type.equals("scrollImage")) {
                    JSONArray scrollImages = detailJsonObject.optJSONArray("images");
                    for (int k = 0; k < scrollImages.length(); k++) {
                        JSONObject scrollImageObject = scrollImages.getJSONObject(k);
                        String imageUrl = scrollImageObject.optString("url");
                        String big_url = scrollImageObject.optString("big_url");
                        String down_url = scrollImageObject.optString("down_url");
                        String desc = scrollImageObject.optString("desc");
                        JSONObject actionImage = scrollImageObject.optJSONObject("action");
                        ActionEntity imageAction = new ActionEntity();
                        if (actionImage != null && actionImage.length() > 0) {
                            imageAction = parseAction(actionImage);
                        } else {
                            imageAction = null;
                        }
                        ImageEntity imageEntity = new ImageEntity(imageUrl, big_url, desc, imageAction);
                        imageEntity.setDown_url(down_url);
                        detailUrls.add(imageEntity);
                    }
                } else if (type.equals("text") || type.equals("button")) {
                    JSONArray unitsJsonArray = detailJsonObject.optJSONArray("units");
                    unitsList = parseUnits(unitsJsonArray);
                } else if (type.equals("table")) {
                    JSONArray tableValue = detailJsonObject.optJSONArray("table");
                    for (int j = 0; j < tableValue.length(); j++) {
                        JSONArray tableJsonArrays = tableValue.optJSONArray(j);
                        List<TableEntity> tableRow = new ArrayList<TableEntity>();
                        for (int k = 0; k < tableJsonArrays.length(); k++) {
                            JSONObject tableJsonObject = tableJsonArrays.optJSONObject(k);
                            TableEntity tableEntity = new TableEntity();
                            String text_color = tableJsonObject.optString("text_color");
                            if (text_color.length() == 0) {
                                tableEntity.setText_color("#4a4a4a");
                            } else {
                                tableEntity.setText_color(text_color);
                            }
                            tableEntity.setText(tableJsonObject.optString("text"));
                            String label_color = tableJsonObject.optString("label_color");
                            if (label_color.length() == 0) {
                                tableEntity.setLabel_color("#4a4a4a");
                            } else {
                                tableEntity.setLabel_color(label_color);
                            }
                            tableEntity.setLabel(tableJsonObject.optString("label"));
                            tableRow.add(tableEntity);
                        }
                        table.add(tableRow);
                    }
                } else if (type.equals("image_button")) {
                    JSONArray buttonArray = detailJsonObject.optJSONArray("button");
                    if (buttonArray != null && buttonArray.length() > 0) {
                        for (int j = 0; j < buttonArray.length(); j++) {
                            ButtonEntity buttonEntity = new ButtonEntity();
                            JSONObject buttonObject = buttonArray.optJSONObject(j);
                            String icon = buttonObject.optString("icon");
                            String name = buttonObject.optString("name");
                            buttonEntity.setIcon(icon);
                            buttonEntity.setName(name);
                            buttonEntity.setHidden(buttonObject.optBoolean("isHidden"));
                            ActionEntity buttonActionEntity = new ActionEntity();

                            JSONObject buttonActionObject = buttonObject.optJSONObject("action");
                            if (buttonActionObject != null && buttonActionObject.length() > 0) {
                                buttonActionEntity = parseAction(buttonActionObject);
                            } else {
                                buttonActionEntity = null;
                            }
                            buttonEntity.setAction(buttonActionEntity);
                            button.add(buttonEntity);
                        }
                    }
                } else if (type.equals("map") || type.equals("icon") || type.equals("video")) {
                    JSONObject mapAction = detailJsonObject.optJSONObject("action");
                    if (mapAction != null && mapAction.length() > 0) {
                        contentAction = parseAction(detailJsonObject.optJSONObject("action"));
                    } else {
                        contentAction = null;
                    }
                } else if (type.equals("textPassage")) {
                    JSONObject textPassage = detailJsonObject.optJSONObject("textPassage");
                    text = textPassage.optString("text");
                    align = detailJsonObject.optString("align");
                    gap_left = detailJsonObject.optInt("gap_left");
                    gap_right = detailJsonObject.optInt("gap_right");
                    JSONObject textAction = detailJsonObject.optJSONObject("action");
                    if (textAction != null && textAction.length() > 0) {
                        contentAction = parseAction(detailJsonObject.optJSONObject("action"));
                    } else {
                        contentAction = null;
                    }
                } else if (type.equals("textArea")) {
                    // The optional label keeps its text, a font colour defaulting to #4a4a4a and a
                    // font size defaulting to 16.
                    JSONObject label1 = detailJsonObject.optJSONObject("label");
                    if (label1 != null) {
                        String labelText = label1.optString("text");
                        label.setText(labelText);
                        String labelColor = label1.optString("font_color");
                        if (TextUtils2.isEmpty(labelColor)) {
                            labelColor = "#4a4a4a";
                        }
                        label.setFont_color(labelColor);
                        int label_font_size = label1.optInt("font_size");
                        if (label_font_size == 0) {
                            label_font_size = 16;
                        }
                        label.setFont_size(label_font_size);
                    } else {
                        label = null;
                    }
                    JSONObject textAreaJsonObject = detailJsonObject.optJSONObject("textArea");
                    // The textArea object is required for this type; its colour and size get the
                    // same defaults as the label.
                    String areaText = textAreaJsonObject.optString("text");
                    textArea.setText(areaText);
                    String textAreaColor = textAreaJsonObject.optString("font_color");
                    if (TextUtils2.isEmpty(textAreaColor)) {
                        textAreaColor = "#4a4a4a";
                    }
                    textArea.setFont_color(textAreaColor);
                    int textAreaFontSize = textAreaJsonObject.optInt("font_size");
                    if (textAreaFontSize == 0) {
                        textAreaFontSize = 16;
                    }

                    JSONObject textAreaAction = detailJsonObject.optJSONObject("action");
                    if (textAreaAction != null && textAreaAction.length() > 0) {
                        contentAction = parseAction(detailJsonObject.optJSONObject("action"));
                    } else {
                        contentAction = null;
                    }
                    textArea.setFont_size(textAreaFontSize);
                } else if (type.equals("block")) {
                    JSONArray blcoks = detailJsonObject.optJSONArray("block");
                    if (blcoks != null && blcoks.length() > 0) {
                        for (int j = 0; j < blcoks.length(); j++) {
                            List<BlockEntity> blockRow = new ArrayList<>();
                            JSONArray blcoksChildren = blcoks.optJSONArray(j);
                            if (blcoksChildren != null && blcoksChildren.length() > 0) {
                                for (int k = 0; k < blcoksChildren.length(); k++) {
                                    BlockEntity blockEntity = new BlockEntity();
                                    JSONObject jsonObject = blcoksChildren.optJSONObject(k);
                                    String block_align = jsonObject.optString("align");
                                    String block_text = jsonObject.optString("text");
                                    blockEntity.setText(block_text);
                                    blockEntity.setAlign(block_align);
                                    String block_color = jsonObject.optString("font_color");
                                    if (TextUtils2.isEmpty(block_color)) {
                                        block_color = "#4a4a4a";
                                    }
                                    blockEntity.setFont_color(block_color);
                                    boolean blockFontBold = jsonObject.optBoolean("font_bold");
                                    blockEntity.setFont_bold(blockFontBold);
                                    int blockFontSize = jsonObject.optInt("font_size");
                                    if (TextUtils2.isEmpty("" + blockFontSize) || blockFontSize == 0) {
                                        blockFontSize = 16;
                                    }
                                    blockEntity.setFont_size(blockFontSize);
                                    boolean icon = jsonObject.optBoolean("icon");
                                    blockEntity.setIcon(icon);
                                    String icon_uri = jsonObject.optString("icon_uri");
                                    blockEntity.setIcon_uri(icon_uri);
                                    int icon_width = jsonObject.optInt("icon_width");
                                    blockEntity.setIcon_width(icon_width);
                                    boolean is_tag = jsonObject.optBoolean("is_tag");
                                    blockEntity.setIs_tag(is_tag);
                                    blockEntity.setHidden(jsonObject.optBoolean("isHidden"));
                                    int t = jsonObject.optInt("duration");
                                    blockEntity.setDuration(t);
                                    JSONObject blockActionObject = jsonObject.optJSONObject("action");
                                    ActionEntity blockAction = new ActionEntity();
                                    if (blockActionObject != null && blockActionObject.length() > 0) {
                                        blockAction = parseAction(blockActionObject);
                                    } else {
                                        blockAction = null;
                                    }
                                    blockEntity.setAction(blockAction);
                                    blockRow.add(blockEntity);
                                }
                            }
                            block.add(blockRow);
                        }
                    }
                } else if (type.equals("list")) {
                    // The item's temple through temple5 arrays become its row templates.
                    temples = parseTempleLists(context, detailJsonObject);
                } else if (type.equals("horizontalRollList")) {
                    rollTemples = parseTempleLists(context, detailJsonObject);
                    inteval = detailJsonObject.optInt("interval");
                    key = detailJsonObject.optString("data");
                    // The click action is parsed before the keys are collected, because
                    // collectKeys reads its param.
                    horizontalClickAction = parseAction(detailJsonObject.getJSONObject("click"));
                    JSONArray rows = detailJsonObject.optJSONArray("data");
                    List<String> clickKeys = new ArrayList<String>();
                    clickKeys = collectKeys(rollTemples, horizontalClickAction);
                    // Each row map has the unit ids, their :font_color variants, the click param
                    // keys, the three fixed list keys and the three button flags.
                    strMaps = parseMapList(null, rows, clickKeys);
                } else if (type.equals("input")) {
                    JSONArray inputJsonArray = detailJsonObject.optJSONArray("input");
                    if (inputJsonArray != null && inputJsonArray.length() > 0) {
                        // Input items reuse parseTestViews, so each entry is a titled group of
                        // widgets.
                        inputs = parseTestViews(inputJsonArray);
                    }
                } else if (type.equals("imageText")) {
                    JSONArray texts = detailJsonObject.optJSONArray("texts");
                    if (texts != null && texts.length() > 0) {
                        for (int j = 0; j < texts.length(); j++) {
                            DetailTextEntity detailTextEntity = new DetailTextEntity();
                            JSONObject textObject = texts.optJSONObject(j);

                            // Each text line's font size defaults to 16, and its units come from
                            // parseUnits, which may return null.
                            int textFontSize = textObject.optInt("font_size");
                            if (TextUtils2.isEmpty("" + textFontSize) || textFontSize == 0) {
                                textFontSize = 16;
                            }
                            detailTextEntity.setFont_size(textFontSize);
                            JSONArray textUnits = textObject.optJSONArray("units");
                            List<UnitsEntity> textUnitEntities = parseUnits(textUnits);
                            detailTextEntity.setUnits(textUnitEntities);
                            detailTexts.add(detailTextEntity);
                        }
                    }
                } else if (type.equals("LineMarket")) {
                    String colsJson = detailJsonObject.optString("cols");
                    // cols and each row's values are JSON arrays of strings, parsed into lists
                    // with fastjson's parseArray.
                    cols = JSON.parseArray(colsJson, String.class);
                    JSONArray rowData = detailJsonObject.optJSONArray("rowData");
                    if (rowData != null && rowData.length() > 0) {
                        for (int j = 0; j < rowData.length(); j++) {
                            LineDataEntity entity = new LineDataEntity();
                            List<String> rowValues = new ArrayList<String>();
                            JSONObject rowDataObject = rowData.optJSONObject(j);
                            entity.setColor(rowDataObject.optString("color"));
                            entity.setTitle(rowDataObject.optString("title"));
                            // Each line of the chart keeps its colour, title and values list.
                            rowValues = JSON.parseArray(rowDataObject.optString("values"), String.class);
                            entity.setValues(rowValues);
                            lineData.add(entity);
                        }
                    }
                } else if (type.equals("detailRadio")) {
                    JSONArray radioDataArray = detailJsonObject.optJSONArray("radioData");
                    if (radioDataArray != null && radioDataArray.length() > 0) {
                        for (int i1 = 0; i1 < radioDataArray.length(); i1++) {
                            JSONObject radioObject = radioDataArray.optJSONObject(i1);
                            RadioDataEntity radioEntity = new RadioDataEntity();
                            // Each radio option keeps checked, value and its own units. A unit's
                            // font size defaults to 16, while its colour has no default.
                            radioEntity.setChecked(radioObject.optBoolean("checked"));
                            radioEntity.setValue(radioObject.optString("value"));
                            JSONArray units = radioObject.optJSONArray("units");


                            List<RadioUnitsEntity> radioUnits = new ArrayList<>();
                            if (units != null && units.length() > 0) {
                                for (int j = 0; j < units.length(); j++) {
                                    RadioUnitsEntity radioUnit = new RadioUnitsEntity();
                                    JSONObject radioUnitsObject = units.optJSONObject(j);
                                    radioUnit.setType(radioUnitsObject.optString("type"));
                                    radioUnit.setText(radioUnitsObject.optString("text"));
                                    radioUnit.setUrl(radioUnitsObject.optString("url"));
                                    int unit_font_size = radioUnitsObject.optInt("font_size");
                                    if (TextUtils2.isEmpty("" + unit_font_size) || unit_font_size == 0) {
                                        unit_font_size = 16;
                                    }
                                    radioUnit.setFont_size(unit_font_size);
                                    radioUnit.setHeight(radioUnitsObject.optInt("height"));
                                    radioUnit.setWidth(radioUnitsObject.optInt("width"));
                                    radioUnit.setFont_color(radioUnitsObject.optString("font_color"));
                                    radioUnits.add(radioUnit);
                                }
                            }
                            radioEntity.setUnits(radioUnits);
                            radioData.add(radioEntity);
                        }
                    }
                } else if (type.equals("detailImageRadio")) {
                    JSONArray radioDataArray = detailJsonObject.optJSONArray("radioData");
                    if (radioDataArray != null && radioDataArray.length() > 0) {
                        for (int j = 0; j < radioDataArray.length(); j++) {
                            JSONObject radioObject = radioDataArray.optJSONObject(j);
                            RadioDataEntity radioEntity = new RadioDataEntity();
                            // Image radio options keep the checked flag, the value, and the image
                            // URLs for the normal and checked states.
                            radioEntity.setChecked(radioObject.optBoolean("checked"));
                            radioEntity.setValue(radioObject.optString("value"));
                            radioEntity.setImg_url(radioObject.optString("img_url"));
                            radioEntity.setChecked_url(radioObject.optString("checked_url"));
                            imageRadioData.add(radioEntity);
                        }
                    }
                } else if (type.equals("BackgroundDetail")) {
                    // The DetailData array is parsed recursively into imageTextList; getJSONArray
                    // makes DetailData required.
                    JSONArray datas = detailJsonObject.getJSONArray("DetailData");
                    if (datas != null && datas.length() > 0) {
                        imageTextList = parseDetailDataList(context, datas);
                    }
                } else if (type.equals("defineRow")) {
                    JSONArray defineRows = detailJsonObject.optJSONArray("defineRow");
                    if (defineRows != null && defineRows.length() > 0) {
                        // Defined rows are parsed only when the array is non-empty; otherwise the
                        // empty list is kept.
                        definedRows = parseDefineRows(defineRows);
                    }
                } else if (type.equals("Gallery")) {
                    JSONArray gallery = detailJsonObject.optJSONArray("Gallery");
                    if (gallery != null && gallery.length() > 0) {
                        for (int j = 0; j < gallery.length(); j++) {
                            // Each gallery entry keeps url, desc and an optional action that needs
                            // at least one key.
                            JSONObject galleryObject = gallery.optJSONObject(j);
                            GalleryEntity galleryEntity = new GalleryEntity();
                            galleryEntity.setUrl(galleryObject.optString("url"));
                            galleryEntity.setDesc(galleryObject.optString("desc"));
                            ActionEntity galleryAction = null;
                            JSONObject actionItem = galleryObject.optJSONObject("action");
                            if (actionItem != null && actionItem.length() > 0) {
                                galleryAction = parseAction(actionItem);
                            } else {
                                galleryAction = null;
                            }
                            galleryEntity.setAction(galleryAction);
                            Gallery.add(galleryEntity);
                        }
                    }
                } else if (type.equals("tab")) {
                    // Three parallel lists are filled index by index (titles, heights and
                    // contents), so position i in each belongs to tab i.
                    tabContentList = new ArrayList<>();
                    tabTitleList = new ArrayList<>();
                    tabContentHeight = new ArrayList<>();
                    JSONArray datas = detailJsonObject.getJSONArray("data");
                    for (int j = 0; j < datas.length(); j++) {
                        // title is required for each tab, while a tab with a bad detail array gets
                        // an empty list from parseDetailDataListOrEmpty, which shows its own
                        // dialog.
                        tabTitleList.add(datas.getJSONObject(j).getString("title"));
                        tabContentHeight.add(datas.getJSONObject(j).optInt("height"));
                        tabContentList.add(parseDetailDataListOrEmpty(context, datas.getJSONObject(j).optJSONArray("detail")));
                    }
                } else if (type.equals("mixedList")) {
                    // mixedData is an array of groups. Empty or non-array groups are skipped, so
                    // positions in mixedListData may not match positions in the JSON.
                    JSONArray mixedList = detailJsonObject.optJSONArray("mixedData");
                    if (mixedList != null && mixedList.length() > 0) {
                        for (int j = 0; j < mixedList.length(); j++) {
                            JSONArray mixedValue = mixedList.optJSONArray(j);
                            if (mixedValue != null && mixedValue.length() > 0) {
                                List<DetailDataEntity> listDetailDataEntity = parseDetailDataList(context, mixedValue);
                                mixedListData.add(listDetailDataEntity);
                            }
                        }
                    }
                } else if (type.equals("detail")) {
                    // Nested detail boxes with position (x, y), width, border and background. Each
                    // box's own detail array is parsed recursively. The list stays null when data
                    // is missing or empty.
                    JSONArray nestingDetails = detailJsonObject.optJSONArray("data");
                    if (nestingDetails != null && nestingDetails.length() > 0) {
                        detailNestingDetailEntities = new ArrayList<>();
                        for (int j = 0; j < nestingDetails.length(); j++) {
                            DetailNestingDetailEntity nestingEntity = new DetailNestingDetailEntity();
                            JSONObject nestingObject = nestingDetails.optJSONObject(j);
                            nestingEntity.setX(nestingObject.optInt("x"));
                            nestingEntity.setY(nestingObject.optInt("y"));
                            nestingEntity.setWidth(nestingObject.optInt("width"));
                            nestingEntity.setBorderRadius(nestingObject.optInt("borderRadius"));
                            nestingEntity.setBorderWidth(nestingObject.optInt("borderWidth"));
                            nestingEntity.setBorderColor(nestingObject.optString("borderColor"));
                            nestingEntity.setBackground_color(nestingObject.optString("background_color"));
                            JSONObject nestingAction = nestingObject.optJSONObject("action");
                            // Any object, even an empty one, becomes the box's action.
                            if (nestingAction != null) {
                                nestingEntity.setActionEntity(parseAction(nestingAction));
                            }
                            nestingEntity.setDetailDataEntities(parseDetailDataList(context, nestingObject.optJSONArray("detail")));
                            detailNestingDetailEntities.add(nestingEntity);
                        }
                    }
                } else if (type.equals("tabHead")) {
                    // tabHead carries its styling and the id and title of each tab; the loop
                    // condition also covers a missing data array.
                    detailTabHead = new DetailTabHead();
                    detailTabHead.setBackground_color(detailJsonObject.optString("background_color"));
                    detailTabHead.setFont_color(detailJsonObject.optString("font_color"));
                    detailTabHead.setFont_on_color(detailJsonObject.optString("font_on_color"));
                    detailTabHead.setLine_color(detailJsonObject.optString("line_color"));
                    detailTabHead.setFont_size(detailJsonObject.optInt("font_size"));
                    detailTabHead.setHeight(detailJsonObject.optInt("height"));
                    detailTabHead.setLine_height(detailJsonObject.optInt("line_height"));
                    detailTabHead.setFont_bold(detailJsonObject.optBoolean("font_bold"));
                    JSONArray tabHeadArray = detailJsonObject.optJSONArray("data");
                    ArrayList<DetailTabHead.TabHeadData> dataArrayList = new ArrayList<>();
                    for (int j = 0; tabHeadArray != null && tabHeadArray.length() > j; j++) {
                        DetailTabHead.TabHeadData tabHeadData = new DetailTabHead.TabHeadData();
                        JSONObject jsonObject = tabHeadArray.optJSONObject(j);
                        tabHeadData.setId(jsonObject.optInt("id"));
                        tabHeadData.setTitle(jsonObject.optString("title"));
                        dataArrayList.add(tabHeadData);
                    }
                    detailTabHead.setData(dataArrayList);
                } else if (type.equals("tabLocation")) {
                    // For tabLocation the id is read again into circle_id, which already held it
                    // from the common fields.
                    circle_id = detailJsonObject.optString("id");
                }

                // The constructor takes its many arguments by position. Adding a field means
                // changing this call and DetailDataEntity's constructor together, keeping the same
                // order.
                DetailDataEntity detailDataEntity = new DetailDataEntity(progress, type, font_size, longtitude, latitude, text, hasLine,
                        detailUrls, scrollImage, unitsList, table, contentAction, uri, width, height, circular, background_color, gap, gap_color, block, button,
                        font_color, v_align, align, gap_size, label, textArea, temples, data, inputs, url, detailTexts, start, title, actionEntity, click_action,
                        rowMax, rowAvg, rowHeight, cols, lineData, rate, image_width, radioData, isMul, circle_id, gap_background, imageTextList,
                        imgNum, imageRadioData, background_url, definedRows, left_right_blank_width, line_color, rollTemples, horizontalClickAction,
                        key, inteval, checked_num, img_width, img_height, Gallery, page, page_size, gap_left, detail_gap_top, is_frame,
                        frame_background_color, frame_line_color, mixedListData, left_width, isline);

                // Fields not covered by the constructor are applied through setters afterwards.
                detailDataEntity.setNoPlace(noPlace);
                detailDataEntity.setHidden(isThisHidden);
                detailDataEntity.setDetailNestingDetailEntities(detailNestingDetailEntities);
                detailDataEntity.setStrMaps(strMaps);
                detailDataEntity.setGap_right(gap_right);
                detailDataEntity.setTabContentHeight(tabContentHeight);
                detailDataEntity.setTabContentList(tabContentList);
                detailDataEntity.setTabTitleList(tabTitleList);
                detailDataEntity.setFont_color_on(font_color_on);
                detailDataEntity.setTime(detail_time);
                detailDataEntity.setRotation(isRotation);

                detailDataEntity.setProgress_color(progress_color);
                detailDataEntity.setSecondaryProgress_color(secondaryProgress_color);
                detailDataEntity.setDetailTabHead(detailTabHead);

                // Items are added in JSON order, one per element, whatever their type.
                list.add(detailDataEntity);
            }
        }
        return list;
    }

    /**
     * Recursive helper used for tab contents. On error it shows the exception message and yields
     * an empty list, rather than failing the parent item.
     */
    public static List<DetailDataEntity> parseDetailDataListOrEmpty(Activity context, JSONArray detailJsonArray) {
        List<DetailDataEntity> dataEntities = new ArrayList<>();
        try {
            if (detailJsonArray != null && detailJsonArray.length() > 0) {
                dataEntities = parseDetailDataList(context, detailJsonArray);
            }
            return dataEntities;
        } catch (JSONException e) {
            DialogHelper.showMessage(context, e.getMessage(), "数据异常");
            return new ArrayList<>();
        }
    }

    //templist 标签
    public static List<List<TempleEntity>> parseTempleLists(Context activity, JSONObject alldata) throws JSONException {
        // Collects up to five template lists from the keys temple through temple5. The first is
        // always added, even when parseTemples returns null for a missing temple. Each later one
        // is added only if non-empty, and reading stops at the first missing or empty one. For
        // example, temple and temple2 present with temple3 absent gives two lists, and temple4 is
        // never read.
        List<List<TempleEntity>> touples = new ArrayList<List<TempleEntity>>();
        JSONArray temples_value1 = alldata.optJSONArray("temple");
        List<TempleEntity> tempes1 = new ArrayList<TempleEntity>();
        // The Context is cast to Activity; a non-Activity context throws ClassCastException, while
        // null passes the cast.
        tempes1 = parseTemples((Activity) activity, temples_value1);
        touples.add(tempes1);
        JSONArray temples_value2 = alldata.optJSONArray("temple2");
        List<TempleEntity> tempes2 = new ArrayList<TempleEntity>();
        tempes2 = parseTemples((Activity) activity, temples_value2);
        // Each later list is checked for null and emptiness before being added; only the first
        // list skips this check.
        if (tempes2 != null && tempes2.size() > 0) {
            touples.add(tempes2);
            JSONArray temples_value3 = alldata.optJSONArray("temple3");
            List<TempleEntity> tempes3 = new ArrayList<TempleEntity>();
            tempes3 = parseTemples((Activity) activity, temples_value3);
            if (tempes3 != null && tempes3.size() > 0) {
                touples.add(tempes3);
                JSONArray temples_value4 = alldata.optJSONArray("temple4");
                List<TempleEntity> tempes4 = new ArrayList<TempleEntity>();
                tempes4 = parseTemples((Activity) activity, temples_value4);
                if (tempes4 != null && tempes4.size() > 0) {
                    touples.add(tempes4);
                    JSONArray temples_value5 = alldata.optJSONArray("temple5");
                    List<TempleEntity> tempes5 = new ArrayList<TempleEntity>();
                    tempes5 = parseTemples((Activity) activity, temples_value5);
                    if (tempes5 != null && tempes5.size() > 0) {
                        touples.add(tempes5);
                    }
                }
            }
        }
        return touples;
    }


}
