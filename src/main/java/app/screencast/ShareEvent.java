/*
 * Wraps an integer share event and renders it for logging: toString gives "event = N" followed by
 * a fixed Chinese description. The listed codes fall into groups by hundreds: 101 to 105 are
 * changes on the own side, 111 to 114 on the other side, 201 to 205 on both sides at once, 301 is
 * the own page closing and 403 is switching source while casting.
 */
package app.screencast;

public class ShareEvent {
    private int event;

    public ShareEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    @Override
    public String toString() {
        String status = "event = " + this.event;
        // Matching is by exact value and the cases are not in numeric order, so a new code needs
        // its own case here or it falls to the default.
        switch (event) {
            case 403:
                // 投屏中切换片源
                return status + " 投屏中切换片源";
            case 101:
                // 己方创建共享态（自己进入主端）
                return status + " 己方创建共享态（自己进入主端）";
            case 102:
                // 己方加入共享态（让对方邀请）
                return status + " 己方加入共享态（让对方邀请）";
            case 103:
                // 己方离开共享态 （非主端或者为主端但无从端）
                return status + " 己方离开共享态 （非主端或者为主端但无从端）";
            case 111:
                // 对方创建共享态 资源来源己方
                return status + " 对方创建共享态 资源来源己方";
            case 112:
                // 邀请对方加入共享态
                return status + " 邀请对方加入共享态";
            case 113:
                // 对方离开共享态（对方为非主端或者为主端但无从端）
                return status + " 对方离开共享态（对方为非主端或者为主端但无从端）";
            case 201:
                // 己方创建共享态 并 对方加入共享态
                return status + " 己方创建共享态 并 对方加入共享态";
            case 203:
                // 己方退出共享态 并 对方创建共享态（移交主端给对方）
                return status + " 己方退出共享态 并 对方创建共享态（移交主端给对方）";
            case 205:
                // 双方均退出共享态
                return status + " 双方均退出共享态";
            case 301:
                // 已方页面关闭
                return status + " 已方页面关闭";
            case 204:
                // 己方创建共享态 并 对方退出共享态（移交主端给已方）
                return status + " 己方创建共享态 并 对方退出共享态（移交主端给已方）";
            case 104:
                // 己方退出共享态 并 移交主端给对方
                return status + " 己方退出共享态 并 移交主端给对方";
            case 114:
                // 对方退出共享态 并 移交主端给己方
                return status + " 对方退出共享态 并 移交主端给己方";
            case 105:
                // 己方退出共享态 并强制暂停
                return status + " 己方退出共享态 并强制暂停";

            // Any unlisted code, for example 202, yields "event = 202 未知状态" (unknown state).
            default:
                return status + " 未知状态";
        }
    }
}
