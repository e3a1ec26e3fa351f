/*
 * Builds the File of a native library under a base directory from a SoSource's package, version,
 * optional gray version and type fields.
 */
package app.sofile;

import android.text.TextUtils;

import java.io.File;

import org.velreren.video.nativelib.model.SoSource;

public class SoFileResolver {

    public static File getSoFile(File baseDir, SoSource soSource) {
        String pkg = soSource.pkg;
        String ver = soSource.version;
        String grayVer = soSource.gray_ver;
        String soname = soSource.type;

        String path;

        // Example: pkg a, version 1, type lib.so gives /a/1/lib.so; adding gray version g gives
        // /a/1/g/lib.so, both under baseDir.
        if (TextUtils.isEmpty(grayVer)) {
            path = String.format("/%s/%s/%s", pkg, ver, soname);
        } else {
            path = String.format("/%s/%s/%s/%s", pkg, ver, grayVer, soname);
        }

        return new File(baseDir, path);
    }
}
