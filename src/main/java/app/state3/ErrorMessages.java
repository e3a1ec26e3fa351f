/*
 * Maps a string error code to a user-facing message. A null code and any unlisted code get the
 * same default text as the four grouped codes.
 */
package app.state3;

public class ErrorMessages {
    public static String getErrorMessage(String code) {
        if (code == null) {
            return "抱歉,下载数据出错,请重试";
        }
        // Codes are matched as exact strings, so "2" does not match "0002" and falls through to
        // the default text.
        if ("0002".equals(code)) {
            return "已暂停,文件读写异常,请重试";
        }
        if ("0003".equals(code)) {
            return "已暂停,存储空间已满,请清理";
        }
        if ("0008".equals(code)) {
            return "登录VIP继续下载";
        }
        if ("4015".equals(code) || "4016".equals(code) || "4025".equals(code) || "4026".equals(code)) {
            return "抱歉,下载数据出错,请重试";
        }
        if ("3007".equals(code)) {
            return "抱歉,该视频禁止下载";
        }
        return "抱歉,下载数据出错,请重试";
    }
}
