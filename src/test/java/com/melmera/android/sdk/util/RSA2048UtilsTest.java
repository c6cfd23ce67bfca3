/*
 * Checks that a block from RSA2048Utils.encode, made after setPublicKey gets a fresh 2048-bit key,
 * decrypts with the matching private key under OAEP SHA-512 back to the original text.
 */
package com.melmera.android.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RSA2048UtilsTest {

    @Test
    public void encodedBlockDecryptsWithOaepSha512() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // MIME Base64 breaks the encoded key into lines, so setPublicKey must accept key text with
        // line breaks.
        RSA2048Utils.setPublicKey(Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded()));

        byte[] block = RSA2048Utils.encode("device secret".getBytes(StandardCharsets.UTF_8));

        // SunJCE pairs this SHA-512 OAEP digest with MGF1 over SHA-1 by default, so encode must
        // use the same pairing.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-512AndMGF1Padding", "SunJCE");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("device secret", new String(cipher.doFinal(block), StandardCharsets.UTF_8));
    }
}
