/*
 * Holds the string fields of one player pingback record as a Serializable bean with a getter and
 * setter per field. Callers fill fields through setters, read them back when building the record,
 * and clear them in two scopes: clearOneceData empties only s2, s3 and s4, while reset empties
 * most fields. op_type starts from PingbackUtils.defaultZero and every other field starts as null.
 */
package org.velreren.speaker.util.pingback;

import app.pingback.PingbackUtils;

import java.io.Serializable;

public final class PlayerPB2Data implements Serializable {
    
    /**
     * The only field with a start value; reset does not touch it, so a value set once survives
     * later resets.
     */
    private java.lang.String op_type = PingbackUtils.defaultZero;
    private java.lang.String e;
    private java.lang.String bkt;
    private java.lang.String stype;
    private java.lang.String r_area;
    private java.lang.String r_source;
    private java.lang.String from_category_id;
    private java.lang.String position;
    private java.lang.String reasonid;
    private java.lang.String r_originl;
    private java.lang.String upid;
    private java.lang.String s2;
    private java.lang.String s3;
    private java.lang.String s4;
    private java.lang.String ps2;
    private java.lang.String ps3;
    private java.lang.String ps4;
    
    public PlayerPB2Data() {
        super();
    }
    
    /**
     * Getters and setters are plain field reads and writes with no checks, so null and empty
     * strings are stored exactly as given.
     */
    public final java.lang.String getOp_type() {
        return op_type;
    }
    
    public final java.lang.String getE() {
        return e;
    }
    
    public final java.lang.String getStype() {
        return stype;
    }
    
    public final java.lang.String getR_area() {
        return r_area;
    }
    
    public final java.lang.String getR_source() {
        return r_source;
    }
    
    public final java.lang.String getBkt() {
        return bkt;
    }
    
    public final java.lang.String getFrom_category_id() {
        return from_category_id;
    }
    
    public final java.lang.String getPosition() {
        return position;
    }
    
    public final java.lang.String getReasonid() {
        return reasonid;
    }
    
    public final java.lang.String getR_originl() {
        return r_originl;
    }
    
    public final java.lang.String getUpid() {
        return upid;
    }
    
    public final java.lang.String getS2() {
        return s2;
    }
    
    public final java.lang.String getS3() {
        return s3;
    }
    
    public final java.lang.String getS4() {
        return s4;
    }
    
    public final java.lang.String getPs2() {
        return ps2;
    }
    
    public final java.lang.String getPs3() {
        return ps3;
    }
    
    public final java.lang.String getPs4() {
        return ps4;
    }
    
    public final void setOp_type(java.lang.String op_type) {
        this.op_type = op_type;
    }
    
    public final void setE(java.lang.String e) {
        this.e = e;
    }
    
    public final void setStype(java.lang.String stype) {
        this.stype = stype;
    }
    
    public final void setR_area(java.lang.String r_area) {
        this.r_area = r_area;
    }
    
    public final void setR_source(java.lang.String r_source) {
        this.r_source = r_source;
    }
    
    public final void setBkt(java.lang.String bkt) {
        this.bkt = bkt;
    }
    
    public final void setFrom_category_id(java.lang.String from_category_id) {
        this.from_category_id = from_category_id;
    }
    
    public final void setPosition(java.lang.String position) {
        this.position = position;
    }
    
    public final void setReasonid(java.lang.String reasonid) {
        this.reasonid = reasonid;
    }
    
    public final void setR_originl(java.lang.String r_originl) {
        this.r_originl = r_originl;
    }
    
    public final void setUpid(java.lang.String upid) {
        this.upid = upid;
    }
    
    public final void setS2(java.lang.String s2) {
        this.s2 = s2;
    }
    
    public final void setS3(java.lang.String s3) {
        this.s3 = s3;
    }
    
    public final void setS4(java.lang.String s4) {
        this.s4 = s4;
    }
    
    public final void setPs2(java.lang.String ps2) {
        this.ps2 = ps2;
    }
    
    public final void setPs3(java.lang.String ps3) {
        this.ps3 = ps3;
    }
    
    public final void setPs4(java.lang.String ps4) {
        this.ps4 = ps4;
    }
    
    /**
     * Clears only s2, s3 and s4; ps2, ps3, ps4 and every other field keep their values, so the s
     * fields can be refilled per event while the rest persist.
     */
    public final void clearOneceData() {
        s2 = null;
        s3 = null;
        s4 = null;
    }
    
    /**
     * Sets thirteen fields to null but leaves op_type, from_category_id, reasonid and r_originl as
     * they were; after setReasonid("a") and reset, getReasonid still returns "a".
     */
    public final void reset() {
        e = null;
        bkt = null;
        stype = null;
        r_area = null;
        r_source = null;
        position = null;
        upid = null;
        s2 = null;
        s3 = null;
        s4 = null;
        ps2 = null;
        ps3 = null;
        ps4 = null;
    }
    
    @java.lang.Override()
    public java.lang.String toString() {
        // Lists the same thirteen fields that reset clears, so op_type, from_category_id, reasonid
        // and r_originl never appear; null fields print as null.
        return "PlayerPB2Data(e=" + e + ", bkt=" + bkt + ", stype=" + stype + ", r_area=" + r_area + ", r_source="
                + r_source + ", position=" + position + ", upid=" + upid + ", s2=" + s2 + ", s3=" + s3 + ", s4=" + s4
                + ", ps2=" + ps2 + ", ps3=" + ps3 + ", ps4=" + ps4 + ")";
    }
}
