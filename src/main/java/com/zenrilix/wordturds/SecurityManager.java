/*
 * Checks that the installed package is signed with the expected certificate. It hashes each
 * signing certificate with SHA, Base64-encodes the digest and compares the result with
 * mAppSignature, logging and reporting a mismatch to analytics.
 */
package com.zenrilix.wordturds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityManager {

    /**
     * Expected Base64 digest, compared exactly with the trimmed computed value.
     */
    public static String mAppSignature = "J97cz01R531xxaSoVlJ60pxMvMs=";

    /**
     * With several signatures only the last one's hash is kept. A lookup or digest failure leaves
     * the empty string, which does not match, so verification then fails.
     */
    private static String computeSigningHash(Context context) {
        String base64signature = "";

        try {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                base64signature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            }
        }
        catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }

        // Base64.DEFAULT ends the encoding with a newline, which trim removes before the
        // comparison.
        String hash = base64signature.trim();

        return hash;
    }

    /**
     * Returns true only on an exact match; details is passed as the analytics label of the
     * mismatch event.
     */
    public static boolean verifySigningCertificate(Context context, String details) {
        boolean verified = true;

        String appSignature = SecurityManager.computeSigningHash(context);

        if (!appSignature.equals(mAppSignature)) {
            verified = false;
            AnalyticsManager.sendEvent("security", "cert_mismatch", details);
            Log.e("Signature", "Signature mismatch");
        }

        return verified;
    }
}
