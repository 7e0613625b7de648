/*
 * Binds the login screen's views to the fields of a LoginActivity and later clears them. inject
 * looks up each of twelve views by resource id through the finder and casts it to the widget type
 * of its field. reset sets the same twelve fields back to null.
 */
package com.dalmevio.mse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class LoginActivity$$ViewInjector {
    /**
     * Each lookup passes the source to search, the id, and a description naming the target field,
     * so a failed required lookup reports which field it was for. The one local view is reused for
     * every lookup. Each cast must match the widget type in the layout, or it throws
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.mse.activity.LoginActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_logo, "field 'llLogo'");
        target.llLogo = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
        target.tvAppVersion = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
        target.etUsername = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.et_companyCode, "field 'etCompanyCode'");
        target.etCompanyCode = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.login_btn_commit, "field 'loginBtnCommit'");
        target.loginBtnCommit = (android.widget.Button) view;

        view = finder.findRequiredView(source, R.id.experience, "field 'experience'");
        target.experience = (android.widget.Button) view;

        view = finder.findRequiredView(source, R.id.cbSelect, "field 'cbSelect'");
        target.cbSelect = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
        target.checkbox = (android.widget.CheckBox) view;
        view = finder.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy'");
        target.tvPrivacy = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement'");
        target.tvAgreement = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.bt_wxlogin, "field 'bt_wxlogin'");
        target.bt_wxlogin = (android.widget.LinearLayout) view;
    }

    /**
     * Nulls every field that inject assigned, so the target no longer holds the widgets. Any field
     * added to inject needs a matching line here.
     */
    public static void reset(com.dalmevio.mse.activity.LoginActivity target) {
        target.llLogo = null;
        target.tvAppVersion = null;
        target.etUsername = null;
        target.etCompanyCode = null;
        target.etPassword = null;
        target.loginBtnCommit = null;
        target.experience = null;
        target.cbSelect = null;
        target.checkbox = null;
        target.tvPrivacy = null;
        target.tvAgreement = null;
        target.bt_wxlogin = null;
    }
}
