/*
 * Two stateless static helpers. hashOf turns any text into an MD5 hex string, and getKey feeds it
 * the installed app's first signing certificate. getKey's result therefore depends only on how the
 * package was signed.
 */
package com.team.vr.goplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for the library key check and the update check's "ks" parameter.
 */
public class KeyVerifier {
    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String hashOf(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero and prints a negative byte in its unsigned form. So
                // 0x0a gives "0a" and -1 gives "ff", and 16 digest bytes always give exactly 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support both MD5 and UTF-8, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
    }
    /**
     * hashOf the app's first signing certificate (as its hex chars), or null when the package has
     * none. Reads the package through MainActivity.getAppContext, so MainActivity must have been
     * created first.
     */
    public static String getKey() {
        Context context = MainActivity.getAppContext();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first entry of the GET_SIGNATURES array is hashed, so any further
            // certificates do not change the key.
            return hashOf(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
