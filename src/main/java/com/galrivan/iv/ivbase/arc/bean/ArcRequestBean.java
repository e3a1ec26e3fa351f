/*
 * A serializable request message holding a type code, which is compared against the TYPE_
 * constants, plus an optional text, an int what and two long arguments; it has no logic besides
 * getters, setters and toString. The codes fall in the bands 1–12, 100, 103–110, 120–121 and 130,
 * and the class itself never checks that a code belongs to one of them.
 */
package com.galrivan.iv.ivbase.arc.bean;

import java.io.Serializable;

public class ArcRequestBean implements Serializable {

    public static final int TYPE_CHANGE_RATE = 1;
    public static final int TYPE_CHANGE_SOURCE = 2;
    public static final int TYPE_NEXT_VIDEO = 3;
    public static final int TYPE_PREVIOUS_VIDEO = 4;
    public static final int TYPE_LOGIN = 5;
    public static final int TYPE_OPEN_VIP = 6;
    public static final int TYPE_RELOAD = 7;
    public static final int TYPE_EXIT_SCREEN_SHARE = 8;
    public static final int TYPE_RECEIVER_CONNECTED = 9;
    public static final int TYPE_RECEIVER_ERROR = 10;
    public static final int TYPE_SPEED_LIMIT = 11;
    public static final int TYPE_RESTORE_PLAY = 12;

    public static final int TYPE_SEND_PLAYER_INFO = 103;
    public static final int TYPE_RATE_CHANGED_RESULT = 104;//主屏切换清晰度结果
    public static final int TYPE_PLAYER_COMPLETED = 105;
    public static final int TYPE_TYPE_LIMIT_MASTER = 106;
    public static final int TYPE_OPEN_VIP_MASTER = 107;
    public static final int TYPE_NO_MORE_VIDEO = 108;
    public static final int TYPE_EXIT_SCREEN = 109;
    public static final int TYPE_TRANS_ROLE = 110;
    public static final int TYPE_ACTIVITY_RAUSE = 120;
    public static final int TYPE_ACTIVITY_RESUME = 121;
    public static final int TYPE_MASTER_LOGIN_STATUS = 130;

    public static final int TYPE_ERROR = 100;

    /**
     * The no-argument constructor leaves this at 0, which none of the TYPE_ constants uses.
     */
    private int requestCode;

    private String msg;

    /**
     * what, arg1 and arg2 have no fixed meaning here; they default to 0, msg defaults to null, and
     * all are only read back through their getters and toString.
     */
    private int what;

    private long arg1;

    private long arg2;

    public ArcRequestBean(int requestCode) {
        this.requestCode = requestCode;
    }

    public ArcRequestBean() {
    }

    public long getArg1() {
        return arg1;
    }

    public long getArg2() {
        return arg2;
    }

    public String getMsg() {
        return msg;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getWhat() {
        return what;
    }

    public void setArg1(long arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(long arg2) {
        this.arg2 = arg2;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * msg is quoted, so a null msg prints as 'null'.
     */
    @Override
    public String toString() {
        return "ArcRequestBean{" +
                "requestCode=" + requestCode +
                ", msg='" + msg + '\'' +
                ", what=" + what +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                '}';
    }
}
