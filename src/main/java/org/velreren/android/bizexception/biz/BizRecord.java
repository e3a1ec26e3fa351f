/*
 * Builds one exception record with a level, source, message and JSON body, and serializes it
 * through ExceptionSampler. toJson first copies the attached BizInfo's JSON into body, so setInfo
 * must come before toJson for the info to show up.
 */
package org.velreren.android.bizexception.biz;

import android.text.TextUtils;
import android.util.Log;

import org.velreren.android.bizexception.ExceptionSampler;

/**
 * 业务相关异常数据对象
 */

public class BizRecord {
    /**
     * Level defaults to the text form of Log.DEBUG; setLevel replaces it with any int written as
     * text.
     */
    protected String level = String.valueOf(Log.DEBUG);
    protected String body;
    protected String source;
    protected String message;

    private transient BizInfo info;

    public BizRecord() {

    }

    public String toJson() {
        if (info != null) {
            String json = info.serialize();
            // A null or empty serialized info leaves any earlier body unchanged.
            if (!TextUtils.isEmpty(json)) {
                body = json;
            }
        }

        return ExceptionSampler.toJson(this);
    }

    public BizRecord setInfo(BizInfo info) {
        this.info = info;
        return this;
    }

    public final BizRecord setLevel(int level) {
        this.level = String.valueOf(level);
        return this;
    }

    public BizRecord setSource(String source) {
        this.source = source;
        return this;
    }

    public BizRecord setMessage(String message) {
        this.message = message;
        return this;
    }
}
