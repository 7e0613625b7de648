/*
 * Collects process-wide values as public static fields: numeric result codes, string keys, action
 * strings and shared runtime state such as location, flags, an UploadEntity list and pending
 * ActionEntity and PopEntity objects. None of them is final, so any code can reassign them at any
 * time. They live as long as the class stays loaded, and nothing here synchronizes access to them.
 */
package com.dalmevio.mse.module;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.PopEntity;
import com.dalmevio.mse.entity.UploadEntity;

import java.util.ArrayList;

public class Global {
  /**
   * The result codes here and below (1000 to 1015, plus 110 and 111) are all distinct. A new code
   * must not reuse one of them, or a handler comparing against these values could not tell the two
   * cases apart.
   */
  public static int SINGLE_SELECT_RESULT = 1003;
  public static int MULTI_SELECT_RESULT = 1004;
  public static int FUZZY_QUERY_RESULT = 1005;
  public static int AREA_SELECT_RESULT = 1006;
  public static int DEPARTMENT_SELECT_RESULT = 1007;
  public static int ROOM_CODE_RESULT = 1008;
  public static int USER_SELECT_RESULT = 1009;
  public static int MAP_LOCATION_RESULT = 1010;
  public static int CHOOSE_RESULT = 1011;
  public static int COMMUNITY_SELECT_RESULT = 1012;
  public static int QRCODE_RESULT = 1013;
  public static int BOUND_RESULT = 1014;
  public static int IMAGESELECT_RESULT = 1015;

  // 单选 多选 模糊查询key
  public static String KEY_SINGLE_SELECT = "singleselect";
  public static String KEY_MULTI_SELECT = "multiselect";
  public static String KEY_FUZZY_QUERY = "searchkey";
  public static String KEY_FUZZY_QUERY_VALUE = "searchkeyvalue";
  public static String KEY_AREA_SINGLE_SELECT = "areasingleselect";
  public static String KEY_AREA_SELECT = "areaselect";
  public static String KEY_DEPARTMENT_SELECT = "departmentselect";
  public static String KEY_ROOM_CODE = "roomcode";
  public static String KEY_USER_SELECT = "userselect";
  public static String KEY_CHOOSE = "choose";
  public static String KEY_SINGLE_SELECTED = "singleselected";
  /**
   * Differs from KEY_SINGLE_SELECT and KEY_MULTI_SELECT only by the trailing "ed" in its value.
   */
  public static String KEY_MULTI_SELECTED = "multiselected";// 单选多选回传值
  public static String KEY_COMMUNITY_SELECT = "communityselect";
  public static String KEY_BOUND = "bound";

  // 日期选择
  public static int CALENDAR_RESULT = 1001;
  public static String KEY_CALENDAR = "calendar";
  public static String KEY_CALENDAR_YEAR = "year";
  /**
   * The value is spelled "mounth", so readers must use this constant or exactly that spelling.
   */
  public static String KEY_CALENDAR_MOUNTH = "mounth";
  public static String KEY_TIME = "time";

  public static int COUPON_QRCODE = 111;// 领取优惠券
  public static int QRCODE = 110;// 二维码
  public static int TIME_RESULT = 1002;
  public static int INTENT_SEND = 1000;

  /**
   * One shared list, created when the class initializes. A change made by any caller is visible to
   * all others, and ArrayList does no locking of its own.
   */
  public static ArrayList<UploadEntity> arrayList = new ArrayList<UploadEntity>();

  public static String DELETESTR = "";
  public static String UpImageId = "";

  public static int PHONE_VIEW = 0;// 视图刷新

  public static boolean isChangeApp = false;
  public static boolean isShowFace = false;// 是否进行表情转换

  /**
   * Starts null, as do Longitude, Latitude, Location and Address, so readers must handle null
   * until something assigns them.
   */
  public static String cityCode;

  public static String titleName = "";

  public static int LOCK_TIME = 50;
  public static String LOCK_ACTION = "Mse.Action.Lock";

  public static String Longitude;// 经度
  public static String Latitude;// 纬度

  public static String KEY_MAP_LOCATION = "maplocation";

  /**
   * Back_Top, Back_refresh and Back_Index start as false, false and 0.
   */
  public static boolean Back_Top;
  public static boolean Back_refresh;
  public static String LogoutToken = "";
  public static int Back_Index;
  public static ActionEntity shareEntity;

  /**
   * Differs from LOCK_ACTION only by the "_Refresh" suffix, so each action string stays distinct.
   */
  public static String LOCK_ACTION_REFRESH = "Mse.Action.Lock_Refresh";
  public static String SDCARD_PICTURES_DIR = "/Pictures/";

  /**
   * 临时冲存
   */
  public static ActionEntity actionEntity;
  /**
   * 弹出提示
   */
  public static PopEntity popEntity;

  public static String Location;

  public static String Address;// 地址

  public static boolean IS_SUSPEND_BALL = false;// 是否添加悬浮窗

  /**
   * ISIM starts true, while the three refresh flags below start false.
   */
  public static boolean ISIM = true;//是否是IM模块
  public static boolean ISREFRESHDESK = false;//是否是刷新桌面
  public static boolean ISREFRESHAPP = false;//是否是刷新应用
  public static boolean ISREFRESHME = false;//是否是刷新我

}
