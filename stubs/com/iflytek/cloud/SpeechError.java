// Stand-in for the speech SDK's SpeechError: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code) {
        super(describe(code));
        this.code = code;
    }

    private static String describe(int code) {
        switch (code) {
            case 10116: return "模型不存在";
            case 10118: return "您好像没有说话哦";
            case 10121: return "该用户已注册";
            case 11607: return "音频内容与给定文本不一致";
            default: return "未知错误";
        }
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }
}
