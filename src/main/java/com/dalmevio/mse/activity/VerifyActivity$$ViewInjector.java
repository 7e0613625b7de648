/*
 * Assigns VerifyActivity's six views from its layout: the back container, the title, the
 * right-hand text, the top bar, the code input and the resend button. reset nulls them again.
 * ButterKnife finds this class by the activity's name when VerifyActivity.onCreate calls
 * ButterKnife.inject(this) after setContentView.
 */
package com.dalmevio.mse.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class VerifyActivity$$ViewInjector {
    /**
     * Each view is looked up by id in paramObject. A missing id makes findRequiredView fail,
     * naming the quoted field, and a view of the wrong type fails at the cast.
     */
    public static void inject(ButterKnife.Finder paramFinder, VerifyActivity paramActivity, Object paramObject) {
        paramActivity.llBack = (LinearLayout)paramFinder.findRequiredView(paramObject, R.id.ll_back, "field 'llBack'");
        paramActivity.tvTitle = (TextView)paramFinder.findRequiredView(paramObject, R.id.tv_title, "field 'tvTitle'");
        paramActivity.tvRight = (TextView)paramFinder.findRequiredView(paramObject, R.id.tv_right, "field 'tvRight'");
        paramActivity.rlTopcontainer = (RelativeLayout)paramFinder.findRequiredView(paramObject, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        paramActivity.etVerify = (EditText)paramFinder.findRequiredView(paramObject, R.id.et_verify, "field 'etVerify'");
        paramActivity.btResend = (Button)paramFinder.findRequiredView(paramObject, R.id.bt_resend, "field 'btResend'");
    }

    /**
     * Clears all six references; inject has to run again before the fields are used.
     */
    public static void reset(VerifyActivity paramActivity) {
        paramActivity.llBack = null;
        paramActivity.tvTitle = null;
        paramActivity.tvRight = null;
        paramActivity.rlTopcontainer = null;
        paramActivity.etVerify = null;
        paramActivity.btResend = null;
    }
}
