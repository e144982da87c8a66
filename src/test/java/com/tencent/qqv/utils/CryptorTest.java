/*
 * Checks that Cryptor's encrypt and decrypt undo each other under one 16-byte key, that a
 * different key makes decrypt return null, and that Tools.md5Hex prints a digest as lower-case
 * hex.
 */
package com.tencent.qqv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qqv.jutil.crypto.Cryptor;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The TEA codec of the location request and the md5 of cached picture names. */
public class CryptorTest {
    @Test
    public void roundTripsAndRejectsAWrongKey() {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = "mcc=460;lac=4321;cid=8765".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = new Cryptor().encrypt(plain, key);
        // TEA works on 8-byte blocks, so the sealed text is padded to a whole number of them.
        assertEquals(0, sealed.length % 8);
        assertArrayEquals(plain, new Cryptor().decrypt(sealed, key));
        assertNull(new Cryptor().decrypt(sealed, "fedcba9876543210".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void md5HexIsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.md5Hex("abc".getBytes(StandardCharsets.US_ASCII)));
    }
}
