/*
 * Placeholder plugin: execute returns false for every action, so the framework treats any call to
 * it as unhandled.
 */
package com.iflytek.pam.plugins;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

/**
 * 命名 ： CustomPlugin
 * 说明 ： 自定义插件的注册位，目前没有页面动作，任何 action 都不处理
 */
public class CustomPlugin extends AbsPlugin {

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
