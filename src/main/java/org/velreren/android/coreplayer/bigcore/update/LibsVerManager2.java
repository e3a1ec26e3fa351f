/*
 * Static helpers for the player's downloadable native libraries: download-permission flags from
 * shared preferences, presence checks in the app's native library dir, MD5 checks against a signed
 * md5.cfg, version comparison, extracting a zip into a flat directory, and the "~~" text form used
 * to store a LibraryItem. A typical load path is unzipSoLibs (which derives the target directory
 * with getUnzipDirPath and writes through unzipAll and unzipEntry), then verifySo on each
 * extracted .so, which reads md5.cfg through loadProperties and compares hashes through
 * checkFileMd5Entry and checkFileMd5. The class holds no state of its own; all state lives in
 * preferences and on disk.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.log4.PlayerLog;
import playerstate.PlayerContext;
import org.velreren.basecard.common.utils.StringUtils2;
import player.cupid.SignatureUtils;
import app.hash.FileHashUtil;

public class LibsVerManager2 extends LibsUpdateBase {

    /**
     * True only when the stored value is exactly "1"; a missing key reads as "" and gives false.
     */
    public static boolean isMobileDownloadAllowed(Context context) {
        String val = SharedPreferencesFactory.get(context, "com.velreren.video.MOBILE_NETWORK_DOWNLOAD", "", "qy_media_player_sp");
        return "1".equals(val);
    }

    /**
     * Checks that every required library exists in the app's native library dir.
     */
    public static boolean checkNativeLibs(Context ctx, String[] libs_array) {
        // nativeLibraryDir is where the installed APK's .so files end up, so this checks the
        // bundled libraries, not downloaded ones.
        String soPath = ctx.getApplicationInfo().nativeLibraryDir + File.separator;
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "so path = ", soPath);
        File soDir = new File(soPath);
        String[] files = soDir.list();
        // An empty or unlistable directory fails at once, even when libs_array is null or empty.
        if (StringUtils2.isEmptyArray(files)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", soPath, " no so files ");
            return false;
        }
        // Only the keys matter; the map is a set of the installed file names for lookups by name.
        Map<String, String> installedSoMap = new HashMap<>();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", " so = ", files[i]);
            installedSoMap.put(files[i], "1");
        }
        if (libs_array != null) {
            int length2 = libs_array.length;
            for (int i = 0; i < length2; i++) {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", " need so = ", libs_array[i]);
                // Required names are bare (for "foo" the file must be "libfoo.so"); "Cube" is
                // skipped when PlayerContext marks it optional. The first missing library ends the
                // check with false.
                if (!(PlayerContext.getInstance().isCubeOptional() && "Cube".equals(libs_array[i])) && !installedSoMap.containsKey("lib" + libs_array[i] + ".so")) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " checkExistNativeLibsOfAPK fail  ", libs_array[i], " not found ");
                    return false;
                }
            }
        }
        return true;
    }

    /***
     * Checks a file against its md5 entry in the properties
     */
    public static boolean checkFileMd5Entry(Properties props, File file) {
        // md5.cfg is keyed by the bare file name, so only the name, not the directory, selects the
        // entry.
        String item = props.getProperty(file.getName(), "");
        if (StringUtils2.isEmpty(item)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed item is empty,file =  ", file);
            return false;
        }

        // Entries are comma-separated and only the first field, the MD5, is used; e.g.
        // "abc123,4096" checks against "abc123".
        String[] item_array = item.split(",");
        if (StringUtils2.isEmptyArray(item_array)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed array is empty,file =  ", file);
            return false;
        }
        return checkFileMd5(file, item_array[0]);
    }

    static boolean checkFileMd5(File f, String md5Value) {
        if (StringUtils2.isEmpty(md5Value)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " checksumByMD5 failed md5Value is empty,file =  ", f);
            return false;
        }
        String fileMd5 = FileHashUtil.md5(f);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " checksumByMD5 file =  ", f, " md5Value = ", md5Value, " MD5Algorithm.md5(f) = ", fileMd5);
        // String equality is case-sensitive, so the stored hash must use the same letter case that
        // FileHashUtil.md5 produces.
        return fileMd5.equals(md5Value);
    }

    /**
     * Returns 0 for equal strings (two nulls included), and otherwise a negative or positive
     * difference rather than just -1 or 1, so callers should test only the sign.
     */
    public static int compareVersions(String version1, String version2) {
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        // Handle null or empty strings
        if (TextUtils.isEmpty(version1))
            return -1;
        // With both strings non-empty and unequal, the numeric split below runs.
        if (TextUtils.isEmpty(version2))
            return 1;

        // Split the version strings into arrays
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");

        // Compare versions digit by digit
        int minLength = Math.min(arr1.length, arr2.length);
        // Parts are compared as integers where possible: "1.10" vs "1.9" gives 10 - 9 = 1, so
        // "1.10" is newer, where a string comparison would say otherwise.
        for (int i = 0; i < minLength; i++) {
            int temp;
            try {
                // Any non-numeric part, such as "2a", falls back to a lexicographic comparison of
                // that single part.
                temp = Integer.parseInt(arr1[i]) - Integer.parseInt(arr2[i]);
            } catch (NumberFormatException e) {
                // If not both integers, compare the strings
                temp = arr1[i].compareTo(arr2[i]);
            }
            if (temp != 0) {
                return temp; // 返回比较结果
            }
        }

        // 如果前面所有的数字都相同，那么较长的版本号较大
        return arr1.length - arr2.length;
    }

    /**
     * Cuts str at the last delimiter. When leftOfDelimiter is false, nonDelimiterPrefix=false
     * gives the text after the delimiter, and true gives the text including it. A delimiter
     * missing or at index 0 gives null; e.g. "a/b/c.so" with "/" (right side, without the
     * delimiter) gives "c.so".
     */
    static String splitAtLastIndex(final String str, final String delimiter, final boolean nonDelimiterPrefix,
            final boolean leftOfDelimiter) {
        if (StringUtils2.isEmpty(str)) {
            return null;
        }
        final int lastIndex = str.lastIndexOf(delimiter);
        if (lastIndex < 1) {
            return null;
        }
        return leftOfDelimiter ? str.substring(0, lastIndex + (nonDelimiterPrefix ? 1 : 0)) : str.substring(lastIndex
                + (nonDelimiterPrefix ? 0 : 1));
    }

    /**
     * Removes children before the directory itself, because File.delete fails on a non-empty
     * directory. Failures are only logged, never returned.
     */
    public static void deleteRecursively(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            final File[] fileArrays = file.listFiles();
            if (fileArrays != null && fileArrays.length > 0) {
                for (final File subFile : fileArrays) {
                    if (subFile == null) {
                        continue;
                    }
                    if (subFile.isDirectory()) {
                        deleteRecursively(subFile);
                    } else {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", subFile.getAbsolutePath(), " , result = ", subFile.delete());
                    }
                }
            }
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", file.getAbsolutePath(), " , result = ", file.delete());
    }

    private static String getSubstringAfterLast(final String str, final String delimiter, final boolean nonDelimiterPrefix) {
        return splitAtLastIndex(str, delimiter, nonDelimiterPrefix, false);
    }

    /**
     * True when the "network_download_bigcore" setting (default 0) is anything but 1 and the
     * mobile-download flag is not "1".
     */
    public static boolean isBigCoreDownloadAllowed(final Context ctx) {
        int type = SharedPreferencesFactory.get(ctx, "network_download_bigcore", 0);
        boolean result = type != 1;
        return result && !isMobileDownloadAllowed(ctx);
    }

    /**
     * Writes eight fields in a fixed order, joined by "~~". parseLibraryItem reads them back by
     * position, so any change to this order must be made there too.
     */
    static String serializeItem(final LibraryItem item) {
        if (item == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils2.toStr(item.kernelId, "")).append("~~").append(StringUtils2.toStr(item.zipId, "")).append("~~").append(StringUtils2.toStr(item.version, "")).append("~~").append(StringUtils2.toStr(item.md5Value, ""))
          .append("~~").append(StringUtils2.toStr(item.fileSize, "")).append("~~").append(StringUtils2.toStr(item.hcdnVersion, "")).append("~~").append(StringUtils2.toStr(item.validate, "")).append("~~").append(StringUtils2.toStr(item.lastModified, ""));
        return sb.toString();
    }

    /**
     * Strips the "lib" prefix and ".so" suffix, e.g. "libfoo.so" gives "foo"; any other name gives
     * "".
     */
    public static String getLibNameFromFile(String fileName) {
        if (StringUtils2.isEmpty(fileName)) {
            return "";
        }
        if ((fileName.startsWith("lib") && fileName.endsWith(".so"))) {
            return fileName.substring(3, fileName.length() - 3);
        }
        return "";
    }

    /**
     * Returns null on a missing or unreadable file, so callers must null-check; the stream is
     * closed in finally on every path.
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            properties.load(fis);
        } catch (FileNotFoundException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
            return null;
        } catch (IOException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
            return null;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }

    /**
     * If the target already exists, this returns true without touching oldPath, so success does
     * not mean the rename happened.
     */
    public static boolean renameFolder(String oldPath, String newPath) {
        File oldFile = new File(oldPath); // 原始文件夹路径
        File newFile = new File(newPath); // 新文件夹路径

        // 判断目标文件夹存不存在
        if (newFile.exists()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " rename newFolder exists newFolder = ", newPath);
            return true;
        } else {
            boolean renameResult = oldFile.renameTo(newFile);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " rename oldPath  = ", oldPath, " newPath = ", newPath, " renameResult = ", renameResult);
            return renameResult;
        }
    }

    /**
     * Parses the serializeItem format: the first five fields are required and the last three are
     * optional with defaults. E.g. "k~~z~~1.2~~abc~~1024" gives fileSize 1024, validate false and
     * lastModified 0. String.split drops trailing empty fields, so a string with empty tail fields
     * can fall below five and return null.
     */
    static LibraryItem parseLibraryItem(final String valStr) {
        if (StringUtils2.isEmpty(valStr)) {
            return null;
        }
        String[] items = valStr.split("~~");
        if (StringUtils2.isEmptyArray(items)) {
            return null;
        }
        int length = items.length;
        if (length < 5) {
            return null;
        }

        LibraryItem livrary_item = new LibraryItem();

        livrary_item.kernelId = StringUtils2.toStr(items[0], "");
        livrary_item.zipId = StringUtils2.toStr(items[1], "");
        livrary_item.version = StringUtils2.toStr(items[2], "");
        livrary_item.md5Value = StringUtils2.toStr(items[3], "");
        livrary_item.fileSize = StringUtils2.toLong(items[4], 0L);

        if (length > 5) {
            livrary_item.hcdnVersion = StringUtils2.toStr(items[5], "");
        }
        if (length > 6) {
            livrary_item.validate = StringUtils2.toBoolean(items[6], false);
        }
        if (length > 7) {
            livrary_item.lastModified = StringUtils2.toLong(items[7], 0L);
        }

        return livrary_item;
    }

    /**
     * To unzip the specific zip file related with zipFileAbsPath, and unzip to the dictionary identified by unzipPath
     * 
     * @param zipFileAbsPath: the absolute path of the specific zip file
     * @param unzipPath: the path to store the unzipped contents, must be the directory
     * @return true if every entry was handled without a write error
     */
    public static boolean unzipAll(String zipFileAbsPath, String unzipPath) {
        // Stays false unless every entry is handled without a -2 code or an exception.
        boolean bSuccess = false;
        if (StringUtils2.isEmpty(zipFileAbsPath) || StringUtils2.isEmpty(unzipPath)) {
            return false;
        }

        File zipFile = new File(zipFileAbsPath);
        if (!zipFile.exists()) {
            return false;
        }

        File fileToPath = new File(unzipPath);
        if (!fileToPath.exists()) {
            // mkdir creates only the last path level, so the parent of unzipPath must already
            // exist.
            fileToPath.mkdir();
        }

        ZipFile zFile = null;
        try {
            zFile = new ZipFile(zipFile);
            Enumeration<?> entries = zFile.entries();
            while (entries.hasMoreElements()) {
                // A -1 code (an entry with no file name, such as a directory) is skipped; only
                // codes below -1 abort the extraction.
                int code = unzipEntry(zFile, (ZipEntry) entries.nextElement(), unzipPath);
                if (code < -1) {
                    return false;
                }
            }
            bSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zFile != null) {
                    zFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

	// unzip one entry to the target path
	private static int unzipEntry(ZipFile zFile, ZipEntry entry, String unzipPath) {
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile " + "unzipPath = " + unzipPath + " Thread = " + Thread.currentThread().getName());
		if (entry == null) {
			return -2;
		}

		// Only the part after the last "/" is kept, so the archive's folder structure is
		// flattened. Files with the same name in different folders overwrite each other, and a
		// directory entry like "dir/" yields "".
		String szName = StringUtils2.toStr(getSubstringAfterLast(entry.getName(), "/", false), "");
		if (StringUtils2.isEmpty(szName))
			return -1;

		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			// Simple concatenation, so unzipPath must end with a separator; getUnzipDirPath adds
			// one.
			File file = new File(unzipPath + szName);
			if (file.exists())
				file.delete(); // delete first if file name exists

			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile Thread = ", Thread.currentThread().getName());

			bis = new BufferedInputStream(zFile.getInputStream(entry));
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos, 8 * 1024);

			int size = 0;
			byte[] buf = new byte[8 * 1024];

			// Copies in 8 KB chunks until read returns -1 at the end of the entry.
			while ((size = bis.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, size);
			}
			bos.flush();
			// 0 means written; the -2 below covers a null entry and any stream failure.
			return 0;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the others
			// close.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -2;
	}

    /**
     * For "/x/libfoo.zip" the files go into "/x/libfoo/", next to the zip.
     */
    public static boolean unzipSoLibs(final String fileAbsPath, final String libName) {
        if (StringUtils2.isEmpty(libName))
            return false;

        String unzipPath = getUnzipDirPath(libName);
        return unzipAll(fileAbsPath, unzipPath); // unzip file to a new dir, which named as file name without .zip
    }

    /**
     * Verify So By MD5
     */
	public static String verifySo(String path) {
		// Returns path when the file passes, and "" on any failure, so callers test for an empty
		// result rather than a boolean.
		PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "path = ", path);
		// In debug-so mode every path is accepted without checks.
		if (DefaultFileVerifier.isDebugSo())
			return path;
		
		if (!TextUtils.isEmpty(path)) {
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "path = ", path);
			File soFile = new File(path);
			if (!soFile.exists())
				return ""; // won't verify if soFile not exists

			String md5cfgFilePath;
			String md5cfgSIGFilePath;
			// md5.cfg and its signature are looked up in the same directory as the .so.
			File soFileDir = soFile.getParentFile();
			if(soFileDir == null)
				return  "";
			
			PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo dir = ", soFileDir.getAbsolutePath());
			md5cfgFilePath = soFileDir.getAbsolutePath() + File.separator +  "md5.cfg";
			File md5cfgFile = new File(md5cfgFilePath);
			if (!md5cfgFile.exists())
			{
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "the md5.cfg file doesn't exist");
				return "";
			}
			
			md5cfgSIGFilePath = soFileDir.getAbsolutePath() + File.separator +  "md5.cfg.sig";
			if (!new File(md5cfgSIGFilePath).exists())
			{
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "the md5.cfg.sig file doesn't exist");
				return "";
			}
			
			// The signature is checked before md5.cfg is loaded, so its hashes are used only when
			// the signature verifies.
			boolean md5cfgFileUnmodified = SignatureUtils.verify(md5cfgFilePath, md5cfgSIGFilePath);
			if( !md5cfgFileUnmodified )
			{
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "the md5.cfg file md5cfgFileUnmodified");
				return "";
			}
			
			Properties p = loadProperties(md5cfgFile);
			if (p == null || p.isEmpty())
			{
				PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo " + "the md5.cfg file Properties is null");
				return "";
			}
			// The .so's own MD5 must match its entry in md5.cfg; a missing entry or a mismatch
			// falls through to "".
			if( checkFileMd5Entry(p, soFile) )
				return path;
		}
		return "";
	}

    /**
     * The result keeps the directory and adds a trailing separator, the form unzipEntry needs for
     * joining file names.
     */
    public static String getUnzipDirPath(String zipName) {
        return stripZipExtension(zipName, true);
    }

    public static String stripZipExtension(String path, boolean needslash) {
        // Drops the last four characters (".zip"), e.g. "a/lib.zip" gives "a/lib". path must have
        // at least four characters or substring throws.
        return StringUtils2.toStr(path.substring(0, path.length() - 4), "") + (needslash ? File.separator : "");
    }

}
