/*
 * Computes lowercase hex MD5 digests of strings, bytes, files and streams with one shared
 * MessageDigest. It also builds UUID-shaped strings from the clock, randomness and an MD5 of a
 * user id, and reads and writes typed values in the private PUSH_SDK shared preferences file. The
 * static MD5 methods are synchronized on the class because they share the digest, and each
 * digest() call resets it for the next caller. The preference helpers pick the typed getter or
 * setter by the value's simple class name.
 */
package com.landerel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to generate MD5 strings and UUIDs and to access shared preferences
 */
public class CommonUtil {
    /**
     * Left null if MD5 is unavailable; shared by all hashing methods and guarded by the class
     * lock.
     */
    protected static MessageDigest messagedigest = null;

    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println("初始化失败，MessageDigest不支持MD5Util。");
            e.printStackTrace();
        }
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    public static synchronized String getFileMD5String(File file)
            throws IOException {
        FileInputStream in = new FileInputStream(file);
        return getInputStreamMD5String(in);
    }

    public static synchronized String getMD5String(String s) {
        // getBytes uses the platform default charset, so for non-ASCII input the hash depends on
        // it.
        return getMD5String(s.getBytes());
    }

    /**
     * 将bytes中从m开始的n个字节转换为十六进制字符串
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(n * 2);
        int k = m + n;
        for (int i = m; i < k; i++) {
            appendHexPair(bytes[i], stringbuffer);
        }
        return stringbuffer.toString();
    }

    public static synchronized String getMD5String(byte bytes[]) {
        messagedigest.update(bytes);
        // digest() returns the hash and resets the shared digest, so consecutive calls do not mix
        // inputs.
        return bufferToHex(messagedigest.digest());
    }

    /**
     * Instance method, so it locks the object, while the static overload it calls takes the class
     * lock; an IOException yields an empty string.
     */
    public synchronized String getFileMD5String(String filename) {
        File file = new File(filename);
        String toreturn = "";
        try {
            toreturn = getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return toreturn;
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before shifting drops sign extension: byte 0xA7 (-89) widens to 0xFFFFFFA7,
        // masks to 0xA0 and shifts to 10, giving 'a', then the low nibble 7 gives "a7".
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    /**
     * 判断是否是符合规范的UUID（小写十六进制）
     * 
     * @param uuid
     *            UUID
     * @return 通过验证返回true，否则返回false
     */
    public static boolean checkUUID(String uuid) {
        if (uuid == null)
            return false;

        // Only lowercase hex in 8-4-4-4-12 groups matches the whole string, so an uppercase UUID
        // is rejected.
        String pattern = "[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(uuid);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 由userid生成一个UUID
     * 
     * @return UUID
     */
    public static final String createUUID(String userid) {
        long t1 = System.currentTimeMillis()
                + SystemClock.uptimeMillis();
        long t2 = (long) ((double) System.currentTimeMillis() * Math
                .random());
        int ios_guidLen = 12;
        String md5 = getMD5String(userid).toLowerCase();
        // Low 28 bits of t1 padded to 8 digits, so the first group always begins with 0.
        String s1 = toUUID(t1 & 0xfffffffL, 8);
        String s2 = null;
        // A long shift distance is taken modulo 64, so t1 >> 64 equals t1.
        long l2 = t1 >> 64;
        // OR with 0xa000 sets bits 15 and 13 and the mask keeps 16 bits, so this group starts with
        // a, b, e or f.
        l2 = (0xa000L | l2) & 0xffffL;
        s2 = toUUID(l2, 4);
        s1 = s1 + "-" + s2 + "-";
        s2 = toUUID(t2 & 0xffffL, 4);
        s1 = s1 + s2 + "-";
        t2 >>= 32;
        // Bits 32 to 47 of t2 with bits 15, 14 and 13 forced on, so this group starts with e or f.
        t2 = t2 | 0xe000L;
        t2 &= 0xffffL;
        s2 = toUUID(t2, 4);
        s1 = s1 + s2 + "-";
        // The last 12 hex characters of the user id's MD5 form the final group, so every result
        // matches checkUUID.
        s2 = md5.substring(md5.length() - ios_guidLen);
        s1 = s1 + s2;
        return s1;
    }

    /**
     * 将l转换为十六进制字符串，不足bitNum位时前面补0
     */
    private static final String toUUID(long l, int bitNum) {
        String s = "";
        s = Long.toString(l, 16);
        int k = s.length();
        String s1 = "";
        // Only pads and never truncates; callers mask first so lengths are exact. Example:
        // toUUID(0x2c, 4) gives "002c".
        for (int j = 0; j < bitNum - k; j++) {
            s1 = s1 + "0";
        }
        return s1 + s;
    }

    public static synchronized String getInputStreamMD5String(
            InputStream inputStream) throws IOException {
        try {
            byte buffer[] = new byte[1024];
            int len;
            // Reading stops when read returns 0 or -1; fixed 1024-byte chunks keep memory bounded
            // for large files.
            while ((len = inputStream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            // Resetting discards partial input so the next hash starts clean; the finally block
            // closes the stream on both paths.
            messagedigest.reset();
            throw e;
        } finally {
            inputStream.close();
        }
        return bufferToHex(messagedigest.digest());
    }

    private final static String SHARED_PREF_NAME = "PUSH_SDK";

    private static final String TAG = "CommonUtil";

    public static Object getSharedPreferencesParam(WeakReference<Context> cxtRef, String key,
            Object defaultValue) {
        // A null default returns null without reading, since its type cannot be told.
        if (defaultValue == null)
            return null;

        // The simple class name picks the getter; an unlisted type such as Double falls through to
        // null.
        String type = defaultValue.getClass().getSimpleName();

        try {
            Context cxt = cxtRef.get();
            SharedPreferences pref = cxt.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
            if ("String".equals(type)) {
                return pref.getString(key, (String) defaultValue);
            } else if ("Integer".equals(type)) {
                return pref.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(type)) {
                return pref.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(type)) {
                return pref.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(type)) {
                return pref.getLong(key, (Long) defaultValue);
            }
        } catch (NullPointerException e) {
            // A cleared WeakReference gives a null Context, whose NullPointerException lands here
            // and yields null.
            e.printStackTrace();
        }
        return null;
    }

    private static void removeSharedPreferencesParam(WeakReference<Context> cxtRef, String key) {
        try {
            Context cxt = cxtRef.get();
            SharedPreferences pref = cxt.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.remove(key);
            // commit writes synchronously, unlike apply in setSharedPreferencesParam.
            edit.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void setSharedPreferencesParam(WeakReference<Context> cxtRef, String key, Object value) {
        if (value == null) {
            // A null value means removal of the key.
            removeSharedPreferencesParam(cxtRef, key);
            return;
        }

        String type = value.getClass().getSimpleName();

        try {
            Context cxt = cxtRef.get();
            SharedPreferences pref = cxt.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            if ("String".equals(type)) {
                edit.putString(key, (String) value);
            } else if ("Integer".equals(type)) {
                edit.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                edit.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                edit.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                edit.putLong(key, (Long) value);
            }
            // apply writes asynchronously; for an unlisted type nothing was put, so no change is
            // written.
            edit.apply();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
