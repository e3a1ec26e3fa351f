/*
 * Reads, writes and checks text files by name in the app's private files directory, taken from
 * QiUnion.appContext. Every failure is logged through CupidLog and swallowed, so callers get "" or
 * false instead of an exception.
 */
package cupid.union.util;

import com.norvabex.unionsdk.QiUnion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {

    /**
     * Returns "" when the file is missing or reading fails. Each line gets "\n" appended, so a
     * file holding "a\r\nb" comes back as "a\nb\n", with a trailing newline even when the file had
     * none.
     */
    public static String readFile(String fileName) {
        try {
            File file = new File(QiUnion.appContext.getFilesDir(), fileName);
            if (!file.exists()) {
                return "";
            }
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                String temp = bufferedReader.readLine();
                StringBuilder sb = new StringBuilder();
                while (temp != null) {
                    sb.append(temp).append("\n");
                    temp = bufferedReader.readLine();
                }
                return sb.toString();
            } catch (Exception e) {
                CupidLog.logException("bufferedWriterMethod():", e);
            }
        } catch (Throwable e) {
            CupidLog.logException("bufferedWriterMethod():", e);
        }
        return "";
    }

    /**
     * FileWriter replaces any existing content and creates the file if absent. A null content
     * throws inside write, and that is caught and logged.
     */
    public static void writeFile(String fileName, String content) {
        try {
            File file = new File(QiUnion.appContext.getFilesDir(), fileName);
            try (BufferedWriter bufferedFileWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedFileWriter.write(content);
            } catch (Exception e) {
                CupidLog.logException("bufferedWriterMethod():", e);
            }
        } catch (Throwable e) {
            CupidLog.logException("bufferedWriterMethod():", e);
        }
    }

    /**
     * Returns false both for a missing file and when building the path throws.
     */
    public static boolean fileExists2(String filename) {
        try {
            File file = new File(QiUnion.appContext.getFilesDir(), filename);
            return file.exists();
        } catch (Exception e) {
            CupidLog.logException("fileExists():", e);
        }
        return false;
    }

}
