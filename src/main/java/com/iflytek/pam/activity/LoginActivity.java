/*
 * Runs the login screen: it restores the remembered user name and password, validates the form,
 * sends the login request, and checks for a newer app build at the same time. Both network calls
 * go through VolleyUtil, which posts a SoapResult to handleMessage, keyed by message.what. The
 * update check and the login reply can arrive in either order, so the two flags updatechecked and
 * logined record which has finished. Only when the second of them arrives does the screen move on
 * to HomeActivity. A successful login stores the user in the local database and in PAMApplication.
 * It also records the user name in the suggestion history and rewrites the single
 * remember-password entry.
 */
package com.iflytek.pam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.activity.SignClock.sign.CustomDialog;
import com.iflytek.pam.adapter.UserListAdapter;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.dao.AccountDao;
import com.iflytek.pam.dao.RememberUserInfoDao;
import com.iflytek.pam.dao.UserInfoDao;
import com.iflytek.pam.domain.AutoUserName;
import com.iflytek.pam.domain.RememberUserInfoDic;
import com.iflytek.pam.domain.UserInfo;
import com.iflytek.pam.domain.UserInfoDto;
import com.iflytek.pam.service.UpdateService;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.NetStateUtil;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.UserAutoCompleteTV;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends RootActivity implements android.os.Handler.Callback {
    /**
     * The views are bound through ViewInject, and every click listener declared here routes to
     * clickDeal, which switches on the view id.
     */
    @ViewInject(id = R.id.loginbutton, listenerName = "onClick", methodName = "clickDeal")
    private Button btn_login;
    @ViewInject(id = R.id.tv_forgetPass, listenerName = "onClick", methodName = "clickDeal")
    private TextView tv_forget;
    @ViewInject(id = R.id.tv_register, listenerName = "onClick", methodName = "clickDeal")
    private TextView tv_register;
    @ViewInject(id = R.id.login_editUser)
    private UserAutoCompleteTV mEtPassName;
    @ViewInject(id = R.id.login_editPass)
    private EditText mEtPassWord;
    @ViewInject(id = R.id.login_little, listenerName = "onClick", methodName = "clickDeal")
    private ImageView mImgEyes;
    @ViewInject(id = R.id.login_layout, listenerName = "onClick", methodName = "clickDeal")
    private RelativeLayout login_layout;
    /**
     * This checkbox is the remember-password choice. Its state is saved as the string checked or
     * unchecked in handleLoginBack.
     */
    @ViewInject(id = R.id.rem_pwd_check)
    private CheckBox pwdChecked;

    private CustomDialog customDialog;

    private PAMApplication application;
    private UserListAdapter userAdapter;
    /**
     * This is the single remembered entry. getUserInfo loads it, handleLoginBack replaces it after
     * each successful login, and the suggestion click listener compares against it. It may be null
     * when nothing has been saved yet.
     */
    private RememberUserInfoDic rememberUserInfoDic;
    private RememberUserInfoDao rememberUserInfoDao;
    private UserInfoDao userInfoDao;
    private UserInfo userInfo;
    private Gson gson;
    private Context context;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    /**
     * This flag becomes true once the update check has answered, whatever the answer was.
     * handleLoginBack reads it to decide whether it may open HomeActivity itself.
     */
    private boolean updatechecked = false;
    /**
     * This flag becomes true after a login succeeds and the user data is stored. The HANDLER_FIRST
     * branch reads it so that a late update-check reply can still open HomeActivity.
     */
    private boolean logined = false;
    private AccountDao accountDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // The activity itself is the Handler callback, so every result that VolleyUtil delivers
        // through mHandler ends up in handleMessage on the main thread.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        // The update check starts before the user can press login. Its reply therefore races with
        // any login reply, which is why the two flags exist.
        testNeedUpdate();
        getUserInfo();
        userAdapter = new UserListAdapter(this);
        mEtPassName.setAdapter(userAdapter);
        mEtPassName.matchFromFirstChar();
        initListener();
        mEtPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mImgEyes.setImageResource(R.drawable.icon_eye_white_close);
        application = (PAMApplication) getApplication();
        accountDao = new AccountDao(this);
        userInfoDao = new UserInfoDao(this);
        context = this;
        userInfo = new UserInfo();
        gson = new Gson();
        // This runs after getUserInfo, so the name saved under loginName in onClickLogin replaces
        // the name taken from the remembered entry.
        mEtPassName.setText(application.getString("loginName", ""));
    }

    private void initListener() {
        // Picking a suggested name fills in the stored password only if that name matches the
        // remembered entry and remembering was on. Otherwise the password field is cleared, so a
        // password never carries over to a different user.
        mEtPassName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, int position, long id) {
                final UserListAdapter adapt = (UserListAdapter) mEtPassName.getAdapter();
                final AutoUserName user = (AutoUserName) adapt.getItem(position);
                // 显示记住的密码
                if (rememberUserInfoDic != null && user.getUserName().equals(rememberUserInfoDic.getLoginName())
                        && "checked".equals(rememberUserInfoDic.getIsRememberPwd())) {
                    mEtPassWord.setText(rememberUserInfoDic.getCryptogram());
                } else {
                    mEtPassWord.setText("");
                }
                mEtPassName.setText(user.getUserName());
            }
        });
    }

    /**
     * 检查是否需要更新
     */
    private void testNeedUpdate() {
        // The request sends the installed versionCode under the key version. If the package lookup
        // fails, verCode stays at its initial value and the request is still sent.
        Map<String, String> dataMap = new HashMap<String, String>();
        String verCode = "";
        try {
            verCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        dataMap.put("version", verCode);
        mVolleyUtil.init("508308ef2652466782a2ae67e21493fa", dataMap, SysCode.HANDLE_MSG.HANDLER_FIRST, false, false, "");
    }

    private void getUserInfo() {
        rememberUserInfoDao = new RememberUserInfoDao(this);
        rememberUserInfoDic = rememberUserInfoDao.getRememberUserInfoDic();
        if (rememberUserInfoDic != null) {
            // A remembered entry always restores the name. The password and the checked box are
            // restored only when the entry says checked.
            if (rememberUserInfoDic.getIsRememberPwd().equals("checked")) {
                pwdChecked.setChecked(true);
                mEtPassName.setText(rememberUserInfoDic.getLoginName());
                mEtPassWord.setText(rememberUserInfoDic.getCryptogram());
            } else {
                pwdChecked.setChecked(false);
                mEtPassName.setText(rememberUserInfoDic.getLoginName());
            }
        }
    }

    public void clickDeal(View view) {
        switch (view.getId()) {
        case R.id.loginbutton:
            verifyInfo();
            break;
        case R.id.tv_forgetPass:
            // The forgot-password link reuses RegisterActivity and tells it which mode to use
            // through the extra type set to 1. The register link opens InputValidateActivity
            // instead.
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            break;
        case R.id.tv_register:
            Intent intent2 = new Intent(this, InputValidateActivity.class);
            startActivity(intent2);
            break;
        case R.id.login_little:

            // 隐藏密码
            if (PasswordTransformationMethod.getInstance() == mEtPassWord.getTransformationMethod()) {
                mEtPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mImgEyes.setImageResource(R.drawable.login_eye_white);
            } else {
                mEtPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mImgEyes.setImageResource(R.drawable.icon_eye_white_close);
            }
            break;
        case R.id.login_layout:
            // Tapping the background layout hides the soft keyboard for this window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            break;
        default:
            break;
        }
    }

    /**
     * The checks run in order: empty name, empty password, then no network. Only the first failing
     * check shows a toast, and the request is sent only when all three pass.
     */
    private void verifyInfo() {
        if (StringUtils.isBlank(mEtPassName.getText().toString())) {
            BaseToast.showToastNotRepeat(this, "请输入用户名", SysCode.TOAST_TIME);
        } else if (StringUtils.isBlank(mEtPassWord.getText().toString())) {
            BaseToast.showToastNotRepeat(this, "请输入密码", SysCode.TOAST_TIME);
        } else if (!NetStateUtil.isNetworkConnected(LoginActivity.this)) {
            BaseToast.showToastNotRepeat(context, "网络未连接，请先连接网络！", SysCode.TOAST_TIME);
        } else {
            onClickLogin();
        }
    }

    /**
     * 请求登录
     */
    private void onClickLogin() {
        // The name is saved before the request is sent, so onCreate restores it on the next launch
        // even if this login attempt fails.
        application.setString("loginName", mEtPassName.getText().toString());
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userName", mEtPassName.getText().toString());
        dataMap.put("passWord", mEtPassWord.getText().toString());
        Map<String, String> dto = new HashMap<String, String>();
        // The credentials are sent as a JSON object with the keys userName and passWord. That
        // object is nested as a string under the single parameter queryDto.
        dto.put("queryDto", gson.toJson(dataMap));
        mVolleyUtil.init("91b4f2668bbf4499a6b6f54faadc6109", dto, SysCode.HANDLE_MSG.HANDLER_LOGIN, true, true, "登录中. . .");

    }

    /**
     * 处理返回结果 ，显示界面
     */
    @Override
    public boolean handleMessage(Message message) {
        // Both request types deliver a SoapResult in message.obj. Example: if the login succeeds
        // first, logined becomes true but nothing navigates. The update reply then arrives with
        // its flag false, and this branch opens HomeActivity. If instead the update reply arrives
        // first, handleLoginBack navigates later because updatechecked is already true.
        SoapResult result = (SoapResult) message.obj;
        switch (message.what) {
        case SysCode.HANDLE_MSG.HANDLER_FIRST:
            updatechecked = true;
            // A positive update result shows the update dialog instead of navigating. In that case
            // HomeActivity is never opened from here.
            if (result.isFlag()) {
                updateApk(result.getData());
            } else {
                if (logined) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        case SysCode.HANDLE_MSG.HANDLER_LOGIN:
            if (result.isFlag()) {
                handleLoginBack(result);
            } else {
                // The server's errorName is shown when it is present. Otherwise a generic
                // request-error toast is used.
                if (StringUtils.isNotBlank(result.getErrorName())) {
                    BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
                } else {
                    BaseToast.showToastNotRepeat(this, "数据请求异常", SysCode.TOAST_TIME);
                }
            }

            break;

        default:
            break;
        }
        // Returning false reports the message as not handled to the Handler.
        return false;
    }

    /**
     * 版本更新
     * 
     * @param updateUrl
     */
    private void updateApk(final String updateUrl) {
        // The dialog offers a single button. Pressing it either reports that a download is already
        // running or starts UpdateService with the URL and closes this screen.
        customDialog = new CustomDialog(this, R.style.dialogStyle, R.layout.dialog_custom);
        customDialog.show();
        customDialog.setSingleBtn();
        customDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (UpdateService.ISRUNING) {
                    BaseToast.showToastNotRepeat(LoginActivity.this, "新版本下载更新中,请稍后", SysCode.TOAST_TIME);
                } else {
                    BaseToast.showToastNotRepeat(LoginActivity.this, "开始下载", SysCode.TOAST_TIME);
                    customDialog.cancel();
                    // Every double quote is stripped from the returned data before it is used as
                    // the download URL.
                    String url = updateUrl.replace("\"", "");
                    Intent intent = new Intent(LoginActivity.this, UpdateService.class);
                    intent.putExtra("url", url);
                    startService(intent);
                    finish();
                }
            }
        });
        customDialog.setTitleAndContent("温馨提示", "发现新版本,请更新");
    }

    /**
     * 处理登陆返回数据
     * 
     * @param result
     */
    @SuppressWarnings("static-access")
    private void handleLoginBack(SoapResult result) {
        // These two application flags are set before the reply is parsed, so they are set even
        // when the user record turns out to be incomplete.
        application.setString("isExit", "true");
        application.setString("isChangeUserInfo", "true");
        JsonElement je = new JsonParser().parse(result.getData());
        JsonObject jo = je.getAsJsonObject();
        if (jo.get("hasChangedPassword") != null) {
            jo.get("hasChangedPassword").getAsBoolean();
        }
        // The userInfo member of the reply is parsed into UserInfo. If checkUserInfo rejects it,
        // the method stops with a toast, and nothing is stored and no navigation happens.
        userInfo = new Gson().fromJson(jo.get("userInfo"), UserInfo.class);
        if (!checkUserInfo()) {
            BaseToast.showToastNotRepeat(this, "该用户信息不完整", SysCode.TOAST_TIME);
            return;
        }
        // The plain password is not kept in the stored user. It is replaced with the MD5 result of
        // the trimmed text field.
        userInfo.getUser().setPassword(CommUtil.getMD5Result(mEtPassWord.getText().toString().trim(), 1));
        // 登录时 准备用户数据 保存DB
        UserInfoDto userInfoDto = new UserInfoDto();
        userInfoDto.setLoginName(userInfo.getLoginName());
        userInfoDto.setLastUseTime(String.valueOf(userInfo.getLastUseTime()));
        userInfoDto.setUser(gson.toJson(userInfo.getUser()));
        userInfoDto.setUserDetail(gson.toJson(userInfo.getUserDetail()));
        userInfoDto.setUserDetailMap(gson.toJson(userInfo.getUserDetailMap()));
        userInfoDto.setOrganization(gson.toJson(userInfo.getOrganization()));

        // The nested user, detail, detail map and organization objects are saved as separate JSON
        // strings, keyed by the login name.
        userInfoDao.saveOrUpdateAppInfoList(userInfoDto);

        // 保存用户信息
        application.setUserInfo(userInfo);
        application.setString("userId", userInfo.getUserDetail().getUserId());
        application.setString("area_code", userInfo.getOrganization().getCode());
        // 用户名入历史记录本地
        userAdapter.saveLoginUsers(new AutoUserName(mEtPassName.getText().toString()));
        // 记住密码
        rememberUserInfoDao = new RememberUserInfoDao(this);
        // Deleting before saving keeps at most one remembered entry. The cryptogram is stored as
        // an empty string in both branches, and only the checked or unchecked marker differs.
        rememberUserInfoDao.deleteRememberUserInfoDic();
        rememberUserInfoDic = new RememberUserInfoDic();
        rememberUserInfoDic.setLoginName(mEtPassName.getText().toString());
        if (pwdChecked.isChecked()) {
            rememberUserInfoDic.setCryptogram("");
            rememberUserInfoDic.setIsRememberPwd("checked");
        } else {
            rememberUserInfoDic.setCryptogram("");
            rememberUserInfoDic.setIsRememberPwd("unchecked");
        }
        rememberUserInfoDao.saveOrUpdateAppInfoList(rememberUserInfoDic);
        // Setting logined here lets a later update-check reply finish the navigation when
        // updatechecked is still false.
        logined = true;
        if (updatechecked) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 检查用户信息是否存在
     * 
     * @return
     */
    private boolean checkUserInfo() {
        // This returns true only when the user and organization objects exist and the user id and
        // the organization id, name and code are all non-null. handleLoginBack relies on it before
        // calling getUser and getOrganization.
        if (userInfo != null && userInfo.getUser() != null && userInfo.getOrganization() != null
                && userInfo.getUser().getId() != null && userInfo.getOrganization().getId() != null
                && userInfo.getOrganization().getName() != null && userInfo.getOrganization().getCode() != null) {
            return true;
        }
        return false;
    }

    /**
     * 退出系统
     */
    private void exit() {
        ActivityTack.getInstanse().exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the initial back press calls exit; auto-repeated key events from holding the
            // key are ignored.
            if (event.getRepeatCount() == 0) {
                exit();
            }
            break;
        }
        // The event is still passed on to the superclass after exit has been called.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
        // The page start and end events for this screen are paired across onResume and onPause,
        // using the same collector_login string.
        FlowerCollector.onPageStart(getString(R.string.collector_login));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(getString(R.string.collector_login));
        FlowerCollector.onPause(this);
    }
}
