/*
 * Holds display fields for one result as public, directly assigned members; only type is private,
 * set by the constructor alone and read through getType.
 */
package com.iqiyi.videoview.panelservice.qiguan.data;

import java.util.List;

public class ResultInfo {

    public String id;
    public String name;
    public String img;
    public String character;
    public String desc;
    public List<String> occupation;

    public boolean collect;

    public String playerName;
    public String  albumName;
    public String imgVideo;

    private int type;


    public ResultInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
