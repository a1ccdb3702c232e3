// Stand-in for the mobile core business EncryptionVO: the wire envelope of an encrypted body.
package com.iflytek.mobileXCorebusiness.base.utils.security;

public class EncryptionVO {
    /** Base64 of IV + AES ciphertext when encrypt is true, else the plain text. */
    private String data;
    private boolean encrypt;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
