/*
 * Profile tab fragment that shows my.html in a hybrid web view and carries out the page's
 * requests: version check, logout, cache clearing and image picking. Page calls arrive in
 * MinePlugin.execute. The version check goes out through VolleyUtil, and its answer returns to
 * handleMessage, which may open the update dialog in updateApk. Image picking returns through
 * onActivityResult, which passes the chosen paths back into the page. createView must run before
 * any plugin call, because it creates the handler, request helper, DAO and Gson that these paths
 * use.
 */
package com.iflytek.pam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.R;
import com.iflytek.pam.activity.CameraFilmActivity;
import com.iflytek.pam.activity.HomeActivity;
import com.iflytek.pam.activity.LoginActivity;
import com.iflytek.pam.activity.SignClock.sign.CustomDialog;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.CIPAccount;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.plugins.CustomPlugin;
import com.iflytek.pam.service.UpdateService;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.MessageBus;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.BasicBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MineFragment extends BaseWebFragment implements Handler.Callback {

    /**
     * Request codes for the image activity; onActivityResult treats both alike, and the plugin
     * launches with ADDIMAGE.
     */
    private static final int ADDIMAGE = 1;
    private static final int DELETEIMAGE = 0;

    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    private boolean isLogin;
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    private Gson gson;

    private CIPAccount cipAccount;
    private PAMApplication application;
    private CIPAccountDao cipAccountDao;
    /**
     * Starts true, so onHiddenChanged loads my.html only after this public flag has been set to
     * false, and then only once until it is cleared again.
     */
    public boolean isRepeat = true;
    private CustomDialog customDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBasicBus.register(this);
    }

    @Override
    protected ViewGroup buildWebContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.mine_web_view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(getActivity(), mHandler);
        application = (PAMApplication) getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(getActivity());
        // Read once when the view is built; no method here reassigns it afterwards.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        gson = new Gson();
        return rootView;
    }

    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> pluginEntries) {
        super.loadConfig(context, preferences, pluginEntries);
        // Exposes MinePlugin and CustomPlugin to the page under those service names.
        pluginEntries.add(new PluginEntry("MinePlugin", new MinePlugin()));
        pluginEntries.add(new PluginEntry("CustomPlugin", new CustomPlugin()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 0 or 1 are passed on. A null intent sends "[]"
        // to getPicture, and an intent without the selectedImage extra gives a null list, which
        // Gson writes as "null".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADDIMAGE || requestCode == DELETEIMAGE) {
                ArrayList<String> stringsArray = new ArrayList<String>();
                if (data!=null) {
                    stringsArray = data.getStringArrayListExtra("selectedImage");
                }
                mAppView.loadUrl(CommUtil.formatJsMethod("getPicture",new Gson().toJson(stringsArray)));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class MinePlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            boolean isAction;
            Log.d("====", rawArgs);
            // Dispatches on the action name; each known action returns true, and an unknown one
            // shows a toast and returns false.
            if (TextUtils.equals("Update", action)) {
                isAction = true;
                testNeedUpdate();
            } else if (TextUtils.equals("exit", action)) {
                isAction = true;
                // application is null until createView runs, in which case clearActivity is
                // skipped, but LoginActivity still opens.
                if (application != null) {
                    application.clearActivity();
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                MineFragment.this.startActivity(intent);
            } else if (TextUtils.equals("clearCache", action)) {
                isAction = true;
                ImageLoader.getInstance().clearDiskCache();
                BaseToast.showToastNotRepeat(MineFragment.this.getActivity(), "缓存清除完成！", SysCode.TOAST_TIME);
            } else if (TextUtils.equals("ClickCameraFilm", action)) {
                isAction = true;
                ArrayList<String> mAddimageList = new ArrayList<String>();
                // rawArgs must be JSON matching JsRequest; its params map supplies url (a JSON
                // array of path strings), size and fileSize.
                JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
                Map<String, String> params = jsRequest.getParams();

                String url = params.get("url");
                String size = params.get("size");
                String position = params.get("position");

                mAddimageList.clear();
                // For example, url ["a.jpg","b.jpg"] adds two paths to the list, while a null or
                // empty url sends an empty list, so the picker starts with no images.
                if (!"".equals(url) && url != null) {
                    List<String> tlist = gson.fromJson(url, new TypeToken<List<String>>() {
                    }.getType());
                    mAddimageList.addAll(tlist);
                }
                Intent intent = new Intent(getActivity(), CameraFilmActivity.class);

                intent.putStringArrayListExtra("addimagelist", mAddimageList);
                // A missing or empty size defaults to 5; a non-numeric size or fileSize throws
                // NumberFormatException from the parse calls below.
                if (TextUtils.isEmpty(size)) {
                    size = "5";
                }
                if (StringUtils.isNotBlank(params.get("fileSize"))) {
                    long fileSize = Long.parseLong(params.get("fileSize"));
                    intent.putExtra("fileSize", fileSize);
                }
                intent.putExtra("size",  Integer.parseInt(size));
                // Launched with ADDIMAGE so the result comes back to onActivityResult and on to
                // the page's getPicture.
                MineFragment.this.startActivityForResult(intent, ADDIMAGE);
            } else {
                BaseToast.showToastNotRepeat(MineFragment.this.getActivity(), "cuole", SysCode.TOAST_TIME);
                isAction = false;
            }
            return isAction;
        }
    }

    private void testNeedUpdate() {
        Map<String, String> map = new HashMap<>();
        String vername = "";
        try {
            // Sends the versionCode as a string, so 12 becomes "12"; if the package lookup fails,
            // the version stays "".
            vername = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("version", vername);
        // The response comes back to handleMessage with what HANDLER_FIRST.
        mVolleyUtil.init("508308ef2652466782a2ae67e21493fa", map, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "版本检测中");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!isRepeat) {
                isRepeat = true;
                loadUrl(PAMApplication.handleUrl("my.html"));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case SysCode.HANDLE_MSG.HANDLER_FIRST:
                // A true flag passes the returned data to updateApk as the download address;
                // otherwise the user is told the app is already up to date.
                if (result.isFlag()) {
                    updateApk(result.getData());
                } else {
                    BaseToast.showToastNotRepeat(getActivity(), "已是最新版本", SysCode.TOAST_TIME);
                }
                break;
            case SysCode.HANDLE_MSG.HANDLER_THIRD:

                CIPAccount account = cipAccountDao.getAccountByUserId(application.getString("userId",""));
                if (result.isFlag()) {
                    try {
                        result.getData();
                    } catch (Exception e) {
                    }
                } else {
                    BaseToast.showToastNotRepeat(getActivity(), "获取认证信息失败", SysCode.TOAST_TIME);
                }
                break;
            case 12377:
                if (result.isFlag()) {
                    JsonParser jp = new JsonParser();
                    // The data is parsed as a JSON number: "3" calls setNewStatus(true) and "0"
                    // calls setNewStatus(false); a non-numeric body throws from getAsLong.
                    Long num = jp.parse(result.getData()).getAsLong();
                    if (num > 0) {
                        ((HomeActivity) getActivity()).setNewStatus(true);
                    } else {
                        ((HomeActivity) getActivity()).setNewStatus(false);
                    }
                }
                break;
        }
        return false;
    }

    private void updateApk(final String url) {
        // Builds a one-button dialog; the download starts only from the button's listener, not
        // when the dialog opens.
        customDialog = new CustomDialog(getActivity(), R.style.dialogStyle, R.layout.dialog_custom);
        customDialog.show();
        customDialog.setSingleBtn();
        customDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While UpdateService.ISRUNING is set, a second click only shows a toast.
                // Otherwise double quotes are stripped from the address, so "a.apk" wrapped in
                // quotes becomes a.apk before the service starts.
                if (UpdateService.ISRUNING) {
                    BaseToast.showToastNotRepeat(getActivity().getApplicationContext(), "新版本下载更新中,请稍后", SysCode.TOAST_TIME);
                } else {
                    BaseToast.showToastNotRepeat(getActivity(), "开始下载", SysCode.TOAST_TIME);
                    String s = url.replace("\"", "");
                    Intent it = new Intent(getActivity(), UpdateService.class);
                    it.putExtra("url", s);
                    getActivity().startService(it);
                }
            }
        });
        customDialog.setTitleAndContent("温馨提示", "发现新版本,请更新");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        if (mAppView != null && mAppView.isInitialized()) {

        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing with the register call in onCreate.
        mBasicBus.unregister(this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // History is cleared after every finished page load, so back navigation in this view has
        // no earlier page to return to.
        if ("onPageFinished".equals(id)) {
            mAppView.clearHistory();
        }
        return super.onMessage(id, data);
    }
}
