/*
 * Initializes the cross-process proxy library by handing ProcessProxyFactory an anonymous
 * CableConfig built around the given context. The config requests process strategy 1, names two
 * processes to preload by suffixing the app's package name with ":plugin1" and ":downloader", and
 * takes its debug flag from Logger2. Library log output goes through CableLogger, which forwards
 * debug messages to Logger2 and also sends warnings and errors to BugReporter as new exceptions.
 */
package app.compat;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.cable.CableConfig;
import com.iqiyi.cable.ProcessProxyFactory;
import com.velreren.baselib.utils.BugReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import diag.DebugHooks;
import app.logging.Logger2;

public class CableBootstrap {

    private static class CableLogger implements CableConfig.LogDelegate {

        @Override
        public void d(String tag, String msg) {
            Logger2.debug(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            // Warnings whose text contains "invocationResult" return early, so they are neither
            // logged nor reported. Null or empty messages skip this check and are still logged and
            // reported.
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains("invocationResult")) {
                    return;
                }
            }
            Logger2.warn(tag, msg);
            BugReporter.report(new Exception(msg), msg);
        }

        @Override
        public void e(String tag, String msg) {
            // Only in debug builds, an error mentioning a Parcel marshal failure first triggers
            // DebugHooks.onMarshalError. The error is then logged and reported like any other.
            if (Logger2.isDebug()) {
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("Parcel: unable to marshal value")) {
                        StackTraceElement[] stacks = new Exception().getStackTrace();
                        DebugHooks.onMarshalError();
                        Objects.toString(stacks.length > 6 ? stacks[6] : stacks);
                    }
                }
            }
            Logger2.error(tag, msg);
            BugReporter.report(new Exception(msg), msg);
        }
    }

    public static void initCable(final Context context){
        ProcessProxyFactory.init(context, new CableConfig() {

            @Override
            public int createProcessStrategy() {
                return 1;
            }

            @Override
            public List<String> preLoadProcessList() {
                String cpn = context.getPackageName();
                List<String> list = new ArrayList<String>();
                list.add(cpn + ":plugin1");
                list.add(cpn + ":downloader");
                return list;
            }

            @Override
            public CableConfig.LogDelegate initLog() {
                return new CableLogger();
            }

            @Override
            public boolean isDebug() {
                return Logger2.isDebug();
            }
        });
    }
}
