/*
 * Mutable, field-for-field data holder for one layout style. It keeps string forms (rect, pd, mg,
 * layout, column, orientation) beside separate integer values, a float scale and two space values.
 * Nothing in the class derives the integers from the strings: each field is read and written only
 * through its own getter and setter. The copy constructor is the only other behaviour. @Keep stops
 * R8/ProGuard from removing or renaming the class and its members, so their names stay as written.
 */
package com.velreren.video.iv.home.uikit.model;

import androidx.annotation.Keep;

@Keep
public class IVLayoutStyle {
    /**
     * Plain string fields: no code here parses them, and nothing keeps them in step with the int
     * fields below.
     */
    private String name;
    private String rect;
    private String pd;
    private String mg;
    private String layout; //版式
    private String column; //默认列数
    private String orientation;
    /**
     * These ints and the float scale default to 0 until a setter or the copy constructor assigns
     * them.
     */
    private int w;
    private int h;
    private int pd_l;
    private int pd_t;
    private int pd_r;
    private int pd_b;
    private int mg_l;
    private int mg_t;
    private int mg_r;
    private int mg_b;
    /**
     * Only stored and returned here; no code in this class applies it to w, h or any other value.
     */
    private float scale;
    private int space_h;
    private int space_v;

    public IVLayoutStyle() {
    }

    /**
     * Copies each of the twenty fields by assignment, so a field added later must also be added
     * here or copies will silently leave it at its default. Strings are immutable, so sharing
     * their references leaves the copy independent of the source. A null argument throws
     * NullPointerException on the first line.
     */
    public IVLayoutStyle(IVLayoutStyle style) {
        name = style.name;
        w = style.w;
        h = style.h;
        rect = style.rect;
        pd = style.pd;
        mg = style.mg;
        scale = style.scale;
        space_h = style.space_h;
        space_v = style.space_v;
        layout = style.layout;
        column = style.column;
        orientation = style.orientation;
        pd_l = style.pd_l;
        pd_t = style.pd_t;
        pd_r = style.pd_r;
        pd_b = style.pd_b;
        mg_l = style.mg_l;
        mg_t = style.mg_t;
        mg_r = style.mg_r;
        mg_b = style.mg_b;
    }

    public String getColumn() {
        return column;
    }

    public int getH() {
        return h;
    }

    public String getLayout() {
        return layout;
    }

    public String getMg() {
        return mg;
    }

    public int getMg_b() {
        return mg_b;
    }

    public int getMg_l() {
        return mg_l;
    }

    public int getMg_r() {
        return mg_r;
    }

    public int getMg_t() {
        return mg_t;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPd() {
        return pd;
    }

    public int getPd_b() {
        return pd_b;
    }

    public int getPd_l() {
        return pd_l;
    }

    public int getPd_r() {
        return pd_r;
    }

    public int getPd_t() {
        return pd_t;
    }

    public String getRect() {
        return rect;
    }

    public float getScale() {
        return scale;
    }

    public int getSpace_h() {
        return space_h;
    }

    public int getSpace_v() {
        return space_v;
    }

    public int getW() {
        return w;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setMg(String mg) {
        this.mg = mg;
    }

    public void setMg_b(int mg_b) {
        this.mg_b = mg_b;
    }

    public void setMg_l(int mg_l) {
        this.mg_l = mg_l;
    }

    public void setMg_r(int mg_r) {
        this.mg_r = mg_r;
    }

    public void setMg_t(int mg_t) {
        this.mg_t = mg_t;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public void setPd_b(int pd_b) {
        this.pd_b = pd_b;
    }

    public void setPd_l(int pd_l) {
        this.pd_l = pd_l;
    }

    public void setPd_r(int pd_r) {
        this.pd_r = pd_r;
    }

    public void setPd_t(int pd_t) {
        this.pd_t = pd_t;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSpace_h(int space_h) {
        this.space_h = space_h;
    }

    public void setSpace_v(int space_v) {
        this.space_v = space_v;
    }

    public void setW(int w) {
        this.w = w;
    }
}
