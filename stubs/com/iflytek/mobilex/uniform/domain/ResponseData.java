// Stand-in for the uniform route client's ResponseData: the decrypted reply, whose result is
// the service's JSON answer.
package com.iflytek.mobilex.uniform.domain;

public class ResponseData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
