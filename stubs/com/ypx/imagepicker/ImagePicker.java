// Stand-in for the ypx image picker's ImagePicker (com.ypx.imagepicker): where a pick starts.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public final class ImagePicker {
    private ImagePicker() {
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
