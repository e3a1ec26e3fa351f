/*
 * Three selection states, each with a label and an integer index. parse maps an index back to its
 * state and returns UNABLE for any unknown index, e.g. 5.
 */
package com.velreren.ralrovex.multi;

public enum ArcShareType{
    UNABLE("不可点击", 2),
    IDLE("未选中", 0),
    SELECT("选中", 1)
    ;


    public String desc;
    public int index;

    ArcShareType(String desc, int index) {
        this.desc = desc;
        this.index = index;
    }

    public static ArcShareType parse(int index){
        for (ArcShareType value : values()) {
            if (value.index == index){
                return value;
            }
        }
        return ArcShareType.UNABLE;
    }

}
