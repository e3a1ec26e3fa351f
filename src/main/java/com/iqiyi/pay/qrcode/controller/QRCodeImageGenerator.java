/*
 * Fetches QR content from a JSON service and renders it as a Bitmap. generate sends a GET to the
 * URL given at construction. When the reply has code "A00000" in any letter case and non-empty
 * data, a Job passed to JobManagerUtils.a encodes that data with encodeQRCode at the stored size
 * and hands the Bitmap to the callback. Every other outcome reports onFailure with a text. The
 * callback sits in a field that clearListener nulls, which stops delivery of any result still in
 * flight. encodeQRCode is static and can be used on its own.
 */
package com.iqiyi.pay.qrcode.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.velreren.net.adapter.HttpRequest;

import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import network.RequestCallback;

import java.util.Hashtable;

import org.json.JSONObject;
import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class QRCodeImageGenerator {
    private final String url;
    private final int width;
    private final int height;
    private final Object tag;

    /**
     * transient keeps the callback out of Java serialization. Only the most recent callback passed
     * to generate receives results, even for an earlier request that is still running.
     */
    private transient QRCodeImageGenerator.QRCodeImageCallback listener;

    public QRCodeImageGenerator(String url, int width, int height, Object tag) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    public void clearListener() {
        listener = null;
    }

    public Object getTag() {
        return tag;
    }

    public void generate(QRCodeImageCallback callback) {
        listener = callback;
        new HttpRequest.Builder<JSONObject>()
                .url(url)
                .responseClass(JSONObject.class)
                .method(HttpRequest.Method.GET)
                .build()
                .sendRequest(new RequestCallback<JSONObject>() {
                    @Override
                    public void onError(Exception e) {
                        // Each path copies listener into a local before the null check, so a
                        // clearListener call between the check and the call cannot cause a
                        // NullPointerException. The message passed on may be null when the
                        // exception has none.
                        QRCodeImageCallback ic = listener;
                        if (ic != null) {
                            ic.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(final JSONObject response) {
                        String code = response.optString("code");
                        final String content = response.optString("data");
                        String msg = response.optString("msg");
                        // optString gives "" for a missing field, so a reply without data takes
                        // the failure branch.
                        if ("A00000".equalsIgnoreCase(code) && !TextUtils.isEmpty(content)) {
                            JobManagerUtils.a(new Job<Object, Bitmap>(
                                    "ivZalriVel", Bitmap.class) {
                                @Override
                                public void onPostExecutor(Bitmap qrCode) {
                                    super.onPostExecutor(qrCode);
                                    QRCodeImageCallback ic = listener;
                                    if (ic != null) {
                                        ic.onSuccess(qrCode);
                                    }
                                }

                                // encodeQRCode returns null when encoding fails, and
                                // onPostExecutor passes that value to onSuccess as it is.
                                @Override
                                public Bitmap onRun(Object[] objects) {
                                    //生产二维码
                                    return encodeQRCode(content, width, height, false);
                                }

                                // 生产二维码被取消
                                @Override
                                protected void onCancel() {
                                    super.onCancel();
                                    QRCodeImageCallback ic = listener;
                                    if (ic != null) {
                                        ic.onFailure("canceled");
                                    }
                                }
                            });

                        } else {
                            Log.e("QRCodeImageGenerator", "onResponse: " + response);
                            QRCodeImageCallback ic = listener;
                            if (ic != null) {
                                // Example: msg "busy" and code "E1" give "busy(E1)". An empty msg
                                // gives just the code, which is "" when the reply had none.
                                ic.onFailure(TextUtils.isEmpty(msg) ? code : msg + "(" + code + ")");
                            }
                        }

                    }
                });
    }

    public static Bitmap encodeQRCode(String url, int width, int height, boolean clear) {
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            // A null or empty string returns null before any encoding is attempted.
            return null;
        }
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //二维码周围空白为0
            hst.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // The pixel array is row-major with width entries per row. For width 200, module (x 3,
            // y 2) lands at 2 * 200 + 3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black. All other pixels become opaque white,
                        // or fully transparent white when clear is true.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = clear ? 0x00ffffff : 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // Any failure, including WriterException or an error while allocating the pixels or
            // the Bitmap, leaves bitmap null, so callers must handle a null result.
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return bitmap;
    }

    public interface QRCodeImageCallback {
        void onSuccess(Bitmap qrCode);

        void onFailure(String msg);
    }
}
