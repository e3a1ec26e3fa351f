/*
 * Static helpers fetch diagnostic text from the player and passport modules through ModuleManager,
 * each request built from a numbered ex-bean. They also expose the player log buffer and a host
 * lookup. A non-string, null or empty reply becomes "".
 */
package player.diagnostic;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import app.error.ErrorReporter;
import app.log4.PlayerLog;

public class ModuleLogs {
    public static String getPassportLog() {
        PassportExBean exObjectProcess = PassportExBean.obtain(130);
        List<String> list = (LinkedList<String>) ModuleManager.getInstance().getPassportModule().getDataFromModule(exObjectProcess);
        StringBuilder sb = new StringBuilder();
        // A null or empty reply gives ""; otherwise each entry is followed by a blank line.
        if(list == null || list.size() == 0){
            return "";
        }
        for (String str : list) {
            sb.append(str).append("\n\n");
        }
        return sb.toString();
    }

    public static String getMctoLog() {
        PlayerExBean exBean = PlayerExBean.obtain(511);
        Object o = ModuleManager.getInstance().getPlayerModule().getDataFromModule(exBean);
        // Anything other than a String, including null, yields "", so callers can concatenate the
        // result directly.
        return (o instanceof String) ? (String)o : "";
    }

    public static String resolveHostAddress(String host) {
        try {
            // This is a blocking DNS lookup; an unknown host is reported and gives "".
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    public static String getPlayerData(){
        PlayerExBean exBean = PlayerExBean.obtain(510);
        Object o = ModuleManager.getInstance().getPlayerModule().getDataFromModule(exBean);
        return (o instanceof String) ? (String)o : "";
    }

    public static String getPlayerLogBuffer() {
        return PlayerLog.getLog();
    }
}
