/*
 * Map keys under which BizTraceModel2.toMap writes its trace fields; they are public and not
 * final, so any code can reassign them.
 */
package app.trace.biz;

public class BizTraceKeys {

    public static String bizIdKey = "tbizid";
    public static String subBizIdKey = "tsubizid";
    public static String bizTypeKey = "tbiztp";
    public static String errNoKey = "tberrno";
    public static String errMsgKey = "tberrmsg";
    /**
     * toMap stores the start time under this key, while the computed total goes under
     * totalValueKey.
     */
    public static String totalTimeKey = "tsttm";
    public static String totalValueKey = "ttotv";
    public static String parseTimeKey = "tprptv";
}
