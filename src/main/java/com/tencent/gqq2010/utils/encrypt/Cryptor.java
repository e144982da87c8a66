/*
 * Encrypts and decrypts byte arrays with a 16-round TEA block function and a 16-byte key, chaining
 * 8-byte blocks. encrypt writes one header byte whose low three bits give a padding count, that
 * many random bytes, two random salt bytes, the data and seven zero bytes, so the total is a
 * multiple of 8. decrypt reverses this and returns null when the length, a block or the zero tail
 * fails. Both share the instance's position and chaining fields, so one instance cannot run two
 * operations at once.
 */
package com.tencent.gqq2010.utils.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public class Cryptor {
    private byte[] block;
    /**
     * While encrypting it holds the previous block before its TEA step; while decrypting it holds
     * the current TEA-decrypted block.
     */
    private byte[] prevBlock;
    private byte[] output;

    private int outPos;
    /**
     * Offset of the previous ciphertext block used for chaining.
     */
    private int inPos;
    private int index;
    private int counter;
    /**
     * Input bytes consumed by decryption, and readBlock stops once this reaches the input length.
     */
    private int processed;

    private boolean firstBlock;
    private byte[] key;

    private Random random;

    public Cryptor() {
        firstBlock = true;
        random = new SecureRandom();
    }

    /**
     * Reads up to 8 bytes big-endian. For 4-byte reads the value fits in 32 bits, so the final
     * fold leaves it unchanged: bytes 01 02 03 04 give 0x01020304.
     */
    public static long readLong(byte[] data, int offset, int length)
    {
        long l = 0L;
        int i;
        if (length > 8)
            i = offset + 8;
        else
            i = offset + length;

        for (int j = offset; j < i; j++) {
            l =(l << 8 | data[j] & 0xFF);
        }
        return l >>> 32 | 0xffffffffL & l;
    }

    /////////////////////////////////////
    // 加密私有方法 //
    ////////////////////////////////////
    private void encryptBlock() {
        // Encrypts the filled block. First each byte is XORed with the previous ciphertext block,
        // or, for the first block, with prevBlock, which encrypt zeroed.
        index = 0;
        while (index < 8) {
            if (firstBlock)
                block[index] ^= prevBlock[index];
            else
                block[index] ^= output[(inPos + index)];
            index++;
        }

        byte[] encrypted = teaEncrypt(block);
        System.arraycopy(encrypted, 0, output, outPos, 8);
        // The TEA output is XORed with the previous pre-TEA block, so each ciphertext block
        // depends on both the earlier ciphertext and the earlier plaintext.
        index = 0;
        while (index < 8)
        {
            byte tmpOne = output[(outPos + index)];
            byte tmpTwo = prevBlock[index];
            output[(outPos + index)] = (byte)(tmpOne ^ tmpTwo);
            index++;
        }
        // Saves this pre-TEA block and marks this ciphertext block, for chaining the next one.
        System.arraycopy(block, 0, prevBlock, 0, 8);
        inPos = outPos;
        outPos += 8;
        index = 0;
        firstBlock = false;
    }

    /**
     * Encrypts one 8-byte block. The halves and four key words are read as unsigned 32-bit
     * big-endian values, and each sum is masked to 32 bits to copy unsigned int overflow.
     */
    private byte[] teaEncrypt(byte[] data) {
        byte[] arrayOfByteResponse = null;
        try {
            long sum = 0L;
            long v0 = readLong(data, 0, 4);
            long v1 = readLong(data, 4, 4);
            long k0 = readLong(this.key, 0, 4);
            long k1 = readLong(this.key, 4, 4);
            long k2 = readLong(this.key, 8, 4);
            long k3 = readLong(this.key, 12, 4);
            long delta = 0x9E3779B9L;
            int i = 16;
            while (i > 0) {
                sum = sum + delta & 0xffffffffL;
                v0 = v0 + ((v1 << 4) + k0 ^ v1 + sum ^ (v1 >>> 5) + k1) & 0xffffffffL;
                v1 = v1 + ((v0 << 4) + k2 ^ v0 + sum ^ (v0 >>> 5) + k3) & 0xffffffffL;
                i--;
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(8);
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // The int cast keeps the low 32 bits, and writeInt emits them big-endian, giving 8
            // bytes.
            dataStream.writeInt((int)v0);
            dataStream.writeInt((int)v1);
            dataStream.close();
            arrayOfByteResponse = byteStream.toByteArray();
        } catch (IOException e) {

        }
        return arrayOfByteResponse;
    }

    /////////////////////////////////////
    // 解密私有方法 //
    ////////////////////////////////////
    private byte[] teaDecrypt(byte[] data, int offset) {
        // Reverses teaEncrypt on the 8 bytes at offset. sum starts at 16 × 0x9E3779B9 =
        // 0x9E3779B90 masked to 32 bits, which is 0xE3779B90, the value encryption ends on, and
        // each round undoes the encryption steps in reverse order.
        byte[] arrayOfByteResponse = null;
        try {
            long v0 = readLong(data, offset, 4);
            long v1 = readLong(data, offset + 4, 4);
            long k0 = readLong(this.key, 0, 4);
            long k1 = readLong(this.key, 4, 4);
            long k2 = readLong(this.key, 8, 4);
            long k3 = readLong(this.key, 12, 4);
            long sum = 0xE3779B90L;
            long delta = 0x9E3779B9L;
            int i = 16;
            while (i > 0) {
                v1 = v1 - ((v0 << 4) + k2 ^ v0 + sum ^ (v0 >>> 5) + k3) & 0xffffffffL;
                v0 = v0 - ((v1 << 4) + k0 ^ v1 + sum ^ (v1 >>> 5) + k1) & 0xffffffffL;
                sum = sum - delta & 0xffffffffL;
                i--;
            }
            ByteArrayOutputStream tmpTwo = new ByteArrayOutputStream(8);
            DataOutputStream dataStream = new DataOutputStream(tmpTwo);
            dataStream.writeInt((int)v0);
            dataStream.writeInt((int)v1);
            dataStream.close();
            arrayOfByteResponse = tmpTwo.toByteArray();
        } catch (IOException e) {

        }

        return arrayOfByteResponse;
    }

    private int nextRandom() {
        int rnd = this.random.nextInt();
        return rnd;
    }

    private boolean readBlock(byte[] data, int offset, int length) {
        // XORs the next ciphertext block into prevBlock and TEA-decrypts the result. It returns
        // true without decrypting if the input ends first, and false only when teaDecrypt gives
        // null; the outer loop always exits on its first pass.
        boolean resp = true;
        index = 0;
        while (true) {
            while (index < 8) {
                if (processed + index >= length) return resp;
                byte tmpOne = this.prevBlock[index];
                byte tmpTwo = data[(this.outPos + offset + index)];
                this.prevBlock[index] = (byte)(tmpOne ^ tmpTwo);
                index++;
            }

            this.prevBlock = decryptBlock(this.prevBlock);
            if (this.prevBlock == null) {
                resp = false;
            }
            else {
                this.processed += 8;
                this.outPos += 8;
                index = 0;
            }
            return resp;
        }

    }

    private byte[] decryptBlock(byte[] data) {
        return teaDecrypt(data, 0);
    }


    public byte[] decrypt(byte[] data, int offset, int length, byte[] key) {
        this.inPos = 0;
        this.outPos = 0;
        this.key = key;
        byte[] source = new byte[offset + 8];
        // Input must be a multiple of 8 and at least 16 bytes.
        if ((length % 8 != 0) || (length < 16)) {
            return null;
        }
        this.prevBlock = teaDecrypt(data, offset);
        // The plaintext length is the input length minus the padding count and 10 fixed bytes; for
        // 16 bytes with count 1, 16 - 1 - 10 = 5.
        this.index = (this.prevBlock[0] & 0x7);
        int remaining = length - this.index - 10;
        if (remaining < 0)
            return null;
        // The first block's bytes are XORed with these zeros, matching the zeroed chaining value
        // used when encrypting.
        for (int j = offset; j < source.length; j++)
            source[j] = 0;
        this.output = new byte[remaining];
        this.inPos = 0;
        this.outPos = 8;
        this.processed = 8;
        // Steps past the header and padding so index sits on the first salt byte.
        this.index += 1;
        this.counter = 1;
        // skip the two salt bytes
        while (this.counter <= 2) {
            if (this.index < 8) {
                this.index += 1;
                this.counter += 1;
            }
            if (this.index == 8)
            {
                if (!readBlock(data, offset, length)) {
                    return null;
                }
                source = data;
            }
        }
        int j = 0;
        while (remaining != 0) {
            if (this.index < 8) {
                // Each plaintext byte is the decrypted byte XORed with the matching byte of the
                // previous ciphertext block, or with zero in the first block.
                this.output[j] = (byte)(source[(this.inPos + offset + this.index)] ^ this.prevBlock[this.index]);
                j++;
                remaining--;
                this.index += 1;
            }
            if (this.index == 8) {
                // Points inPos at the block just consumed, so the next block's bytes are XORed
                // against it.
                this.inPos = (this.outPos - 8);
                if (!readBlock(data, offset, length)) {
                    return null;
                }
                source = data;
            }
        }
        // the seven trailing padding bytes must all be zero
        this.counter = 1;
        while (this.counter < 8) {
            if (this.index < 8) {
                // Any nonzero byte here makes decryption fail with null.
                if ((source[(this.inPos + offset + this.index)] ^
                    this.prevBlock[this.index]) != 0)
                    return null;
                this.index += 1;
            }
            if (this.index == 8) {
                this.inPos = this.outPos;
                if (!readBlock(data, offset, length)) {
                    return null;
                }
                source = data;
            }
            this.counter += 1;
        }
        return this.output;
    }

    public byte[] decrypt(byte[] data, byte[] key)
    {
        return decrypt(data, 0, data.length, key);
    }

    public byte[] encrypt(byte[] data, int offset, int length,
        byte[] key)
    {
        this.block = new byte[8];
        this.prevBlock = new byte[8];
        this.index = 1;
        this.counter = 0;
        this.inPos = 0;
        this.outPos = 0;
        this.key = key;
        this.firstBlock = true;
        // Pads so header, padding, two salt bytes, data and seven zeros fill whole blocks; for 5
        // data bytes, (5 + 10) % 8 = 7, giving 1 padding byte and 16 output bytes.
        this.index = ((length + 10) % 8);
        if (this.index != 0) {
            this.index = (8 - this.index);
        }
        this.output = new byte[length + this.index + 10];
        // low three bits of the first byte hold the padding length
        this.block[0] = (byte)(nextRandom() & 0xF8 | this.index);
        int i = 1;
        while (i <= this.index) {
            this.block[i] = (byte)(nextRandom() & 0xFF);
            i++;
        }

        // index now points past the header and padding, where the salt begins.
        this.index += 1;
        i = 0;
        while (i < 8) {
            this.prevBlock[i] = 0;
            i++;
        }

        // two random salt bytes
        this.counter = 1;
        while (this.counter <= 2) {
            if (this.index < 8) {
                this.block[this.index++] = (byte)(nextRandom() & 0xFF);
                this.counter += 1;
            }
            if (this.index == 8) {
                encryptBlock();
            }
        }

        // Data fills the rest of each block, and every full block is encrypted with index reset to
        // 0.
        while (length > 0) {
            if (this.index < 8)
            {
                this.block[this.index++] = data[offset++];
                length--;
            }
            if (this.index == 8) {
                encryptBlock();
            }
        }

        // seven trailing zero bytes
        this.counter = 1;
        while (this.counter <= 7) {
            if (this.index < 8)
            {
                this.block[this.index++] = 0;
                this.counter += 1;
            }
            if (this.index == 8) {
                encryptBlock();
            }
        }

        // The total is a multiple of 8, so the last zero byte completes a block and output is
        // fully written.
        return this.output;
    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return encrypt(data, 0, data.length, key);
    }

}
