/*
 * Holds a screencast status code and an optional role, and turns them into a readable log message.
 * toString passes the object's own code and role to buildMessage. buildMessage maps each known
 * code to a fixed Chinese description and any other code to 未知状态 (unknown status).
 */
package app.screencast;

/**
 * 自定义投屏状态
 *
 */
public class CastStatus {
    private int code;
    /**
     * Stays 0 when built with the one-argument constructor. It is public and mutable, and
     * buildMessage prints it only for code 3010.
     */
    public int role;

    public CastStatus(int code) {
        this.code = code;
    }

    public CastStatus(int code, int role) {
        this.code = code;
        this.role = role;
    }

    public int getCode() {
        return code;
    }

    /**
     * Uses its arguments rather than the fields, so it can describe any code; for example (3010,
     * 1) gives "code = 3010 role = 1 状态同步".
     */
    public String buildMessage(int code, int role) {
        String msg = "code = " + code;
        switch (code) {
            case 4010:
                return   msg + " 事件同步-开始 ";
            case 4011:
                return   msg + " 事件同步-结束 ";
            case 2030:
                return   msg + " 邀请对端";
            case 2010:
                return   msg + " 打开播放页";
            case 2011:
                return   msg + " 从端变主端（角色切换）";
            case 2020:
                return   msg + " 退出播放页";
            case 2021:
                return   msg + " 退出共享或退出播放页";
            case 2022:
                return   msg + " 退出共享 并 回发EVENT_START给对端";
            case 2023:
                return   msg + " 退出共享 并 回发EVENT_START_CHANGE_ROLE给对端";
            case 3010:
                return   msg + " role = " + role + " 状态同步";
            case 4020:
                return   msg + " 副屏请求校验弹窗操作事件状态 等待主屏回复";
            case 4021:
                return   msg + " 主屏回复副屏，目前有正在进行中事件 ";
            case 4022:
                return   msg + " 主屏回复副屏，目前无进行中事件 ";
            default:
                return   msg + " 未知状态";
        }
    }

    @Override
    public String toString() {
        return buildMessage(this.code, this.role);
    }
}
