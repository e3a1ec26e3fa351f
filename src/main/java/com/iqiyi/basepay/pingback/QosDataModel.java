/*
 * Serializable holder of public string fields, each starting as an empty string, plus two booleans
 * starting as false. There are no methods, so whatever assigns the fields is responsible for their
 * content; nothing here validates or converts them.
 */
package com.iqiyi.basepay.pingback;

import java.io.Serializable;

public class QosDataModel implements Serializable{
    /**
     * Empty-string defaults mean an unassigned field reads as "" rather than null.
     */
    public String diy_step = "";
    public String diy_cashier = "";
    public String diy_partner = "";
    public String diy_autorenew="" ;
    public String diy_payname = "";
    public String diy_tag = "" ;
    public String diy_quiet="" ;
    public String diy_testmode="" ;
    public String diy_src="" ;
    public String diy_bossplat="" ;
    public String diy_paytype="" ;
    public String diy_appid="" ;
    public String diy_pid="" ;
    public String diy_sku="" ;
    public String diy_tradeid="" ;
    public String diy_oritradeid="" ;
    public String diy_closed="" ;
    public String diy_reqtm="" ;
    public String diy_backtm="" ;
    public String diy_getskutm="" ;
    public String diy_iscache="" ;
    public String diy_drawtm="" ;
    public String diy_waittm="" ;
    public String diy_dotm="" ;
    public String diy_sdktm="" ;
    public String diy_checktm="" ;
    public String diy_other="" ;
    public String diy_dbgmsg="" ;
    public String diy_failtype="";
    public String diy_failcode="";
    public String s2 = "";
    public String s3 = "";
    public String s4 = "";
    public String fv = "";
    public String diy_more = "";
    public String diy_dnstm = "";
    public String diy_ssltm = "";
    public String diy_tcpcontm = "";
    public String diy_sendreqtm = "";
    public String diy_bizlatencytm = "";
    public String diy_bizrestm = "";
    public String diy_back_ext = "";
    public String diy_orderid = "";
    /**
     * These two flags are the only non-string state and start false.
     */
    public boolean hasCashierPart1B = false;
    public boolean hasCashierPart2B = false;

}
