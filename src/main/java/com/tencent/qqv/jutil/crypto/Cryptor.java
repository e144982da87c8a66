/*
 * Encrypts and decrypts byte arrays with 16-round TEA in a chained 8-byte block mode, using the
 * first 16 bytes of the key. encrypt builds a plaintext of one header byte whose low three bits
 * hold a random padding count, then that many random bytes, two random salt bytes, the data and
 * seven zero bytes, and passes each full block through encryptNextBlock. decrypt reverses this
 * with decryptNextBlock: it skips the header, padding and salt, copies out the data, and rejects
 * input whose last seven bytes are not zero. Both share the cursor and buffer fields, so one
 * instance must not run two calls at once.
 */
package com.tencent.qqv.jutil.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

// TEA 算法实现加密解密
public class Cryptor {
    /**
     * Reads up to eight bytes from offset as a big-endian unsigned value. With length 4, as every
     * caller here uses, bytes 01 02 03 04 give 0x01020304, and the result stays within 32 bits.
     */
    public static long bytesToLong(byte[] b, int offset, int length) {

        long ret = 0;
        int endPos = offset + length;
        if (length > 8) { // 最多读取8字节
            endPos = offset + 8;
        }
        while (offset < endPos) {
            // Masking with 0xFF stops a negative byte from sign-extending into higher bits.
            ret = (ret << 8) | (b[offset] & 0xFF);
            offset++;
        }
        return (ret >>> 32) | (ret & 0xFFFFFFFFL);
    }

    /**
     * Encrypts the 8 bytes in workBlock into outBuffer at outPos. The block is first XORed with
     * the previous ciphertext block (the zeroed prevCipherBlock for the first block), then
     * TEA-encrypted, then XORed with the previous pre-encryption block.
     */
    private void encryptNextBlock() {
        blockPos = 0;
        int i;
        while (blockPos < 8) {
            if (firstBlock) { // iv
                workBlock[blockPos] ^= prevCipherBlock[blockPos];
            } else {
                workBlock[blockPos] ^= outBuffer[prevOutPos + blockPos];
            }
            blockPos++;
        }
        i = outPos;
        System.arraycopy(teaEncrypt(workBlock), 0, outBuffer, i, 8);
        i = 0;
        while (i < 8) {
            outBuffer[outPos + i] ^= prevCipherBlock[i];
            i++;
        }
        // Keeps this block's pre-encryption value for the next block's output XOR; decrypt undoes
        // the same two-way chaining.
        System.arraycopy(workBlock, 0, prevCipherBlock, 0, 8);

        // Points prevOutPos at the ciphertext just written so the next block chains on it; callers
        // then refill workBlock from index 0.
        prevOutPos = outPos;
        outPos += 8;
        blockPos = 0;
        firstBlock = false;

    }

    /**
     * Runs 16 TEA rounds on buf's first 8 bytes, treated as two big-endian 32-bit halves, with the
     * key split into four words a to d. Every sum is masked to 32 bits, because a long would
     * otherwise keep the carries.
     */
    private byte[] teaEncrypt(byte[] buf) {

        try {
            long y = bytesToLong(buf, 0, 4);
            long z = bytesToLong(buf, 4, 4);
            long sum = 0;
            // The usual TEA round constant, added to sum once per round.
            final long delta = 0x9e3779b9L & 0xFFFFFFFFL;

            long n = 16;

            long a = bytesToLong(key, 0, 4);
            long b = bytesToLong(key, 4, 4);
            long c = bytesToLong(key, 8, 4);
            long d = bytesToLong(key, 12, 4);

            while (n-- > 0) {
                sum = (sum + delta) & 0xFFFFFFFFL;
                y = (y + (((z << 4) + a) ^ (z + sum) ^ ((z >>> 5) + b)))
                        & 0xFFFFFFFFL;

                z = (z + (((y << 4) + c) ^ (y + sum) ^ ((y >>> 5) + d)))
                        & 0xFFFFFFFFL;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt((int) y);
            dos.writeInt((int) z);
            dos.close();
            return bos.toByteArray();
        } catch (java.io.IOException e) {
        }
        return null;
    }

    /**
     * Inverts teaEncrypt for the 8 bytes at offset. Starting from sum = delta times 16 mod 2^32,
     * each round undoes z and then y, and then subtracts delta.
     */
    private byte[] teaDecrypt(byte[] buf, int offset) {
        try {
            long m = bytesToLong(buf, offset + 0, 4);

            long n = bytesToLong(buf, offset + 4, 4); // 密文

            long a = bytesToLong(key, 0, 4);
            long b = bytesToLong(key, 4, 4);
            long c = bytesToLong(key, 8, 4);
            long d = bytesToLong(key, 12, 4);

            // sum 初始为 delta * 16
            long sum = (long) 0xE3779B90 & 0xFFFFFFFFL;
            final long delta = 0x9e3779b9L & 0xFFFFFFFFL;

            int count = 16;

            while (count-- > 0) {
                n = (n - (((m << 4) + c) ^ (m + sum) ^ ((m >>> 5) + d)))
                        & 0xFFFFFFFFL;
                m = (m - (((n << 4) + a) ^ (n + sum) ^ ((n >>> 5) + b)))
                        & 0xFFFFFFFFL;
                sum -= delta;
                sum = sum & 0xFFFFFFFFL;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt((int) m);
            dos.writeInt((int) n);
            dos.close();
            return bos.toByteArray();
        } catch (java.io.IOException e) {
        }
        return null;
    }

    private int nextRandomInt() {
        return random.nextInt();
    }

    /**
     * XORs the next ciphertext block (at offset plus outPos) into prevCipherBlock and TEA-decrypts
     * it, leaving the next chained plain block there. It returns true without reading once
     * decodedLength plus blockPos reaches size, and false only if teaDecrypt gives null.
     */
    private boolean decryptNextBlock(byte[] src, int offset, int size) {
        blockPos = 0;
        while (blockPos < 8) {
            if ((decodedLength + blockPos) >= size)
                return true;

            prevCipherBlock[blockPos] ^= src[outPos + offset + blockPos];
            blockPos++;
        }

        prevCipherBlock = decryptBlock(prevCipherBlock);
        if (prevCipherBlock == null)
            return false;

        decodedLength += 8;
        outPos += 8;
        blockPos = 0;

        return true;
    }

    private byte[] decryptBlock(byte[] rawBuf) {
        byte[] decryptBuf = teaDecrypt(rawBuf, 0);
        return decryptBuf;
    }

    private byte[] workBlock;
    private byte[] prevCipherBlock; // 8byte
    private byte[] outBuffer;

    private int phase;
    private int blockPos;
    private byte[] key;
    private boolean firstBlock = true;
    private int prevOutPos;
    private int outPos;
    private int decodedLength;
    private Random random = new SecureRandom();

    public Cryptor() {

    }

    /**
     * Returns only the data bytes, or null when the length is not a multiple of 8, is under 16,
     * leaves a negative data length, or the trailing seven bytes do not decrypt to zero. Example:
     * 16 input bytes whose first decrypted byte has low bits 1 give 16 - 1 - 10 = 5 data bytes.
     */
    public byte[] decrypt(byte[] from, int offset, int contentLen, byte[] key) {
        prevOutPos = 0;
        outPos = 0;
        this.key = key;
        // Zero-filled, so the first block's bytes are XORed with zeros, matching encrypt's zero
        // chaining block; src becomes from after the first block is used.
        byte[] src = new byte[offset + 8];

        if (contentLen % 8 != 0 || contentLen < 16) {
            return null;
        }

        // The first block has no chaining input, so decrypting it gives the header, padding and
        // salt bytes directly.
        prevCipherBlock = teaDecrypt(from, offset); // only 8 byte
        blockPos = prevCipherBlock[0] & 0x07; // get head

        // 去掉头部和尾部长度
        int realDataLen = contentLen - blockPos - 10;

        if (realDataLen < 0) {
            return null; // 越界
        }

        // init src
        for (int i = offset; i < src.length; i++) {
            src[i] = 0x00;
        }
        outBuffer = new byte[realDataLen];
        prevOutPos = 0;
        outPos = 8;
        decodedLength = 8;
        // Skips the header byte. With a padding count of 1, blockPos becomes 2 here and 4 after
        // the salt loop, leaving 4 data bytes in the first block.
        blockPos++;
        // 跳过2字节随机盐
        for (phase = 1; phase <= 2;) {
            if (blockPos < 8) {
                blockPos++;
                phase++;
            }
            if (blockPos == 8) {
                if (!decryptNextBlock(from, offset, contentLen))
                    return null;
                src = from;
            }
        }

        // Each data byte is the chained block byte XORed with the matching byte of the previous
        // ciphertext block (zeros for the first block).
        for (int idx = 0; realDataLen != 0;) {
            if (blockPos < 8) {
                outBuffer[idx++] = (byte) (src[prevOutPos + offset + blockPos] ^ prevCipherBlock[blockPos]);
                realDataLen--;
                blockPos++;
            }
            if (blockPos == 8) {
                // prevOutPos is set to the block just consumed before decryptNextBlock advances
                // outPos.
                prevOutPos = outPos - 8;
                if (!decryptNextBlock(from, offset, contentLen))
                    return null;
                src = from;
            }
        }

        // encrypt always writes these seven bytes as zero; any non-zero byte here makes decrypt
        // return null.
        for (phase = 1; phase < 8;) {
            if (blockPos < 8) {
                if ((src[prevOutPos + offset + blockPos] ^ prevCipherBlock[blockPos]) != 0) {
                    return null;
                }
                blockPos++;
            }
            if (blockPos == 8) {
                prevOutPos = outPos;
                if (!decryptNextBlock(from, offset, contentLen))
                    return null;
                src = from;
            }
            phase++;
        }

        return outBuffer;
    }


    public byte[] decrypt(byte[] data, byte[] key) {
        return decrypt(data, 0, data.length, key);
    }

    /**
     * Returns length + padding + 10 bytes, always a multiple of 8. Example: 5 data bytes give (5 +
     * 10) % 8 = 7, so padding is 8 - 7 = 1 and the output is 16 bytes; 6 data bytes give padding 0
     * and also 16 bytes.
     */
    public byte[] encrypt(byte[] data, int offset, int length, byte[] key) {
        workBlock = new byte[8];
        prevCipherBlock = new byte[8];

        blockPos = 1;
        phase = 0;
        prevOutPos = 0;
        outPos = 0;
        this.key = key;
        firstBlock = true;

        int srcLen = length;

        blockPos = (srcLen + 10) % 8;

        if (blockPos != 0) {
            blockPos = 8 - blockPos;
        }

        outBuffer = new byte[srcLen + blockPos + 10];
        // 首字节低3位记录填充长度
        workBlock[0] = (byte) ((nextRandomInt() & 0xF8) | blockPos);

        for (int j = 1; j <= blockPos; j++) {
            workBlock[j] = (byte) (nextRandomInt() & 0xFF);
        }
        // Padding fills indexes 1 to blockPos, so the next free byte comes after it.
        blockPos++;

        for (int j = 0; j < 8; j++) {
            prevCipherBlock[j] = 0x0;
        }

        // 填充2字节随机盐
        for (phase = 1; phase <= 2;) {
            if (blockPos < 8) {
                workBlock[blockPos++] = (byte) (nextRandomInt() & 0xFF);
                phase++;
            }
            if (blockPos == 8) {
                encryptNextBlock();
            }
        }

        while (srcLen > 0) {
            if (blockPos < 8) {
                workBlock[blockPos++] = data[offset++];
                srcLen--;
            }
            if (blockPos == 8) {
                encryptNextBlock();
            }
        }

        // The seven zero bytes fill the last block exactly, given the header, padding and salt,
        // and decrypt checks them.
        for (phase = 1; phase <= 7;) {
            if (blockPos < 8) {
                workBlock[blockPos++] = 0x0;
                phase++;
            }
            if (blockPos == 8) {
                encryptNextBlock();
            }
        }

        return outBuffer;

    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return encrypt(data, 0, data.length, key);
    }
}
