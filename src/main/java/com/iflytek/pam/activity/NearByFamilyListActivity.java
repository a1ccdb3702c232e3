/*
 * Shows the nearby-families web pages inside a hybrid web container. An Intent extra type selects
 * the list page or one of two detail pages, and the caller's selectParams are appended to the
 * detail URLs. The same parameters are exposed to the page through NearbyPoorPlugin, which is
 * registered in loadConfig. When a stored preference asks for it, the activity starts an app
 * upgrade and listens for the finished download. It matches that download against the id kept in
 * preferences and then launches the package installer. The receiver exists only in that case, and
 * onDestroy unregisters it.
 */
package com.iflytek.pam.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.props.SystemBarTintManager;
import com.iflytek.pam.util.frameconfig.CrossLadder;
import com.iflytek.pam.util.frameconfig.CrossVersionHandler;

import java.util.List;

import org.json.JSONException;

public class NearByFamilyListActivity extends BaseWebActivity {

    private static final String TAG = NearByFamilyListActivity.class.getSimpleName();

    private BroadcastReceiver mUpdateReceiver = null;
    /**
     * The default value is replaced in onCreate by the type extra. Only 0, 1 and 2 load a page;
     * any other value leaves the container empty.
     */
    private String type = "0";//0:列表 1：历史详情 2：惠农详情
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the fallback branch calls
        // requestWindowFeature, which has to happen before content is set.
        setStatusBarColor(getStatusBarColor());
        setContentView(R.layout.activity_cross);
        initUpdateReceiver();
        type = getIntent().getStringExtra("type");
        switch (type){
            case "0":
                loadUrl(PAMApplication.handleUrl("poor_nearby.html"));
                break;
            case "1":
                // selectParams is appended directly after the page name and followed by
                // &from=nearby. The caller therefore supplies the leading part of the query
                // string.
                loadUrl(PAMApplication.handleUrl("poor-family-detail.html"+getIntent().getStringExtra("selectParams")+"&from=nearby"));
                break;
            case "2":
                loadUrl(PAMApplication.handleUrl("poorDetail.html"+getIntent().getStringExtra("selectParams")+"&from=nearby"));
                break;
        }
    }

    @Override
    protected void loadConfig(IFlyPreferences mPreferences, List<PluginEntry> entries) {
        super.loadConfig(mPreferences, entries);
        // Registering the plugin under its simple class name makes the getData action available to
        // the loaded page.
        entries.add(new PluginEntry(NearbyPoorPlugin.class.getSimpleName(), new NearbyPoorPlugin()));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The receiver is only created when the upgrade flag was set, so it can be null here.
        // Clearing it after unregistering prevents a second unregister.
        if(mUpdateReceiver != null){
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.cross_container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    @Override
    public void onReceivedError(int iErrorCode, String description,
                                String failingUrl) {
        boolean finish = true;
        // Host-lookup errors are marked as non-fatal, and every other error code asks displayError
        // to exit. Because displayError has an empty body, neither case shows anything or closes
        // the activity.
        if(iErrorCode == WebViewClient.ERROR_HOST_LOOKUP){
            // 在文件下载请求中webview会连续连着拨两次，第一次成功，第二次会取消，记得要忽略第二次的cancel
            finish = false;
        }
        displayError("Application Error", description + " (" + failingUrl +")", "OK", finish);
    }

    @Override
    public void displayError(String title, String message, String button, final boolean exit) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initUpdateReceiver(){
        // The upgrade flow runs only when the APK_INSTALL preference is true and no receiver
        // exists yet. The flag is reset to false immediately, so each time it is set triggers a
        // single upgrade attempt.
        if (mUpdateReceiver != null || !PreferencesUtils.getBoolean(this, "APK_INSTALL")) {
            return;
        }
        PreferencesUtils.putBoolean(this, "APK_INSTALL", false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        // The two fallback values differ, -1 for the broadcast and -2 for the
                        // preference. A missing id on either side therefore never matches, and no
                        // installer is launched.
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        long id = PreferencesUtils.getLong(context, "croods.upgrade.download.id", -2);
                        if (downloadId == id) {
                            installAPP(context, id);
                        }
                    }
                }
            }
        };
        this.registerReceiver(mUpdateReceiver, intentFilter);
        CrossLadder ladder = new CrossLadder();
        // The version handler's callback only logs the message code. It reloads the page when the
        // code is WHAT_REFRESH.
        IVersionHandler handler = new CrossVersionHandler(this, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                UnicLog.i(TAG,"msg:"+msg.what);
                if(CrossVersionHandler.WHAT_REFRESH == msg.what){
                    refresh();
                }
                return false;
            }
        });
        ladder.upgrade(this,handler);
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    private void installAPP(Context context, long id){
        DownloadManager dManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A null URI means the download manager has no finished file for this id, so no installer
        // is launched.
        Uri downloadFileUri = dManager.getUriForDownloadedFile(id);
        if (downloadFileUri == null) {
            return;
        }
        i.setDataAndType(downloadFileUri,
                "application/vnd.android.package-archive");
        // The new-task flag is required because the context passed to the receiver need not be an
        // Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public class NearbyPoorPlugin extends AbsPlugin {

        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // Only the getData action is handled: it returns the launching intent's selectParams
            // to the page. Every other action returns false, so the container treats it as
            // unhandled.
            if (StringUtils.isEquals("getData", action)) {
                callbackContext.success(getIntent().getStringExtra("selectParams"));
                return true;
            }
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(@android.support.annotation.ColorRes int statusColor){
        // The resource id is resolved to a color and boxed with Integer.valueOf. Boxing makes the
        // call pick the Integer overload instead of calling this method again.
        setStatusBarColor(Integer.valueOf(getResources().getColor(statusColor)));
    }

    private boolean isSpecPhone() {
        String model = android.os.Build.MODEL.trim();
        if ("Redmi Note 2".equals(model))
            return true;
        return false;
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusColor 颜色
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(Integer statusColor){
        // The tinted translucent status bar needs openStatusBar, API 19 or later, and a device
        // model other than the one excluded by isSpecPhone. In this class openStatusBar returns
        // false, so the title bar is always removed instead.
        if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSpecPhone()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(statusColor);
            tintManager.setStatusBarTintEnabled(true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    protected boolean openStatusBar() {
        return false;
    }
}
