/*
 * One literal int and two values from R.dimen; qr_code_size and qrCodeSize read different sources.
 */
package appmeta;

public final class MiscIds {
    public static int miscA = 2131167668;

    public static int qr_code_size = com.velreren.video.iv.R.dimen.qr_code_size;

    public static int qrCodeSize = com.velreren.video.iv.R.dimen.qrCodeSize;
}
