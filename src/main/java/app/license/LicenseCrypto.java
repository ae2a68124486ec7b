/*
 * Gathers the static helpers that license code uses to derive keys, sign and verify messages, and
 * probe the running app for tampering. Constants are kept as int tables and turned into strings by
 * xorDecode with a seed chosen at each use. Each sign method builds a pipe-separated payload
 * behind its own leading tag and computes HMAC-SHA256 with the decoded shared secret. It then
 * encodes the result through ArrayUtils.Z with its own Alphabet argument and returns an empty
 * string on any error. The signing hash and the package-and-signature result are cached in
 * volatile statics, and the library scan is rate-limited through lastCheckMs.
 */
package app.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto + anti-tamper helpers: signature verification, payload signing and
 * runtime integrity probes against common hooking frameworks.
 */
public abstract class LicenseCrypto {

    // XOR-encoded constants
    public static final int[] decodeTableA = {
            24, 94, 68, 190, 223, 233, 132, 230, 166, 178, 52, 80, 30, 14, 13, 109,
            43, 77, 187, 164, 156, 252, 149, 216, 183, 49, 44, 100, 7, 6, 110, 47,
            79, 188, 173, 149, 135, 250, 213, 178, 71, 32, 18, 7, 4, 21, 91, 63,
            178, 175, 148, 132, 252, 235, 200, 55, 43, 19, 5, 113, 20, 95, 62, 200
    };

    /**
     * Decoded with seed 163 into the HMAC secret shared by every sign and verify method, so
     * changing it changes all signatures at once.
     */
    public static final int[] hmacKeyTable = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Decoded with seed 60 by getApiPath, which gives the default server address.
     */
    public static final int[] apiPathTable = {
            84, 57, 42, 31, 186, 190, 141, 216, 161, 172, 200, 134, 125, 118, 73, 87,
            35, 62, 5, 26, 228, 198, 221, 175, 176, 203, 159, 104, 54, 95, 84
    };

    /**
     * Decoded with seed 113 by LicenseActivation into the path appended to the server URL.
     */
    public static final int[] apiSuffixTable = {
            94, 227, 227, 205, 154, 167, 180, 156, 144, 124, 122, 88, 88
    };

    public static final int[] keyTable = {
            97, 62, 0, 232, 189, 213, 209, 183, 191, 129, 129
    };

    /**
     * Decoded with seed 201 into the salt mixed into the AES key derivation.
     */
    public static final int[] saltTable = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0
    };

    /**
     * One generator shared across calls, used by LicenseActivation for request nonces.
     */
    public static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Java gives + higher precedence than &, and & higher than ^, so each entry is XORed with
     * (seed + index * 17) & 255. For example, seed 60 at index 20 gives the mask 400 & 255 = 144.
     */
    public static String xorDecode(int[] table, int seed) {
        byte[] bytes = new byte[table.length];
        int index = 0;

        for (int length = table.length; index < length; ++index) {
            bytes[index] = (byte) (table[index] ^ seed + index * 17 & 255);
        }

        return new String(bytes, Charsets.a);
    }

    /**
     * Joins the key code, signing hash, decoded salt and package name with pipes and hashes them
     * with SHA-256. The 32-byte digest becomes an AES key that changes whenever any of those parts
     * changes.
     */
    public static SecretKeySpec createAesKey(Context context, String keyCode) throws NoSuchAlgorithmException {
        String salt = xorDecode(saltTable, 201);
        String raw = keyCode + "|" + appSignatureHash(context) + "|" + salt + "|" + context.getPackageName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(raw.getBytes(Charsets.a));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Set only after a successful hash. The failure paths return an empty string without caching,
     * so a later call tries again.
     */
    public static volatile String cachedSignatureHash;

    public static String appSignatureHash(Context context) {
        if (cachedSignatureHash != null) return cachedSignatureHash;
        try {
            PackageManager pm = context.getPackageManager();
            byte[] certBytes;
            // API 28 and above read SigningInfo, taking the APK contents signers when there are
            // several and the certificate history otherwise. Index 0 of the chosen array is
            // hashed.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info.signingInfo;
                Signature[] sigs = null;
                if (signingInfo != null) {
                    sigs = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
                }
                certBytes = (sigs == null || sigs.length == 0) ? null : (sigs[0] != null ? sigs[0].toByteArray() : null);
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] sigs = info.signatures;
                certBytes = (sigs == null || sigs.length == 0) ? null : (sigs[0] != null ? sigs[0].toByteArray() : null);
            }
            // A missing certificate gives an empty string, which isHookDetected treats as a
            // mismatch.
            if (certBytes == null || certBytes.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certBytes);

            cachedSignatureHash = ArrayUtils.Z(digest, new Alphabet(3));

            return cachedSignatureHash;
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String getApiPath() {

        return xorDecode(apiPathTable, 60);
    }

    /* ================== Anti-Tamper ================== */

    public static volatile Boolean cachedTamperCheck;
    /**
     * Result of the last maps scan, returned unchanged while the 30-second window is open; it
     * starts as true.
     */
    public static volatile boolean integrityOk = true;
    /**
     * Elapsed-realtime of the last scan. Zero means no scan has run yet, which forces the first
     * one.
     */
    public static volatile long lastCheckMs;

    /**
     * Returns true when the package, signing certificate, debug state and loaded
     * libraries all look untampered.
     */
    public static boolean isHookDetected(Context context) {
        // The package-and-signature result is cached once computed, and a package mismatch caches
        // false. An empty hash or an exception leaves the cache unset, so the next call checks
        // again.
        boolean sigOk = false;
        Boolean cachedSig = cachedTamperCheck;
        if (cachedSig != null) {
            sigOk = cachedSig;
        } else {
            try {

                // Check runtime package name
                if (!IntrinsicsUtils.areEqual(context.getPackageName(), "com.cyrimex.app")) {
                    cachedTamperCheck = Boolean.FALSE;
                    sigOk = false;
                } else {
                    String current = LicenseCrypto.appSignatureHash(context);
                    String expected = LicenseCrypto.xorDecode(LicenseCrypto.decodeTableA,90);
                    if (current.length() == 0 || expected.length() == 0) {
                        sigOk = false;
                    } else {
                        Charset utf8 = Charsets.a;
                        byte[] curBytes = current.getBytes(utf8);
                        byte[] expBytes = expected.getBytes(utf8);
                        // MessageDigest.isEqual compares in time that does not depend on where the
                        // two strings first differ.
                        sigOk = MessageDigest.isEqual(curBytes, expBytes);

                        cachedTamperCheck = sigOk;
                    }
                }
            } catch (Throwable ignored) {
                sigOk = false;
            }
        }
        if (!sigOk) return false;

        boolean fine = true;
        try {
            // Debuggable builds and attached or waiting debuggers fail on every call, before the
            // cached scan result is consulted.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) return false;
            if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) return false;

            // The maps scan runs at most once every 30 seconds
            long now = SystemClock.elapsedRealtime();
            // For example, after a scan at 100,000 ms, calls up to 129,999 ms reuse integrityOk
            // and a call at 130,000 ms scans again.
            if (lastCheckMs > 0L && now - lastCheckMs < 30000L) {
                return integrityOk;
            }

            // The timestamp is set before scanning, so a failed or partial scan still opens a new
            // window.
            lastCheckMs = now;

            try {
                File mapsFile = new File("/proc/self/maps");
                // Each mapped-region line is lowercased and tested against each listed name
                // through StringUtils.s. The first hit marks the result false and stops reading.
                if (mapsFile.canRead()) {
                    BufferedReader reader = new BufferedReader(new FileReader(mapsFile));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            String lower = line.toLowerCase(Locale.ROOT);
                            if (StringUtils.s(lower, "frida-agent")
                                    || StringUtils.s(lower, "frida-gadget")
                                    || StringUtils.s(lower, "libfrida")
                                    || StringUtils.s(lower, "xposedbridge")
                                    || StringUtils.s(lower, "libxposed")
                                    || StringUtils.s(lower, "lspd")
                                    || StringUtils.s(lower, "libsubstrate")) {
                                fine = false;
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        IntrinsicsUtils.m(reader, e);
                        throw e;
                    }
                    try {
                        IntrinsicsUtils.m(reader, null);
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
                // An unreadable maps file counts as clean
                fine = true;
            }
            // The outcome is stored for the 30-second window; a file that cannot be read leaves it
            // true.
            integrityOk = fine;
            return fine;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Payload ACCEPT|key|device|nonce|time; the leading tag keeps it from matching any other
     * signed message built from the same fields.
     */
    public static String signAcceptance(String keyCode, String deviceId, String nonce, long acceptedAtMs) {
        try {
            String secret = xorDecode(hmacKeyTable, 163);
            String payload = "ACCEPT|" + keyCode + "|" + deviceId + "|" + nonce + "|" + acceptedAtMs;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charsets.a), "HmacSHA256"));
            byte[] out = mac.doFinal(payload.getBytes(Charsets.a));

            return ArrayUtils.Z(out, new Alphabet(2));
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Payload tagged BUG, carrying the device, message text and time, each joined by pipes.
     */
    public static String signBugReport(String deviceId, String message, long nowMs) {
        try {
            String secret = xorDecode(hmacKeyTable, 163);
            String payload = "BUG|" + deviceId + "|" + message + "|" + nowMs;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charsets.a), "HmacSHA256"));
            byte[] out = mac.doFinal(payload.getBytes(Charsets.a));

            return ArrayUtils.Z(out, new Alphabet(7));
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Payload tagged CLOSE, carrying the device, key, action and time.
     */
    public static String signClose(String deviceId, String keyCode, String action, long nowMs) {
        try {
            String secret = xorDecode(hmacKeyTable, 163);
            String payload = "CLOSE|" + deviceId + "|" + keyCode + "|" + action + "|" + nowMs;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charsets.a), "HmacSHA256"));
            byte[] out = mac.doFinal(payload.getBytes(Charsets.a));

            return ArrayUtils.Z(out, new Alphabet(8));
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Payload tagged LOC, carrying the device, key, phase, success text and time.
     */
    public static String signLocation(String deviceId, String keyCode, String phase, String success, long nowMs) {
        try {
            String secret = xorDecode(hmacKeyTable, 163);
            String payload = "LOC|" + deviceId + "|" + keyCode + "|" + phase + "|" + success + "|" + nowMs;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charsets.a), "HmacSHA256"));
            byte[] out = mac.doFinal(payload.getBytes(Charsets.a));

            return ArrayUtils.Z(out, new Alphabet(6));
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Rejects a sig shorter than 32 characters or an empty nonce before any MAC work. It then
     * recomputes the HMAC over key|device|expiry|servertime|nonce|status and encodes it with
     * Alphabet(4). Finally it compares the result byte for byte, in constant time, against the
     * lowercased sig, and any exception yields false.
     */
    public static boolean verifySignature(String keyCode, String deviceId,
                                   long expiryMs, long serverNowMs, String nonce, String status, String sig) {
        if (sig.length() < 32 || nonce.length() == 0) return false;
        try {
            String secret = xorDecode(hmacKeyTable, 163);
            String payload = keyCode + "|" + deviceId + "|" + expiryMs + "|" + serverNowMs + "|" + nonce + "|" + status;
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(secret.getBytes(Charsets.a), "HmacSHA256"));
            byte[] out = hmac.doFinal(payload.getBytes(Charsets.a));

            String hex = ArrayUtils.Z(out, new Alphabet(4));

            byte[] aBytes = hex.getBytes(Charsets.a);

            byte[] bBytes = sig.toLowerCase(Locale.ROOT).getBytes(Charsets.a);
            return MessageDigest.isEqual(aBytes, bBytes);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
