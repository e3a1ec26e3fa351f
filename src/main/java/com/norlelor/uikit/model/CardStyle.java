/*
 * Size and spacing settings for a card section: width, height, padding, margin, scale, spacing and
 * layout strings. Padding and margin are each held twice, as a raw "l,t,r,b" string and as four
 * per-side values. setPd and setMg parse the string and convert each side through
 * ResourceUtil.getPx, while setPd2, setMg2 and the per-side setters change only their own field.
 * cloneFrom copies another style into this one, and clone makes a field-by-field copy.
 */
package com.norlelor.uikit.model;

import com.norlelor.uikit.utils.ResourceUtil;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 卡片 起始大小、卡片 间隔大小、Header Body尺寸
 */
public class CardStyle implements Serializable, Cloneable {

    /**
     * Number of comma-separated parts that setPd and setMg require before they parse.
     */
    public static final int SIZE_LENGTH = 4;
    // 卡片
    private int w;
    private int h;
    private String pd;
    private int pd_l;
    private int pd_t;
    private int pd_r;
    private int pd_b;
    private String mg;
    private int mg_l;
    private int mg_t;
    private int mg_r;
    private int mg_b;
    private float scale;
    private int space_v;
    private int space_h;
    private String layout;
    private String column;
    private String orientation;
    private String rect;


    public CardStyle() {

    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getMg() {
        return mg;
    }

    public void setMg(String mg) {
        this.mg = mg;
        // The string is stored before parsing, so it is kept even when parsing is skipped or
        // throws. Example: "8,4,8,0" sets mg_l, mg_t, mg_r and mg_b to getPx of 8, 4, 8 and 0.
        // "8,4,8" has three parts and leaves the sides unchanged, and so does "8,4,8," because
        // split drops trailing empty parts.
        if (mg != null) {
            String[] mgs = mg.split(",");
            if (mgs == null || mgs.length != SIZE_LENGTH) {
                return;
            }
            // Integer.valueOf throws NumberFormatException on parts such as " 4" or "4.5", and any
            // sides already assigned stay set.
            this.mg_l = ResourceUtil.getPx(Integer.valueOf(mgs[0]));
            this.mg_t = ResourceUtil.getPx(Integer.valueOf(mgs[1]));
            this.mg_r = ResourceUtil.getPx(Integer.valueOf(mgs[2]));
            this.mg_b = ResourceUtil.getPx(Integer.valueOf(mgs[3]));
        }
    }

    public void setMg2(String mg) { // 只保存原始字符串，不解析各边的值
        this.mg = mg;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getSpace_v() {
        return space_v;
    }

    public void setSpace_v(int space_v) {
        this.space_v = space_v;
    }

    public int getSpace_h() {
        return space_h;
    }

    public void setSpace_h(int space_h) {
        this.space_h = space_h;
    }



    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
        // Same parsing as setMg: it needs exactly four integer parts, each converted with getPx;
        // otherwise the per-side values are untouched.
        if (pd != null) {
            String[] pds = pd.split(",");
            if (pds == null || pds.length != SIZE_LENGTH) {
                return;
            }
            this.pd_l = ResourceUtil.getPx(Integer.valueOf(pds[0]));
            this.pd_t = ResourceUtil.getPx(Integer.valueOf(pds[1]));
            this.pd_r = ResourceUtil.getPx(Integer.valueOf(pds[2]));
            this.pd_b = ResourceUtil.getPx(Integer.valueOf(pds[3]));
        }
    }

    public void setPd2(String pd) { // 只保存原始字符串，不解析各边的值
        this.pd = pd;
    }

    public int getPd_l() {
        return pd_l;
    }

    /**
     * The per-side setters store the value as given, without getPx, and leave the pd string as it
     * was.
     */
    public void setPd_l(int pd_l) {
        this.pd_l = pd_l;
    }

    public int getPd_t() {
        return pd_t;
    }

    public void setPd_t(int pd_t) {
        this.pd_t = pd_t;
    }

    public int getPd_r() {
        return pd_r;
    }

    public void setPd_r(int pd_r) {
        this.pd_r = pd_r;
    }

    public int getPd_b() {
        return pd_b;
    }

    public void setPd_b(int pd_b) {
        this.pd_b = pd_b;
    }

    public int getMg_l() {
        return mg_l;
    }

    public void setMg_l(int mg_l) {
        this.mg_l = mg_l;
    }

    public int getMg_t() {
        return mg_t;
    }

    public void setMg_t(int mg_t) {
        this.mg_t = mg_t;
    }

    public int getMg_r() {
        return mg_r;
    }

    public void setMg_r(int mg_r) {
        this.mg_r = mg_r;
    }

    public int getMg_b() {
        return mg_b;
    }

    public void setMg_b(int mg_b) {
        this.mg_b = mg_b;
    }

    public void cloneFrom(CardStyle other) {
        // Order matters: setPd and setMg first re-derive the sides from other's strings, then the
        // per-side setters overwrite them with other's actual values, so sides set individually on
        // other are copied too. other must be non-null.
        this.setW(other.getW());
        this.setH(other.getH());
        this.setPd(other.getPd());
        this.setMg(other.getMg());
        this.setScale(other.getScale());
        this.setSpace_v(other.getSpace_v());
        this.setSpace_h(other.getSpace_h());
        this.setLayout(other.getLayout());
        this.setColumn(other.getColumn());
        this.setOrientation(other.getOrientation());
        this.setPd_l(other.getPd_l());
        this.setPd_t(other.getPd_t());
        this.setPd_r(other.getPd_r());
        this.setPd_b(other.getPd_b());
        this.setMg_l(other.getMg_l());
        this.setMg_t(other.getMg_t());
        this.setMg_r(other.getMg_r());
        this.setMg_b(other.getMg_b());
    }

    @JSONField(serialize = false)
    @Override
    public CardStyle clone() {
        try {
            // The shallow copy is independent because every field is a primitive or an immutable
            // String.
            return (CardStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
