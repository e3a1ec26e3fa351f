/*
 * Serializable route target made of scheme, host, path, query parameters and an optional Intent,
 * with a type code where 0 is the default and 1 marks a route.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import android.content.Intent;

import java.util.HashMap;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Action 动作配置
 */
public class Action implements Serializable, Cloneable {
    private static final long serialVersionUID = 4416573255743646824L;
    public static final String TAG = "Action";

    /**
     * 后台定义类型
     */
    public static final int ACTION_TYPE_DEFAULT = 0; // 默认
    public static final int ACTION_TYPE_ROUTE = 1; // 路由

    public String scheme;
    public String host;
    public String path;
    public HashMap<String, String> query;
    public Intent intent;

    public int type = ACTION_TYPE_DEFAULT;

    @JSONField(serialize = false)
    @Override
    public Action clone() {
        try {
            // Object.clone copies fields shallowly, so the query map is cloned separately; the
            // Intent and the strings stay shared with the original.
            Action copy = (Action) super.clone();
            if (query != null) {
                copy.query = (HashMap<String, String>) query.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) { // should not occurred
            e.printStackTrace();
        }
        return null;
    }
}
