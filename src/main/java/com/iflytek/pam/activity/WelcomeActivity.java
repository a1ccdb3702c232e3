/*
 * Runs the launch screen: it sets up FlowerCollector analytics and makes sure this instance is the
 * task root. It then asks for any missing runtime permissions and, one second after they are
 * settled, sets up the application and decides how to reach login. Control moves through a Handler
 * that uses this activity as its callback: WHAT_WELCOME triggers the application setup and the
 * HTML check, and WHAT_INSTALL opens LoginActivity and finishes this screen. The HTML check keeps
 * a first-run flag and the last applied HTML version in the private "guide" preferences. It calls
 * initHTML with the handler when either one says so, and otherwise posts WHAT_INSTALL itself.
 */
package com.iflytek.pam.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.pam.BuildConfig;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements Handler.Callback {
    private Handler handler;
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private static final int MY_PERMISSIONS_REQUEST = 110;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;
    private static final int WHAT_WELCOME = 8192;
    /**
     * Shares its value with SysCode.HANDLE_MSG.COPY_DONE, so that message reaching this handler
     * from any code that holds it opens the login screen.
     */
    private static final int WHAT_INSTALL = SysCode.HANDLE_MSG.COPY_DONE;
    /**
     * Compared with the version stored in preferences; a different value in the build makes the
     * next launch run initHTML again.
     */
    private static final int HTML_VERSION_DEL = BuildConfig.HTML_VERSION_DEL;
    private ThinDownloadManager downloadManager;
    private DownloadRequest request1;
    private int downloadId1 = 0;
    private PAMApplication application;
    private VolleyUtil mVolleyUtil;
    private String localName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initCount runs before the task-root check, so analytics are configured even when this
        // instance finishes straight away.
        super.onCreate(savedInstanceState);
        //初始化统计，设置用户信息
        initCount();


        // On this path the activity finishes before handler is created, which is why onDestroy
        // checks it for null.
        if (!isTaskRoot()) {
            //判断该Activity是不是任务空间的源Activity,“非”也就是说是被系统重新拉起来的
            finish();
            //finish掉该Activity
            return;
        }


        setContentView(R.layout.activity_welcome);

        // This handler is the one later given to VolleyUtil and to initHTML, so their messages
        // also arrive in handleMessage.
        handler = new Handler(this);
        //接口访问用
        mVolleyUtil = new VolleyUtil(this, handler);

        application = (PAMApplication) getApplication();

        testRight();
    }

    private void initCount() {
        FlowerCollector.setDebugMode(false);
        FlowerCollector.setUserID(this, "tourist");
        FlowerCollector.setAge(this, 0);
        // 设置用户的性别
        FlowerCollector.setGender(this, FlowerCollector.Gender.Unknown);
        // 设置是否自动捕获异常
        FlowerCollector.setCaptureUncaughtException(true);
        FlowerCollector.openPageMode(true);
    }

    private void testRight() {
        // Below Android 6.0, permissions are granted at install time, so the flow goes straight
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissionList = new ArrayList<>();
            for (int i = 0; i < callPermissions.length; i++) {
                if (checkSelfPermission(callPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needPermissionList.add(callPermissions[i]);
                }
            }
            String[] needPremission = getNeedPermission(needPermissionList);
            // An empty array means everything in callPermissions is already granted.
            if (needPremission.length > 0) {
                requestPermissions(needPremission, MY_PERMISSIONS_REQUEST);
            } else {
                testNeedUpdate();
            }

        } else {
            testNeedUpdate();
        }
    }

    /**
     * Checked in this order, and only those not yet granted are requested.
     */
    String[] callPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Copies the list into an array in the same order; an empty list gives an empty array.
     */
    private String[] getNeedPermission(List<String> needPermissionList) {
        String[] needRequestPermission = new String[needPermissionList.size()];
        for (int i = 0; i < needPermissionList.size(); i++) {
            needRequestPermission[i] = needPermissionList.get(i);
        }
        return needRequestPermission;
    }

    private void initWelcome() {
        // One-second splash delay; the message never runs if onDestroy clears the handler first.
        handler.sendEmptyMessageDelayed(WHAT_WELCOME, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判断是否赋予权限
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            List<String> unGetPermissionList = new ArrayList<>();
            // A result is kept only when it was denied and the system still allows asking again.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(permissions[i])) {
                    unGetPermissionList.add(permissions[i]);
                }
            }
            String[] unGetPermission = getNeedPermission(unGetPermissionList);
            // A denied permission is asked for again with the same request code while the system
            // can still ask; one denied for good (never ask again, or by policy) is not, and the
            // splash moves on once nothing is left to ask.
            if (unGetPermission.length > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(unGetPermission, MY_PERMISSIONS_REQUEST);
                }
            } else {
                testNeedUpdate();
            }


        }
    }

    private void toStartActivity() {
        // Application setup runs only after the permission step; the HTML check then decides how
        // login is reached.
        application.initLazy();
        application.initPush();
        downloadHtml();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message whose what matches VolleyUtil's cancel code is ignored and the code is reset
        // to -1, so only that one message is skipped.
        if (!(mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what)) {
            SoapResult obj = (SoapResult) msg.obj;
            switch (msg.what) {
                case WHAT_WELCOME:
                    toStartActivity();
                    break;
                case WHAT_INSTALL:
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Finishing here keeps the launch screen out of the back stack.
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            mVolleyUtil.setmCancelWhat(-1);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void testNeedUpdate() {
        initWelcome();
    }

    private void downloadHtml() {
        SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);

        // These defaults make a fresh install count as a first run with stored version 0.
        boolean isFirstRun = sp.getBoolean("isFirstRun", true);
        int htmlVer = sp.getInt("htmlVer", 0);
        Log.d("====", "isFirstRun : " + isFirstRun);
        Log.d("====", "htmlVer : " + htmlVer);
        Log.d("====", "HTML_VERSION_DEL : " + HTML_VERSION_DEL);
        // e.g. stored version 3 with HTML_VERSION_DEL 4 takes the second branch, runs initHTML and
        // stores 4; equal values go straight to login.
        if (isFirstRun) {
            application.initHTML(handler);
            // commit writes synchronously, and the two values are saved in separate edits.
            sp.edit().putBoolean("isFirstRun", false).commit();
            sp.edit().putInt("htmlVer", HTML_VERSION_DEL).commit();
        } else if (HTML_VERSION_DEL != htmlVer) {
            application.initHTML(handler);
            sp.edit().putInt("htmlVer", HTML_VERSION_DEL).commit();
        } else {
            // No HTML work is needed, so the login message is posted at once.
            handler.sendEmptyMessage(WHAT_INSTALL);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed in onPause so the analytics page is closed.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getString(R.string.collector_welcome));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPageEnd(getString(R.string.collector_welcome));
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending WHAT_WELCOME and any other queued messages so none run after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
