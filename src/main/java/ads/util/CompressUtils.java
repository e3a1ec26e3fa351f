/*
 * Converts between strings and GZIP-compressed data, either as URL-safe Base64 text or as raw
 * bytes. decodeBase64Gunzip reverses encodeGzipBase64Url: it maps the URL-safe alphabet back to
 * standard Base64, restores the padding the encoder strips, decodes, and gunzips into UTF-8 text.
 * The two string methods log and return "" when compression or decompression fails, while
 * gzipCompress lets its IOException reach the caller.
 */
package ads.util;

import android.util.Base64;

import com.norvabex.ads.internal.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {
    /**
     * base64编码的数据进行gunzip解压缩
     */
    public static String decodeBase64Gunzip(String encodedData) {
        // 将base64Url转换为普通base64字符串
        encodedData = encodedData.replace("-", "+").replace("_", "/");
        // 补齐base64字符串长度到4的倍数
        switch (encodedData.length() % 4) {
            // Padding is rebuilt from the length. Example: a 10-character string leaves remainder
            // 2, so "==" is appended to reach 12; remainder 0 needs nothing.
            case 2:
                encodedData += "==";
                break;
            case 3:
                encodedData += "=";
                break;
            case 1:
                encodedData += "===";
                break;
            default:
                break;
        }
        // 使用Base64解码数据
        byte[] compressedData = Base64.decode(encodedData.getBytes(), Base64.NO_WRAP);
        // 创建ByteArrayInputStream来读取解码后的数据
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(compressedData);
             GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {

            // Reads 1024-byte chunks until read returns -1, so output of any length accumulates in
            // the byte stream.
            byte[] buffer = new byte[1024];
            int len;
            // 读取解压缩后的数据
            while ((len = gzipInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            // 将解压缩后的数据转换为字符串
            return byteArrayOutputStream.toString("UTF-8");
        } catch (Exception e) {
            // 异常处理
            Logger.error("base64DecodeAndDecompress", e);
            return "";
        }
    }
    /**
     * 对字符串数据进行gzip压缩，然后进行base64Url编码
     */
    public static String encodeGzipBase64Url(String data) {
        try {
            byte[] dataBytes = data.getBytes("UTF-8");
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
                gzipOutputStream.write(dataBytes);
                // Closing here writes the remaining deflated data and the GZIP trailer into the
                // buffer before toByteArray reads it; without it the bytes would be incomplete.
                gzipOutputStream.close();
                // 获取压缩后的字节数组
                byte[] compressedData = byteArrayOutputStream.toByteArray();

                // 使用Base64编码压缩后的字节数组
                return new String(Base64.encode(compressedData, Base64.NO_WRAP))
                        .replace("+", "-").replace("/", "_").replace("=", "");
            }
        } catch (Exception e) {
            // 异常处理
            Logger.error("compressAndBase64UrlEncode", e);
            return "";
        }
    }

    public static byte[] toUtf8Bytes(String content) {
        // The charset constant means no checked exception is possible, unlike getBytes("UTF-8");
        // null content throws.
        return content.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Gzip 压缩字节数组
     */
    public static byte[] gzipCompress(byte[] input) throws IOException {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (OutputStream outputStream = new GZIPOutputStream(byteArrayOutputStream)) {
                outputStream.write(input);
                outputStream.flush();
            }
            // 关闭gzip流后才写出全部压缩数据及尾部
            return byteArrayOutputStream.toByteArray();
        }
    }
}
