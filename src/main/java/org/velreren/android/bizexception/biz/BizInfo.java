/*
 * Holds the descriptive data for one exception report and turns it into JSON through
 * ExceptionSampler. The setters may run in any order, as long as they run before serialize.
 */
package org.velreren.android.bizexception.biz;

import org.velreren.android.bizexception.ExceptionSampler;

/**
 * 所有异常信息的包装类
 */

public class BizInfo {
    protected int network = -10000;
    protected int cloud;
    protected String proportion;
    protected String desc;

    public BizInfo(String desc) {
        this.desc = desc;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    void cloud() {
        this.cloud = 1;
    }

    /**
     * For min 3 and max 10 this stores the string "3/10".
     */
    public void setProportion(int min, int max) {
        this.proportion = String.valueOf(min) + '/' + String.valueOf(max);
    }

    public BizInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getDetail() {
        return desc;
    }

    public String serialize() {
        return ExceptionSampler.toJson(this);
    }
}
