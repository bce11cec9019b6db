/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using one constant IV for every
 * call. The string methods turn text and key into UTF-8 bytes and pass them to the byte methods,
 * Base64-encoding the ciphertext on encryption and decoding it before decryption. Both byte
 * methods delegate to cipherOperation, which builds a new key, IV and Cipher on each call. All
 * failures reach the caller as checked exceptions.
 */
package com.cysato.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密算法
 * AES与DES之间的区别是，AES算法结构更简单，分组更长，密钥更灵活（比如：128，192，256位的密钥），
 * 而DES只能是56位，（甚至三倍DES也只有168位）因此，AES应该比DES更加的安全和可靠。
 * 加密步骤：
 * 1、被加密数据使用AES/CBC/PKCS5Padding格式;
 * 2、密钥使用AES;
 * 3、如果使用 base64 的加密和解密，需要给base64的flag参数赋值。
 */
public class AESCipher {

    private final static String charset = "UTF-8";
    /**
     * This is 16 ASCII characters, giving the 16-byte IV that AES-CBC requires; any other length
     * would make init throw InvalidAlgorithmParameterException.
     */
    private static final String IV_STRING = "16-Bytes--String";

    //加密，参数一：加密数据 参数二：密钥
    public static String aesEncryptString(String content, String encryptKey) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Base64.DEFAULT is 0, so the combined flag acts as NO_WRAP and the output has no line
        // breaks; decryption decodes with the same flags.
        return Base64.encodeToString(aesEncryptBytes(content.getBytes(charset), encryptKey.getBytes(charset)), Base64.NO_WRAP|Base64.DEFAULT);
    }

    //解密
    public static String aesDecryptString(String encryptStr, String decryptKey) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        return new String(aesDecryptBytes(Base64.decode(encryptStr, Base64.NO_WRAP|Base64.DEFAULT), decryptKey.getBytes(charset)), charset);
    }

    //加密
    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }

    //解密
    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }

    //加密/解密，可以直接使用以上 加密 和 解密 的方法
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // The key's byte length selects the variant: 16, 24 or 32 bytes give AES-128, 192 or 256,
        // and any other length makes init throw InvalidKeyException.
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(mode, key, ivParameterSpec);
        // Encryption pads to a multiple of 16 bytes, so 5 input bytes become 16 and 16 become 32;
        // decrypting with a wrong key or altered data typically fails the padding check with
        // BadPaddingException.
        return cipher.doFinal(contentBytes);
    }

}
