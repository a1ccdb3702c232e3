// Stand-in for the speech SDK's RecognizerResult: one dictation result segment as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
