package com.dorvilin.util.conv.blowfish;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Blowfish block cipher working on single 64-bit blocks. The cipher
 * itself is the one the JDK provides; this class turns the key bits into a
 * key and the blocks into the byte order the cipher expects.
 * 
 * @see BlowfishInputStream
 * @see BlowfishOutputStream
 */
public class Blowfish {

    private final Cipher _encryptor;
    private final Cipher _decryptor;

    /**
     * Create a Blowfish cipher with the given key.
     * 
     * @param keyBits the key, most significant bit first; its length must be
     *            a multiple of 8 between 32 and 448
     */
    public Blowfish(boolean[] keyBits) {
        assert keyBits != null;
        byte[] key = new byte[keyBits.length / 8];
        for (int i = 0; i < keyBits.length; ++i) {
            if (keyBits[i]) {
                key[i / 8] |= 0x80 >>> (i % 8);
            }
        }
        try {
            SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
            _encryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
            _encryptor.init(Cipher.ENCRYPT_MODE, spec);
            _decryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
            _decryptor.init(Cipher.DECRYPT_MODE, spec);
        } catch (GeneralSecurityException gse) {
            throw new IllegalArgumentException("Unable to create Blowfish cipher: " + gse);
        }
    }

    /**
     * Derive key bits from a password: the 160 bits of the SHA-1 digest of
     * the password's bytes, most significant bit first.
     * 
     * @param key the password
     * @return the key bits
     * @throws NoSuchAlgorithmException if SHA-1 is not available
     */
    public static boolean[] keyToBitsSHA1(String key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes());
        boolean[] bits = new boolean[digest.length * 8];
        for (int i = 0; i < bits.length; ++i) {
            bits[i] = (digest[i / 8] & (0x80 >>> (i % 8))) != 0;
        }
        return bits;
    }

    /**
     * Encrypt one block in place.
     * 
     * @param block the block as two ints, high word first
     */
    public void encrypt(int[] block) {
        crypt(_encryptor, block);
    }

    /**
     * Decrypt one block in place.
     * 
     * @param block the block as two ints, high word first
     */
    public void decrypt(int[] block) {
        crypt(_decryptor, block);
    }

    /**
     * Encrypt whole blocks in place.
     * 
     * @param b the data
     * @param off the offset of the first block
     * @param len the number of bytes; a multiple of 8
     */
    public void encrypt(byte[] b, int off, int len) {
        crypt(_encryptor, b, off, len);
    }

    /**
     * Decrypt whole blocks in place.
     * 
     * @param b the data
     * @param off the offset of the first block
     * @param len the number of bytes; a multiple of 8
     */
    public void decrypt(byte[] b, int off, int len) {
        crypt(_decryptor, b, off, len);
    }

    private static void crypt(Cipher cipher, int[] block) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; ++i) {
            b[i] = (byte) (block[i / 4] >>> (24 - 8 * (i % 4)));
        }
        crypt(cipher, b, 0, 8);
        block[0] = 0;
        block[1] = 0;
        for (int i = 0; i < 8; ++i) {
            block[i / 4] |= (b[i] & 0xff) << (24 - 8 * (i % 4));
        }
    }

    private static void crypt(Cipher cipher, byte[] b, int off, int len) {
        assert len % 8 == 0;
        try {
            cipher.doFinal(b, off, len, b, off);
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException("Blowfish failed: " + gse);
        }
    }
}
