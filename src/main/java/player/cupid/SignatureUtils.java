package player.cupid;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a downloaded file (the md5.cfg of a player library package) was signed by the
 * publisher: its .sig file must hold an RSA signature of the file's bytes that the publisher's
 * public key verifies. The signature may be stored raw or as Base64 text. Without a public key
 * nothing verifies, so unsigned or foreign packages are refused.
 */
public final class SignatureUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static volatile PublicKey publicKey;

    private SignatureUtils() {
    }

    /**
     * Sets the publisher's public key, X.509 encoded and Base64 written; an unreadable key leaves
     * none set.
     */
    public static void setPublicKey(String base64Key) {
        try {
            byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            publicKey = null;
        }
    }

    /**
     * True when the signature in sigPath verifies the bytes of filePath; false on any failure,
     * including a missing file or key.
     */
    public static boolean verify(String filePath, String sigPath) {
        PublicKey key = publicKey;
        if (key == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(sigPath)) {
            return false;
        }
        try {
            byte[] data = readFile(new File(filePath));
            byte[] sig = readFile(new File(sigPath));
            if (data == null || sig == null) {
                return false;
            }
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            signature.update(data);
            if (signature.verify(sig)) {
                return true;
            }
            byte[] decoded = decodeBase64(sig);
            if (decoded == null) {
                return false;
            }
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(decoded);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as verify: true when the file is as the publisher signed it.
     */
    public static boolean isFileUnmodified(String filePath, String sigPath) {
        return verify(filePath, sigPath);
    }

    private static byte[] decodeBase64(byte[] text) {
        try {
            return Base64.decode(new String(text, "UTF-8").trim(), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
