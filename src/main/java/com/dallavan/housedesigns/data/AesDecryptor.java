/*
 * Turns a Base64 text stored in the database back into a UTF-8 string with AES in CBC mode and
 * PKCS5 padding, using a key taken from the seed.
 */
package com.dallavan.housedesigns.data;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public String decrypt(String encoded, String seed) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // the seed, cut or zero-padded to 16 bytes, is both key and IV
        byte[] keyBytes = new byte[16];
        // For example, a 20-byte seed keeps its first 16 bytes, while a 10-byte seed fills bytes 0
        // to 9 and leaves the other 6 bytes zero.
        byte[] b = seed.getBytes("UTF-8");
        int len = b.length;
        if (len > keyBytes.length) len = keyBytes.length;
        System.arraycopy(b, 0, keyBytes,0, len);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // If Base64 decoding or doFinal throws, the exception is swallowed and this array is
        // returned, giving a string of as many zero characters as the encoded text has characters
        // instead of an exception.
        byte[] results = new byte[encoded.length()];

        try{
         results = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        }catch (Exception e){

        }

        return new String(results, "UTF-8");
    }
}
