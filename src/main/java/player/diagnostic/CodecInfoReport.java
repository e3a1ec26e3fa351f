/*
 * Builds one plain-text diagnostic report by joining player data, two stored codec preference
 * strings, the mobile play log file, device info from DeviceInfoReport, and the player and mcto
 * logs from ModuleLogs, each section after its own marker line.
 */
package player.diagnostic;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.io.FileUtils;
import prefs.PreferenceAccess;

public class CodecInfoReport {
    public static String getCodecReport(Context context) {
        String playData = ModuleLogs.getPlayerData();
        String codecInfo = PreferenceAccess.getInstance(context).getString("codec_info_sp_key", "");
        String codecRequest = PreferenceAccess.getInstance(context).getString("v_ctrl_codec", "");
        // The file sits at a fixed path under the app's internal files directory; it is read into
        // the report below and then removed.
        String mobilePlayLog = context.getFilesDir().getAbsolutePath() + "/" + "app/" + "player/" + "mobileplay/" + "mobilePlay.txt";

        String report = playData + "\n"
                + ">>>>>>>>>>>>>>>>>>>>>>>> Codec Info>>>>>>>>>>>>>>>>>>>>>>>\n"
                + codecInfo
                + "\n" + ">>>>>>>>>>>>>>>>>>>>>>>> Codec Request>>>>>>>>>>>>>>>>>>>>>>>\n"
                + codecRequest
                + "\n" + ">>>>>>>>>>>>>>>>>>>>>>>> Moblie Net Play Log >>>>>>>>>>>>>>>>>>>>>>>\n"
                + FileUtils.readFile(mobilePlayLog)
                + "\n" + "\n>>>>>>>>>>>>common info>>>>>>>>>>>>>>\n"
                + DeviceInfoReport.getDeviceInfoText(context)
                + "\n" + ">>>>>>>>>>>>player log buffer>>>>>>>>>>>>>>\n"
                + ModuleLogs.getPlayerLogBuffer()
                + "\n" + ">>>>>>>>>>>>mcto log>>>>>>>>>>>>>>>>>>>>>>>\n"
                + ModuleLogs.getMctoLog();
        // 读取后删除播放日志文件
        if (!TextUtils.isEmpty(mobilePlayLog)) FileUtils.deleteFile(new File(mobilePlayLog));
        return report;
    }
}
