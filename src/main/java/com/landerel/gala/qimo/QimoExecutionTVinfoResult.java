/*
 * Holder for seven public device-info strings, all null until assigned; the same names appear as
 * fields of QimoResult.Value.
 */
package com.landerel.gala.qimo;

public class QimoExecutionTVinfoResult {
    public String deviceid;
    public String chip;
    public String memory;
    public String hwver;
    public String hwversub;
    public String plevel;
    public String osv;
}
