// Stand-in for the Sophix hot-fix SDK's SophixApplication (com.taobao.sophix): a plain Application.
// The real one loads patches before the app starts; this one loads none.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
