/*
 * Passes web-page download requests to files on external storage. execute turns the "download" and
 * "downloadInfo" actions into handler messages, and handleMessage does the work. A download first
 * records its url, file name and id in a cached list. It then either opens a file already in the
 * iFlytek_PAM folder, or starts a ThinDownloadManager request whose listener reports progress to
 * the page through showProgress. The progress query reads that cached list and reports 100 for
 * each matched id whose file exists. pluginInitialize must run before execute, because it creates
 * the handler used there.
 */
package com.iflytek.pam.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.DownloadUrl;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.DataCacheUtils;
import com.iflytek.pam.util.OpenFile;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.Util;
import com.iflytek.pam.util.VolleyUtil;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 下载插件
 */
public class DownLoadPlugin extends AbsPlugin implements Handler.Callback {
    public PAMApplication application;
    public Gson gson;

    /**
     * Message codes that execute posts and handleMessage switches on; they only need to differ
     * from each other.
     */
    private static final int FILE_DOWNLOAD = 12388;
    private static final int DOWNLOAD = 12408;
    /**
     * Thread pool size given to the new ThinDownloadManager that each download creates.
     */
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;
    /**
     * Cache key under which saveDownloadUrl stores the list of DownloadUrl records and the
     * progress query reads it back.
     */
    private static final String DATA_CACHE_FOR_DOWNLOAD_URL = "data_cache_for_download_url";
    private Handler mHandler;
    private DataCacheUtils mDataCacheUtils;
    private VolleyUtil mVolleyUtil;
    /**
     * Matches runs of characters in U+4E00 to U+9FA5; encode percent-encodes only these runs.
     */
    private static String zhPattern = "[\u4e00-\u9fa5]+";
    private ThinDownloadManager downloadManager;
    /**
     * Latest request built by initDownload. The listener callbacks read this field, not their own
     * request, so a later initDownload call changes the id they compare with downloadId1.
     */
    private DownloadRequest request1;
    /**
     * JSON text of the fileList array from the last downloadInfo call; the progress query searches
     * it with indexOf.
     */
    private String ids; //fileList中的id
    /**
     * Id that downloadManager.add returned; it starts at 0.
     */
    int downloadId1 = 0;
    /**
     * Destination path from Util.downloadSDCardDir, used as the request's destination URI and
     * shown in the completion toast.
     */
    String localPath;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) activityInterface.getActivity().getApplication();
        // The handler takes this class as its callback, so messages posted by execute reach
        // handleMessage on the thread that ran this method.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JsRequest request = new Gson().fromJson(rawArgs, JsRequest.class);
        // Set on every call and read by handleMessage, so no message can be handled before execute
        // has run once.
        mDataCacheUtils = DataCacheUtils.getAppConfig(activityInterface.getActivity().getApplicationContext());
        if (TextUtils.equals("download", action)) {    //下载
            Message msg = new Message();
            msg.what = DOWNLOAD;
            msg.obj = rawArgs;
            mHandler.sendMessage(msg);
            return true;
        }else if(TextUtils.equals("downloadInfo", action)){
            // downloadInfo expects a top-level fileList array; its text, such as ["a1","b2"], is
            // kept as a plain string.
            JsonObject jo = gson.fromJson(rawArgs,JsonObject.class);
            JsonArray ja= jo.get("fileList").getAsJsonArray();
            ids = ja.toString();
            mHandler.sendEmptyMessage(FILE_DOWNLOAD);
            return true;
        }

        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case FILE_DOWNLOAD: {   //查询进度
                // Each record holds urlId, fileName and downloadUrl, as written by
                // saveDownloadUrl.
                List<DownloadUrl> object = (List<DownloadUrl>) mDataCacheUtils.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
                // When storage is not mounted, or no records are cached, showProgress is called
                // with no argument.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)||null == object|| object.size() == 0) {
                    webView.loadUrl("javascript: showProgress()");
                }else {
                    String path = Environment.getExternalStorageDirectory() + File.separator + "iFlytek_PAM";
                    for(int i=0;i<object.size();i++){
                        // A plain substring search in the array text, not a parse of it. The text
                        // starts with '[', so an id that is present is found at position 1 or
                        // later.
                        if(ids.indexOf(object.get(i).urlId) > 0){  //下载过了，若文件存在
                            File file = new File(path + File.separator + object.get(i).fileName);
                            // One showProgress call per matched record: id with progress 100 if
                            // the file is there, an empty object if not.
                            if (file.exists()) {
                                Map<String, String> dataMap = new HashMap<>();
                                dataMap.put("id", object.get(i).urlId);
                                dataMap.put("progress", "100");
                                webView.loadUrl(CommUtil.formatJsMethod("showProgress", (new Gson().toJson(dataMap))));
                            } else {
                                webView.loadUrl(CommUtil.formatJsMethod("showProgress", "{}"));
                            }
                        }
                    }
                }
                break;
            }
            case DOWNLOAD: {   //下载
                String rawArgs = (String) message.obj;
                JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
                final Map<String, String> params = jsRequest.getParams();
                final DownloadUrl download = new DownloadUrl();
                final String downloadUrl = params.get("downloadUrl");
                final String fileName = params.get("fileName");
                final String urlId = params.get("id");
                download.downloadUrl = downloadUrl;
                download.fileName = fileName;
                download.urlId = urlId;
                // The request is recorded before storage and the name are checked, so even a
                // refused download goes to the head of the cached list.
                saveDownloadUrl(download);

                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), "SD卡不存在", SysCode.TOAST_TIME);
                    return false;
                }

                String path = Environment.getExternalStorageDirectory() + File.separator
                        + "iFlytek_PAM";
                final File file = new File(path + File.separator + fileName);
                // Rejects empty names and names that resolve outside the folder; for example
                // "../x" canonicalizes to a path that fails isInsideDir.
                if (TextUtils.isEmpty(fileName) || !isInsideDir(new File(path), file)) {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), "文件下载路径异常！", SysCode.TOAST_TIME);
                    return false;
                }
                // An existing file is reported as 100 and opened with ACTION_VIEW, using the MIME
                // type from OpenFile; returns true without downloading.
                if (file.exists()) {
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("id", urlId);
                    dataMap.put("progress", "100");
                    webView.loadUrl(CommUtil.formatJsMethod("showProgress", (new Gson().toJson(dataMap))));
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置意图的数据和类型
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = OpenFile.getMIMEType(file);
                    intent.setDataAndType(Uri.fromFile(file), type);
                    activityInterface.getActivity().startActivity(intent);
                    return true;
                }else{
                    // The request writes to localPath, while the existence check and the delete on
                    // failure use path plus fileName.
                    localPath = Util.downloadSDCardDir(fileName);
                    // A fresh manager per download; it is released by the listener, or right away
                    // if the URL is rejected.
                    downloadManager= new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
                    // Only URLs beginning with "http", which includes "https", go ahead.
                    if (downloadUrl != null && downloadUrl.startsWith("http")) {
                        initDownload(downloadUrl,urlId,path + File.separator + fileName);
                        // The request is added only when querying the old downloadId1 on this new
                        // manager returns 64 and a request exists; downloadId1 then holds the new
                        // id.
                        if(downloadManager.query(downloadId1)==64&&request1!=null){
                            downloadId1 = downloadManager.add(request1);
                        }
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), "开始下载", SysCode.TOAST_TIME);
                    } else {
                        downloadManager.release();
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), "文件下载路径异常！", SysCode.TOAST_TIME);
                        return false;
                    }

                }

                break;
            }
        }
        return false;
    }

    /**
     * 编码过程
     *
     * @throws java.io.UnsupportedEncodingException
     */
    public static String encode(String s, String charset)
            throws UnsupportedEncodingException {
        Pattern p = Pattern.compile(zhPattern);
        Matcher m = p.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
        }
        // appendTail adds the text after the last match, or the whole input if nothing matched.
        m.appendTail(b);
        return b.toString();
    }

    /*初始化下载文件*/
    private void initDownload(String url, final String urlId,final String filePath) {
        // If encoding throws, the URL goes on unencoded. Spaces are outside the matched runs, so
        // they are replaced with %20 afterwards.
        try {
            url = encode(url, "utf-8");
            url = url.replaceAll(" ", "%20");
        } catch (Exception e) {

        }
        final Uri downloadUri = Uri.parse(url);
        // Reads the localPath field, so handleMessage sets it before calling this method.
        Uri destinationUri = Uri.parse(localPath);
        // Each download has its own manager, released once the download has ended.
        final ThinDownloadManager manager = downloadManager;

        // Builds the request but does not queue it; handleMessage decides whether to add it.
        request1 = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        // Releases the manager captured when the request was built, whatever
                        // downloadManager points to later.
                        manager.release();
                        // The callbacks act only while request1's id equals downloadId1.
                        if (request1.getDownloadId() == downloadId1) {
                            BaseToast.showToastNotRepeat(activityInterface.getActivity(), "下载完成，已保存至" + localPath, SysCode.TOAST_TIME);
                            Map<String, String> dataMap = new HashMap<>();
                            dataMap.put("id", urlId);
                            dataMap.put("progress", "100");
                            webView.loadUrl(CommUtil.formatJsMethod("showProgress", (new Gson().toJson(dataMap))));

                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        manager.release();
                        if (request1.getDownloadId() == downloadId1) {
                            BaseToast.showToastNotRepeat(activityInterface.getActivity(), "下载失败", SysCode.TOAST_TIME);
                            File file = new File(filePath);
                            // Deletes path plus fileName, the same file whose existence
                            // handleMessage checks.
                            file.delete();
                        }
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        // Only progress values that are multiples of 5 reach the page, so 0, 5 and
                        // so on up to 100, at most 21 updates.
                        if (request1.getDownloadId() == downloadId1 && progress % 5 == 0) {
                            Log.i("progress33", "progress" + progress);
                            Log.i("downloadedBytes33", "downloadedBytes" + downloadedBytes);
                            Log.i("totalBytes33", "totalBytes" + totalBytes);
                            Map<String, String> dataMap = new HashMap<>();
                            dataMap.put("id", urlId);
                            dataMap.put("progress", progress + "");
                            webView.loadUrl(CommUtil.formatJsMethod("showProgress", (new Gson().toJson(dataMap))));
                        }
                    }
                });

    }

    private static boolean isInsideDir(File baseDir, File file) {
        try {
            // The trailing separator stops a sibling such as "iFlytek_PAM2" from passing the
            // prefix test. Canonical paths resolve "..", and the base folder itself does not count
            // as inside.
            String base = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void saveDownloadUrl(DownloadUrl downloadUrl) {
        // Builds a new list with the new record first and the cached records after it. Records
        // with a null id are removed, then later records with the same id.
        List<DownloadUrl> object = new ArrayList<DownloadUrl>();
        List<DownloadUrl> downloadUrls = (List<DownloadUrl>) mDataCacheUtils.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);

        if (downloadUrls != null) {
            object.addAll(downloadUrls);
        }
        if (downloadUrl != null) {
            object.add(0, downloadUrl);
        }

        //若urlId为空则删除
        for(int i=0;i<object.size();i++){
            if(object.get(i).urlId==null){
                object.remove(object.get(i));
            }
        }
        // Starts at 1 so the record just inserted at index 0 is kept as the newest entry for its
        // id.
        for(int i=1;i<object.size();i++){
            if(object.get(i).urlId!=null&&object.get(i).urlId.equals(downloadUrl.urlId)){
                object.remove(object.get(i));
            }
        }
        mDataCacheUtils.saveObject(
                (Serializable) object,
                DATA_CACHE_FOR_DOWNLOAD_URL);
    }

}
