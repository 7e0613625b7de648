// Stand-in for the ypx image picker's MultiSelectConfig (com.ypx.imagepicker.bean.selectconfig).
package com.ypx.imagepicker.bean.selectconfig;

public class MultiSelectConfig extends BaseSelectConfig {
}
