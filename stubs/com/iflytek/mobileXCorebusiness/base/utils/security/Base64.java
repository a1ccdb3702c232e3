// Stand-in for the mobile core business Base64 helper: standard Base64 text of bytes.
package com.iflytek.mobileXCorebusiness.base.utils.security;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
