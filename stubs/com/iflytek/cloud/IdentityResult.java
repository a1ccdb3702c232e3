// Stand-in for the speech SDK's IdentityResult: a voiceprint reply as JSON.
package com.iflytek.cloud;

public class IdentityResult {
    private final String json;

    IdentityResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
