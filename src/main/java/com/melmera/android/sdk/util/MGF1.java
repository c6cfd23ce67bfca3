package com.melmera.android.sdk.util;

import java.security.MessageDigest;

/**
 * Mask generation function MGF1 of PKCS#1 (RFC 8017, B.2.1).
 */
public class MGF1 {

    private final MessageDigest digest;

    public MGF1(MessageDigest digest) {
        this.digest = digest;
    }

    public byte[] generateMask(byte[] seed, int length) {
        byte[] mask = new byte[length];
        int hashLength = digest.getDigestLength();
        for (int counter = 0, offset = 0; offset < length; counter++, offset += hashLength) {
            digest.reset();
            digest.update(seed);
            digest.update(new byte[]{(byte) (counter >>> 24), (byte) (counter >>> 16),
                    (byte) (counter >>> 8), (byte) counter});
            System.arraycopy(digest.digest(), 0, mask, offset, Math.min(hashLength, length - offset));
        }
        return mask;
    }
}
