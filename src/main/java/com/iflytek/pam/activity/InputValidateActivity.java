/*
 * Lets the user enter an ID card number, checks its format locally, then sends it to the server
 * and opens RegisterActivity when the reply carries a village. Clicks reach clickDeal through the
 * ViewInject bindings. VolleyUtil is built with this activity's Handler, and handleMessage reads
 * each reply as a SoapResult from msg.obj. The next button is enabled only while the field holds
 * non-blank text.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.util.IDCardUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 检验身份证
 */

public class InputValidateActivity extends RootActivity implements Handler.Callback {

    /**
     * Created in onCreate with this activity as its callback, so every reply VolleyUtil sends
     * through it ends up in handleMessage on the main thread.
     */
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private Gson gson = new Gson();
    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton mBtnBack;
    @ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
    private Button mBtnNext;
    /**
     * Holds the ID card number; handleMessage reads its trimmed text again, so edits made while a
     * request is pending change the idCard extra.
     */
    @ViewInject(id = R.id.login_editPass)
    private EditText mEtUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_validate);
        // The Handler must exist before VolleyUtil is built, because VolleyUtil receives it in its
        // constructor.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        initListener();
    }

    private void initListener() {
        mEtUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means a field of only spaces keeps the next button disabled.
                if (StringUtils.isBlank(mEtUser.getText().toString().trim())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }
        });
    }

    public void clickDeal(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_next:
                String idCard = mEtUser.getText().toString().trim();
                // Repeats the blank check at click time and shows a toast instead of sending an
                // empty number.
                if (StringUtils.isBlank(idCard)) {
                    BaseToast.showToastNotRepeat(this, "请输入身份证号", SysCode.TOAST_TIME);
                    return;
                }
                try {
                    // An empty result means the number passed; any other text counts as a format
                    // error, and a ParseException is treated the same way.
                    String result = IDCardUtil.IDCardValidate(idCard);
                    if (!"".equals(result)) {
                        BaseToast.showToastNotRepeat(this, "身份证格式不正确", SysCode.TOAST_TIME);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    BaseToast.showToastNotRepeat(this, "身份证格式不正确", SysCode.TOAST_TIME);
                    return;
                }
                // The number is sent JSON-encoded inside another map, e.g. "123" becomes dto
                // {"id": "{\"id\":\"123\"}"}.
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("id", idCard);
                Map<String, String> dto = new HashMap<String, String>();
                dto.put("id", gson.toJson(dataMap));
                // HANDLER_FIRST is the message code the reply comes back with and must match the case in
                // handleMessage.
                mVolleyUtil.init("0795ccc257434c8ea048f6f54299d0c1", dto, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "验证中。。。");
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cast before the switch, so every message on this Handler is expected to carry a
        // SoapResult.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case SysCode.HANDLE_MSG.HANDLER_FIRST:
                if (result.isFlag()) {
                    try {
                        // If "phone" or "name" is missing, get returns null and getAsString
                        // throws; the catch below turns that into a data-error toast.
                        JsonObject data = new Gson().fromJson(result.getData(), JsonObject.class);
                        // The presence of "village" decides success; without it a toast reports
                        // the number as not paired.
                        if (data.get("village") != null) {
                            Intent intent = new Intent(InputValidateActivity.this, RegisterActivity.class);
                            intent.putExtra("phone", data.get("phone").getAsString());
                            intent.putExtra("name", data.get("name").getAsString());
                            intent.putExtra("village", data.get("village").getAsString());
                            intent.putExtra("idCard", mEtUser.getText().toString().trim());
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        } else {
                            BaseToast.showToastNotRepeat(this, "该身份证号未结对！", SysCode.TOAST_TIME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseToast.showToastNotRepeat(this, "数据异常", SysCode.TOAST_TIME);
                    }
                } else {
                    // On a failed call the server's error name is shown as the toast text.
                    BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
                }
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run after this callback.
        return false;
    }

}
