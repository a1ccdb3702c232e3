// Stand-in for the mobile core business EncryptionService: AES/CBC/PKCS5Padding with the key
// = first 16 bytes of SHA-256("pam-route-key"), a random 16-byte IV before the ciphertext,
// all Base64. Shared with the route server stand-in; works on a plain JVM.
package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionService {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static EncryptionVO encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            EncryptionVO vo = new EncryptionVO();
            vo.setData(java.util.Base64.getEncoder().encodeToString(all));
            vo.setEncrypt(true);
            return vo;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of vo; context is not used. */
    public static String decrypt(EncryptionVO vo, Context context) {
        if (!vo.isEncrypt()) {
            return vo.getData();
        }
        try {
            byte[] all = java.util.Base64.getDecoder().decode(vo.getData());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("pam-route-key".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
