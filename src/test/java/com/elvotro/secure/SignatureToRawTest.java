/*
 * Feeds hand-built DER bytes to DeviceKeyManager.signatureToRaw through a Signature whose sign
 * step returns them unchanged, so the conversion is checked without any key. Well-formed input
 * must come out as r and s, each right-aligned in its own 32-byte half of a 64-byte array. Any
 * structural fault must raise SecureStoreException with code "internal".
 */
package com.elvotro.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import org.junit.Test;

import unnamed.DeviceKeyManager;
import unnamed.SecureStoreException;
import unnamed.SignRequest;

public class SignatureToRawTest {
    /** A signer whose signature is the given bytes. */
    private static Signature signing(byte[] der) throws Exception {
        // The anonymous SPI ignores keys and data. initSign(null) moves it into the signing state,
        // which sign() requires; without it sign() throws SignatureException.
        Signature signature = new Signature("fixed") {
            @Override protected void engineInitVerify(PublicKey key) { }
            @Override protected void engineInitSign(PrivateKey key) { }
            @Override protected void engineUpdate(byte b) { }
            @Override protected void engineUpdate(byte[] b, int off, int len) { }
            @Override protected byte[] engineSign() { return der.clone(); }
            @Override protected boolean engineVerify(byte[] sig) { return false; }
            @Override protected void engineSetParameter(String p, Object v) { }
            @Override protected Object engineGetParameter(String p) { return null; }
        };
        signature.initSign(null);
        return signature;
    }

    /**
     * Narrows each int to a byte so cases can be written as 0x80 and above without casts. The
     * request carries an empty payload and false.
     */
    private static byte[] raw(int... der) throws Exception {
        byte[] bytes = new byte[der.length];
        for (int i = 0; i < der.length; i++) {
            bytes[i] = (byte) der[i];
        }
        return DeviceKeyManager.signatureToRaw(new SignRequest(new byte[0], false), signing(bytes));
    }

    @Test
    public void shortAndSignPaddedIntegersAreRightAligned() throws Exception {
        // r = 0x05 (one byte), s = 0x00 0x80 0x01 (sign byte dropped); long-form SEQUENCE length.
        byte[] out = raw(0x30, 0x81, 0x08, 0x02, 0x01, 0x05, 0x02, 0x03, 0x00, 0x80, 0x01);
        // r = 5 lands in the last byte of the first half, at index 31. s = 0x8001 ends at index
        // 63, so 0x80 sits at 62 and 1 at 63, and every other byte is zero.
        byte[] expected = new byte[64];
        expected[31] = 5;
        expected[62] = (byte) 0x80;
        expected[63] = 1;
        assertArrayEquals(expected, out);
    }

    @Test
    public void malformedSignaturesAreInternal() throws Exception {
        int[][] cases = {
            {0x30, 0x06, 0x02, 0x01, 0x05, 0x02, 0x01, 0x07, 0x00}, // trailing byte after the sequence
            {0x30, 0x07, 0x02, 0x01, 0x05, 0x02, 0x01, 0x07, 0x00}, // trailing byte inside it
            {0x30, 0x06, 0x02, 0x01, 0x05, 0x04, 0x01, 0x07},       // s is not an INTEGER
            {0x30, 0x06, 0x02, 0x01, 0x05, 0x02, 0x05, 0x07},       // s runs past the end
            {0x31, 0x06, 0x02, 0x01, 0x05, 0x02, 0x01, 0x07},       // not a SEQUENCE
        };
        // Each case must throw; reaching fail means that malformed input was accepted.
        for (int[] der : cases) {
            try {
                raw(der);
                fail("accepted " + java.util.Arrays.toString(der));
            } catch (SecureStoreException expected) {
                assertEquals("internal", expected.code);
            }
        }
    }
}
