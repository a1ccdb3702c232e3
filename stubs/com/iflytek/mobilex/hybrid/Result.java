// Stand-in for the hybrid host's result codes: code -> (name, message). The bridge answers a failed
// call with one of these as {"code","name","message"}; the app adds its own with add(...).
package com.iflytek.mobilex.hybrid;

import java.util.HashMap;
import java.util.Map;

public class Result {
    public static final int CLASS_NOT_FOUND = 1;
    public static final int INVALID_ACTION = 2;
    public static final int JSON_EXCEPTION = 3;

    private static final Map<Integer, ResultMessage> MESSAGES = new HashMap<>();

    static {
        add(CLASS_NOT_FOUND, new ResultMessage("class_not_found", "no plugin for this service"));
        add(INVALID_ACTION, new ResultMessage("invalid_action", "the plugin did not handle this action"));
        add(JSON_EXCEPTION, new ResultMessage("json_exception", "bad JSON arguments"));
    }

    public static void add(int code, ResultMessage message) {
        MESSAGES.put(code, message);
    }

    public static ResultMessage get(int code) {
        return MESSAGES.get(code);
    }

    public static class ResultMessage {
        public final String name;
        public final String message;

        public ResultMessage(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }
}
