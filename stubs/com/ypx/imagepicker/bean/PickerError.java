// Stand-in for the ypx image picker's PickerError (com.ypx.imagepicker.bean): why a pick returned nothing.
package com.ypx.imagepicker.bean;

public enum PickerError {
    /** The user left the picker. */
    CANCEL,
    /** The picked media could not be read. */
    MEDIA_NOT_FOUND
}
