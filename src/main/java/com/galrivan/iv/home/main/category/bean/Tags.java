/*
 * A named filter group whose children are its selectable options. getBlock derives a block key
 * from the group name.
 */
package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;
import java.util.List;

public class Tags implements Serializable {

    private String catName;
    private List<Children> children;
    private String block;
    /**
     * display starts true and hide starts false, so a new group counts as shown until told
     * otherwise.
     */
    private boolean display=true;


    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Rewrites block from catName on each call; for example, 地区 gives area. Any other name keeps
     * the last stored block, and a null catName throws NullPointerException.
     */
    public String getBlock() {
        if (catName.equals("排序")) {
            block = "comprehensive";
        } else if (catName.equals("类型")) {
            block = "type";
        } else if (catName.equals("地区")) {
            block = "area";
        } else if (catName.equals("年份")) {
            block = "years";
        }
        return block;
    }
    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

}
