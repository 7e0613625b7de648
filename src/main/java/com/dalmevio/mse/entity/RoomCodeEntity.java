/*
 * Holds a public list of RoomCodeSelectEntity options and a choose flag that defaults to false.
 * The class does not tie the flag to any item in the list.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class RoomCodeEntity implements Serializable,ParserEntity {
    public List<RoomCodeSelectEntity> select;
    private boolean choose;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<RoomCodeSelectEntity> getSelect() {
        return select;
    }

    public void setSelect(List<RoomCodeSelectEntity> select) {
        this.select = select;
    }
}
