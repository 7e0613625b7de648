// Stand-in for the ypx image picker's SelectMode (com.ypx.imagepicker.bean): values of setSelectMode.
package com.ypx.imagepicker.bean;

public final class SelectMode {
    /** A tap on an item picks it and returns. */
    public static final int MODE_SINGLE = 0;
    /** Items are ticked, up to the maximum count, and returned together. */
    public static final int MODE_MULTI = 1;

    private SelectMode() {
    }
}
