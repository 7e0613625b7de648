/*
 * Binds a UserSelectAdapter.ViewHolder: inject looks up the username and department text views by
 * id in source, and reset sets both fields back to null.
 */
package com.dalmevio.mse.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.taizou.yfsaas.R;

public class UserSelectAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserSelectAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'");
    target.tvDepartment = (android.widget.TextView) view;
  }

  public static void reset(UserSelectAdapter.ViewHolder target) {
    target.tvUsername = null;
    target.tvDepartment = null;
  }
}
