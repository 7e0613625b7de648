/*
 * Describes one radio option: an image, a checked image, a value, a list of units and a checked
 * flag. Unlike most entities here it implements neither Serializable nor ParserEntity, so Java
 * serialization cannot write it.
 */
package com.dalmevio.mse.entity;

import java.util.List;

public class RadioDataEntity {
    private String img_url;
    private String checked_url;
    private String value;
    private List<RadioUnitsEntity> units;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getChecked_url() {
        return checked_url;
    }

    public void setChecked_url(String checked_url) {
        this.checked_url = checked_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<RadioUnitsEntity> getUnits() {
        return units;
    }

    public void setUnits(List<RadioUnitsEntity> units) {
        this.units = units;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
