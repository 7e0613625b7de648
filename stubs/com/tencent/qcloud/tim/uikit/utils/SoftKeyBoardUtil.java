// Stand-in for TUIKit's SoftKeyBoardUtil (not served): shows and hides the soft keyboard.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyBoardUtil {
    public static void showKeyBoard(View editor) {
        if (editor == null) return;
        editor.requestFocus();
        manager(editor).showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View editor) {
        if (editor == null) return;
        manager(editor).hideSoftInputFromWindow(editor.getWindowToken(), 0);
    }

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
