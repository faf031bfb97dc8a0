/*
 * Computes the SHA-256 fingerprint of the app's first signing certificate and passes the outcome
 * to SecureTask.replyOnce, together with the shared replied flag. signers picks the package query
 * by API level, and hex digests and formats the certificate bytes. A failure in either step
 * becomes the error reply instead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * "signerCertSha256" (kind 16): replies once, on the main thread, with the lowercase hex SHA-256
 * of the app's first signing certificate, or null when there is none.
 */
public final class SignerTask implements Runnable {
    private final Context context;
    private final AtomicBoolean replied;
    private final MethodChannel.Result result;

    public SignerTask(Context context, AtomicBoolean replied, MethodChannel.Result result, int kind) {
        this.context = context;
        this.replied = replied;
        this.result = result;
    }

    @Override
    public void run() {
        String hex;
        try {
            Signature[] signers = signers(context);
            // Only the first signer is used; a null or empty array gives a null reply, not an
            // error.
            hex = signers != null && signers.length > 0 ? hex(signers[0].toByteArray()) : null;
        } catch (Throwable error) {
            // The catch covers both the lookup and the digest, so a NameNotFoundException or a
            // missing SHA-256 provider takes the same reply path; returning keeps the success
            // reply from following.
            SecureTask.replyOnce(replied, result, null, error);
            return;
        }
        SecureTask.replyOnce(replied, result, hex, null);
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signers(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo info = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            // signingInfo may be null, and then null is returned rather than an empty array.
            return info != null ? info.getApkContentsSigners() : null;
        }
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return info.signatures;
    }

    /** Lowercase hex of the data's SHA-256. */
    private static String hex(byte[] data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // Each byte gives two hex digits, high nibble first; masking with 0xf drops the sign
            // extension, so byte -1 (0xff) becomes "ff".
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }
}
