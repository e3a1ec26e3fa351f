/*
 * Holds one cover as private fields behind matching getters and setters; PlayerIQHimeroData keeps
 * a list of these in its covers field. Nothing is checked or derived: every field starts null and
 * each setter stores its argument as given. A caller reading a text that was never set gets null
 * and must handle it.
 */
package org.velreren.android.corejar.model;

/**
 * One cover of the VIP marketing answer: its code, statistics fields (fc, fv, rPage) and four texts.
 */
public class PlayerIQHimeroCover {

    private String code;
    private String fc;
    private String fv;
    /**
     * Read and written through getRPage and setRPage, spelled with a capital R.
     */
    private String rPage;
    private String text1;
    private String text2;
    private String text3;
    private String text4;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    public String getRPage() {
        return rPage;
    }

    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }
}
