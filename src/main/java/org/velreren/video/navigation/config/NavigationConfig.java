/*
 * Holds the settings of one navigation page: its type, page class name, label text, default-show
 * and preload flags, parameters, unread count and red dot flag. It is a plain data holder, filled
 * through constructors and setters and read through getters, with no logic beyond toString. It is
 * Serializable, but params and pageFragment are transient, so a copy restored from a stream has
 * both null while the other fields keep their values; @Keep asks code shrinking to leave the class
 * and its members in place.
 */
package org.velreren.video.navigation.config;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Map;

@Keep
public class NavigationConfig implements Serializable {

    /**
     * Public field with no accessor, false unless set directly.
     */
    public boolean mIsClickJump = false;
    private boolean mIsPreload;
    /**
     * Stays -1 until setPreloadContainerId is called.
     */
    private int mPreloadContainerId = -1;//本tab对应的占位符的container id;
    private String type;
    private String pageClass;
    private String text;
    private boolean defaultShow;
    private String pageReg;
    /**
     * Bundle is Parcelable, not Serializable; as a transient field it is null after
     * deserialization.
     */
    private transient Bundle params;

    /**
     * Not transient, so serializing works only when the assigned Map and its entries are
     * Serializable, e.g. a HashMap of strings.
     */
    private Map<String, String> paramMap;

    private int unReadMessageNum;
    private boolean reddotFlag;
    private boolean floatPage;
    /**
     * Set only by the three-argument constructor; there is no setter. Fragment is not
     * Serializable, so it is skipped on serialization and is null after deserializing.
     */
    private transient Fragment pageFragment;

    public NavigationConfig() {

    }

    public NavigationConfig(String pageClass) {
        this.pageClass = pageClass;
    }

    public NavigationConfig(String type, String pageClass) {
        this.type = type;
        this.pageClass = pageClass;
    }

    public NavigationConfig(String type, String pageClass, Fragment fragment) {
        this.type = type;
        this.pageClass = pageClass;
        this.pageFragment = fragment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageClass() {
        return pageClass;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public String getText() {
        return text;
    }

    public Drawable getIco() {
        // Always returns null; no icon is stored in this class.
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(boolean defaultShow) {
        this.defaultShow = defaultShow;
    }

    public String getPageReg() {
        return pageReg;
    }

    public void setPageReg(String pageReg) {
        this.pageReg = pageReg;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }

    public void setUnReadMessageNum(int unReadMessageNum) {
        this.unReadMessageNum = unReadMessageNum;
    }

    public boolean isReddotFlag() {
        return reddotFlag;
    }

    public void setReddotFlag(boolean reddotFlag) {
        this.reddotFlag = reddotFlag;
    }

    public boolean isFloatPage() {
        return floatPage;
    }

    public void setFloatPage(boolean floatPage) {
        this.floatPage = floatPage;
    }

    public boolean isIsPreload() {
        return mIsPreload;
    }

    public void setIsPreload(boolean isPreload) {
        mIsPreload = isPreload;
    }

    public void setPreloadContainerId(int containerId) {
        mPreloadContainerId = containerId;
    }

    public int getPreloadContainerId() {
        return mPreloadContainerId;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }

    @Override
    public String toString() {
        // Joins three fields with ", " and prints null for unset ones, e.g. type "rec", pageClass
        // "a.B" and no text give "rec, a.B, null".
        return type + ", " + pageClass + ", " + text;
    }
}
