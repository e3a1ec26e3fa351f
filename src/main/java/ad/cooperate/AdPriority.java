/*
 * Maps the priority integers used by the ad coordinator to names for logging; the larger number
 * wins there, so 100 interrupts 99 while 95 waits behind 97.
 */
package ad.cooperate;

public class AdPriority {
    public static String getPriorityName(int priority) {
        String priorityName = "";
        switch (priority) {
            case 0:
                priorityName = "AD_PRIORITY_WHOLE_CORNER"; // 全景角标
                break;
            case 95:
                priorityName = "AD_PRIORITY_VIEW_POINT";   // 看点
                break;
            case 96:
                priorityName = "AD_PRIORITY_CONTENT";      // 内容型
                break;
            case 97:
                priorityName = "AD_PRIORITY_COMMON_OVERLAY"; // （普通）浮层型
                break;
            case 98:
                priorityName = "AD_PAUSE_OVERLAY";           // 暂停浮层广告
                break;
            case 99:
                priorityName = "AD_PRIORITY_PAUSE";          // 暂停广告
                break;
            case 100:
                priorityName = "AD_PRIORITY_PRE";            // 贴片广告
                break;
            // Any other value, negatives included, yields the empty string, so AdItem logs show
            // "()" for it.
            default:
                break;
        }
        return priorityName;
    }
}
