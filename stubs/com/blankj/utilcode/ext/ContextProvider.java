// Stand-in for ContextProvider of the utilcode "ext" add-on (com.blankj.utilcode.ext; not part of
// the served utilcodex): the application context, handed on from utilcodex's Utils.getApp().
package com.blankj.utilcode.ext;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context get() {
        return Utils.getApp();
    }
}
