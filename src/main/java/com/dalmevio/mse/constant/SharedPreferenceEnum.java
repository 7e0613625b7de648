/*
 * Key names for shared preference entries, held as String constants rather than a Java enum;
 * changing a value orphans data already saved under the old key.
 */
package com.dalmevio.mse.constant;

/**
 * 枚举共享首选项的键的常量
 */
public class SharedPreferenceEnum {

	//是否显示首次体验界面
	public static final String EXPERIENCE="experience";
	public static final String LAUNCH_PRIVACY="launch_privacy";
	public static final String PHONE_CALLBACK_MESSAGE="phone_callback_message";
	//vr看房事件
	public static final String VR_TAKE_LOOK_MESSAGE="vr_take_look_message";
	public static final String FROM_ID="fromId";

	/**
	 * The stored key differs from the field name here, as it does for PREF_LOGIN_USIG, so search
	 * by the value when tracing saved data.
	 */
	public static final String PREF_LOGIN_ACCOUNT = "tim_account";
	public static final String TAX_DECISION_CONFIGURATION = "tax_decision_configuration";

	public static final String PREF_LOGIN_USIG = "tim_usig";

	public static final String DENIED_LOCATION = "denied_location";


}
