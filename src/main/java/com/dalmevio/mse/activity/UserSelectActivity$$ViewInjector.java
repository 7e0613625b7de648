/*
 * Fills the three view fields of UserSelectActivity from its layout and nulls them again. When
 * UserSelectActivity.onCreate calls ButterKnife.inject(this), ButterKnife finds this class by the
 * activity's name and runs inject.
 */
package com.dalmevio.mse.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class UserSelectActivity$$ViewInjector {
    /**
     * Each view is looked up by id in paramObject. If the layout lacks the id, findRequiredView
     * fails and reports the quoted field name; a view of another type fails at the cast.
     */
    public static void inject(ButterKnife.Finder paramFinder, UserSelectActivity paramActivity, Object paramObject) {
        paramActivity.tvCancel = (TextView)paramFinder.findRequiredView(paramObject, R.id.tv_cancel, "field 'tvCancel'");
        paramActivity.etUserfuzzyquery = (EditText)paramFinder.findRequiredView(paramObject, R.id.et_userfuzzyquery, "field 'etUserfuzzyquery'");
        paramActivity.lvUserfuzzyquery = (ListView)paramFinder.findRequiredView(paramObject, R.id.lv_userfuzzyquery, "field 'lvUserfuzzyquery'");
    }

    /**
     * Drops all three view references, so inject must run again before the fields are read.
     */
    public static void reset(UserSelectActivity paramActivity) {
        paramActivity.tvCancel = null;
        paramActivity.etUserfuzzyquery = null;
        paramActivity.lvUserfuzzyquery = null;
    }
}
