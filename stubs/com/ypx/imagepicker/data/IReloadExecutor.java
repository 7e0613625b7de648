// Stand-in for the ypx image picker's IReloadExecutor (com.ypx.imagepicker.data): the type of the
// reload handle given to IPickerPresenter.interceptItemClick; this stand-in's picker has none to give.
package com.ypx.imagepicker.data;

public interface IReloadExecutor {
}
