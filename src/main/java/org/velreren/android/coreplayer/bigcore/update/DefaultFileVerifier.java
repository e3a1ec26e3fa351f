/*
 * Checks and installs unpacked native library packages. unzipAndVerify checks the archive's MD5,
 * unpacks it under a temporary name and validates that folder with verifyDirectory. Only then does
 * it rename the folder to its final name, delete the archive and store the folder's last-modified
 * time in the LibraryItem. verify later re-checks an installed folder, using that stored time as a
 * shortcut when the capability allows. On failure verify clears the shared-preference cache and
 * deletes the folder. verifyDirectory uses md5.cfg only after its signature check passes, then
 * compares the required files against it.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import app.log4.PlayerLog;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import player.cupid.SignatureUtils;

public class DefaultFileVerifier implements IDLFileVerifier {

    @Override
    public boolean verify(String zipFilePath, LibraryItem libObj) {

        if (TextUtils.isEmpty(zipFilePath) || null == libObj) {
            return false;
        }

        // The folder checked is the one LibsVerManager2.getUnzipDirPath derives from the archive
        // path, so this works after the archive itself has been deleted.
        File dirF = new File(LibsVerManager2.getUnzipDirPath(zipFilePath));
        boolean lastModifiedCheck = PlayerCapability.isLastModifiedCheckEnabled();
        if (lastModifiedCheck) {
            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify dir = ", dirF, " cachedLastModified = ", libObj.lastModified, " lastModified = ", dirF.lastModified());
            // A stored value of 0 never takes the shortcut, so an item without a recorded time
            // always gets the full check.
            if (libObj.lastModified == dirF.lastModified() && libObj.lastModified != 0) {
                PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " lastModified not change return true ");
                return true;
            }
        }

        boolean flag = verifyDirectory(dirF, libObj.zipId);

        PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item isDebugSo: ", isDebugSo(), ", zipId:", libObj.zipId, "，zipFilePath:", zipFilePath, "，zipDir:", dirF.getAbsolutePath(), "，flag:", flag);

        // A failed folder is removed and the cache cleared so a later run does not reuse either.
        if (!flag) {
            LibsVerManager.clearSpCache(PlayerGlobalStatus.playerGlobalContext);
            if (dirF.exists()) {
                LibsVerManager2.deleteRecursively(dirF);
                PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " delete dir:", dirF.getAbsolutePath());
            }
        }

        return flag;
    }

    /**
     * Cheap existence checks come first, then the signature of md5.cfg, and only then its hash
     * entries, so hashes from an altered md5.cfg are never used. Returns false at the first failed
     * check.
     */
    static boolean verifyDirectory(File dirF, String zipId) {

        if (StringUtils.isEmpty(zipId)) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed emptyZipId dir, = ", dirF);

            return false;
        }

        if (!dirF.exists()) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed dirNotExists dir, = ", dirF);

            return false;
        }

        if (!dirF.isDirectory()) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed dirNotDirectory, dir = ", dirF);

            return false;
        }

        // The required names come from zipId; an empty list fails the folder.
        String[] arr = LibFileNames.getLibFileNames(zipId);

        if (CollectionUtils.isEmpty(arr)) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed array is empty, dir = ", dirF);

            return false;
        }

        File[] arrayF = dirF.listFiles();

        if (arrayF == null || arrayF.length < 1) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed arrayF is null or length < 1, dir = ", dirF);

            return false;
        }

        //校验用的MD5.cfg
        String cfgPath = dirF.getAbsolutePath() + File.separator + "md5.cfg";
        File cfgF = new File(cfgPath);
        if (!cfgF.exists()) {


            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed cfgF not exists, dir = ", dirF);

            return false;
        }


        //md5.cfg 签名文件
        String cfgSigPath = dirF.getAbsolutePath() + File.separator + "md5.cfg.sig";
        File cfgSigF = new File(cfgSigPath);

        if (!cfgSigF.exists()) {
            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed the md5.sig file doesn't exist, dir = ", dirF);
            return false;
        }

        //校验md5.cfg是否被篡改
        boolean modify = SignatureUtils.isFileUnmodified(cfgPath, cfgSigPath);

        if (!modify) {
            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed !RSAUtils.ismd5cfgFileUnmodified, dir = ", dirF);
            return false;
        }

        Properties p = LibsVerManager2.loadProperties(cfgF);

        if (p == null || p.isEmpty()) {

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed p.isEmpty, dir = ", dirF);

            return false;
        }

//      arrayF 实际存在的文件
//      p 文件对应的MD5校验值
//      arr 须要存在的文件


        HashMap<String, File> nameMap = new HashMap<String, File>();
        // Indexes the actual files by name so each required name is one lookup; files present but
        // not required are never checked.
        for (File f : arrayF) {
            nameMap.put(f.getName(), f);
        }

        boolean flag = true;
        for (String name : arr) {
            File f = nameMap.get(name.trim());
            if (f == null) {
                // A missing file fails the folder unless it is listed as optional or is
                // libCube.so.
                if (!LibFileNames.optionalLibNames.contains(name) && !"libCube.so".equals(name)) {
                    flag = false;

                    PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed doesn't exists : " + name);

                    break;
                }
            } else {
                //判断文件内容
                //Debug SO
                if (!isDebugSo()) {
                    boolean flag1 = LibsVerManager2.checkFileMd5Entry(p, f);
                    if (!flag1) {
                        flag = false;

                        PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " verify item failed !Tools.checkOneFileOfDirmd5Value, dir = ", dirF);

                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 是否打开DEBUG SO， 内部调试使用
     */
    static boolean isDebugSo() {
        // Read with default 0, so only a stored value of exactly 1 turns debug mode on.
        int iValue = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "debug_native_so", 0);
        return iValue == 1;
    }


    @Override
    public boolean unzipAndVerify(String zipFilePath, LibraryItem libObj) {

        if (TextUtils.isEmpty(zipFilePath) || null == libObj) {
            return false;
        }

        File file = new File(zipFilePath);

        if (!file.exists()) {
            return false;
        }

        boolean flag;
        // Debug mode skips the archive MD5 as well.
        if (isDebugSo()) {
            flag = true;
        } else {
            flag = LibsVerManager2.checkFileMd5(file, libObj.md5Value);
        }

        PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " unzipAndVerfy zip  isDebugSo: ", isDebugSo(), ", zipId:", libObj.zipId, "，zipFilePath:", zipFilePath, "，flag:", flag);


        if (flag) {
            String unzipSoLibsFile = LibsVerManager2.stripZipExtension(zipFilePath,false);
            // Unpacked files sit under the _com_velreren_video_core_update_temp name and move to the
            // final folder only after verification passes.
            unzipSoLibsFile += "_com_velreren_video_core_update_temp.zip";
            //解压
            flag = LibsVerManager2.unzipSoLibs(zipFilePath, unzipSoLibsFile);

            PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " unzipAndVerfy unzipToSelfPath ", "zipId:", libObj.zipId, "，zipFilePath:", unzipSoLibsFile, "，flag: ", flag);

            if (flag) {


                // The folder checked is derived from the temporary path, so a failed check here
                // leaves the final folder alone.
                File dirF = new File(LibsVerManager2.getUnzipDirPath(unzipSoLibsFile));
                flag = verifyDirectory(dirF, libObj.zipId);

                PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " unzipAndVerfy item ", "zipId:", libObj.zipId, "，zipFilePath:", unzipSoLibsFile, "，zipDir:", dirF.getAbsolutePath(), "，flag:", flag);

                //校验通过，重命名文件夹
                if (flag) {
                    String desDirPath = LibsVerManager2.stripZipExtension(zipFilePath, false);

                    String tempDirPath = LibsVerManager2.stripZipExtension(unzipSoLibsFile, false);
                    // The archive is deleted only when the rename succeeds; if it fails, flag
                    // becomes false and the archive stays.
                    flag = LibsVerManager2.renameFolder(tempDirPath, desDirPath);
                    if (flag) {
                        //校验通过 删除包
                        LibsVerManager2.deleteRecursively(file);

                        File renameSuccessDir= new File(desDirPath);
                        //更新文件最后修改时间
                        libObj.lastModified = renameSuccessDir.lastModified();
                        PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " unzipAndVerfy renameSuccessDir = ", renameSuccessDir, " set lastModified =  ", String.valueOf(libObj.lastModified));
                    }

                } else {
                    // Only the failed unpacked folder is deleted here; the archive is left in
                    // place.
                    LibsVerManager.clearSpCache(PlayerGlobalStatus.playerGlobalContext);
                    if (dirF.exists()) {
                        LibsVerManager2.deleteRecursively(dirF);
                        PlayerLog.log("PLAY_SDK_LOADLIB", "IDLFileVerifier", " delete dir:", dirF.getAbsolutePath());
                    }
                }
            }
        }

        // false if any stage failed: MD5, unpacking, folder check or rename.
        return flag;
    }
}
