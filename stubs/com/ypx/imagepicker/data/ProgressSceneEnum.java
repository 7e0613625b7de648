// Stand-in for the ypx image picker's ProgressSceneEnum (com.ypx.imagepicker.data): what a progress
// dialog of IPickerPresenter.showProgressDialog waits for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem,
    crop
}
